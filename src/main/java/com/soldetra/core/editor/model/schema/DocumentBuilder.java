/*
 * Parses an XML stream with the JDK DOM parser into a Document. Each group element becomes a
 * palette group; within it, each function descendant registers a name, shown text and template,
 * and every other descendant registers a symbol character. Any exception while parsing or reading
 * is rethrown as IllegalStateException.
 */
package com.soldetra.core.editor.model.schema;

import com.a.a.a.b.d.d;
import com.a.a.a.b.d.e;
import com.a.a.a.b.d.f;
import com.a.a.a.b.d.g;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

// Reads the schema from its XML: group elements holding function and symbol elements.
public final class DocumentBuilder {

    // Builds the schema.
    // @param resource XML stream
    // @return schema
    public final Document build(Object resource) {
        Document document = new Document();
        try {
            // The resource must be an InputStream; any other object fails the cast, and that
            // exception is wrapped below.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse((InputStream) resource).getDocumentElement();
            NodeList groups = root.getElementsByTagName("group");
            for (int i = 0; i < groups.getLength(); i++) {
                Element group = (Element) groups.item(i);
                List<e> content = new ArrayList<e>();
                // The wildcard matches every descendant element, not just direct children.
                NodeList entries = group.getElementsByTagName("*");
                for (int j = 0; j < entries.getLength(); j++) {
                    Element entry = (Element) entries.item(j);
                    String name = entry.getAttribute("name");
                    String text = entry.getAttribute("text");
                    if (entry.getTagName().equals("function")) {
                        document.addFunction(name, text, entry.getAttribute("template"));
                        content.add(new f(name, text, entry.getAttribute("latex")));
                    } else {
                        // getAttribute returns an empty string when char is absent, so charAt(0)
                        // then throws and the build fails; the symbol's LaTeX comes from its text
                        // attribute.
                        char c = entry.getAttribute("char").charAt(0);
                        document.addSymbol(c, text);
                        content.add(new d(name, text, Integer.parseInt(entry.getAttribute("kind")), c));
                    }
                }
                document.getGroups().add(new g(group.getAttribute("name"), group.getAttribute("title"), content));
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Cannot read the editor schema", ex);
        }
        return document;
    }
}
