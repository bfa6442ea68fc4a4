/*
 * Registers the test types once, when the class loads. Each type and property is built as a data
 * object of the commonj.sdo Type and Property types and then passed to TypeHelper.INSTANCE.define.
 * create gives an instance of a type by name under URI.
 */
package com.peldelia.data.sdo.impl;

import commonj.sdo.DataObject;
import commonj.sdo.Type;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

/**
 * Defines Address (city), Item (sku, qty, read-only code with a default) and the open Person
 * (nullable name, age, phones, address, items) through TypeHelper.INSTANCE.
 */
final class Fixture {

	static final String	URI	= "urn:peldelia:test";

	static {
		// Address and Item are defined inside the Person property calls, before Person itself, so
		// Person's properties point at types that are already registered.
		DataObject address = type("Address", false);
		property(address, "city", "String", false, false);
		DataObject item = type("Item", false);
		property(item, "sku", "String", false, false);
		property(item, "qty", "Int", false, false);
		// The spec is returned so that readOnly and the default can be set on it afterwards.
		DataObject code = property(item, "code", "String", false, false);
		code.setBoolean("readOnly", true);
		code.set("default", "C-1");
		DataObject person = type("Person", true);
		property(person, "name", "String", false, false).setBoolean("nullable", true);
		property(person, "age", "Int", false, false);
		property(person, "phones", "String", true, false);
		property(person, "address", TypeHelper.INSTANCE.define(address), false, true);
		property(person, "items", TypeHelper.INSTANCE.define(item), true, true);
		TypeHelper.INSTANCE.define(person);
	}

	private Fixture() {
	}

	static DataObject create(String typeName) {
		return DataFactory.INSTANCE.create(URI, typeName);
	}

	private static DataObject type(String name, boolean open) {
		DataObject type = DataFactory.INSTANCE.create("commonj.sdo", "Type");
		type.set("uri", URI);
		type.set("name", name);
		type.setBoolean("open", open);
		return type;
	}

	private static DataObject property(DataObject type, String name, Object propertyType, boolean many, boolean containment) {
		// Each call appends to the type's many-valued property list, so call order sets the
		// property indexes the tests use (name 0 up to items 4).
		DataObject property = type.createDataObject("property");
		property.set("name", name);
		// A Type is used as it is, and a String names a commonj.sdo built-in such as String or
		// Int.
		property.set("type", propertyType instanceof Type ? propertyType : TypeHelper.INSTANCE.getType("commonj.sdo", (String) propertyType));
		property.setBoolean("many", many);
		property.setBoolean("containment", containment);
		return property;
	}
}
