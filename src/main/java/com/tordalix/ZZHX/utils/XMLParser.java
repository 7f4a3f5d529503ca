/*
 * Parses the reply once, in the constructor. getString then searches depth-first, parents before
 * children, so a match nested under an earlier sibling wins over a shallower match that comes
 * later. When the text does not parse, root stays null and every lookup returns "".
 */
package com.tordalix.ZZHX.utils;

import org.dom4j.Element;

import java.util.Iterator;

/**
 * Reads values out of an XML reply by element name.
 */
public class XMLParser {

	private final Element root;

	public XMLParser(String xml) {
		root = Utils.getRootElement(xml);
	}

	/** Text of the first element of that name anywhere in the reply, "" when there is none. */
	public String getString(String name) {
		Element element = root == null ? null : find(root, name);
		return element == null ? "" : element.getText();
	}

	private static Element find(Element element, String name) {
		// The element itself is tested first, so asking for the root's own name returns the root's
		// text.
		if (element.getName().equals(name)) {
			return element;
		}
		for (Iterator<?> it = element.elementIterator(); it.hasNext();) {
			Element found = find((Element) it.next(), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
