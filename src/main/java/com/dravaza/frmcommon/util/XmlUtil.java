/*
 * Static helpers for DOM documents: building documents and elements, reading element text, walking
 * and creating dotted paths such as "a.b[1].c", escaping XML special characters, serializing to
 * UTF-8 bytes or strings, and deep copying elements. A static block creates one DocumentBuilder
 * and one Transformer that later calls share, so newDocument and getBytes rely on that block
 * having run when the class loads. getNodeValue reads a path by position among same-named
 * elements, while the path form of createElement matches brackets against an index attribute, so
 * the two read the same path differently. getString decodes the bytes made by getBytes.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.exception.CommonRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtil {
	private final static transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
	/**
	 * Set once in the static block: builder serves newDocument and transformer serves getBytes,
	 * which locks it while setting output properties and transforming.
	 */
	private static DocumentBuilderFactory dbFactory = null;
    private static TransformerFactory tFactory = null;
    private static DocumentBuilder builder = null;
    private static Transformer transformer = null;
    private final static Log log = LogFactory.getLog(XmlUtil.class);
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private XmlUtil() {

	}

	/**
	 * Ampersand must be escaped first, or the "&" in "&lt;" would be escaped again into
	 * "&amp;lt;". For example, "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;". A null argument
	 * throws NullPointerException.
	 */
	public static String convertXmlSpecialWord(String str) {
		str = str.replaceAll("&", "&amp;");
		str = str.replaceAll("<", "&lt;");
		str = str.replaceAll(">", "&gt;");
		str = str.replaceAll("'", "&apos;");
		str = str.replaceAll("\"", "&quot;");
		return str;
	}
	
	static {
		try {
			// The factories are made first because the builder and transformer come from them;
			// newTransformer with no stylesheet gives an identity transform that writes the DOM
			// out as it is.
			dbFactory = DocumentBuilderFactory.newInstance();
			tFactory = TransformerFactory.newInstance();
			builder = dbFactory.newDocumentBuilder();
			transformer = tFactory.newTransformer();
		} catch (ParserConfigurationException pce) {
		} catch (TransformerConfigurationException pce) {
		}
	}

	/**
	 * Each call returns a new empty Document from the shared builder; elements made by the create
	 * and append helpers must come from the document they are added to.
	 */
	public static Document newDocument() {
		return builder.newDocument();
	}

	/**
	 * Returns "" for an element with no children and the value of its only text child otherwise;
	 * any other shape throws IllegalArgumentException, so <a>x</a> gives "x" while <a><b/></a>,
	 * two text nodes or a CDATA section throw.
	 */
	public static String getElementText(Element e) {
		NodeList children = e.getChildNodes();
		if (children.getLength() == 0) {
			return "";
		} else if (children.getLength() == 1
				&& children.item(0).getNodeType() == Node.TEXT_NODE) {
			return children.item(0).getNodeValue();
		}
		throw new IllegalArgumentException("This is not a simple element");
	}

	/**
	 * Looks only at direct children and takes the first element named childName, reading it
	 * through getElementText so the same simple-element rule applies; null means no such child,
	 * while "" means the child exists but is empty.
	 */
	public static String getChildElementText(Element e, String childName) {
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals(childName)
					&& child.getNodeType() == Node.ELEMENT_NODE) {
				return getElementText((Element) child);
			}
		}
		return null;
	}

	/**
	 * Unlike Element.getElementsByTagName, which searches all descendants, this matches only
	 * direct children, in document order; no match gives an empty array rather than null.
	 */
	public static Element[] getChildElementByTagName(Element e, String childName) {
		ArrayList result = new ArrayList();
		NodeList children = e.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeName().equals(childName)
					&& child.getNodeType() == Node.ELEMENT_NODE) {
				result.add(child);
			}
		}
		Element[] arrResult = new Element[result.size()];
		for (int i = 0; i < result.size(); i++) {
			arrResult[i] = (Element) result.get(i);
		}
		return arrResult;
	}

	/**
	 * Creates the element without attaching it; the appendElement forms add it as the last child
	 * of parent.
	 */
	public static Element createElement(Document doc, String name) {
		Element element = doc.createElement(name);
		return element;
	}

	public static Element appendElement(Document doc, Element parent,
			String name) {
		Element element = doc.createElement(name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * The value goes into a text node, so the serializer escapes markup characters in it and no
	 * call to convertXmlSpecialWord is needed.
	 */
	public static Element createElement(Document doc, String name,
			String value) {
		Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(value));
		return element;
	}

	public static Element appendElement(Document doc, Element parent,
			String name, String value) {
		Element element = doc.createElement(name);
		element.appendChild(doc.createTextNode(value));
		parent.appendChild(element);
		return element;
	}

	/**
	 * Gets the trimmed text of the element reached from the given root node by
	 * a dotted path such as "a.b[1].c", where a bracketed number selects the
	 * n-th child element of that name. Returns null if no such element exists.
	 */
	public static String getNodeValue(Element rootNode, String path) {
		// The pattern admits word-character names, each optionally followed by a bracketed number,
		// joined by dots: "a.b[1]" passes, while "a..b" or "a[x]" throw.
		if (!path.matches("^\\w+(\\[\\d+\\])?(\\.\\w+(\\[\\d+\\])?)*$")) {
			throw new IllegalArgumentException("Illegal path format");
		}
		// The walk starts among the children of rootNode, so the root's own name is not part of
		// the path.
		Node node = rootNode;
		StringTokenizer tokens = new StringTokenizer(path, ".");
		while (node != null && tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			String name;
			int index;
			if (token.endsWith("]")) {
				int pos = token.indexOf("[");
				name = token.substring(0, pos);
				index = Integer.parseInt(token.substring(pos + 1, token
						.length() - 1));
			} else {
				name = token;
				index = 0;
			}
			NodeList children = node.getChildNodes();
			// node is cleared before each search so that a missing step ends the while loop and
			// the method returns null. count numbers only same-named element children: for "b[1]"
			// under <r><b/><c/><b/></r> the second b is chosen once count reaches 1.
			node = null;
			for (int i = 0, count = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& child.getNodeName().equals(name)) {
					if (index == count) {
						node = child;
						break;
					}
					count++;
				}
			}
		}
		if (node != null) {
			// Only direct text children are joined, so text in nested elements is left out: <c> 5
			// <d>x</d> </c> gives "5" after the trim.
			StringBuilder value = new StringBuilder();
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.TEXT_NODE) {
					value.append(child.getNodeValue());
				}
			}
			return value.toString().trim();
		}
		return null;
	}
	
	/**
	 * Finds or creates the element at the dotted path below the root node.
	 * A bracketed value in the path is matched against, and stored in, the
	 * attribute named by indexAttrName ("index" by default).
	 */
	public static Element createElement(Document doc, Element rootNode, String path, String indexAttrName) {
		if (indexAttrName == null) {
			indexAttrName = "index";
		}
		if (!path.matches("^\\w+(\\[\\d+\\])?(\\.\\w+(\\[\\d+\\])?)*$")) {
			throw new IllegalArgumentException("Illegal path format");
		}
		Node node = rootNode;
		StringTokenizer tokens = new StringTokenizer(path, ".");
		while (node != null && tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			String name;
			String index;
			if (token.endsWith("]")) {
				int pos = token.indexOf("[");
				name = token.substring(0, pos);
				index = token.substring(pos + 1, token
						.length() - 1);
			} else {
				name = token;
				index = null;
			}
			NodeList children = node.getChildNodes();
			Node foundNode = null;
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE
						&& child.getNodeName().equals(name)) {
					// getAttribute gives "" when the attribute is absent, so a bracketed index
					// never matches an element without it, and the match is by text: "[01]" does
					// not find index="1".
					String childIndex = ((Element)child).getAttribute(indexAttrName);
					// A step without brackets takes the first element of that name, whatever its
					// index attribute holds.
					if (index == null || index.equals(childIndex)) {
						foundNode = child;
						break;
					}
				}
			}
			// When nothing matches, a new element is appended to the current node and tagged with
			// the index, so a second call with "list.item[3]" finds the item the first call built.
			if (foundNode == null) {
				foundNode = appendElement(doc, (Element)node, name);
				if (index != null) {
					((Element)foundNode).setAttribute(indexAttrName, index);
				}
			}
			node = foundNode;
		}
		return (Element)node;
	}
	
	public static String getString(Document document) {
		try {
			// Decoded as UTF-8 to match the encoding getBytes sets; every Java platform must
			// support UTF-8, so the catch branch is not expected to run.
			return new String(getBytes(document), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			return null;
		}
	}

	public static byte[] getBytes(Document document) {
		try {
			DOMSource source = new DOMSource(document);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(baos);
			// The encoding is set on the shared transformer at each call, and it is also named in
			// the XML declaration written at the top. One caller at a time uses the transformer.
			synchronized (transformer) {
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.transform(source, result);
			}
			return baos.toByteArray();
		} catch (Exception ex) {
			// A transform failure is logged and rethrown as the unchecked CommonRuntimeException
			// with the original as its cause.
			log.error(ex.getMessage(), ex);
			throw new CommonRuntimeException(ex.getMessage(), ex);
		}
	}
    
	/**
	 * 深層複製Element
	 */
	public static Element deepClone(Element element) {
		// Copies by Java serialization: the element is written to a byte array and read back as a
		// new object with no link to the original nodes. Any failure, such as a DOM implementation
		// whose elements are not Serializable, comes back as a RuntimeException.
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
		    ObjectOutputStream oo = new ObjectOutputStream(bo);
		    oo.writeObject(element);

		    ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
		    ObjectInputStream oi = new ObjectInputStream(bi);
		    return (Element)oi.readObject();
		} catch (Exception ex) { 
			throw new RuntimeException(ex.getMessage(), ex);
		}
	}

}
