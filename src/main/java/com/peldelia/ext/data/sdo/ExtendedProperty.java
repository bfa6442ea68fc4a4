/*
 * Marks a Property as belonging to this library, adding no methods.
 */
package com.peldelia.ext.data.sdo;

import commonj.sdo.Property;

public interface ExtendedProperty extends Property {
}
