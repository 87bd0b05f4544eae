/*
 * Parses an XML string into a DOM tree and reads element text by tag name; getDomElement runs
 * first to give the element that getValue searches.
 */
package com.rennoria.zingpaymentlib.utils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

	public Document getDomElement(String xml) throws Exception {
		// Uses the platform's default factory, which is not namespace-aware; malformed XML throws
		// instead of returning null.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/**
	 * The text of the first child element named name, or "" where there is none.
	 */
	public String getValue(Element item, String name) {
		// getElementsByTagName matches descendants at any depth, in document order, so the element
		// returned can be a nested one with the same name.
		NodeList n = item.getElementsByTagName(name);
		return n.getLength() > 0 ? n.item(0).getTextContent() : "";
	}
}
