package com.peldelia.ext.data.sdo;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

/**
 * A data object whose container link can be set from outside, as a ContainerAwareCollection does
 * for the data objects added to it.
 */
public interface ExtendedDataObject extends DataObject {

	void setContainer(DataObject obj);

	void setContainmentProperty(Property containmentProperty);
}
