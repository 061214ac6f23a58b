package com.belvitor.belroto.utils.links;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class InputFieldTest {

    @Test
    void clickOnAUrlInAChatLineFiresTheUrl() {
        Frame frame = new Frame();
        InputField field = new InputField("see http://example.org/x now");
        frame.add(field);
        frame.addNotify();
        try {
            field.setSize(400, 40);
            List<String> commands = new ArrayList<>();
            field.addActionListener(e -> commands.add(e.getActionCommand()));
            BufferedImage screen = new BufferedImage(400, 40, BufferedImage.TYPE_INT_RGB);
            field.paint(screen.getGraphics());

            FontMetrics fm = field.getFontMetrics(field.getFont());
            int x = fm.stringWidth("see ") + fm.stringWidth("http://exam");
            int y = fm.getMaxAscent() - 1;
            field.mouseMoved(new MouseEvent(field, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            field.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));

            assertEquals(List.of("http://example.org/x"), commands);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void clickOnAPlainWordBesideAUrlFiresNothing() {
        Frame frame = new Frame();
        InputField field = new InputField("see http://example.org/x now");
        frame.add(field);
        frame.addNotify();
        try {
            field.setSize(400, 40);
            List<String> commands = new ArrayList<>();
            field.addActionListener(e -> commands.add(e.getActionCommand()));
            BufferedImage screen = new BufferedImage(400, 40, BufferedImage.TYPE_INT_RGB);
            field.paint(screen.getGraphics());

            FontMetrics fm = field.getFontMetrics(field.getFont());
            int x = fm.stringWidth("s");
            int y = fm.getMaxAscent() - 1;
            field.mouseMoved(new MouseEvent(field, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            field.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));

            assertEquals(List.of(), commands);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void clickOnAUrlOnTheSecondAppendedLineFiresTheUrl() {
        Frame frame = new Frame();
        InputField field = new InputField();
        field.appendText("see\nhttp://example.org/x now");
        frame.add(field);
        frame.addNotify();
        try {
            field.setSize(400, 40);
            List<String> commands = new ArrayList<>();
            field.addActionListener(e -> commands.add(e.getActionCommand()));
            BufferedImage screen = new BufferedImage(400, 40, BufferedImage.TYPE_INT_RGB);
            field.paint(screen.getGraphics());

            FontMetrics fm = field.getFontMetrics(field.getFont());
            int x = fm.stringWidth("http://exam");
            int y = fm.getMaxAscent() + fm.getHeight() - 1;
            field.mouseMoved(new MouseEvent(field, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            field.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));

            assertEquals(List.of("http://example.org/x"), commands);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void clickOnAUrlAfterSetTextReplacedOtherTextFiresTheUrl() {
        Frame frame = new Frame();
        InputField field = new InputField("old words");
        field.setText("see http://example.org/x now");
        frame.add(field);
        frame.addNotify();
        try {
            field.setSize(400, 40);
            List<String> commands = new ArrayList<>();
            field.addActionListener(e -> commands.add(e.getActionCommand()));
            BufferedImage screen = new BufferedImage(400, 40, BufferedImage.TYPE_INT_RGB);
            field.paint(screen.getGraphics());

            FontMetrics fm = field.getFontMetrics(field.getFont());
            int x = fm.stringWidth("see h");
            int y = fm.getMaxAscent() - 1;
            field.mouseMoved(new MouseEvent(field, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            field.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));

            assertEquals(List.of("http://example.org/x"), commands);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void aUrlWiderThanTheFieldRunsOnToTheNextLineAndFiresThere() {
        Frame frame = new Frame();
        InputField field = new InputField("see http://example.org/x");
        frame.add(field);
        frame.addNotify();
        try {
            FontMetrics fm = field.getFontMetrics(field.getFont());
            int width = fm.stringWidth("see http://ex");
            field.setSize(width, 80);
            List<String> commands = new ArrayList<>();
            field.addActionListener(e -> commands.add(e.getActionCommand()));
            BufferedImage screen = new BufferedImage(width, 80, BufferedImage.TYPE_INT_RGB);
            field.paint(screen.getGraphics());

            int x = fm.stringWidth("http");
            int y = fm.getMaxAscent() + fm.getHeight() - 1;
            field.mouseMoved(new MouseEvent(field, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            field.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));

            assertEquals(List.of("http://example.org/x"), commands);
        } finally {
            frame.dispose();
        }
    }
}
