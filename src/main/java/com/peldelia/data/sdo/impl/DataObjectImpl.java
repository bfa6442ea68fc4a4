/*
 * Gives a data object typed access in three parallel families, keyed by path string, by property
 * index and by Property, each with the same getters and setters. Every getter reads the untyped
 * value through the inherited get for that key and then either casts it or hands it to one of the
 * private static converters at the end. Every setter passes its argument, boxed when primitive, to
 * the inherited set for the same key. The converters keep no state, so all three families read a
 * given stored value the same way.
 */
package com.peldelia.data.sdo.impl;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * The concrete data object: the typed getters and setters on top of get and set. A getter converts
 * the value: a Number to any number type, a String parsed, and null to 0 or false for a primitive.
 */
public class DataObjectImpl extends BasicDataObjectImpl {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Path-keyed getters convert whatever the inherited get(String) yields; resolving the path is
	 * left to that call.
	 */
	public boolean getBoolean(String path) {
		return toBoolean(get(path));
	}

	/**
	 * Narrowing follows Number.byteValue: a stored Integer 300 reads as 44 (300 - 256), and a
	 * stored String "12.7" is parsed to BigDecimal 12.7 and reads as 12.
	 */
	public byte getByte(String path) {
		return toNumber(get(path)).byteValue();
	}

	public char getChar(String path) {
		return toChar(get(path));
	}

	public double getDouble(String path) {
		return toNumber(get(path)).doubleValue();
	}

	public float getFloat(String path) {
		return toNumber(get(path)).floatValue();
	}

	/**
	 * A stored Long outside the int range wraps as Number.intValue does, so 4294967297L reads as
	 * 1, while null reads as 0.
	 */
	public int getInt(String path) {
		return toNumber(get(path)).intValue();
	}

	public long getLong(String path) {
		return toNumber(get(path)).longValue();
	}

	public short getShort(String path) {
		return toNumber(get(path)).shortValue();
	}

	/**
	 * Unlike the numeric getters, this only casts: null passes through, and a stored value of any
	 * other class throws ClassCastException. The same holds for getDataObject, getDate and getList
	 * in every family.
	 */
	public byte[] getBytes(String path) {
		return (byte[]) get(path);
	}

	public BigDecimal getBigDecimal(String path) {
		return toBigDecimal(get(path));
	}

	public BigInteger getBigInteger(String path) {
		return toBigInteger(get(path));
	}

	public DataObject getDataObject(String path) {
		return (DataObject) get(path);
	}

	public Date getDate(String path) {
		return (Date) get(path);
	}

	/**
	 * Any non-null value becomes its toString text, so a stored Integer 5 reads as "5", while null
	 * stays null rather than becoming an empty string.
	 */
	public String getString(String path) {
		return toText(get(path));
	}

	public List getList(String path) {
		return (List) get(path);
	}

	/**
	 * Each setter boxes its primitive, here to a Boolean, before calling set, so a later typed
	 * getter finds a wrapper object and converts it as above.
	 */
	public void setBoolean(String path, boolean value) {
		set(path, value);
	}

	public void setByte(String path, byte value) {
		set(path, value);
	}

	public void setChar(String path, char value) {
		set(path, value);
	}

	public void setDouble(String path, double value) {
		set(path, value);
	}

	public void setFloat(String path, float value) {
		set(path, value);
	}

	public void setInt(String path, int value) {
		set(path, value);
	}

	public void setLong(String path, long value) {
		set(path, value);
	}

	public void setShort(String path, short value) {
		set(path, value);
	}

	public void setBytes(String path, byte[] value) {
		set(path, value);
	}

	public void setBigDecimal(String path, BigDecimal value) {
		set(path, value);
	}

	public void setBigInteger(String path, BigInteger value) {
		set(path, value);
	}

	public void setDataObject(String path, DataObject value) {
		set(path, value);
	}

	public void setDate(String path, Date value) {
		set(path, value);
	}

	public void setString(String path, String value) {
		set(path, value);
	}

	public void setList(String path, List value) {
		set(path, value);
	}

	/**
	 * Index-keyed getters apply the same conversions to the value the inherited get(int) yields
	 * for that index.
	 */
	public boolean getBoolean(int propertyIndex) {
		return toBoolean(get(propertyIndex));
	}

	public byte getByte(int propertyIndex) {
		return toNumber(get(propertyIndex)).byteValue();
	}

	public char getChar(int propertyIndex) {
		return toChar(get(propertyIndex));
	}

	public double getDouble(int propertyIndex) {
		return toNumber(get(propertyIndex)).doubleValue();
	}

	public float getFloat(int propertyIndex) {
		return toNumber(get(propertyIndex)).floatValue();
	}

	public int getInt(int propertyIndex) {
		return toNumber(get(propertyIndex)).intValue();
	}

	public long getLong(int propertyIndex) {
		return toNumber(get(propertyIndex)).longValue();
	}

	public short getShort(int propertyIndex) {
		return toNumber(get(propertyIndex)).shortValue();
	}

	public byte[] getBytes(int propertyIndex) {
		return (byte[]) get(propertyIndex);
	}

	public BigDecimal getBigDecimal(int propertyIndex) {
		return toBigDecimal(get(propertyIndex));
	}

	public BigInteger getBigInteger(int propertyIndex) {
		return toBigInteger(get(propertyIndex));
	}

	public DataObject getDataObject(int propertyIndex) {
		return (DataObject) get(propertyIndex);
	}

	public Date getDate(int propertyIndex) {
		return (Date) get(propertyIndex);
	}

	public String getString(int propertyIndex) {
		return toText(get(propertyIndex));
	}

	public List getList(int propertyIndex) {
		return (List) get(propertyIndex);
	}

	/**
	 * Index-keyed setters mirror the path-keyed ones, handing the boxed value to the inherited
	 * set(int, Object).
	 */
	public void setBoolean(int propertyIndex, boolean value) {
		set(propertyIndex, value);
	}

	public void setByte(int propertyIndex, byte value) {
		set(propertyIndex, value);
	}

	public void setChar(int propertyIndex, char value) {
		set(propertyIndex, value);
	}

	public void setDouble(int propertyIndex, double value) {
		set(propertyIndex, value);
	}

	public void setFloat(int propertyIndex, float value) {
		set(propertyIndex, value);
	}

	public void setInt(int propertyIndex, int value) {
		set(propertyIndex, value);
	}

	public void setLong(int propertyIndex, long value) {
		set(propertyIndex, value);
	}

	public void setShort(int propertyIndex, short value) {
		set(propertyIndex, value);
	}

	public void setBytes(int propertyIndex, byte[] value) {
		set(propertyIndex, value);
	}

	public void setBigDecimal(int propertyIndex, BigDecimal value) {
		set(propertyIndex, value);
	}

	public void setBigInteger(int propertyIndex, BigInteger value) {
		set(propertyIndex, value);
	}

	public void setDataObject(int propertyIndex, DataObject value) {
		set(propertyIndex, value);
	}

	public void setDate(int propertyIndex, Date value) {
		set(propertyIndex, value);
	}

	public void setString(int propertyIndex, String value) {
		set(propertyIndex, value);
	}

	public void setList(int propertyIndex, List value) {
		set(propertyIndex, value);
	}

	/**
	 * Property-keyed getters apply the same conversions once more, to the value of the inherited
	 * get(Property).
	 */
	public boolean getBoolean(Property property) {
		return toBoolean(get(property));
	}

	public byte getByte(Property property) {
		return toNumber(get(property)).byteValue();
	}

	public char getChar(Property property) {
		return toChar(get(property));
	}

	public double getDouble(Property property) {
		return toNumber(get(property)).doubleValue();
	}

	public float getFloat(Property property) {
		return toNumber(get(property)).floatValue();
	}

	public int getInt(Property property) {
		return toNumber(get(property)).intValue();
	}

	public long getLong(Property property) {
		return toNumber(get(property)).longValue();
	}

	public short getShort(Property property) {
		return toNumber(get(property)).shortValue();
	}

	public byte[] getBytes(Property property) {
		return (byte[]) get(property);
	}

	public BigDecimal getBigDecimal(Property property) {
		return toBigDecimal(get(property));
	}

	public BigInteger getBigInteger(Property property) {
		return toBigInteger(get(property));
	}

	public DataObject getDataObject(Property property) {
		return (DataObject) get(property);
	}

	public Date getDate(Property property) {
		return (Date) get(property);
	}

	public String getString(Property property) {
		return toText(get(property));
	}

	public List getList(Property property) {
		return (List) get(property);
	}

	public void setBoolean(Property property, boolean value) {
		set(property, value);
	}

	public void setByte(Property property, byte value) {
		set(property, value);
	}

	public void setChar(Property property, char value) {
		set(property, value);
	}

	public void setDouble(Property property, double value) {
		set(property, value);
	}

	public void setFloat(Property property, float value) {
		set(property, value);
	}

	public void setInt(Property property, int value) {
		set(property, value);
	}

	public void setLong(Property property, long value) {
		set(property, value);
	}

	public void setShort(Property property, short value) {
		set(property, value);
	}

	public void setBytes(Property property, byte[] value) {
		set(property, value);
	}

	public void setBigDecimal(Property property, BigDecimal value) {
		set(property, value);
	}

	public void setBigInteger(Property property, BigInteger value) {
		set(property, value);
	}

	public void setDataObject(Property property, DataObject value) {
		set(property, value);
	}

	public void setDate(Property property, Date value) {
		set(property, value);
	}

	public void setString(Property property, String value) {
		set(property, value);
	}

	public void setList(Property property, List value) {
		set(property, value);
	}

	/**
	 * Null reads as an Integer 0, and any Number is returned unchanged for the caller's xxxValue
	 * narrowing. Anything else is parsed from its toString text as a BigDecimal, so a Character
	 * '7' becomes 7, while "abc" or a Boolean throws NumberFormatException.
	 */
	private static Number toNumber(Object value) {
		if (value == null || value instanceof Number) {
			return value == null ? 0 : (Number) value;
		}
		return new BigDecimal(value.toString());
	}

	/**
	 * Only a Boolean or text that parses as true counts as true: "TRUE" gives true because the
	 * parse ignores case, while "yes", an Integer 1 and null all give false.
	 */
	private static boolean toBoolean(Object value) {
		return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
	}

	/**
	 * Null gives the char 0, and any other non-Character value yields the first character of its
	 * text, so an Integer 65 reads as '6' and an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	private static char toChar(Object value) {
		return value instanceof Character ? (Character) value : value == null ? 0 : value.toString().charAt(0);
	}

	/**
	 * Unlike toNumber, this keeps null as null. Other values are parsed from their printed text,
	 * so a Double 0.1 gives the BigDecimal 0.1 rather than its binary expansion.
	 */
	private static BigDecimal toBigDecimal(Object value) {
		return value == null || value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
	}

	/**
	 * A value that is not a BigInteger goes through toBigDecimal and then drops its fraction
	 * toward zero, so "7.9" gives 7 and "-7.9" gives -7; null stays null.
	 */
	private static BigInteger toBigInteger(Object value) {
		return value == null || value instanceof BigInteger ? (BigInteger) value : toBigDecimal(value).toBigInteger();
	}

	private static String toText(Object value) {
		return value == null ? null : value.toString();
	}
}
