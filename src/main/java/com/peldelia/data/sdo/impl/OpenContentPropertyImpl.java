package com.peldelia.data.sdo.impl;

import commonj.sdo.Property;
import commonj.sdo.Type;

/**
 * An open-content property. Each data object keeps its own clone in its dynamicProperties, whose
 * content is that object's value. Open properties of one name are equal, so a data object finds its
 * clone by the property that it was set with.
 */
public class OpenContentPropertyImpl extends PropertyImpl {

	private Object	content;

	public OpenContentPropertyImpl(String name, Type type, boolean many, boolean containment, Object defaultValue,
			boolean readOnly, boolean nullable) {
		super(name, type, many, containment, defaultValue, readOnly, nullable, null);
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public boolean isMyName(String propertyName) {
		return getName().equals(propertyName);
	}

	@Override
	public boolean isOpenContent() {
		return true;
	}

	/**
	 * @return a copy with no content
	 */
	@Override
	public OpenContentPropertyImpl clone() {
		try {
			OpenContentPropertyImpl copy = (OpenContentPropertyImpl) super.clone();
			copy.content = null;
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof OpenContentPropertyImpl && isMyName(((Property) obj).getName());
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}
}
