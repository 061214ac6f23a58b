package com.belvitor.belroto.utils.upgrade;

import com.microstar.xml.HandlerBase;

import java.util.Hashtable;

/**
 * Turns parser callbacks into calls on an UpgradeParserListener. A FILE, FTP or HTTP element
 * applies to the most recent JAR.
 */
public final class UpgradeXmlHandler extends HandlerBase {

    private UpgradeParserListener handler;
    /**
     * The parser reports an element's attributes before startElement, so this map holds them when
     * startElement reads it. It is cleared only at an element's end, so at a child's start it can
     * still hold the open parent's keys, and the child's own values replace keys with the same
     * name.
     */
    private Hashtable attributes = new Hashtable();
    private JarManager currentJar;
    private boolean parseFailed;

    public UpgradeXmlHandler(UpgradeParserListener handler) {
        this.handler = handler;
    }

    /**
     *  This method is invoked when parser starts parsing some XML.
     */
    public final void startDocument() {
    }

    /**
     *  This method is invoked when parser finishes parsing some XML.
     */
    public final void endDocument() {
        // After a reported error, the upgrade is not started.
        if (!parseFailed) {
            handler.endXMLParsing();
        }
    }

    /**
     *  This method is invoked when parser finds the document type declaration.
     *
     */
    public final void doctypeDecl(String name, String publicId, String systemId) {
    }

    /**
     *  This method is invoked whenever a new attribute, like size or name is found.
     *
     */
    public final void attribute(String aname, String value, boolean isSpecified) {
        attributes.put(aname, value);
    }

    /**
     *  This method is invoked when parser comes to the start of some element.
     *
     */
    public final void startElement(String elname) {

        if (elname.equals("JAR")) {
            // This can be null when the jar names fall outside the root folder. The child elements
            // are then skipped.
            this.currentJar = handler.createJarManager(this.attributes);

        } else if (elname.equals("FTP")) {
            if (this.currentJar == null) {
                return;
            }
            this.currentJar.password = (String) attributes.get("PASSWORD");
            this.currentJar.server = (String) attributes.get("SERVER");
            this.currentJar.username = (String) attributes.get("USERNAME");
            this.currentJar.baseFolder = (String) attributes.get("BASEFOLDER");

        } else if (elname.equals("HTTP")) {
            if (this.currentJar == null) {
                return;
            }
            this.currentJar.baseUrl = (String) attributes.get("BASEURL");

        } else if (elname.equals("FILE")) {
            if (this.currentJar == null) {
                return;
            }
            String name = (String) attributes.get("NAME");
            String size = (String) attributes.get("SIZE");
            String saveAs = (String) attributes.get("SAVEAS");

            // SIZE must be a decimal int. SAVEAS may be absent. The count and total size add up
            // per jar.
            UpgradeFile f = new UpgradeFile(name, saveAs, Integer.parseInt(size));

            currentJar.fileCount++;
            currentJar.totalSize += f.getSize();
            currentJar.files.addElement(f);

        } else if (elname.equals("PROPERTY")) {
            String name = (String) attributes.get("NAME");
            String value = (String) attributes.get("VALUE");
            handler.setProperty(name, value);
        } else if (elname.equals("VERSION")) {
            String version = (String) attributes.get("TO");
            System.out.println("Setting clientversion to " + version) ;
            // Both the processor's server version and the ClientVersion property take the TO
            // value.
            handler.setServerVersion(version);
            handler.setProperty("ClientVersion", version);
        }
    }

    /**
     *  This method is invoked when parser comes to the end of some element.
     *
     */
    public final void endElement(String elname) {
        attributes.clear();
    }

    /**
     *  This method is invoked when parser finds character data within an element.
     *
     */
    public final void charData(char[] ch, int start, int length) {
    }

    /**
     *  This method is invoked when parser finds ignorable whitespace.
     *
     */
    public final void ignorableWhitespace(char[] ch, int start, int length) {
    }

    /**
     *  This method is invoked when parser finds a processing instruction.
     *
     */
    public final void processingInstruction(String target, String target2) {
    }

    /**
     *  This method is invoked when parser finds some error in the XML
     *
     */
    public final void error(String message, String sysid, int line, int uri) {
        System.out.println("Error is xml parsing: " + message + ", at line: " + line + ", column: " + uri);
        // Set before the abort so that endDocument does not start the upgrade.
        parseFailed = true;
        handler.exceptionInXMLParsing();
    }
}
