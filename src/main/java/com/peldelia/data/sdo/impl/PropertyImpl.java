/*
 * Holds a property's fixed description, set once in the constructor and read back through the
 * Property getters. The opposite is always null, and the alias names and instance properties are
 * always empty. Only defaultValue is not final, being protected.
 */
package com.peldelia.data.sdo.impl;

import com.peldelia.ext.data.sdo.ExtendedProperty;

import commonj.sdo.Property;
import commonj.sdo.Type;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.List;

/**
 * A property of a defined type. With no default given, a single-valued property of a primitive
 * type defaults to that primitive's zero or false.
 */
public class PropertyImpl implements ExtendedProperty, Cloneable {

	private final String	name;
	private final Type		type;
	private final boolean	many;
	private final boolean	containment;
	private final boolean	readOnly;
	private final boolean	nullable;
	private final Type		containingType;
	protected Object		defaultValue;

	public PropertyImpl(String name, Type type, boolean many, boolean containment, Object defaultValue, boolean readOnly,
			boolean nullable, Type containingType) {
		this.name = name;
		this.type = type;
		this.many = many;
		this.containment = containment;
		this.readOnly = readOnly;
		this.nullable = nullable;
		this.containingType = containingType;
		Class instanceClass = type.getInstanceClass();
		// The zero default comes from reflection: a one-element array of the primitive class
		// starts zeroed, and Array.get boxes its element, giving Integer 0 for int.class or
		// Boolean false for boolean.class. Many-valued properties and types with no instance class
		// keep a null default.
		if (defaultValue == null && !many && instanceClass != null && instanceClass.isPrimitive()) {
			defaultValue = Array.get(Array.newInstance(instanceClass, 1), 0);
		}
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	public boolean isMany() {
		return many;
	}

	public boolean isContainment() {
		return containment;
	}

	public Type getContainingType() {
		return containingType;
	}

	public Object getDefault() {
		return defaultValue;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public Property getOpposite() {
		return null;
	}

	public List getAliasNames() {
		return Collections.EMPTY_LIST;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isOpenContent() {
		return false;
	}

	public List getInstanceProperties() {
		return Collections.EMPTY_LIST;
	}

	public Object get(Property property) {
		return null;
	}
}
