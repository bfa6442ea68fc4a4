package com.peldelia.ext.data.sdo.helper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.TypeHelper;

public interface ExtendedTypeHelper extends TypeHelper {

	/**
	 * Defines an open-content property whose type fits the value that a data object is given for
	 * it.
	 */
	Property defineOpenContentProperty(String uri, String propertyName, Object value, DataObject dataObject);
}
