/*
 * Defines Address and an open Person, each built as a data object of the commonj.sdo Type type,
 * and registers them with TypeHelper.INSTANCE. It then fills a Person by name, through
 * createDataObject and through a path, and adds an undeclared nickname. The Person is printed as
 * XML, written with Java serialization, read back and printed again.
 */
package example;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Defines an open Person type with a contained Address, fills a Person, prints it as XML and
 * prints it again after a round trip through Java serialization.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		DataObject address = DataFactory.INSTANCE.create("commonj.sdo", "Type");
		address.set("uri", "urn:example");
		address.set("name", "Address");
		// Address is not marked open, so city is the only name that can be set on it.
		addProperty(address, "city", TypeHelper.INSTANCE.getType("commonj.sdo", "String"), false);
		DataObject person = DataFactory.INSTANCE.create("commonj.sdo", "Type");
		person.set("uri", "urn:example");
		person.set("name", "Person");
		person.setBoolean("open", true);
		addProperty(person, "name", TypeHelper.INSTANCE.getType("commonj.sdo", "String"), false);
		addProperty(person, "age", TypeHelper.INSTANCE.getType("commonj.sdo", "Int"), false);
		// define(address) registers Address and returns its Type, so Address is known before
		// Person is defined.
		addProperty(person, "address", TypeHelper.INSTANCE.define(address), true);
		TypeHelper.INSTANCE.define(person);

		DataObject ann = DataFactory.INSTANCE.create("urn:example", "Person");
		ann.set("name", "Ann");
		ann.setInt("age", 30);
		ann.createDataObject("address").set("city", "Rome");
		// The path reaches the address created just above and changes its city from Rome to Milan.
		ann.set("address/city", "Milan");
		// nickname is not declared. It is stored as open content because Person is open.
		ann.set("nickname", "Annie");
		System.out.println("name: " + ann.getString("name") + ", age: " + ann.getInt("age") + ", city: " + ann.get("address/city"));
		System.out.println(ann);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(ann);
		}
		DataObject copy = (DataObject) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		System.out.println("read back: " + copy);
	}

	private static void addProperty(DataObject type, String name, Object propertyType, boolean containment) {
		DataObject property = type.createDataObject("property");
		property.set("name", name);
		property.set("type", propertyType);
		// many is never set here, so each property added this way is single-valued.
		property.setBoolean("containment", containment);
	}
}
