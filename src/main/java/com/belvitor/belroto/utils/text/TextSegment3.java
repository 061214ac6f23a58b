package com.belvitor.belroto.utils.text;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.shapes.NullShape;
import com.belvitor.belroto.utils.StringCoder;
import com.belvitor.belroto.utils.TextBuffer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;
import java.util.Map;

/**
 * Text segment shape holding plain text in content. A null color or font falls back to the parent
 * pane's text color or font, so parent must be set before those getters run.
 */
public class TextSegment3 extends NullShape implements TextSegment2, Cloneable {
   @Override
   public String getType() {
      return "TextSegmentAdapter";
   }

   private TextBuffer content = new TextBuffer();
   private Color color;
   protected Font font;
   private TextPane parent;

   @Override
   public final TextPane getParent() {
      return parent;
   }

   @Override
   public final void setParent(TextPane paramTextPane) {
      parent = paramTextPane;
   }

   public TextSegment3() {
   }

   public TextSegment3(TextPane paramTextPane, String paramString) {
      this(paramTextPane, paramString, false);
   }

   public TextSegment3(TextPane paramTextPane, String paramString, boolean tagged) {
      this();
      parent = paramTextPane;

      if (tagged != false) {
         // tagged form as produced by toString(): <FCOLOR=../><B><I><FACE=../><SIZE=../><TEXT=../>
         TextSegment3 localBrainText = this;

         // A missing FCOLOR tag defaults to black. Colors travel as signed hex of getRGB(): opaque
         // red 0xFFFF0000 is -65536, written "-10000", and parseInt reads it back; new Color(int)
         // keeps only the low 24 bits.
         String str1 = extractTagValue(paramString, "<FCOLOR=",
               Integer.toString(Color.black.getRGB(), 16));
         color = new Color(Integer.parseInt(str1, 16));

         try {
            // Text is decoded before size and face, so a bad or missing SIZE still leaves the text
            // loaded, with the font falling back to the parent's.
            String str2 = ClientSupport.decodeUrl(extractTagValue(paramString,
                  "<TEXT=", ""));
            localBrainText.decode(str2);

            short s = (short) Integer.parseInt(ClientSupport
                  .decodeUrl(extractTagValue(paramString, "<SIZE=", "")));
            String str3 = ClientSupport.decodeUrl(extractTagValue(paramString,
                  "<FACE=", ""));
            int i = 0;

            if (paramString.indexOf("<B>") >= 0) {
               i++;
            }

            if (paramString.indexOf("<I>") >= 0) {
               i += 2;
            }

            localBrainText.loadFont(str3, i, s);
         } catch (Exception localException) {
            ClientLog.getDelegate().println(
                  "## Exception in decodeText: " + localException.getMessage(),
                  localException);
         }

      } else {
         decode(paramString);
      }

   }

   public TextSegment3(TextPane paramTextPane, String paramString, String fontName, int style,
         int size, int rgb) {
      this();
      parent = paramTextPane;
      color = new Color(rgb);

      loadFont(fontName, style, size);
   }

   /**
    * Returns the text between the tag and the next "/>". For example ("<SIZE=12/>", "<SIZE=")
    * gives "12". Returns the default when the tag is absent and null when extraction throws.
    */
   private static String extractTagValue(String paramString1,
         String paramString2, String paramString3) {
      try {
         int i = paramString1.indexOf(paramString2);

         if (i < 0) {
            return paramString3;
         }
         int j = paramString1.indexOf("/>", i);

         return paramString1.substring(i + paramString2.length(), j);
      } catch (Exception localException) {
         ClientLog
               .getDelegate()
               .println(
                     " ###### Exception in extractTagValue :"
                           + localException.getMessage(), localException);

      }

      return null;
   }

   /**
    * A failed lookup is only printed, and font keeps its earlier value.
    */
   private void loadFont(String paramString, int style, int size) {
      try {
         setFont(FontCache.getInstance().getFont(paramString, style, size));
      } catch (Exception localException) {
         localException.printStackTrace();
      }
   }

   @Override
   public Point getPointAt(Point paramPoint) {
      return paramPoint;
   }

   @Override
   public final String serialize() {
      StringBuffer localStringBuffer = new StringBuffer(1024);
      localStringBuffer.append("<").append(getType());
      localStringBuffer.append(" font=\"").append(getFont().getName())
            .append("\"");
      localStringBuffer.append(" style=\"").append(getFont().getStyle())
            .append("\"");
      localStringBuffer.append(" size=\"").append(getFont().getSize())
            .append("\"");
      localStringBuffer.append(" color=\"")
            .append(Integer.toString(getColor().getRGB(), 16)).append("\">");
      localStringBuffer.append(StringCoder.encode(getText()));
      localStringBuffer.append("</");
      localStringBuffer.append(getType()).append(">");

      return localStringBuffer.toString();
   }

   @Override
   public String toString() {
      StringBuffer localStringBuffer = new StringBuffer();
      if (color != null) {
         localStringBuffer.append("<FCOLOR=")
               .append(Integer.toString(color.getRGB(), 16)).append("/>");
      }

      if (getFont().isBold()) {
         localStringBuffer.append("<B>");
      }

      if (getFont().isItalic()) {
         localStringBuffer.append("<I>");
      }

      localStringBuffer.append("<FACE=").append(getFont().getName())
            .append("/>");
      localStringBuffer.append("<SIZE=").append(getFont().getSize())
            .append("/>");
      localStringBuffer.append("<TEXT=").append(StringCoder.encode(getText()))
            .append("/>");

      return localStringBuffer.toString();
   }

   @Override
   public final String getText() {
      return content != null ? content.toString() : null;
   }

   @Override
   public final Font getFont() {
      return font != null ? font : parent.getFont();
   }

   @Override
   public void setFont(Font f) {
      font = f;
   }

   @Override
   public final void insertText(int i, String s) {
      try {
         if (content != null) {
            content.insert(i, s);
         }
      } catch (StringIndexOutOfBoundsException localStringIndexOutOfBoundsException) {
         throw new StringIndexOutOfBoundsException(i);
      }

      refresh();
   }

   @Override
   public final void appendText(String s) {
      content.insert(content.length(), s);
      refresh();
   }

   @Override
   public final void removeCharAt(int index) {
      if (content == null) {
         return;
      }
      if (content.length() > index) {
         content.deleteCharAt(index);
      }
      if (content.length() == 0) {
         parent.setStyle(this);
      }
      refresh();
   }

   @Override
   public final int getOffsetAt(int i) {
      List ls = parent.getLines();
      int j = 0;
      int k = -1;

      if ((k = ls.indexOf(this)) >= 0) {
         for (int idx = 0; idx < k; idx++) {
            j += ((TextSegment2) ls.get(idx)).getLength();
         }
      }

      return j + i;
   }

   @Override
   public final int getLength() {
      // -1 signals that there is no content buffer.
      return content != null ? content.length() : -1;
   }

   @Override
   public final int getLineHeight() {
      return FontCache.getInstance().getMetrics(getFont()).getHeight();
   }

   /**
    * The segment as the text form of its pane writes it: prefix, tagged text, suffix.
    */
   @Override
   public final String toMarkup() {
      // The saved form: the element RichTextBase.createShape and loadFromMap read back.
      return serialize();
   }

   @Override
   public String getPrefix() {
      return "";
   }

   @Override
   public String getSuffix() {
      return "";
   }

   @Override
   public final void setCanvas(ClientView view) {
   }

   /**
    * Replaces the existing text rather than appending, then relays the pane out.
    */
   private void decode(String s) {
      if (content == null) {
         content = new TextBuffer();
      } else {
         content.reset();
      }

      content.append(s);

      refresh();
   }

   @Override
   public final void setColor(Color c) {
      color = c;
   }

   @Override
   public final Color getColor() {
      return (color != null) ? color : parent.getColor();
   }

   @Override
   public final TextBuffer getAttributes() {
      return content;
   }

   private void refresh() {
      parent.layoutText();
   }

   @Override
   public void writeExternal(ObjectOutput paramObjectOutput)
         throws IOException {
      paramObjectOutput.writeInt(getColor().getRGB());
      paramObjectOutput.write((getFont().getStyle() == 1) ? 1 : 0);
      paramObjectOutput.write((getFont().getStyle() == 2) ? 1 : 0);

      paramObjectOutput.writeObject(getFont().getFamily());
      paramObjectOutput.writeInt(getFont().getSize());
      paramObjectOutput.writeObject(StringCoder.encode(getText()));
   }

   @Override
   public void readExternal(ObjectInput paramObjectInput) {
   }

   @Override
   public Font getDefaultFont() {
      return getFont();
   }

   @Override
   public final void loadFromMap(Map paramMap, String paramString) {
      if (paramString != null) {
         decode(ClientSupport.decodeUrl(paramString));
      }
   }

   @Override
   public final boolean isComposite() {
      return true;
   }

   @Override
   public final boolean isEditable() {
      return false;
   }

   @Override
   protected Object clone() {
      try {
         return super.clone();
      } catch (CloneNotSupportedException e) {
         throw new RuntimeException("CloneNotSupportedException");
      }

   }
}
