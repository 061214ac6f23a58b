package com.belvitor.belroto.shapes;

import com.belvitor.belroto.Utilities;

import java.util.Map;
import java.util.StringTokenizer;

/**
 * A shape that holds web form data referenced by a URL.
 */
public class WebFormShape extends AbstractShape {

  private String url;

  public WebFormShape() {
    super("WebFormData");
  }

  public WebFormShape(String type) {
    super(type);
  }

  /**
	 * Does nothing.
	 */
  @Override
  public final void paint(Graphics2 g) {
  }

  /**
	 * Stores the given text, encoded, as the URL of this shape.
	 */
  @Override
  public final void setNote(String note) {
    // Every path that sets the URL through this method stores it encoded, so the map loader and
    // setNote agree on the stored form.
    this.url = Utilities.percentEncode(note);
  }

  /**
	 * Loads the common attributes and the "url" entry of the map.
	 */
  @Override
  public final void loadFromMap(Map map, String inheritedState) {
    super.loadFromMap(map, inheritedState);
    this.setNote((String)map.get("url"));
  }

  /**
	 * @see com.belvitor.belroto.shapes.AbstractShape#openTag()
	 */
  @Override
  protected final String openTag() {
    StringBuffer sb = new StringBuffer(1024);
    sb.append("\n<").append(getType());
    sb.append(" id=\"").append(getId()).append("\"");
    sb.append(" x=\"").append(this.positionX).append("\" y=\"").append(this.positionY).append("\"");

    sb.append(" width=\"").append(width).append("\" height=\"").append(getHeight2()).append("\"");

    sb.append(" fill=\"").append(filled ? "F" : "O").append("\"");
    sb.append(" color=\"").append(ColorTable.nameOf(color)).append("\"");

    // The stored URL is written with XML special characters escaped, so a quote cannot end the
    // attribute early.
    sb.append(" url=\"").append(escapeXml(url)).append("\"");
    sb.append(">");
    return sb.toString();
  }

  /**
   * Returns the shape type and the URL, separated by a colon.
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(type);
    sb.append(":");
    sb.append(this.url);
    return sb.toString();
  }

  /**
   * @see com.belvitor.belroto.shapes.Shape2#parseText(String)
   */
  @Override
  public final String parseText(String data) throws ShapeException {
    String remainingTokens = null;
    StringTokenizer st = new StringTokenizer(data, ":");
    try {
      this.type = st.nextToken();
      // The URL is everything after the first colon, so colons inside the URL survive; a type with
      // no colon after it makes substring throw, reported as ShapeException.
      this.url = data.substring(type.length() + 1);
    } catch (Exception e) {
      throw new ShapeException();
    }
    // The tokenizer still sits after the first token, so the remainder returned here starts at the
    // URL's first colon-free token.
    if (st.hasMoreTokens()) {
      remainingTokens = st.nextToken("");
    }
    return remainingTokens;
  }

  /**
	 * Does nothing.
	 */
  @Override
  protected final void reset() {}

  private static String escapeXml(String s) {
    if (s == null) {
      return null;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
  
}
