/*
 * Supplies the SDO helpers: one TypeHelperImpl per provider, returned by every typeHelper call,
 * and the shared ExtendedDataFactory.eINSTANCE as the data factory.
 */
package com.peldelia.data.sdo.impl;

import com.peldelia.ext.data.sdo.helper.ExtendedDataFactory;

import commonj.sdo.helper.CopyHelper;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.DataHelper;
import commonj.sdo.helper.EqualityHelper;
import commonj.sdo.helper.TypeHelper;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;
import commonj.sdo.impl.ExternalizableDelegator.Resolvable;
import commonj.sdo.impl.HelperProvider;

/**
 * Named in META-INF/services, so that TypeHelper.INSTANCE is a TypeHelperImpl and
 * DataFactory.INSTANCE is ExtendedDataFactory.eINSTANCE. The other helpers are not provided.
 */
public class HelperProviderImpl extends HelperProvider {

	/**
	 * Created once with the provider, so the types it registers last as long as this provider.
	 */
	private final TypeHelper	typeHelper	= new TypeHelperImpl();

	public TypeHelper typeHelper() {
		return typeHelper;
	}

	public DataFactory dataFactory() {
		return ExtendedDataFactory.eINSTANCE;
	}

	/**
	 * A caller gets null from every remaining helper method and from both resolvable methods.
	 */
	public CopyHelper copyHelper() {
		return null;
	}

	public DataHelper dataHelper() {
		return null;
	}

	public EqualityHelper equalityHelper() {
		return null;
	}

	public XMLHelper xmlHelper() {
		return null;
	}

	public XSDHelper xsdHelper() {
		return null;
	}

	public Resolvable resolvable() {
		return null;
	}

	public Resolvable resolvable(Object target) {
		return null;
	}
}
