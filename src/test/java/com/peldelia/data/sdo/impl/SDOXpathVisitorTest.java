/*
 * Tests path expressions passed to DataObject get, set, isSet and unset, and calls made straight
 * to SDOXpathVisitor. Each test starts from a Person with a name, phones "1" and "2", and two
 * items.
 */
package com.peldelia.data.sdo.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.peldelia.data.sdo.impl.xpath.SDOXpathVisitor;

import commonj.sdo.DataObject;

import java.util.Arrays;

import org.junit.Test;

public class SDOXpathVisitorTest {

	private static DataObject person() {
		DataObject person = Fixture.create("Person");
		person.set("name", "Ann");
		person.set("phones", Arrays.asList("1", "2"));
		// Item A has qty 1 and item B has qty 2, so a predicate on either field selects exactly
		// one item.
		for (String sku : new String[] { "A", "B" }) {
			DataObject item = person.createDataObject("items");
			item.set("sku", sku);
			item.setInt("qty", sku.equals("A") ? 1 : 2);
		}
		return person;
	}

	@Test
	public void valuesByPath() {
		DataObject person = person();
		// Through DataObject.set this path succeeds, even though person() made no address.
		person.set("address/city", "Rome");
		assertEquals("Rome", person.get("address/city"));
		// [2] counts from one and .1 counts from zero, so both select the second phone, "2".
		assertEquals("2", person.get("phones[2]"));
		assertEquals("2", person.get("phones.1"));
		// A quoted string predicate matches sku B. An unquoted number matches qty 1, and @sku
		// reads like a plain step.
		assertEquals(2, person.get("items[sku='B']/qty"));
		assertEquals("A", person.get("items[qty=1]/@sku"));
		// ".." moves to the container and a leading "/" to the root, and both reach name.
		assertEquals("Ann", person.getDataObject("address").get("../name"));
		assertEquals("Ann", person.getDataObject("items[2]").get("/name"));

		assertTrue(person.isSet("address/city"));
		person.unset("address/city");
		assertFalse(person.isSet("address/city"));
		assertTrue(person.isSet("phones[2]"));
		// phones[1] is the first phone, so unsetting it removes that entry and leaves "2".
		person.unset("phones[1]");
		assertEquals(Arrays.asList("2"), person.get("phones"));
		// An unquoted B in the predicate matches no item, so the path gives null.
		assertNull(person.get("items[sku=B]/qty"));
	}

	@Test
	public void malformedOrMissingPaths() {
		DataObject person = person();
		// Index 0 is below the one-based range and gives null, not an exception.
		assertNull(person.get("phones[0]"));
		assertNull(person.get("items[sku='Z']/qty"));
		assertFalse(person.isSet("address/city"));
		// Unsetting a path through an address that does not exist returns without throwing.
		person.unset("address/city");
		// An empty step between two slashes is rejected.
		assertThrows(IllegalArgumentException.class, () -> SDOXpathVisitor.getValueByXPath(person, "items//qty"));
		assertThrows(NullPointerException.class, () -> SDOXpathVisitor.setValueByXPath(person, "address/city", "Rome"));
	}
}
