package com.peldelia.data.sdo.impl.xpath;

import com.peldelia.data.sdo.impl.ConstantObjects;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes values by SDO path: steps separated by '/', a leading '/' for the root object,
 * '..' for the container, '@name' for name, 'name[n]' counting from 1, 'name.n' counting from 0, and
 * 'name[prop=value]' for the first data object whose prop equals the value. A malformed path throws
 * IllegalArgumentException.
 */
public final class SDOXpathVisitor {

	/** Groups: 1 name, 2 index from 1, 3 query property, 4 query value, 5 index from 0. */
	private static final Pattern	STEP	= Pattern
													.compile("@?([^\\[\\]./@=]+)(?:\\[\\s*(?:([1-9]\\d*)|([^\\[\\]=\\s]+)\\s*=\\s*(.+?))\\s*\\]|\\.(\\d+))?");

	private SDOXpathVisitor() {
	}

	public static Object getValueByXPath(DataObject obj, String path) {
		return getValueByXPath(obj, path, true);
	}

	/**
	 * With returnDefault false, an unset final property gives ConstantObjects.NULL_VALUE.
	 */
	public static Object getValueByXPath(DataObject obj, String path, boolean returnDefault) {
		Matcher[] steps = split(path);
		DataObject owner = walk(obj, path, steps, false);
		Matcher step = steps[steps.length - 1];
		if (step == null) {
			return owner.getContainer();
		}
		String name = step.group(1);
		if (!returnDefault && !owner.isSet(name)) {
			return ConstantObjects.NULL_VALUE;
		}
		int index = index(owner, step);
		return index < 0 ? owner.get(name) : owner.getList(name).get(index);
	}

	/**
	 * The steps before the last must exist; a missing data object on the way throws
	 * NullPointerException. The value ConstantObjects.NULL_VALUE unsets the target.
	 */
	public static void setValueByXPath(DataObject obj, String path, Object value) {
		setValue(obj, path, value, false);
	}

	/**
	 * As setValueByXPath, but a missing data object on the way is created on its containment
	 * property.
	 */
	public static void createValueByXPath(DataObject obj, String path, Object value) {
		setValue(obj, path, value, true);
	}

	private static void setValue(DataObject obj, String path, Object value, boolean create) {
		Matcher[] steps = split(path);
		DataObject owner = walk(obj, path, steps, create);
		Matcher step = steps[steps.length - 1];
		if (step == null) {
			throw new IllegalArgumentException("cannot set '..' in path '" + path + "'");
		}
		String name = step.group(1);
		int index = index(owner, step);
		if (index >= 0) {
			List<Object> list = owner.getList(name);
			if (value == ConstantObjects.NULL_VALUE) {
				list.remove(index);
			} else {
				list.set(index, value);
			}
		} else if (value != ConstantObjects.NULL_VALUE) {
			owner.set(name, value);
		} else {
			Property property = owner.getInstanceProperty(name);
			if (property != null) {
				owner.unset(property);
			}
		}
	}

	/**
	 * Splits on the '/' outside brackets, after a leading one, and parses every step; '..' gives
	 * null.
	 */
	private static Matcher[] split(String path) {
		String[] texts = (path.startsWith("/") ? path.substring(1) : path).split("/(?![^\\[]*\\])", -1);
		Matcher[] steps = new Matcher[texts.length];
		for (int i = 0; i < texts.length; i++) {
			if (!texts[i].equals("..")) {
				steps[i] = STEP.matcher(texts[i].trim());
				if (!steps[i].matches()) {
					throw new IllegalArgumentException("malformed path step '" + texts[i] + "'");
				}
			}
		}
		return steps;
	}

	/**
	 * @return the data object that the steps before the last lead to
	 */
	private static DataObject walk(DataObject obj, String path, Matcher[] steps, boolean create) {
		if (path.startsWith("/")) {
			obj = obj.getRootObject();
		}
		for (int i = 0; i < steps.length - 1; i++) {
			Matcher step = steps[i];
			if (step == null) {
				obj = obj.getContainer();
				continue;
			}
			String name = step.group(1);
			int index = index(obj, step);
			if (index >= 0) {
				List<?> list = obj.getList(name);
				obj = index < list.size() ? (DataObject) list.get(index) : null;
			} else {
				DataObject next = obj.getDataObject(name);
				obj = next == null && create ? obj.createDataObject(name) : next;
			}
		}
		return obj;
	}

	/**
	 * @return the list index that the step selects, -1 when it selects none, or the list's size
	 *         when no data object matches its query
	 */
	private static int index(DataObject owner, Matcher step) {
		if (step.group(2) != null) {
			return Integer.parseInt(step.group(2)) - 1;
		}
		if (step.group(5) != null) {
			return Integer.parseInt(step.group(5));
		}
		if (step.group(3) == null) {
			return -1;
		}
		List<?> list = owner.getList(step.group(1));
		Object expected = literal(step.group(4));
		for (int i = 0; i < list.size(); i++) {
			Object actual = ((DataObject) list.get(i)).get(step.group(3));
			if (expected instanceof BigDecimal ? actual instanceof Number
					&& new BigDecimal(actual.toString()).compareTo((BigDecimal) expected) == 0 : expected.equals(actual)) {
				return i;
			}
		}
		return list.size();
	}

	/**
	 * A quoted string, true or false, or a number; anything else throws
	 * IllegalArgumentException.
	 */
	private static Object literal(String text) {
		char quote = text.charAt(0);
		if ((quote == '\'' || quote == '"') && text.length() > 1 && text.charAt(text.length() - 1) == quote) {
			return text.substring(1, text.length() - 1);
		}
		if (text.equals("true") || text.equals("false")) {
			return Boolean.valueOf(text);
		}
		return new BigDecimal(text);
	}
}
