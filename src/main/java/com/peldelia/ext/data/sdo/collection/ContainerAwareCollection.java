package com.peldelia.ext.data.sdo.collection;

import com.peldelia.ext.data.sdo.ExtendedDataObject;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The list in which a many-valued property keeps its values. Data objects put in it under a
 * containment property get the owner as their container and the property as their containment
 * property, also when the owner is read back by Java serialization.
 */
public class ContainerAwareCollection extends AbstractList<Object> implements Serializable {

	private static final long		serialVersionUID	= 1L;

	private final DataObject		owner;
	private final String			propertyName;
	private transient Property		property;
	private final List<Object>		values				= new ArrayList<Object>();

	private ContainerAwareCollection(DataObject owner, Property property) {
		this.owner = owner;
		this.property = property;
		this.propertyName = property.getName();
	}

	/**
	 * @return a list of the owner's property holding a copy of the given values
	 */
	public static ContainerAwareCollection newInstance(DataObject owner, Property property, Collection<?> values) {
		ContainerAwareCollection collection = new ContainerAwareCollection(owner, property);
		collection.addAll(values);
		return collection;
	}

	public Object get(int index) {
		return values.get(index);
	}

	public int size() {
		return values.size();
	}

	public Object set(int index, Object value) {
		link(value);
		return values.set(index, value);
	}

	public void add(int index, Object value) {
		link(value);
		values.add(index, value);
	}

	public Object remove(int index) {
		return values.remove(index);
	}

	private void link(Object value) {
		if (value instanceof ExtendedDataObject && property != null && property.isContainment()) {
			((ExtendedDataObject) value).setContainer(owner);
			((ExtendedDataObject) value).setContainmentProperty(property);
		}
	}

	/**
	 * The owner is read back first, with its type, so the property is found again by name.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		property = owner.getInstanceProperty(propertyName);
		for (Object value : values) {
			link(value);
		}
	}
}
