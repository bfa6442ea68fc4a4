/*
 * Describes a type by URI, name and instance class, together with a property list that its own
 * package fills. It answers false for sequenced and abstract and gives empty base types.
 */
package com.peldelia.data.sdo.impl;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A built-in data type, or a type defined by TypeHelperImpl.define, whose properties are added
 * while it is defined.
 */
public class TypeImpl implements Type {

	private final String			uri;
	private final String			name;
	private final Class				instanceClass;
	private final boolean			dataType;
	private final boolean			open;
	/**
	 * Package-visible so that TypeHelperImpl can append properties after construction; outside
	 * callers see only the unmodifiable view from getProperties.
	 */
	final List<Property>			properties	= new ArrayList<Property>();

	TypeImpl(String uri, String name, Class instanceClass, boolean dataType, boolean open) {
		this.uri = uri;
		this.name = name;
		this.instanceClass = instanceClass;
		this.dataType = dataType;
		this.open = open;
	}

	public String getName() {
		return name;
	}

	public String getURI() {
		return uri;
	}

	public Class getInstanceClass() {
		return instanceClass;
	}

	/**
	 * A data object matches by the name and URI of its own type, not by class. String.valueOf
	 * makes a null URI on both sides compare as equal.
	 */
	public boolean isInstance(Object object) {
		if (object instanceof DataObject) {
			Type type = ((DataObject) object).getType();
			return name.equals(type.getName()) && String.valueOf(uri).equals(String.valueOf(type.getURI()));
		}
		return instanceClass != null && instanceClass.isInstance(object);
	}

	public List getProperties() {
		return Collections.unmodifiableList(properties);
	}

	/**
	 * Searches linearly in definition order, so with duplicate names the first one wins; an
	 * unknown name gives null.
	 */
	public Property getProperty(String propertyName) {
		for (Property p : properties) {
			if (p.getName().equals(propertyName)) {
				return p;
			}
		}
		return null;
	}

	public boolean isDataType() {
		return dataType;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isSequenced() {
		return false;
	}

	public boolean isAbstract() {
		return false;
	}

	public List getBaseTypes() {
		return Collections.EMPTY_LIST;
	}

	public List getDeclaredProperties() {
		return getProperties();
	}

	public List getAliasNames() {
		return Collections.EMPTY_LIST;
	}

	public List getInstanceProperties() {
		return Collections.EMPTY_LIST;
	}

	public Object get(Property property) {
		return null;
	}

	@Override
	public String toString() {
		return uri + "#" + name;
	}
}
