/*
 * Drives XmlUtil's DOM helpers, which create and append elements, find child elements, and read
 * text or a value by a dotted path. Most tests pass null documents and elements with empty names
 * and assert a null result. testGetChildElementByTagName and testGetNodeValue instead build a
 * small tree with a JAXP DocumentBuilder and print what the helpers return. The xmlUtil field is
 * set to null in setUp and never assigned anything else, so every call goes through a null
 * reference. Such a call completes only when the method is static; a call to an instance method
 * would throw NullPointerException.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.util.XmlUtil;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TestXmlUtil extends TestCase {
    
    
    /**
     * Serves only as a typed handle for calling XmlUtil and holds null for the whole run.
     */
    private XmlUtil xmlUtil = null;
    
    
    public TestXmlUtil() {
    }

    
    protected void setUp() throws Exception {
        super.setUp();
        xmlUtil = null;
    }

    protected void tearDown() throws Exception {
        xmlUtil = null;
        super.tearDown();
    }

    public void testAppendElement() {
        
        Document doc = null;
        Element parent = null;
        String name = "";
        Element expectedReturn = null;
        // The assertion requires a null return for a null doc and parent; a thrown exception fails
        // the test instead.
        Element actualReturn = xmlUtil.appendElement(doc, parent, name);
        assertEquals("return value", expectedReturn, actualReturn);
    }

    public void testAppendElement1() {
        
        Document doc = null;
        Element parent = null;
        String name = "";
        String value = "";
        Element expectedReturn = null;
        Element actualReturn = xmlUtil.appendElement(doc, parent, name, value);
        assertEquals("return value", expectedReturn, actualReturn);
    }

    public void testCreateElement() {
        
        Document doc = null;
        Element element = null;
        String path = "";
        String indexAttrName = "";
        Element expectedReturn = null;
        // The path-based createElement is checked the same way: with a null document and element,
        // the result must be null.
        Element actualReturn = xmlUtil.createElement(doc, element, path, indexAttrName);
        assertEquals("return value", expectedReturn, actualReturn);
        
    }

    public void testCreateElement1() {
        
        Document doc = null;
        String name = "";
        Element expectedReturn = null;
        Element actualReturn = xmlUtil.createElement(doc, name);
        assertEquals("return value", expectedReturn, actualReturn);
        
    }

    public void testCreateElement2() {

        Document doc = null;
        String name = "";
        String value = "";
        Element expectedReturn = null;
        Element actualReturn = xmlUtil.createElement(doc, name, value);
        assertEquals("return value", expectedReturn, actualReturn);
        
    }

    public void testGetChildElementByTagName() {
        
        DocumentBuilder docBuilder = null; 
        try {
            // If this fails, both catch blocks only print the error, which leaves docBuilder null
            // so the newDocument call below throws NullPointerException.
            docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (FactoryConfigurationError ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
                 

        
        // The calls below ask for a properties element holding one acctPair, which in turn holds
        // scopeType "6", scopeValue and inputType "1".
        Document doc = docBuilder.newDocument();
        Element root = xmlUtil.createElement(doc, "properties");
        Element acctPairNode = xmlUtil.appendElement(doc, root, "acctPair");
        xmlUtil.appendElement(doc, acctPairNode, "scopeType", "6");
        xmlUtil.appendElement(doc, acctPairNode, "scopeValue", "tw,A123456789,tsec");
        xmlUtil.appendElement(doc, acctPairNode, "inputType", "1");
                
        
        Element e = root;
        String childName = "acctPair";
        Element[] expectedReturn = null;
        // The result is only printed and expectedReturn is never used; a null array would fail the
        // test when its length is read below.
        Element[] actualReturn = xmlUtil.getChildElementByTagName(e, childName);
        System.out.println("actualReturn.length = "+actualReturn.length);
        // getElementsByTagName matches descendants at any depth, so this count is a DOM-side
        // figure to compare by eye with the array length printed above.
        NodeList nodeList = root.getElementsByTagName("acctPair");
        System.out.println("nodeList.getLength() = "+nodeList.getLength());
        
    }

    public void testGetChildElementText() {
        
        Element e = null;
        String childName = "";
        String expectedReturn = null;
        String actualReturn = xmlUtil.getChildElementText(e, childName);
        assertEquals("return value", expectedReturn, actualReturn);
        
    }

    public void testGetElementText() {
        
        Element e = null;
        String expectedReturn = null;
        String actualReturn = xmlUtil.getElementText(e);
        assertEquals("return value", expectedReturn, actualReturn);
        
    }


    public void testGetNodeValue() {
        
        DocumentBuilder docBuilder = null; 
        try {
            docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (FactoryConfigurationError ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        }
                 

        
        // Builds the same tree as testGetChildElementByTagName, so both tests read identical
        // content.
        Document doc = docBuilder.newDocument();
        Element root = xmlUtil.createElement(doc, "properties");
        Element acctPairNode = xmlUtil.appendElement(doc, root, "acctPair");
        xmlUtil.appendElement(doc, acctPairNode, "scopeType", "6");
        xmlUtil.appendElement(doc, acctPairNode, "scopeValue", "tw,A123456789,tsec");
        xmlUtil.appendElement(doc, acctPairNode, "inputType", "1");
        

        
        // The dotted path names acctPair and then its scopeType child, the element given the text
        // "6" above.
        String actualReturn = xmlUtil.getNodeValue(root, "acctPair.scopeType");
        System.out.println("acctPair.scopeType = "+actualReturn);
        
    }

}
