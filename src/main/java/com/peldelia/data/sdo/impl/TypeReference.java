/*
 * Wraps a Type and forwards every Type method to it. On top of that it adds a lookup from property
 * name to index and a set of defaults taken when it is built.
 */
package com.peldelia.data.sdo.impl;

import com.peldelia.ext.data.sdo.ExtendedType;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.List;

/**
 * The type of a data object: delegates to the wrapped type, and adds the property indexes and
 * default values taken from its properties.
 */
public class TypeReference implements ExtendedType {

	private final Type		type;
	private final Object[]	defaultValues;

	public TypeReference(Type type) {
		this.type = type;
		List properties = type.getProperties();
		// The defaults are read once here, with slot i holding the default of property i at
		// construction; the array is never refilled afterwards.
		defaultValues = new Object[properties.size()];
		for (int i = 0; i < defaultValues.length; i++) {
			defaultValues[i] = ((Property) properties.get(i)).getDefault();
		}
	}

	/**
	 * Scans the wrapped type's current property list on each call and takes the first match, so
	 * the index lines up with getProperties positions; it gives -1 when no name matches.
	 */
	public int getPropertyIndex(String propertyName) {
		List properties = type.getProperties();
		for (int i = 0; i < properties.size(); i++) {
			if (((Property) properties.get(i)).getName().equals(propertyName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the internal array itself rather than a copy, so a caller's writes change the
	 * defaults that every later caller sees.
	 */
	public Object[] getDefaultValues() {
		return defaultValues;
	}

	public String getName() {
		return type.getName();
	}

	public String getURI() {
		return type.getURI();
	}

	public Class getInstanceClass() {
		return type.getInstanceClass();
	}

	public boolean isInstance(Object object) {
		return type.isInstance(object);
	}

	public List getProperties() {
		return type.getProperties();
	}

	public Property getProperty(String propertyName) {
		return type.getProperty(propertyName);
	}

	public boolean isDataType() {
		return type.isDataType();
	}

	public boolean isOpen() {
		return type.isOpen();
	}

	public boolean isSequenced() {
		return type.isSequenced();
	}

	public boolean isAbstract() {
		return type.isAbstract();
	}

	public List getBaseTypes() {
		return type.getBaseTypes();
	}

	public List getDeclaredProperties() {
		return type.getDeclaredProperties();
	}

	public List getAliasNames() {
		return type.getAliasNames();
	}

	public List getInstanceProperties() {
		return type.getInstanceProperties();
	}

	public Object get(Property property) {
		return type.get(property);
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
