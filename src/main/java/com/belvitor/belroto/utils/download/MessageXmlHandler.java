/*
 * Turns a parsed session log into messages for a player. The parser reports attributes, element
 * starts and ends, and character data. The handler collects the attributes, plus the text of data
 * and binary elements, until a message element closes. It then builds one message from the
 * attributes, the URL-decoded data text and the binary text, adds it to the player, and clears
 * that state for the next message. A stack of open element names decides where character data
 * goes. The collected state survives between parses because the loader reuses one handler.
 */
package com.belvitor.belroto.utils.download;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.message.BaseMessage;
import com.microstar.xml.HandlerBase;

import java.util.Hashtable;
import java.util.Stack;

final class MessageXmlHandler extends HandlerBase {

  //~ Instance fields --------------------------------------------------------------------------------------------------------------------------------------

  private Hashtable attributes = new Hashtable();

  private Stack elementStack;

  private SessionLogPlayer listener;

  private String text;

  private String binary;

  //~ Constructors -----------------------------------------------------------------------------------------------------------------------------------------

  public MessageXmlHandler(SessionLogPlayer listener) {
    elementStack = new Stack();
    this.listener = listener;
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------------------------------------------

  public final void startDocument() {
  }

  public final void endDocument() {
  }

  public final void doctypeDecl(final String name, final String pubid, final String sysid) {
  }

  public final void attribute(final String name, final String value, final boolean isSpecified) {
    attributes.put(name, value);
  }

  public final void startElement(final String name) {
    elementStack.push(name);
  }

  public final void endElement(final String name) {

    // Checking the interrupt flag here lets a cancelled load stop at the next element end by
    // throwing out of the parser.
    if (Thread.currentThread().isInterrupted() == true) {
      throw new IllegalStateException("Interrupted exception");
    }

    if(name.equals("message")) {

      final BaseMessage message = new BaseMessage(this.attributes, ClientSupport.decodeUrl(this.text), this.binary);

      this.listener.addEntry(message);

      // reset for the next message
      this.attributes.clear();
      this.text = "";
      this.binary = "";
    }

    this.elementStack.pop();
  }

  public final void charData(final char ch[], final int start, final int length) {

    if(!elementStack.isEmpty()) {

      if (ch != null) {

        if (this.elementStack.peek().equals("data")) {

          // Each chunk is appended to the text, so data split by the parser is kept whole.
          this.text = (this.text == null ? "" : this.text) + new String(ch, start, length);
        }

        else if (this.elementStack.peek().equals("binary")) {

          this.binary = (this.binary == null ? "" : this.binary) + new String(ch, start, length);
        }
      } else {
        this.text = "";
        this.binary = "";
      }
    }
  }

  public final void ignorableWhitespace(final char ch[], final int start, final int length) {
  }

  public final void processingInstruction(final String target, final String data) {
  }

  public final void error(final String message, final String sysid, final int line, final int column) {
    System.out.println("Error is xml parsing: " + message + ", at line: " + line + ", column: " + column);
  }
}
