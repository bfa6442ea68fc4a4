/*
 * Tests basic value access on a Person built from Fixture types. It checks that properties start
 * unset and covers reads and writes by name, index and Property, with type conversion and null
 * rules. It also checks appending to a many-valued property, isSet and unset, and toString output
 * as XML.
 */
package com.peldelia.data.sdo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.peldelia.ext.data.sdo.collection.ContainerAwareCollection;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DataObjectImplTest {

	@Test
	public void definedTypeCreatesObjectWithEveryPropertyUnset() {
		DataObject person = Fixture.create("Person");
		assertEquals("Person", person.getType().getName());
		assertEquals(Fixture.URI, person.getType().getURI());
		// The five declared properties are all present, and none is set when the object is
		// created.
		assertEquals(5, person.getInstanceProperties().size());
		for (Object p : person.getInstanceProperties()) {
			assertFalse(person.isSet((Property) p));
		}
	}

	@Test
	public void valuesByNameIndexAndProperty() {
		DataObject person = Fixture.create("Person");
		Property age = person.getInstanceProperty("age");
		// An unset Int property reads as 0, not null.
		assertEquals(0, person.get("age"));
		person.set("name", "Ann");
		assertEquals("Ann", person.getString(0));
		person.setInt(1, 30);
		// Index 1 is age, and the stored 30 reads back as the long 30.
		assertEquals(30L, person.getLong("age"));
		// The String "31" is converted when it is set, so getDouble gives 31.0.
		person.set(age, "31");
		assertEquals(31.0, person.getDouble(age), 0);
		// name is nullable in Fixture, so a null is stored and still counts as set.
		person.set(0, null);
		assertNull(person.get("name"));
		assertTrue(person.isSet("name"));

		assertThrows(IllegalArgumentException.class, () -> person.set(age, null));
		assertThrows(IllegalArgumentException.class, () -> person.set(1, null));
		// Through a Property or an index, a null for age throws. By name the null is taken: get
		// then gives null and getInt gives 0.
		person.set("age", null);
		assertNull(person.get(age));
		assertEquals(0, person.getInt("age"));
		// Index 9 lies past the five properties. set throws IndexOutOfBoundsException while get
		// throws IllegalArgumentException.
		assertThrows(IndexOutOfBoundsException.class, () -> person.set(9, "x"));
		assertThrows(IllegalArgumentException.class, () -> person.get(9));

		DataObject item = Fixture.create("Item");
		// code is read-only with default C-1. Reading gives the default, and both set and unset
		// throw.
		assertEquals("C-1", item.get("code"));
		assertThrows(UnsupportedOperationException.class, () -> item.set("code", "C-2"));
		assertThrows(UnsupportedOperationException.class, () -> item.unset("code"));
	}

	@Test
	public void manyValuedPropertyKeepsCollectionAndAppends() {
		DataObject person = Fixture.create("Person");
		// The list is wrapped in a ContainerAwareCollection. Later sets of a single value or an
		// array append to it, which gives 1 to 6 in order.
		person.set("phones", new ArrayList<String>(Arrays.asList("1", "2")));
		assertTrue(person.get("phones") instanceof ContainerAwareCollection);
		person.set("phones", "3");
		person.set(person.getInstanceProperty("phones"), "4");
		person.set("phones", new String[] { "5", "6" });
		assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), person.getList("phones"));
	}

	@Test
	public void isSetAndUnsetByNameIndexAndProperty() {
		DataObject person = Fixture.create("Person");
		person.set("phones", "1");
		List<?> phones = person.getList("phones");
		assertTrue(person.isSet(2));
		person.unset("phones");
		// unset on a many-valued property keeps the same list object but empties it.
		assertSame(phones, person.get("phones"));
		assertTrue(phones.isEmpty());
		assertFalse(person.isSet("phones"));

		person.set("name", "Ann");
		person.unset(0);
		assertFalse(person.isSet(person.getInstanceProperty("name")));
		person.setInt("age", 5);
		person.unset(person.getInstanceProperty("age"));
		assertFalse(person.isSet(1));
		assertEquals(0, person.get("age"));
	}

	@Test
	public void toStringWritesXml() {
		DataObject person = Fixture.create("Person");
		person.set("name", "Ann");
		person.set("phones", Arrays.asList("1", "2"));
		person.createDataObject("address").set("city", "Rome");
		// Elements follow instance-property order, and the unset age is left out. Each phone gets
		// its own element, and the contained address is nested.
		assertEquals("<Person><name>Ann</name><phones>1</phones><phones>2</phones><address><city>Rome</city></address></Person>",
				person.toString());
		person.set("name", "a<b&c");
		// & and < in a value are written as entities.
		assertTrue(person.toString().startsWith("<Person><name>a&lt;b&amp;c</name>"));
	}
}
