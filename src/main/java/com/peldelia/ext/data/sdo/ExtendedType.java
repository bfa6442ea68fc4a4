package com.peldelia.ext.data.sdo;

import commonj.sdo.Type;

public interface ExtendedType extends Type {

	/**
	 * @return the index of the named property in getProperties(), or -1 when the type has none
	 */
	int getPropertyIndex(String propertyName);

	/**
	 * @return each property's default value, by property index
	 */
	Object[] getDefaultValues();
}
