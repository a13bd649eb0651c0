/*
 * Flattens an XML document into Properties during SAX parsing. Element text is stored under the
 * full dotted path and under the bare element name, attributes under "path.name[attr]" and
 * "name[attr]", and repeated text keys are numbered. allName holds the current path, extended in
 * startElement and cut back in endElement, so the callbacks must arrive in nested order.
 */
package com.solvetec.platform.config;

import java.util.Properties;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigParser extends DefaultHandler {

	private Properties p;

	private Properties temp;

	private String currentValue;

	private String currentName;

	private String allName = "";

	private String id = "";

	public ConfigParser() {
		p = new Properties();
		temp = new Properties();
	}

	public Properties getProps() {
		return p;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		currentValue = "";
		currentName = qName;
		for (int i = 0; i < attributes.getLength(); i++) {
			// For <a><b x="1"/></a>, x is stored as "a.b[x]" and "b[x]"; a later attribute with
			// the same key overwrites the earlier one.
			p.put(allName + qName + "[" + attributes.getQName(i) + "]", attributes.getValue(i));
			p.put(qName + "[" + attributes.getQName(i) + "]", attributes.getValue(i));
		}
		allName += qName + ".";
		// Each element resets id, so it names the most recently started element or is null; a
		// repeated id aborts the parse, and "Path"+id records that element's dotted path.
		id = attributes.getValue("id");
		if (id != null) {
			if (p.containsKey("id=" + id)) {
				throw new SAXException("SystemConfig配置文件存在相同ID");
			}
			p.setProperty("id=" + id, "");
			p.setProperty("Path" + id, allName.substring(0, allName.lastIndexOf(".")));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (!currentValue.trim().equals("")) {
			String fullName = allName.substring(0, allName.lastIndexOf("."));
			int index = containsKey(fullName);
			if (index != -1) {
				// The first repeat copies the original to (0) and stores the new value at (1),
				// while the plain key keeps the first value; e.g. two <h> texts a and b inside <x>
				// give x.h=a, x.h(0)=a, x.h(1)=b.
				if (index == 1) {
					p.put(fullName + "(0)", p.get(fullName));
				}
				p.put(fullName + "(" + index + ")", currentValue.trim());
			} else {
				p.put(fullName, currentValue.trim());
			}
			index = containsKey(currentName);
			if (index != -1) {
				if (index == 1) {
					p.put(currentName.trim() + "(0)", p.get(currentName));
				}
				p.put(currentName.trim() + "(" + index + ")", currentValue.trim());
			} else {
				p.put(currentName.trim(), currentValue.trim());
			}
		}
		// Removes the last "qName." from the path; clearing currentValue means a parent keeps only
		// text that follows its last child.
		allName = allName.substring(0, allName.lastIndexOf(qName));
		currentValue = "";
	}

	/**
	 * Returns -1 for a new key, otherwise 1 on the first repeat and one more on each later repeat,
	 * counted in temp.
	 */
	private int containsKey(String key) {
		int index = -1;
		if (p.containsKey(key)) {
			index = 1;
			if (temp.containsKey(key)) {
				index += ((Integer) temp.get(key)).intValue();
			}
			temp.put(key, new Integer(index));
		}
		return index;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		currentValue += new String(ch, start, length);
		// While an id is current, the "id=" entry is overwritten with the untrimmed accumulated
		// text.
		if (!currentValue.trim().equals("") && id != null) {
			p.put("id=" + id, currentValue);
		}
	}
}
