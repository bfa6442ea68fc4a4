/*
 * Builds data objects for a type that is found by URI and name or by interface class. Both lookups
 * go through TypeHelper.INSTANCE and end in create(Type), which sets the type on a new object and
 * then calls init.
 */
package com.peldelia.ext.data.sdo.helper;

import com.peldelia.data.sdo.impl.DataObjectImpl;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

/**
 * Creates DataObjectImpls with every property unset. DataFactory.INSTANCE is eINSTANCE.
 */
public class ExtendedDataFactory implements DataFactory {

	public static final ExtendedDataFactory eINSTANCE = new ExtendedDataFactory();

	public DataObject create(String uri, String typeName) {
		// The lookup result goes to create(Type) unchecked, so a type that is not found reaches
		// setType as it is.
		return create(TypeHelper.INSTANCE.getType(uri, typeName));
	}

	public DataObject create(Class interfaceClass) {
		return create(TypeHelper.INSTANCE.getType(interfaceClass));
	}

	public DataObject create(Type type) {
		DataObjectImpl obj = new DataObjectImpl();
		obj.setType(type);
		obj.init();
		return obj;
	}
}
