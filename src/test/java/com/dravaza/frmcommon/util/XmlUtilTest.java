/*
 * Tests XmlUtil on a small order document that setUp rebuilds before each test: two item elements,
 * each holding a name. The tests cover dotted-path reads, find-or-create by path, UTF-8
 * serialisation, serialising from many threads, deep cloning and escaping of markup characters.
 */
package com.dravaza.frmcommon.util;

import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import junit.framework.TestCase;

public class XmlUtilTest extends TestCase {

    private Document doc;

    private Element root;

    protected void setUp() {
        doc = XmlUtil.newDocument();
        root = XmlUtil.createElement(doc, "order");
        doc.appendChild(root);
        XmlUtil.appendElement(doc, XmlUtil.appendElement(doc, root, "item"), "name", "筆");
        XmlUtil.appendElement(doc, XmlUtil.appendElement(doc, root, "item"), "name", " book ");
    }

    public void testGetNodeValueByDottedPath() {
        assertEquals("筆", XmlUtil.getNodeValue(root, "item.name"));
        // "item[1]" picks the second item, since indexes count from zero and plain "item" gives
        // the first. "item[2]" lies past the two items, so it reads as null.
        assertEquals("book", XmlUtil.getNodeValue(root, "item[1].name"));
        assertNull(XmlUtil.getNodeValue(root, "item[2].name"));
        try {
            XmlUtil.getNodeValue(root, "item/name");
            fail("a path that is not dotted names is refused");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(2, XmlUtil.getChildElementByTagName(root, "item").length);
    }

    public void testCreateElementFindsOrMakesThePath() {
        // The second call with the same path must return the same element, so an existing path is
        // found rather than made again. The index in brackets is stored on the row as its "index"
        // attribute.
        Element col = XmlUtil.createElement(doc, root, "row[2].col", null);
        assertSame(col, XmlUtil.createElement(doc, root, "row[2].col", null));
        Element row = (Element) col.getParentNode();
        assertEquals("row", row.getNodeName());
        assertEquals("2", row.getAttribute("index"));
        assertNotSame(row, XmlUtil.createElement(doc, root, "row[3]", null));
    }

    public void testGetStringIsUtf8() {
        String xml = XmlUtil.getString(doc);
        assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\""));
        assertTrue(xml, xml.contains("<item><name>筆</name></item>"));
    }

    public void testGetStringFromManyThreadsAtOnce() throws InterruptedException {
        final AtomicInteger wrong = new AtomicInteger();
        Thread[] threads = new Thread[8];
        for (int t = 0; t < threads.length; t++) {
            final String name = "t" + t;
            // Each thread serialises only its own document, so mixed output could come only from
            // state shared inside XmlUtil. Every wrong ending or exception across the 8 × 2000
            // calls counts in wrong, which must stay 0.
            final Document own = XmlUtil.newDocument();
            own.appendChild(XmlUtil.createElement(own, name, name));
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 2000; i++) {
                    try {
                        if (!XmlUtil.getString(own).endsWith("<" + name + ">" + name + "</" + name + ">")) {
                            wrong.incrementAndGet();
                        }
                    } catch (RuntimeException e) {
                        wrong.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertEquals(0, wrong.get());
    }

    public void testDeepCloneIsEqualButSeparate() {
        Element item = XmlUtil.getChildElementByTagName(root, "item")[0];
        Element clone = XmlUtil.deepClone(item);
        assertNotSame(item, clone);
        assertTrue(item.isEqualNode(clone));
        // Changing the clone's text must leave the original's name unchanged, so the clone shares
        // no child nodes with it.
        clone.getFirstChild().setTextContent("changed");
        assertEquals("筆", XmlUtil.getChildElementText(item, "name"));
    }

    public void testConvertXmlSpecialWord() {
        // Each of the five markup characters maps to its entity.
        assertEquals("a&lt;b &amp; &apos;c&apos; &gt; &quot;d&quot;", XmlUtil.convertXmlSpecialWord("a<b & 'c' > \"d\""));
    }
}
