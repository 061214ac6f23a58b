/*
 * A scrolling view that stacks paragraphs top to bottom, each one just below the last, and paints
 * only those that cross the clip, shifted by scrollY. appendText adds segments to the current
 * paragraph. After startHighlight, the newest link paragraph blinks through poll calls scheduled
 * on the TimerService. A rectangular selection is marked paragraph by paragraph and copied from
 * the popup menu, while offsets and link clicks reach action listeners through runnables posted to
 * the event thread.
 */
package com.belvitor.belroto.client.ui.text;

import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.ui.WheelScrollComponent;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.reminder.Schedulable;
import com.belvitor.belroto.utils.reminder.TimerService;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import org.apache.regexp.RECompiler;
import org.apache.regexp.REProgram;

public final class TextView extends WheelScrollComponent implements Schedulable,
                                                                   ActionListener

{
    public static int actionId = 1;

    /**
     * Static, so it is shared by all views and compiled again by each constructor; the last
     * successful compile is used.
     */
    private static REProgram linkPattern;

    private ScrollTextPanel host;

    Vector paragraphs;

    private TextParagraph currentParagraph;

    private boolean animating;

    Vector actionListeners;

    /**
     * Vertical scroll offset in pixels: content at y is painted at y - scrollY.
     */
    int scrollY;

    /**
     * Paragraphs that contain links, each added only once.
     */
    Vector changedParagraphs;

    String linkUrl;
    int pressX;
    int pressY;

    private Rectangle selection;

    boolean selecting;

    PopupMenu contextMenu;

    private String[] keywords;

    private String[] keywordStyles;

    private ResourceProvider images;

    @Override
    protected final Scrollbar getScrollbar()
    {
        return host.scrollBar;
    }

    private Color backgroundColor;

    private int highlightTime;

    private boolean idle = true;

    /**
     * highlightStep counts poll calls for the current blink, highlightLimit ends the blink, and
     * highlighted is the paragraph that blinks.
     */
    private short highlightLimit;
    private short highlightStep;
    private TextParagraph highlighted;

    public TextView(ScrollTextPanel panel)
    {
        super();

        this.host = panel;

        addMouseMotionListener(new MouseMotionHandler(this));
        addMouseListener(new TextMouseListener(this));

        actionListeners = new Vector();

        // URLs with a scheme, or starting with "www."
        compileLinkPattern("[A-Za-z0-9]+://[A-Za-z0-9\\.%$&/\\?=@\\+;,\\-\\_'\\*\\!\\(\\)]+|www\\.[A-Za-z0-9\\.%$&/\\?=@\\+;,\\-\\_'\\*\\!\\(\\)]+");

        paragraphs = new Vector();
        changedParagraphs = new Vector();

        contextMenu = new PopupMenu("ActionMenu");
        contextMenu.add("Copy");
        contextMenu.addActionListener(this);

        this.add(contextMenu);
    }


    /**
     * When animating, a new link paragraph takes over the blink: the old target loses its
     * underline, and if a blink is already running, highlightStep returns to 0 so the blink starts
     * over without a second schedule.
     */
    public final synchronized void appendText(TextElement textSegment, boolean bold)
    {
        boolean link = bold;

        if(currentParagraph == null)
            startParagraph();

        currentParagraph.addSegment(textSegment, link);

        if(currentParagraph.containsLink() &&
                changedParagraphs.indexOf(currentParagraph) < 0)
            changedParagraphs.addElement(currentParagraph);

        scheduleLayoutNotify();

        if(animating &&
                link)
        {
            TextParagraph linkParagraph = currentParagraph;

            unhighlight();
            highlighted = linkParagraph;

            if(idle)
            {
                idle = false;
                TimerService.getInstance().schedule(this);
            }
            else
                highlightStep = 0;
        }

        repaint();
    }

    public final synchronized void appendAndRefresh(TextElement textSegment, boolean rollOver)
    {
        appendText(textSegment, rollOver);
        // A new paragraph follows each call, so the next append starts a fresh line.
        startParagraph();
    }

    /**
     * The new paragraph copies the current keyword, image and color settings and sits at previous
     * y + height, e.g. 100 + 40 = 140; the first paragraph stays at 0,0.
     */
    private synchronized void startParagraph()
    {
        TextParagraph layoutParagraph = currentParagraph;

        currentParagraph = new TextParagraph(this);
        currentParagraph.setKeywordStyles(keywordStyles);
        currentParagraph.setKeywords(keywords);
        currentParagraph.setImages(images);

        currentParagraph.setForeground(getForeground());
        currentParagraph.setBackground(backgroundColor);

        if(layoutParagraph != null)
            currentParagraph.setBounds(0,
                                       layoutParagraph.getBounds().y + layoutParagraph.getBounds().height, 0, 0);

        paragraphs.addElement(currentParagraph);
    }

    /**
     * If the pattern does not compile, the stack trace is printed and the previous program stays
     * in use.
     */
    public static void compileLinkPattern(String linkDescription)
    {
        try
        {
            linkPattern = (new RECompiler()).compile(linkDescription);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static REProgram getLinkPattern()
    {
        return linkPattern;
    }

    @Override
    public final boolean imageUpdate(Image image, int param, int param1,
                                     int param2, int param3, int param4)
    {
        return super.imageUpdate(image, param, param1, param2, param3, param4);
    }

    @Override
    public final void paintContent(Graphics g)
    {
        Shape clip = g.getClip();

        if(clip == null)
            clip = getBounds();

        Graphics2D g2d = (Graphics2D) g;
        g2d.setColor(getBackground());
        g2d.fill(clip);
        g2d.setColor(Color.black);
        // The translation lets paragraphs paint in content coordinates, and the test rectangle
        // shifts the other way: with scrollY 300, a clip from y 0 to 100 tests content from 300 to
        // 400.
        g2d.translate(0, -scrollY);

        Rectangle testRectangle = new Rectangle(clip.getBounds());

        testRectangle.y += scrollY;

        for(int i = 0; i < paragraphs.size(); i++)
        {
            TextParagraph paragraph = (TextParagraph) paragraphs.elementAt(i);
            paragraph.paintSegments(g, testRectangle);
        }

        g2d.translate(0, scrollY);
    }

    /**
     * Scans backward for the newest paragraph with a nonzero height and reports its bottom plus
     * its row height, so y 100, height 40 and row 20 give 160; it reports 0 if no paragraph
     * qualifies.
     */
    private void scheduleLayoutNotify()
    {
        int yPos = 0;

        if(paragraphs.size() <= 0)
            return;

        for(int i = paragraphs.size() - 1; i > 0; i--)
        {
            TextParagraph paragraph = (TextParagraph) paragraphs.elementAt(i);
            Rectangle bounds = paragraph.getBounds();

            if(bounds.height > 0)
            {
                yPos = bounds.y + bounds.height;
                yPos += paragraph.getHeight();
                break;
            }
        }

        WindowUtils.runOnEventThread(new OffsetNotifier(this, yPos));
    }

    @Override
    public final void reshape(int x, int y, int width, int height)
    {
        // Each paragraph is laid out again at the new width and placed under the one before it.
        super.reshape(x, y, width, height);

        Rectangle rect1 = null;

        for(int i = 0; i < paragraphs.size(); i++)
        {
            TextParagraph paragraph = (TextParagraph) paragraphs.elementAt(i);

            if(rect1 != null)
            {
                paragraph.setBounds(0, rect1.y + rect1.height, 0, 0);
            }

            paragraph.layout();
            rect1 = paragraph.getBounds();
        }

        scheduleLayoutNotify();
    }

    public final void addActionListener(ActionListener listener)
    {
        actionListeners.addElement(listener);
    }

    public final void setScrollY(int yValue)
    {
        scrollY = yValue;

        repaint();
    }

    /**
     * The corners can come in any order: (50, 80) and (10, 20) give x 10, y 20, width 40, height
     * 60.
     */
    public final void updateSelection(int x0, int y0, int x1, int y1)
    {
        if(selection == null)
            selection = new Rectangle();

        selection.x = (x0 < x1) ? x0 : x1;
        selection.y = (y0 < y1) ? y0 : y1;
        selection.width = Math.abs(x1 - x0);
        selection.height = Math.abs(y1 - y0);

        int minX = selection.x;
        int minY = selection.y;

        int maxX = selection.x + selection.width;
        int maxY = selection.y + selection.height;

        int result = 0;

        boolean overflowStart = false;
        boolean overflowEnd = false;

        for(int i = 0; i < paragraphs.size(); i++)
        {
            TextParagraph paragraph = (TextParagraph) paragraphs.elementAt(i);

            // Paragraphs outside the rectangle lose their marks; once both overflow flags are set,
            // the paragraphs that still intersect are left as they were.
            if(paragraph.getBounds().intersects(selection))
            {
                if(!overflowStart || !overflowEnd)
                {
                    result = paragraph.markRegion(overflowStart, minX, minY, maxX,
                                                  maxY);

                    // bit 1: start overflow, bit 2: end overflow, bit 4: both
                    if((result & 1) != 0)
                        overflowStart = true;

                    if((result & 2) != 0)
                        overflowEnd = true;

                    if((result & 4) != 0)
                    {
                        overflowStart = true;
                        overflowEnd = true;
                    }

                    selecting = true;
                }
            }
            else
            {
                paragraph.reset();
            }
        }

        repaint();
    }

    /**
     * Keywords are stored in lowercase because paragraphs match them against lowercased text; a
     * null array throws, and only the current and later paragraphs get them.
     */
    public final void setKeywords(String[] keywords)
    {
        this.keywords = new String[keywords.length];

        for(int i = 0; i < keywords.length; i++)
            this.keywords[i] = keywords[i].toLowerCase();

        if(currentParagraph != null)
            currentParagraph.setKeywords(this.keywords);
    }

    public final void setKeywordStyles(String[] keywordStyles)
    {
        this.keywordStyles = keywordStyles;

        if(currentParagraph != null)
            currentParagraph.setKeywordStyles(keywordStyles);
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent)
    {
        Object source = actionEvent.getSource();

        // Copy joins the selected text of every paragraph with no separator and puts it on the
        // system clipboard.
        if(source instanceof PopupMenu && actionEvent.getActionCommand().equals("Copy"))
        {
            StringBuffer buffer = new StringBuffer(100);

            for(int i = 0; i < paragraphs.size(); i++)
            {
                TextParagraph paragraph = (TextParagraph) paragraphs.elementAt(i);
                buffer.append(paragraph.getLinkText());
            }

            String text = buffer.toString();
            StringSelection selection = new StringSelection(text);

            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection,
                                                                         null);
        }
    }

    public final void setImages(ResourceProvider images)
    {
        this.images = images;

        if(currentParagraph != null)
            currentParagraph.setImages(images);
    }


    @Override
    public final void setBackground(Color color)
    {
        super.setBackground(color);
        // Stored apart so getBackground returns it; it is null until set, and new paragraphs use
        // it for underlines.
        backgroundColor = color;
    }

    @Override
    public final Color getBackground()
    {
        return backgroundColor;
    }

    @Override
    public final int initStrategy()
    {
        return highlightTime;
    }

    @Override
    public final int getPriority()
    {
        return 0;
    }

    @Override
    public final boolean isDone()
    {
        return idle;
    }

    private void unhighlight()
    {
        if(highlighted != null)
            highlighted.setHighlighted(false);
    }

    /**
     * Each call moves one step: even steps underline and odd steps clear, so with a limit of 10
     * the link shows at steps 2 to 10. Step 11, or a missing target, sets idle, resets the step
     * and removes the underline.
     */
    @Override
    public final void poll()
    {
        highlightStep++;

        if(highlightStep > highlightLimit || highlighted == null)
        {
            idle = true;
            highlightStep = 0;

            unhighlight();
        }
        else
        {
            highlighted.setHighlighted((highlightStep % 2) == 0);
        }

        repaint();
    }

    public final void startHighlight()
    {
        highlightTime = 200;
        animating = true;
        highlightLimit = 10;
    }

    /**
     * Drops all paragraphs and the blink target, so the next append starts a new paragraph at 0,0.
     */
    public final synchronized void clear()
    {
        paragraphs.removeAllElements();

        highlighted = null;
        currentParagraph = null;
    }
}
