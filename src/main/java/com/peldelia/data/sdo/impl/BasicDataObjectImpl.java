/*
 * Stores the values of an SDO data object, with declared properties in an array that follows the
 * type's property order and open-content properties in a per-object list whose indices continue
 * after the array. Name, index and Property lookups all resolve to this combined index and go
 * through rawGet, setByInternalIndex or unsetByInternalIndex; paths that are not simple names go
 * to the XPath visitor. An unset slot holds the shared NULL_VALUE sentinel, and reads then fall
 * back to the type's defaults. Storing a DataObjectImpl into a containment property links it back
 * to this object, and delete and detach follow those links. Java serialization writes the type and
 * the set properties, and reads them back through set(name, value).
 */
package com.peldelia.data.sdo.impl;

import com.eos.data.serialize.XMLSerializer;
import com.peldelia.data.sdo.impl.xpath.SDOXpathVisitor;
import com.peldelia.ext.data.sdo.ExtendedDataObject;
import com.peldelia.ext.data.sdo.ExtendedProperty;
import com.peldelia.ext.data.sdo.collection.ContainerAwareCollection;
import com.peldelia.ext.data.sdo.helper.ExtendedDataFactory;
import com.peldelia.ext.data.sdo.helper.ExtendedTypeHelper;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Sequence;
import commonj.sdo.Type;
import commonj.sdo.helper.TypeHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BasicDataObjectImpl implements ExtendedDataObject {

	/**
	 * Wrapped by setType; init and reset read the property count from it, so it must be set before
	 * either is called.
	 */
	protected transient TypeReference			type						= null;
	protected transient Property				containmentProperty			= null;
	protected transient DataObject				container					= null;
	protected transient DataGraph				dataGraph					= null;
	/**
	 * One slot per declared property, in the type's order; its length is also the first combined
	 * index of an open property, e.g. 3 declared properties put the first open one at index 3.
	 */
	protected transient Object[]				propertyValues				= new Object[0];
	/**
	 * Starts as the shared NULL_LIST sentinel and is replaced by a synchronized LinkedList on the
	 * first open property; entry i has combined index propertyValues.length + i.
	 */
	protected transient List<Property>			dynamicProperties			= ConstantObjects.NULL_LIST;
	/**
	 * Cached merged list of declared then open properties; reset to NULL_LIST whenever
	 * dynamicProperties gains or loses an entry, so getInstanceProperties rebuilds it.
	 */
	protected transient List<Property>			instanceProperties			= ConstantObjects.NULL_LIST;

	/**
	 * getInstanceProperty throws on a null or blank name and returns null when neither a declared
	 * nor an open property matches, which is turned into an exception here.
	 */
	public DataObject createDataObject(String propertyName) {
		Property property = getInstanceProperty(propertyName);
		if (property == null) {
			throw new IllegalArgumentException("Cannot find property '" + propertyName + "'");
		}
		return createDataObject(property);
	}

	public DataObject createDataObject(int propertyIndex) {
		Property property = getInstanceProperty(propertyIndex);
		if (property == null) {
			throw new IllegalArgumentException("Cannot find property at index " + propertyIndex);
		}
		return createDataObject(property);
	}

	/**
	 * Passing a null type makes the overload below use the property's own type.
	 */
	public DataObject createDataObject(Property property) {
		if (property == null) {
			throw new NullPointerException("property cannot be null.");
		}
		return createDataObject(property, null);
	}

	/**
	 * The new object is stored through set, so a DataObjectImpl result gets this object as
	 * container, and on a many-valued property it is appended rather than replacing the list.
	 */
	public DataObject createDataObject(Property property, Type type) {
		if (property == null) {
			throw new IllegalArgumentException("property cannot be null.");
		}
		if (type == null) {
			type = property.getType();
		}

		if (!property.isContainment()) {
			throw new IllegalArgumentException("propery '" + property.getName() + "' is not a containment property.");
		}
		DataObject value = ExtendedDataFactory.eINSTANCE.create(type);
		set(property, value);
		return value;
	}

	public DataObject createDataObject(String propertyName, String namespaceURI, String typeName) {
		Property property = getInstanceProperty(propertyName);
		// Both lookups run before either check, so a missing property is reported even when the
		// type is also missing.
		Type type = TypeHelper.INSTANCE.getType(namespaceURI, typeName);
		if (property == null) {
			throw new IllegalArgumentException("Cannot find property '" + propertyName + "'");
		}
		if (type == null) {
			throw new IllegalArgumentException("Cannot find type '" + typeName + "' in uri '" + namespaceURI + "'");
		}
		return createDataObject(property, type);
	}

	public DataObject createDataObject(int propertyIndex, String namespaceURI, String typeName) {
		Property property = getInstanceProperty(propertyIndex);
		Type type = TypeHelper.INSTANCE.getType(namespaceURI, typeName);
		if (property == null) {
			throw new IllegalArgumentException("Cannot find property at index" + propertyIndex + "'");
		}
		if (type == null) {
			throw new IllegalArgumentException("Cannot find type '" + typeName + "' in uri '" + namespaceURI + "'");
		}
		return createDataObject(property, type);
	}

	/**
	 * Detaches first, then deletes contained values that are DataObject instances, and last calls
	 * reset. A read-only property anywhere in the list throws at that point, after the detach and
	 * after any earlier children were already deleted.
	 */
	public void delete() {
		detach();
		for (Property p : getInstanceProperties()) {
			if (((ExtendedProperty) p).isReadOnly()) {
				throw new UnsupportedOperationException("property '" + p.getName() + "' is readonly.");
			}
			if (p.isContainment()) {
				Object o = get(p);
				if (o instanceof DataObject) {
					DataObject obj = (DataObject) o;
					obj.delete();
				}
			}
		}
		reset();
	}

	/**
	 * With no containment property this does nothing; the container and containmentProperty fields
	 * are not cleared here, reset does that.
	 */
	public void detach() {
		if (containmentProperty != null) {
			if (((ExtendedProperty) containmentProperty).isReadOnly()) {
				throw new UnsupportedOperationException("the containment property '" + containmentProperty.getName()
						+ "' is readonly.");
			}

			// The container is only asked to drop this object when the property is a containment
			// one; from a many-valued property only this object is removed.
			if (containmentProperty.isContainment()) {
				if (containmentProperty.isMany()) {
					container.getList(containmentProperty).remove(this);
				} else {
					container.unset(containmentProperty);
				}
			}
		}
	}

	/**
	 * Drops container links and all open properties, then init refills every declared slot with
	 * the sentinel.
	 */
	public void reset() {
		containmentProperty = null;
		container = null;
		dataGraph = null;
		dynamicProperties = ConstantObjects.NULL_LIST;
		instanceProperties = ConstantObjects.NULL_LIST;
		init();
	}

	/**
	 * Every slot starts as NULL_VALUE, so isSet reports false and get returns the type's default
	 * until a value is stored.
	 */
	public void init() {
		int size = type.getProperties().size();
		propertyValues = new Object[size];
		for (int i = 0; i < size; i++) {
			propertyValues[i] = ConstantObjects.NULL_VALUE;
		}
	}

	/**
	 * A null path gives null. A path without '/' is tried as a declared name, then as an open
	 * name; a blank path reaches getInstanceProperty and throws. An unknown simple name returns
	 * null, and any other path is read by XPath with every failure mapped to null, e.g. "a/b" goes
	 * to the visitor.
	 */
	public Object get(String path) {
		if (path == null) {
			return null;
		}
		if (path.indexOf('/') < 0) {
			int propIndex = type.getPropertyIndex(path);
			if (propIndex >= 0) {
				return rawGet(propIndex, true);
			} else {
				Property p = getInstanceProperty(path);
				if (p != null) {
					return get(p);
				}
			}
		}
		if (SDOUtil.isSimplePropertyName(path)) {
			return null;
		}
		try {
			return SDOXpathVisitor.getValueByXPath(this, path);
		} catch (Throwable t) {
			return null;
		}
	}

	public Object getByPropertyName(String propertyName) {
		Property p = getInstanceProperty(propertyName);
		if (p != null) {
			return get(p);
		} else {
			throw new IllegalArgumentException("property '" + propertyName + "' does not exist.");
		}
	}

	public Object get(int propertyIndex) {
		return rawGet(propertyIndex, true);
	}

	/**
	 * Works on the combined index; e.g. with 3 declared and 2 open properties, index 4 reads
	 * dynamicProperties entry 1. With returnDefault false the sentinel itself comes back, which
	 * isSet relies on; an open index past the list becomes IllegalArgumentException.
	 */
	protected Object rawGet(int propertyIndex, boolean returnDefault) {
		if (propertyIndex < 0) {
			throw new IllegalArgumentException("property index out of bound.");
		}
		if (propertyIndex >= propertyValues.length) {
			try {
				OpenContentPropertyImpl ocp = (OpenContentPropertyImpl) dynamicProperties.get(propertyIndex - propertyValues.length);
				Object o = ocp.getContent();
				if (ConstantObjects.NULL_VALUE != o || !returnDefault) {
					return o;
				}
				// Open properties keep their own default, since the type's default array only
				// covers declared slots.
				return ocp.defaultValue;
			} catch (IndexOutOfBoundsException e) {
				throw new IllegalArgumentException("property index out of bound.", e);
			}
		}
		Object o = propertyValues[propertyIndex];
		if (ConstantObjects.NULL_VALUE == o && returnDefault) {
			return type.getDefaultValues()[propertyIndex];
		}
		return o;
	}

	/**
	 * getPropertyIndex returns -1 for an unknown property, which the index overload rejects with
	 * IllegalArgumentException.
	 */
	protected Object rawGet(Property property, boolean returnDefault) {
		if (property == null) {
			throw new IllegalArgumentException("null property.");
		}
		int propertyIndex = getPropertyIndex(property);
		return rawGet(propertyIndex, returnDefault);
	}

	public Object get(Property property) {
		if (property == null) {
			throw new IllegalArgumentException("property is null");
		}
		return rawGet(property, true);
	}

	public ChangeSummary getChangeSummary() {
		throw new UnsupportedOperationException();
	}

	public DataObject getContainer() {
		return container;
	}

	public void setContainer(DataObject obj) {
		container = obj;
	}

	public Property getContainmentProperty() {
		return containmentProperty;
	}

	public void setContainmentProperty(Property containmentProperty) {
		this.containmentProperty = containmentProperty;
	}

	public DataGraph getDataGraph() {
		return dataGraph;
	}

	public void setDataGraph(DataGraph dg) {
		this.dataGraph = dg;
	}

	/**
	 * Without open properties the type's own list is returned uncached; otherwise a merged list is
	 * built once in combined-index order and kept until an open property is added or removed.
	 */
	public List<Property> getInstanceProperties() {
		if (ConstantObjects.NULL_LIST == instanceProperties) {
			List staticProperties = getType().getProperties();
			if (ConstantObjects.NULL_LIST == dynamicProperties) {
				return staticProperties;
			}
			List<Property> list = new ArrayList<Property>(staticProperties.size() + dynamicProperties.size());
			list.addAll(staticProperties);
			list.addAll(dynamicProperties);
			instanceProperties = Collections.unmodifiableList(Collections.synchronizedList(list));
		}
		return instanceProperties;
	}

	/**
	 * Declared properties win over open ones of the same name; open ones are matched by isMyName
	 * on this object's clones.
	 */
	public Property getInstanceProperty(String propertyName) {
		if (propertyName == null || propertyName.trim().equals("")) {
			throw new IllegalArgumentException("PropertyName is [" + propertyName + "]!");
		}
		Property p = getType().getProperty(propertyName);
		if (p != null)
			return p;
		// 在开放属性中按名称查找
		Iterator<Property> iterator = dynamicProperties.iterator();
		OpenContentPropertyImpl ocp;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			ocp = (OpenContentPropertyImpl) iterator.next();
		} while (!ocp.isMyName(propertyName));
		return ocp;
	}

	/**
	 * Same scan as the tail of getInstanceProperty but never consults declared properties;
	 * set(String) uses it after the declared lookup missed.
	 */
	private Property getOpenProperty(String propertyName) {
		Iterator<Property> iterator = dynamicProperties.iterator();
		OpenContentPropertyImpl ocp;
		do {
			if (!iterator.hasNext()) {
				return null;
			}
			ocp = (OpenContentPropertyImpl) iterator.next();
		} while (!ocp.isMyName(propertyName));
		return ocp;
	}

	/**
	 * Indices below the array length map to the declared list, higher ones to the open list; an
	 * open index past the end gives null instead of throwing.
	 */
	private Property getInstanceProperty(int propertyIndex) {
		if (propertyIndex < propertyValues.length) {
			return (Property) getType().getProperties().get(propertyIndex);
		} else {
			try {
				return dynamicProperties.get(propertyIndex - propertyValues.length);
			} catch (IndexOutOfBoundsException e) {
				return null;
			}
		}

	}

	public Property getProperty(String propertyName) {
		return getInstanceProperty(propertyName);
	}

	/**
	 * Climbs the container chain to the top, stopping early if a container points back to this
	 * object so that such a loop ends.
	 */
	public DataObject getRootObject() {
		DataObject base = this;
		while (base.getContainer() != null) {
			if (this == base.getContainer())
				break;
			base = base.getContainer();
		}
		return base;
	}

	public Sequence getSequence() {
		throw new UnsupportedOperationException();
	}

	public Sequence getSequence(String path) {
		throw new UnsupportedOperationException();
	}

	public Sequence getSequence(int propertyIndex) {
		throw new UnsupportedOperationException();
	}

	public Sequence getSequence(Property property) {
		throw new UnsupportedOperationException();
	}

	public Type getType() {
		return type;
	}

	/**
	 * Only swaps the type; the value array keeps its old size, so reset or init must follow, as
	 * readObject does.
	 */
	public void setType(Type type) {
		if (type instanceof TypeReference) {
			this.type = (TypeReference) type;
		} else {
			this.type = new TypeReference(type);
		}
	}

	/**
	 * A name found as a declared or open property is answered from its stored value; an unknown
	 * simple name is false; other paths are read by XPath without defaults, where a sentinel
	 * result or any thrown error counts as unset.
	 */
	public boolean isSet(String path) {
		Property property = getInstanceProperty(path);// 含OPENCONTENT属性
		if (property != null) {
			return isSet(property);
		} else if (SDOUtil.isSimplePropertyName(path)) {// 不是XPath 则退出
			return false;
		} else {
			try {
				Object value = SDOXpathVisitor.getValueByXPath(this, path, false);
				if (ConstantObjects.NULL_VALUE == value || ConstantObjects.NULL_LIST == value) {
					return false;
				} else {
					return true;
				}
			} catch (Throwable t) {
				return false;
			}
		}
	}

	/**
	 * Only declared indices pass here; negative ones are rejected by isSetByInternalIndex.
	 */
	public boolean isSet(int propertyIndex) {
		if (propertyIndex >= propertyValues.length) {
			throw new IndexOutOfBoundsException("property index out of bound" + propertyIndex);
		}
		return isSetByInternalIndex(propertyIndex);
	}

	/**
	 * An open index past the end of the list is reported as unset rather than throwing.
	 */
	protected boolean isSetByInternalIndex(int propertyIndex) {
		if (propertyIndex < 0) {
			throw new IllegalArgumentException("property index out of bound.");
		}
		Property property;
		if (propertyIndex >= propertyValues.length) {
			try {
				property = dynamicProperties.get(propertyIndex - propertyValues.length);
			} catch (IndexOutOfBoundsException e) {
				return false;
			}
		} else {
			property = (Property) getType().getProperties().get(propertyIndex);
		}
		return isSet(property);
	}

	/**
	 * Reads without defaults so a stored sentinel can be told apart from a real value.
	 */
	public boolean isSet(Property property) {
		Object o;
		if (property == null) {
			throw new IllegalArgumentException("null property");
		}

		if (((ExtendedProperty) property).isOpenContent()) {
			// The value is in this object's own clone of the property, found by equality.
			int index = getOpenPropertyIndex(property);
			// An open property this object does not hold counts as unset.
			o = index < 0 ? ConstantObjects.NULL_VALUE : rawGet(index, false);
		} else {
			o = rawGet(property, false);
		}
		return !isUnsetValue(property, o);
	}

	/**
	 * A many-valued property whose collection is empty also counts as unset, e.g. after unset
	 * cleared its list in place.
	 */
	private boolean isUnsetValue(Property property, Object o) {
		if (ConstantObjects.NULL_VALUE == o) {
			return true;
		}

		if (property.isMany()) {
			return ((Collection) o).isEmpty();
		}
		return false;
	}

	/**
	 * A declared name takes one of two routes. When this object's type is a data type or has no
	 * instance class, a single-valued, writable, data-typed property is written straight into the
	 * array; any other property goes through setManyNotOpen. Otherwise set(index) is used. An
	 * unknown name tries an existing open property, then defines a new one for a simple name, else
	 * creates the value by XPath.
	 */
	public void set(String path, Object value) {
		int index = type.getPropertyIndex(path);
		if (index >= 0) {
			if (type.isDataType() || type.getInstanceClass() == null) {
				ExtendedProperty property = (ExtendedProperty) getType().getProperties().get(index);
				if (property.isMany() || property.isReadOnly() || property.getType() == null || !property.getType().isDataType()) {
					setManyNotOpen(index, property, value);
					return;
				}
				// This direct store skips the nullability check and containment linking that the
				// other routes perform.
				propertyValues[index] = value;
			} else {
				set(index, value);
				return;
			}
		} else {
			Property property = getOpenProperty(path);
			if (property != null) {
				set(property, value);
			} else {
				if (SDOUtil.isSimplePropertyName(path)) {
					setOpenPropertyValue(path, value);
				} else {
					SDOXpathVisitor.createValueByXPath(this, path, value);
				}
			}
		}
	}

	/**
	 * Only declared indices are accepted; open properties are reachable through set(Property) or
	 * set(String).
	 */
	public void set(int propertyIndex, Object value) {
		if (propertyIndex >= this.propertyValues.length) {
			throw new IndexOutOfBoundsException("property index out of bound" + propertyIndex);
		}
		setByInternalIndex(propertyIndex, value);
	}

	/**
	 * Checks read-only, then nullability, then links a DataObjectImpl value to this object before
	 * storing. A collection or array value is not a DataObjectImpl, so its elements are not linked
	 * here; the wrapping ContainerAwareCollection receives this object and the property instead.
	 */
	protected void setByInternalIndex(int propertyIndex, Object value) {
		if (propertyIndex < 0) {
			throw new IllegalArgumentException("property index out of bound");
		}
		if (propertyIndex >= this.propertyValues.length) {
			try {
				OpenContentPropertyImpl ocp = (OpenContentPropertyImpl) dynamicProperties.get(propertyIndex - propertyValues.length);
				if (ocp.isReadOnly()) {
					throw new UnsupportedOperationException("property '" + ocp.getName() + "' is readonly");
				}
				if (value == null && !ocp.isNullable()) {
					throw new IllegalArgumentException("property '" + ocp.getName() + "' is not nullable.");
				}
				manageDataObjectContainment(value, ocp);
				// For a many-valued open property a Collection replaces the content, and any other
				// value is appended, with a new list created when the content is null.
				if (ocp.isMany()) {
					if (value instanceof Collection) {
						if (!(value instanceof ContainerAwareCollection)) {
							value = ContainerAwareCollection.newInstance(this, ocp, (Collection) value);
						}
						ocp.setContent(value);
					} else {
						Object content = ocp.getContent();
						if (content == null) {
							content = ContainerAwareCollection.newInstance(this, ocp, new ArrayList());
							ocp.setContent(content);
						}
						((Collection) content).add(value);
					}
				} else {
					ocp.setContent(value);
				}
			} catch (IndexOutOfBoundsException e) {
				throw new IllegalArgumentException("property index out of bound", e);
			}
		} else {
			Property p = (Property) getType().getProperties().get(propertyIndex);
			if (((ExtendedProperty) p).isReadOnly()) {
				throw new UnsupportedOperationException("property '" + p.getName() + "' is readonly");
			}
			if (value == null && !((ExtendedProperty) p).isNullable()) {
				throw new IllegalArgumentException("property '" + p.getName() + "' is not nullable.");
			}
			manageDataObjectContainment(value, p);
			// A Collection replaces the whole list, wrapped unless it already is a
			// ContainerAwareCollection. An array appends each element, and any other value, null
			// included, is appended. E.g. an unset slot given {"a","b"} becomes [a,b], and a later
			// "c" makes [a,b,c].
			if (p.isMany()) {
				if (value instanceof Collection) {
					if (!(value instanceof ContainerAwareCollection)) {
						value = ContainerAwareCollection.newInstance(this, p, (Collection) value);
					}
					propertyValues[propertyIndex] = value;
				} else {
					if (value != null && value.getClass().isArray()) {
						Object list = propertyValues[propertyIndex]; // maybe NULL_VALUE
						if (ConstantObjects.NULL_VALUE == list) {
							list = ContainerAwareCollection.newInstance(this, p, new ArrayList());
							propertyValues[propertyIndex] = list;
						}
						int len = Array.getLength(value);
						for (int i = 0; i < len; i++)
							((Collection) list).add(Array.get(value, i));
						return;
					} else {
						Object list = propertyValues[propertyIndex]; // maybe NULL_VALUE
						if (ConstantObjects.NULL_VALUE == list) {
							list = ContainerAwareCollection.newInstance(this, p, new ArrayList());
							propertyValues[propertyIndex] = list;
						}
						((Collection) list).add(value);
					}
				}
			} else {
				// A null stored here is not the sentinel, so get returns null while isSet reports
				// true.
				propertyValues[propertyIndex] = value;
			}
		}
	}

	/**
	 * Same storing rules as the declared branch of setByInternalIndex, but the containment link is
	 * made before the read-only and nullability checks. A rejected DataObjectImpl value has
	 * therefore already had its container set.
	 */
	private void setManyNotOpen(int propertyIndex, Property p, Object value) {
		manageDataObjectContainment(value, p);
		if (((ExtendedProperty) p).isReadOnly()) {
			throw new UnsupportedOperationException("property '" + p.getName() + "' is readonly");
		}
		if (value == null && !((ExtendedProperty) p).isNullable()) {
			throw new IllegalArgumentException("property '" + p.getName() + "' is not nullable.");
		}
		if (p.isMany()) {
			if (value instanceof Collection) {
				if (!(value instanceof ContainerAwareCollection)) {
					value = ContainerAwareCollection.newInstance(this, p, (Collection) value);
				}
				propertyValues[propertyIndex] = value;
			} else {
				if (value != null && value.getClass().isArray()) {
					Object list = propertyValues[propertyIndex]; // maybe NULL_VALUE
					if (ConstantObjects.NULL_VALUE == list) {
						list = ContainerAwareCollection.newInstance(this, p, new ArrayList());
						propertyValues[propertyIndex] = list;
					}
					int len = Array.getLength(value);
					for (int i = 0; i < len; i++)
						((Collection) list).add(Array.get(value, i));
					return;
				} else {
					Object list = propertyValues[propertyIndex]; // maybe NULL_VALUE
					if (ConstantObjects.NULL_VALUE == list) {
						list = ContainerAwareCollection.newInstance(this, p, new ArrayList());
						propertyValues[propertyIndex] = list;
					}
					((Collection) list).add(value);
				}
			}
		} else {
			propertyValues[propertyIndex] = value;
		}
	}

	/**
	 * A property not yet held is accepted only when the type is open and the property is
	 * open-content; a clone is appended and gets the last combined index. E.g. with 4 declared
	 * properties the first open one lands at 4. A property already held is found by
	 * getPropertyIndex and not appended again.
	 */
	public void set(Property property, Object value) {
		if (property == null) {
			throw new IllegalArgumentException("null property.");
		}

		int propertyIndex = getPropertyIndex(property);

		if (propertyIndex < 0) {
			if (!type.isOpen()) {
				throw new IllegalArgumentException("property '" + property.getName() + "' is not defined in type '" + getType().getName() + "'");
			} else {
				if (!((ExtendedProperty) property).isOpenContent()) {
					throw new IllegalArgumentException("not an open property:" + property.getName());
				}
				if (ConstantObjects.NULL_LIST == dynamicProperties) {
					dynamicProperties = Collections.synchronizedList(new LinkedList<Property>());
				}
				boolean result = dynamicProperties.add(((OpenContentPropertyImpl) property).clone());
				assert result;
				propertyIndex = propertyValues.length + dynamicProperties.size() - 1;
				instanceProperties = ConstantObjects.NULL_LIST; // reset cache
			}
		}
		setByInternalIndex(propertyIndex, value);
	}

	/**
	 * Only DataObjectImpl values stored under containment properties are linked; the data graph is
	 * copied and the fields are written directly, without removing the object from any earlier
	 * container.
	 */
	private void manageDataObjectContainment(Object sdo, Property property) {
		if (sdo == null) {
			return;
		}

		if (sdo instanceof DataObjectImpl) {
			DataObjectImpl obj = (DataObjectImpl) sdo;
			if (!property.isContainment()) {
				return;
			}
			obj.dataGraph = dataGraph;
			obj.container = this;
			obj.containmentProperty = property;
		}
	}

	/**
	 * Requires TypeHelper.INSTANCE to be an ExtendedTypeHelper, which defines the open property
	 * from the name and the value before it is stored.
	 */
	protected void setOpenPropertyValue(String propertyName, Object value) {
		if (type.isOpen()) {
			set(((ExtendedTypeHelper) TypeHelper.INSTANCE).defineOpenContentProperty(null, propertyName, value, this), value);
		} else {
			throw new IllegalArgumentException("undefined property '" + propertyName + "'");
		}
	}

	/**
	 * Declared properties are matched by name, so any Property whose name matches a declared one
	 * maps to that slot; open ones are matched by equality against this object's clones.
	 */
	private int getPropertyIndex(Property property) {
		int index = type.getPropertyIndex(property.getName());
		if (index >= 0) {
			return index;
		}
		int dynaIndex = dynamicProperties.indexOf(property);
		if (dynaIndex >= 0) {
			return propertyValues.length + dynaIndex;
		}
		return -1;
	}

	/**
	 * Looks only at open properties, so a declared property always gives -1 here.
	 */
	private int getOpenPropertyIndex(Property property) {
		int dynaIndex = dynamicProperties.indexOf(property);
		if (dynaIndex >= 0) {
			return propertyValues.length + dynaIndex;
		}
		return -1;
	}

	/**
	 * A known property is unset directly; otherwise the sentinel is written by XPath and a
	 * NullPointerException from that write is ignored, while other exceptions propagate. A blank
	 * path throws from getInstanceProperty.
	 */
	public void unset(String path) {

		Property property = getInstanceProperty(path);
		if (property != null) {
			// 设置为defaultValue，清空 set标志
			unset(property);
		} else {
			try {
				SDOXpathVisitor.setValueByXPath(this, path, ConstantObjects.NULL_VALUE);
			} catch (NullPointerException e) {
				// 忽略 XPath 设值时的空指针
			}
		}

	}

	/**
	 * Only declared indices pass here; open properties are removed through unset(Property) or
	 * unset(String).
	 */
	public void unset(int propertyIndex) {
		if (propertyIndex >= this.propertyValues.length) {
			throw new IndexOutOfBoundsException("property index out of bound" + propertyIndex);
		}
		unsetByInternalIndex(propertyIndex);
	}

	/**
	 * An unknown property reaches here as -1 from getPropertyIndex and is rejected.
	 */
	protected void unsetByInternalIndex(int propertyIndex) {
		if (propertyIndex < 0) {
			throw new IllegalArgumentException("property is not existed");
		}

		Property prop = getInstanceProperty(propertyIndex);
		if (((ExtendedProperty) prop).isReadOnly())
			throw new UnsupportedOperationException("property '" + prop.getName() + "' is readonly.");

		// Unsetting an open property removes its definition together with its value, and later
		// open properties shift down one index. E.g. open ones at 4 and 5: after unsetting 4 the
		// former 5 is at 4.
		if (propertyIndex >= this.propertyValues.length) {
			try {
				int dynaIndex = propertyIndex - propertyValues.length;
				Property ocp = dynamicProperties.get(dynaIndex);
				if (ocp.isReadOnly()) {
					throw new UnsupportedOperationException("property '" + ocp.getName() + "' is readonly");
				}
				boolean result = dynamicProperties.remove(ocp);

				assert result;
				instanceProperties = ConstantObjects.NULL_LIST; // reset cache
			} catch (IndexOutOfBoundsException e) {
				throw new IllegalArgumentException("property index out of bound", e);
			}
		} else {
			Property p = (Property) getType().getProperties().get(propertyIndex);
			if (((ExtendedProperty) p).isReadOnly())
				throw new UnsupportedOperationException("property '" + p.getName() + "' is readonly");

			Object o = propertyValues[propertyIndex];
			if (ConstantObjects.NULL_VALUE == o) {
				return;
			}
			// A many-valued list is cleared in place, so a collection already handed out stays the
			// one held by this object; a single value goes back to the sentinel.
			if (p.isMany()) {
				((Collection) o).clear();
			} else {
				propertyValues[propertyIndex] = ConstantObjects.NULL_VALUE;
			}
		}
	}

	public void unset(Property property) {
		if (property == null) {
			throw new IllegalArgumentException("null property.");
		}

		unsetByInternalIndex(getPropertyIndex(property));
	}

	/**
	 * Gives direct access to the live value array and open-property list, with nothing copied. The
	 * setters replace the fields as they are and leave the instanceProperties cache unchanged.
	 */
	public class Memento {
		public Object[] getPropertyValues() {
			return propertyValues;
		}

		public List<Property> getDynamicProperties() {
			return dynamicProperties;
		}

		public void setPropertyValues(Object[] values) {
			propertyValues = values;
		}

		public void setDynamicProperties(List<Property> ocps) {
			dynamicProperties = ocps;
		}
	}

	/**
	 * One serializer instance is shared by every data object for toString.
	 */
	private static final XMLSerializer ser = new XMLSerializer();

	@Override
	public String toString() {
		try {
			return ser.marshallToString(this, this.getType().getName());
		} catch (Exception ex) {
			System.out.println("***********************************");
			System.out.println("当前对象序列化时发生异常：" + this.getType().getName());
			ex.printStackTrace();
			System.out.println("***********************************");
			return getType().toString() + super.toString();
		}
	}

	/**
	 * 序列化方法
	 * 
	 * @param objectOutput
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream objectOutput) throws IOException {
		// All fields are transient, so this stream is the whole serialized state: type URI, type
		// name, the count of set properties, then per property its name, an int tag and the value.
		objectOutput.writeObject(getType().getURI());
		objectOutput.writeObject(getType().getName());
		// Only set properties are written, so unset ones stay as the sentinel after reading and
		// keep returning defaults.
		List<ExtendedProperty> properties = new ArrayList(getInstanceProperties().size());
		for (Object o : getInstanceProperties()) {
			ExtendedProperty p = (ExtendedProperty) o;
			if (!isSet(p))
				continue;
			properties.add(p);
		}
		objectOutput.writeInt(properties.size());
		for (ExtendedProperty p : properties) {
			objectOutput.writeObject(p.getName());
			Object propertyValue = get(p);
			Class propertyValueClass = null;
			if (propertyValue != null) {
				propertyValueClass = propertyValue.getClass();
			}
			// Tags 1 to 8 match exact boxed classes and use the primitive writes, e.g. Integer 7
			// becomes writeInt(1) then writeInt(7). Everything else, null and collections
			// included, is tag 9 and goes through writeObject.
			if (Integer.class == propertyValueClass) {
				objectOutput.writeInt(1);
				objectOutput.writeInt((Integer) propertyValue);
			} else if (Short.class == propertyValueClass) {
				objectOutput.writeInt(2);
				objectOutput.writeShort((Short) propertyValue);
			} else if (Long.class == propertyValueClass) {
				objectOutput.writeInt(3);
				objectOutput.writeLong((Long) propertyValue);
			} else if (Float.class == propertyValueClass) {
				objectOutput.writeInt(4);
				objectOutput.writeFloat((Float) propertyValue);
			} else if (Double.class == propertyValueClass) {
				objectOutput.writeInt(5);
				objectOutput.writeDouble((Double) propertyValue);
			} else if (Byte.class == propertyValueClass) {
				objectOutput.writeInt(6);
				objectOutput.writeByte((Byte) propertyValue);
			} else if (Character.class == propertyValueClass) {
				objectOutput.writeInt(7);
				objectOutput.writeChar((Character) propertyValue);
			} else if (Boolean.class == propertyValueClass) {
				objectOutput.writeInt(8);
				objectOutput.writeBoolean((Boolean) propertyValue);
			} else {// 其他情况包括空
				objectOutput.writeInt(9);
				objectOutput.writeObject(propertyValue);
			}
		}
	}

	/**
	 * 反序列化方法
	 * 
	 * @param objectInput
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream objectInput) throws IOException, ClassNotFoundException {
		// Reads in the order writeObject wrote; the type must be known to TypeHelper when reading,
		// and reset has to follow setType because init sizes the array from the type.
		String uri = (String) objectInput.readObject();
		String name = (String) objectInput.readObject();
		setType(TypeHelper.INSTANCE.getType(uri, name));
		reset();
		int propertyLength = objectInput.readInt();
		for (int i = 0; i < propertyLength; i++) {
			String propertyName = (String) objectInput.readObject();
			// Any tag other than 1 to 8 is read back as an object, matching the tag 9 branch of
			// writeObject.
			int tag = objectInput.readInt();
			Object propertyValue = null;
			switch (tag) {
			case 1:
				propertyValue = objectInput.readInt();
				break;
			case 2:
				propertyValue = objectInput.readShort();
				break;
			case 3:
				propertyValue = objectInput.readLong();
				break;
			case 4:
				propertyValue = objectInput.readFloat();
				break;
			case 5:
				propertyValue = objectInput.readDouble();
				break;
			case 6:
				propertyValue = objectInput.readByte();
				break;
			case 7:
				propertyValue = objectInput.readChar();
				break;
			case 8:
				propertyValue = objectInput.readBoolean();
				break;
			default:
				propertyValue = objectInput.readObject();// 复杂类型对象包括容器等
				break;
			}
			set(propertyName, propertyValue);
		}
	}
}
