/*
 * Tests DataObjectImpl behaviour beyond plain values, on types that Fixture registers once when
 * the class loads. Open-content properties are added by set and removed by unset, or defined once
 * through TypeHelper and then shared. createDataObject links a child to its container, and detach
 * and delete undo that link. The tests also check lookup of instance properties and a Java
 * serialization round trip that keeps values, unset state and containment. The last test uses the
 * Memento, which reads and replaces the object's live state.
 */
package com.peldelia.data.sdo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.helper.DataFactory;
import commonj.sdo.helper.TypeHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContainmentAndOpenContentTest {

	@Test
	public void openContentPropertyIsCreatedBySetAndRemovedByUnset() {
		DataObject person = Fixture.create("Person");
		person.set("nickname", "Bo");
		Property nickname = person.getInstanceProperty("nickname");
		assertTrue(nickname.isOpenContent());
		// Person declares five properties (name, age, phones, address and items), so the first
		// open property comes after them at index 5.
		assertSame(nickname, person.getInstanceProperties().get(5));
		person.set(nickname, "Bob");
		// Setting the same open property again, now through its Property object, replaces the
		// value and adds no seventh property.
		assertEquals(6, person.getInstanceProperties().size());
		assertEquals("Bob", person.get("nickname"));
		assertTrue(person.isSet(nickname));
		person.unset("nickname");
		// unset takes the open property out of the instance list, so the count returns to 5 and
		// the name lookup then gives null.
		assertEquals(5, person.getInstanceProperties().size());
		assertFalse(person.isSet(nickname));
		assertNull(person.getInstanceProperty("nickname"));
		// Address is not open in Fixture, so an undeclared name on it throws.
		assertThrows(IllegalArgumentException.class, () -> person.createDataObject("address").set("nickname", "Bo"));
	}

	@Test
	public void openContentPropertyDefinedOnceKeepsOneValuePerObject() {
		// The property spec is itself a data object of the commonj.sdo Property type, with a name
		// and an Int type.
		DataObject spec = DataFactory.INSTANCE.create("commonj.sdo", "Property");
		spec.set("name", "rank");
		spec.set("type", TypeHelper.INSTANCE.getType("commonj.sdo", "Int"));
		Property rank = TypeHelper.INSTANCE.defineOpenContentProperty(Fixture.URI, spec);
		assertSame(rank, TypeHelper.INSTANCE.getOpenContentProperty(Fixture.URI, "rank"));
		DataObject a = Fixture.create("Person");
		DataObject b = Fixture.create("Person");
		// The property object is shared, but each Person keeps its own value: a goes 1 then 3, b
		// stays 2, and a holds 6 instance properties, not 7.
		a.set(rank, 1);
		b.set(rank, 2);
		a.set(rank, 3);
		assertEquals(6, a.getInstanceProperties().size());
		assertEquals(3, a.get(rank));
		assertEquals(2, b.getInt("rank"));
		// Unsetting on a leaves b's value set.
		a.unset(rank);
		assertFalse(a.isSet(rank));
		assertTrue(b.isSet(rank));
	}

	@Test
	public void createDataObjectLinksChildToContainer() {
		DataObject person = Fixture.create("Person");
		DataObject address = person.createDataObject("address");
		assertSame(person, address.getContainer());
		assertSame(person.getInstanceProperty("address"), address.getContainmentProperty());
		// Index 4 is items and index 3 is address. These three calls each append one Item, so the
		// list holds 3.
		person.createDataObject(4);
		person.createDataObject(person.getInstanceProperty("items"));
		DataObject item = person.createDataObject("items", Fixture.URI, "Item");
		assertEquals(3, person.getList("items").size());
		assertSame(person, item.getRootObject());
		// detach removes the item from the container's many-valued list, leaving 2.
		item.detach();
		assertEquals(2, person.getList("items").size());
		assertFalse(person.getList("items").contains(item));
		// Creating at index 3 fills the single-valued address slot, so get returns the new object,
		// and detaching it leaves the property unset.
		address = person.createDataObject(3, Fixture.URI, "Address");
		assertSame(address, person.get("address"));
		address.detach();
		assertFalse(person.isSet("address"));
		// name has a String type, not a data-object type, so createDataObject rejects it.
		assertThrows(IllegalArgumentException.class, () -> person.createDataObject("name"));
	}

	@Test
	public void deleteEmptiesObjectAndContainedChildren() {
		DataObject person = Fixture.create("Person");
		person.set("name", "Ann");
		DataObject address = person.createDataObject("address");
		address.set("city", "Rome");
		// delete clears person's own properties and also reaches the contained address, clearing
		// its city and its container link.
		person.delete();
		assertFalse(person.isSet("name"));
		assertFalse(person.isSet("address"));
		assertFalse(address.isSet("city"));
		assertNull(address.getContainer());
	}

	@Test
	public void instancePropertiesCoverTypeAndOpenProperties() {
		DataObject person = Fixture.create("Person");
		person.set("nickname", "Bo");
		assertSame(person.getType().getProperty("age"), person.getInstanceProperty("age"));
		// The open property that getProperty finds by name is the same object as entry 5 of the
		// instance list.
		assertSame(person.getInstanceProperties().get(5), person.getProperty("nickname"));
		assertNull(person.getInstanceProperty("missing"));
		// A name that is missing gives null, but a blank name throws instead.
		assertThrows(IllegalArgumentException.class, () -> person.getInstanceProperty(" "));
	}

	@Test
	public void javaSerializationKeepsValuesAndContainment() throws Exception {
		DataObject person = Fixture.create("Person");
		person.set("name", "Ann");
		person.setInt("age", 30);
		person.set("phones", Arrays.asList("1", "2"));
		person.createDataObject("address").set("city", "Rome");
		// The first item has only qty set and the second only sku, so the copy can show that an
		// unset value stays unset.
		person.createDataObject("items").setInt("qty", 2);
		person.createDataObject("items").set("sku", "B");
		person.set("nickname", "Bo");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(person);
		}
		DataObject copy = (DataObject) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// Equal XML output means the copy has the same set values in the same order.
		assertEquals(person.toString(), copy.toString());
		assertEquals("Bo", copy.get((Property) copy.getInstanceProperties().get(5)));
		assertSame(copy, copy.getDataObject("address").getContainer());
		// "items.1" counts from zero and so reads the second item. Its qty was never set, so it
		// stays unset and reads back as 0.
		DataObject item = copy.getDataObject("items.1");
		assertSame(copy, item.getContainer());
		assertSame(copy.getInstanceProperty("items"), item.getContainmentProperty());
		assertFalse(item.isSet("qty"));
		assertEquals(0, item.getInt("qty"));
	}

	@Test
	public void mementoGivesAndReplacesLiveState() {
		DataObjectImpl person = (DataObjectImpl) Fixture.create("Person");
		person.set("name", "Ann");
		person.set("nickname", "Bo");
		// Memento is an inner class of BasicDataObjectImpl created on this instance, so it reads
		// and writes person itself.
		BasicDataObjectImpl.Memento memento = person.new Memento();
		// The declared values sit in an array indexed like the declared properties, with name at
		// 0. The open property is kept apart, in the dynamic-property list.
		assertEquals("Ann", memento.getPropertyValues()[0]);
		assertEquals("nickname", memento.getDynamicProperties().get(0).getName());
		// The clone is changed and then written back with setPropertyValues, so the change reaches
		// person only through that setter.
		Object[] values = memento.getPropertyValues().clone();
		values[0] = "Cy";
		memento.setPropertyValues(values);
		memento.setDynamicProperties(new ArrayList<Property>());
		// Writing through the memento changes person directly: name becomes Cy, and the empty
		// dynamic list removes nickname.
		assertEquals("Cy", person.get("name"));
		assertNull(person.getInstanceProperty("nickname"));
	}
}
