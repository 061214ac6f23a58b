/*
 * Turns a received message into a shape. The colon-separated data is split into a leading shape id
 * and the remaining text, then the message type decides how the shape is built. Web form,
 * PowerPoint and mode-switch types get a shape named by the type, which receives the first text
 * field. Draw messages get a shape named by the text, which then parses its own fields. Any other
 * type returns null. parse is static, so it does not use the singleton.
 */
package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.message.MessageInfo;
import com.belvitor.belroto.shapes.ConfigurableItem;
import com.belvitor.belroto.shapes.ImageShape;
import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeException;
import com.belvitor.belroto.shapes.ShapeFactory;
import com.belvitor.belroto.shapes.SizedImageShape;
import com.belvitor.belroto.shapes.SymbolShape;

import java.util.StringTokenizer;

public final class ShapeMessageParser {
    private ShapeMessageParser() {
    }

    private static ShapeMessageParser instance;

    public static ShapeMessageParser getInstance() {
        if (instance == null)
            instance = new ShapeMessageParser();
        return instance;
    }

    public static Shape2 parse(MessageInfo draw, ClientView canvas) throws ShapeException {
        String text = draw.getData();
        String id = draw.getFrom();
        draw.getTo();
        StringBuffer buffer;

        StringTokenizer st = new StringTokenizer(text, ":");

        buffer = new StringBuffer();
        // Empty data gives an empty id. That id is not an int, so whether the factory knows it as
        // a name decides the branch below.
        String shapeId = st.hasMoreTokens() ? st.nextToken() : "";


        // a leading numeric or unknown token is a shape id; numeric ids are replaced by a random one
        if (Utilities.isInt(shapeId) || !ShapeFactory.isKnownName(shapeId)) {

            if (Utilities.isInt(shapeId)) {
                shapeId = Utilities.randomId();
            }

            while (st.hasMoreTokens()) {
                String token = st.nextToken();
                buffer.append(token).append(":");
            }
            String s = buffer.toString();
            if (s.length() > 0) {
                // This drops the trailing colon added by the loop. If no tokens follow the id, the
                // text keeps the whole original data.
                text = s.substring(0, s.length() - 1).trim();
            }

        }

        String type = draw.getType();


        Shape2 shape = null;
        StringTokenizer st2;


        if (type.equals("WebFormData") || type.equals("WebFormClicked") || type.equals("PowerPointShare")) {

            shape = ShapeFactory.createShapeFromName(canvas, type, null, 0);

            st2 = new StringTokenizer(text, ":");
            // nextToken throws NoSuchElementException if the text has no fields.
            shape.setNote(ClientSupport.decodeUrl(st2.nextToken()));

        } else if (type.equals("PowerPointChanged") || type.equals("SwitchToWebForm") ||
                type.equals("SwitchToPowerPoint") || type.equals("SwitchToWorkingMode")) {

            shape = ShapeFactory.createShapeFromName(canvas, type, null, 0);
            st2 = new StringTokenizer(text, ":");
            shape.setData(st2.nextToken());
        } else if (type.equals("Draw")) {


            // The Draw shape gets the parsed id and the canvas before it parses any text.
            shape = ShapeFactory.createShapeFromName(canvas, text, null, 0);
            shape.setId(shapeId);
            shape.setCanvas(canvas);


            // SizedImageShape is tested before ImageShape. A shape that is both therefore parses
            // its text without the binary payload, and only other image shapes get the binary
            // appended as one more field.
            if (shape instanceof ConfigurableItem) {
                ConfigurableItem gp = (ConfigurableItem) shape;
                // A configurable item also receives the sender's id along with the text.
                gp.parseConfig(text, id);
            } else if (shape instanceof SizedImageShape) {
                shape.parseText(text);
            } else if (shape instanceof ImageShape) {
                shape.parseText(text + ":" + draw.getBinary());
            } else {
                shape.parseText(text);
            }

            if (shape instanceof SymbolShape) {
                SymbolShape imageShape = (SymbolShape) shape;
                // A symbol shape loads its symbol only after its text has been parsed.
                imageShape.loadSymbol();
            }
        }
        return shape;
    }
}
