package com.peldelia.data.sdo.impl;

import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows the built-in data types of the URI commonj.sdo, the types Type and Property whose data
 * objects describe new types, and every type defined with define.
 */
public class TypeHelperImpl implements ExtendedTypeHelper {

	public static final String			SDO_URI					= "commonj.sdo";

	private final Map<String, Type>		types					= new ConcurrentHashMap<String, Type>();
	private final Map<String, Property>	openContentProperties	= new ConcurrentHashMap<String, Property>();

	public TypeHelperImpl() {
		Object[] dataTypes = { "String", String.class, "Int", int.class, "Long", long.class, "Short", short.class, "Byte",
				byte.class, "Double", double.class, "Float", float.class, "Boolean", boolean.class, "Character", char.class,
				"Bytes", byte[].class, "Decimal", BigDecimal.class, "Integer", BigInteger.class, "Date", Date.class, "Object",
				Object.class };
		for (int i = 0; i < dataTypes.length; i += 2) {
			register(new TypeImpl(SDO_URI, (String) dataTypes[i], (Class) dataTypes[i + 1], true, false));
		}
		Type string = getType(SDO_URI, "String");
		Type bool = getType(SDO_URI, "Boolean");
		TypeImpl type = register(new TypeImpl(SDO_URI, "Type", null, false, false));
		TypeImpl property = register(new TypeImpl(SDO_URI, "Property", null, false, false));
		addProperty(type, "uri", string, false);
		addProperty(type, "name", string, false);
		addProperty(type, "open", bool, false);
		addProperty(type, "property", property, true);
		addProperty(property, "name", string, false);
		addProperty(property, "type", type, false);
		addProperty(property, "many", bool, false);
		addProperty(property, "containment", bool, false);
		addProperty(property, "default", getType(SDO_URI, "Object"), false);
		addProperty(property, "readOnly", bool, false);
		addProperty(property, "nullable", bool, false);
	}

	private static void addProperty(TypeImpl owner, String name, Type type, boolean containment) {
		owner.properties.add(new PropertyImpl(name, type, containment, containment, null, false, true, owner));
	}

	private TypeImpl register(TypeImpl type) {
		types.put(type.getURI() + "#" + type.getName(), type);
		return type;
	}

	public Type getType(String uri, String typeName) {
		return types.get(uri + "#" + typeName);
	}

	public Type getType(Class interfaceClass) {
		for (Type type : types.values()) {
			if (type.getInstanceClass() == interfaceClass) {
				return type;
			}
		}
		return null;
	}

	public Property getOpenContentProperty(String uri, String propertyName) {
		return openContentProperties.get(uri + "#" + propertyName);
	}

	/**
	 * A type already defined under the same URI and name is returned as it is. The type is
	 * registered before its properties are read, so a property may refer to its own type, given
	 * as a Type or as the data object that defines it.
	 */
	public Type define(DataObject type) {
		Type defined = getType(type.getString("uri"), type.getString("name"));
		if (defined != null) {
			return defined;
		}
		TypeImpl result = register(new TypeImpl(type.getString("uri"), type.getString("name"), null, false, type.getBoolean("open")));
		List properties = type.getList("property");
		for (int i = 0; properties != null && i < properties.size(); i++) {
			result.properties.add(newProperty((DataObject) properties.get(i), result));
		}
		return result;
	}

	public List define(List types) {
		List<Type> result = new ArrayList<Type>();
		for (Object type : types) {
			result.add(define((DataObject) type));
		}
		return result;
	}

	/**
	 * An open-content property with a URI can be found again with getOpenContentProperty.
	 */
	public Property defineOpenContentProperty(String uri, DataObject property) {
		Property result = newProperty(property, null);
		if (uri != null) {
			openContentProperties.put(uri + "#" + result.getName(), result);
		}
		return result;
	}

	/**
	 * The property's type is a data object's own type for a DataObject, the data type of the
	 * value's class, or Object. A List makes it many-valued and a DataObject a containment one.
	 */
	public Property defineOpenContentProperty(String uri, String propertyName, Object value, DataObject dataObject) {
		Type type = value instanceof DataObject ? ((DataObject) value).getType() : value == null ? null : getType(value.getClass());
		return new OpenContentPropertyImpl(propertyName, type == null ? getType(SDO_URI, "Object") : type, value instanceof List,
				value instanceof DataObject, null, false, true);
	}

	/**
	 * @return an OpenContentPropertyImpl when containingType is null, else a PropertyImpl of it
	 */
	private PropertyImpl newProperty(DataObject property, Type containingType) {
		Object t = property.get("type");
		Type type = t instanceof DataObject ? define((DataObject) t) : (Type) t;
		String name = property.getString("name");
		boolean many = property.getBoolean("many");
		boolean containment = property.getBoolean("containment");
		Object defaultValue = property.get("default");
		boolean readOnly = property.getBoolean("readOnly");
		boolean nullable = property.getBoolean("nullable");
		if (containingType == null) {
			return new OpenContentPropertyImpl(name, type, many, containment, defaultValue, readOnly, nullable);
		}
		return new PropertyImpl(name, type, many, containment, defaultValue, readOnly, nullable, containingType);
	}
}
