/*
 * Stand-in for the outside XMLSerializer that no registry serves: a small working replacement with
 * only the member that BasicDataObjectImpl.toString calls, written from that caller.
 */
package com.eos.data.serialize;

import commonj.sdo.DataObject;
import commonj.sdo.Property;

import java.util.Collections;
import java.util.List;

public class XMLSerializer {

	/**
	 * @return the data object as XML: a root element named rootName holding an element for each
	 *         value of each set property, in instance-property order. A data object under a
	 *         property that is not containment is written as an empty element.
	 */
	public String marshallToString(DataObject dataObject, String rootName) {
		StringBuilder xml = new StringBuilder();
		write(xml, rootName, dataObject, true);
		return xml.toString();
	}

	private void write(StringBuilder xml, String name, Object value, boolean follow) {
		xml.append('<').append(name).append('>');
		if (value instanceof DataObject) {
			DataObject dataObject = (DataObject) value;
			for (Object o : follow ? dataObject.getInstanceProperties() : Collections.EMPTY_LIST) {
				Property p = (Property) o;
				if (dataObject.isSet(p)) {
					Object v = dataObject.get(p);
					for (Object item : p.isMany() ? (List) v : Collections.singletonList(v)) {
						write(xml, p.getName(), item, p.isContainment());
					}
				}
			}
		} else if (value != null) {
			xml.append(value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		xml.append("</").append(name).append('>');
	}
}
