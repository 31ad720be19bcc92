/*
 * Stands in for the host platform's XML helpers: builds elements and turns a document into text and
 * back in the given charset.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {
    public static Element createRoot(String name) {
        return new Element(name);
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, name).setText(text);
    }

    public static String root2String(Element root, String charset) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Document document = root.getDocument() == null ? new Document(root) : root.getDocument();
            new XMLOutputter(Format.getRawFormat().setEncoding(charset)).output(document, out);
            return out.toString(charset);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    public static Element string2Root(String text, String charset) {
        try {
            return new SAXBuilder().build(new ByteArrayInputStream(text.getBytes(charset))).getRootElement();
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
