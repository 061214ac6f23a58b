/*
 * Transport controls for session-log playback. A TickSlider progress bar sits on top, with six
 * image buttons (rewind, backward, pause, play, forward, last) in a centered row and a print
 * button at the right wired to ToolbarActionListener2. Button clicks and slider mouse and drag
 * events go to helper listeners that are given this panel. notifyListeners passes an ActionEvent
 * to every listener added with addActionListener. The player reports through onToolEvent: a
 * TYPE_FREEHAND entry carries the SessionLogPlayer and sets the slider's range from its size.
 * TYPE_RECT and TYPE_LINE entries move the slider to the reported index.
 */
package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.client.ResourceProvider;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.sessionlog.SessionLogPlayer;
import com.belvitor.belroto.client.sessionlog.ToolEntry;
import com.belvitor.belroto.client.sessionlog.ToolListener;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public final class PlaybackControlPanel extends Panel implements ToolListener
{
  /**
   * Package-visible together with slider, speedText and seeking, so the helper listener classes in
   * this package can reach them.
   */
  ArrayList listeners;
  private PlaybackButtonListener buttonListener;
  private PlaybackMouseListener progressMouseListener;
  private ImageButton2 forwardButton;
  private ImageButton2 backwardButton;
  private ImageButton2 rewindButton;
  private ImageButton2 pauseButton;
  private ImageButton2 playButton;
  private ImageButton2 lastButton;
  private Panel buttonPanel;
  TickSlider slider;
  private CappedHeightPanel progressPanel;

  /**
   * speedText starts at "0" and becomes "32" when a TYPE_FREEHAND entry's player has an initial
   * state equal to TYPE_RECT; speedTextDefault then follows it.
   */
  String speedTextDefault = "0";
  String speedText = speedTextDefault;

  boolean seeking = false;

	private WorkScreen workScreen;

  public PlaybackControlPanel(WorkScreen workScreen, ResourceProvider imageCache)
  {
    this.workScreen = workScreen;
    this.listeners = new ArrayList();
    buttonListener = new PlaybackButtonListener(this);
    progressMouseListener = new PlaybackMouseListener(this);
    this.setLayout(new BorderLayout(5, 0));
    Panel bottom = new Panel(new BorderLayout());
    buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 2));

    // createButton adds to buttonPanel and reads workScreen, so both must be set first; this call
    // order is the left-to-right order of the buttons.
    rewindButton = createButton("|<", (Image)imageCache.get("Rewind.gif"));
    backwardButton = createButton("<<", (Image)imageCache.get("Backward.gif"));
    pauseButton = createButton("||", (Image)imageCache.get("Pause.gif"));
    playButton = createButton(">", (Image)imageCache.get("Play.gif"));
    forwardButton = createButton(">>", (Image)imageCache.get("Forward.gif"));
    lastButton = createButton(">|", (Image)imageCache.get("Last.gif"));

    slider = new TickSlider();
    slider.trackColor = new Color(56, 187, 251);
    // Initial slider value before any TYPE_FREEHAND entry supplies a range.
    slider.setIntegerValue(10L);
    slider.addMouseListener(progressMouseListener);
    slider.addMouseMotionListener(new PlaybackDragListener(this));

    progressPanel = new CappedHeightPanel();
    progressPanel.setLayout(new BorderLayout(0, 0));
    progressPanel.add(slider, "Center");

    slider.setBackground(this.getBackground());

    slider.lineThickness = 4;
    add(progressPanel, "North");

    // ImageButton is assignable to ImageButton2; the print button takes separate normal, rollover
    // and pressed images and is larger than the transport buttons (38 versus 32 pixels).
    ImageButton2 printButton = new ImageButton("print",(Image)imageCache.get("printer.gif"),
    (Image)imageCache.get("normal-buttons.gif"), (Image)imageCache.get("rollover-buttons.gif"),
    (Image)imageCache.get("press-buttons.gif"));
    printButton.setSize(38, 38);
    printButton.setDimensions(38, 38);
    printButton.setActiveColor(workScreen.getBackgroundColor((byte)3));
    printButton.setTextAlign(2);

    bottom.add(printButton, "East");
    bottom.add(buttonPanel, "Center");

    printButton.addActionListener(new ToolbarActionListener2(workScreen));
    this.add(bottom, "South");
  }

  private ImageButton2 createButton(String text, Image image)
  {
    ImageButton2 button = new ImageButton2(text, image);

    button.setTextAlign(2);
    button.setSize(32, 32);
    button.setDimensions(32, 32);
    button.setBackground(workScreen.getBackground());
    button.setStyleFlags(10);
    button.addActionListener(buttonListener);
    // Every transport button starts disabled and is enabled only by onToolEvent.
    button.setEnabled(false);
    buttonPanel.add(button);
    return button;
  }

  /**
   * Leaves every field without an initializer null, so addActionListener and onToolEvent throw
   * NullPointerException on an instance built this way.
   */
  public PlaybackControlPanel()
  {
  }

  public final void addActionListener(ActionListener listener)
  {
    listeners.add(listener);
  }

  @Override
  public final void onToolEvent(ToolEntry entry)
  {
    int type = entry.getX();
    int index = entry.getY();

    if (type == ToolEntry.TYPE_FREEHAND)
    {
      SessionLogPlayer slp = (SessionLogPlayer)entry.getData();
      speedText = slp.getInitialState().getValue() == ToolEntry.TYPE_RECT ? "32" : speedText;
      speedTextDefault = speedText;

      // These checks read the slider's previous range, because setRange runs below; example:
      // previous range 50 and index 50 disable forward and last.
      forwardButton.setEnabled(index < slider.range);
      lastButton.setEnabled(index < slider.range);
      rewindButton.setEnabled(index >= 0);
      backwardButton.setEnabled(index >= 0);
      playButton.setEnabled(type == ToolEntry.TYPE_LINE);
      pauseButton.setEnabled(type == ToolEntry.TYPE_RECT);

      // The entry's size becomes both the slider's integer value and its range.
      int range = entry.getSize();
      slider.setIntegerValue((long)range);
      slider.setRange(range);
    }
    else if (type == ToolEntry.TYPE_RECT || type == ToolEntry.TYPE_LINE)
    {
      slider.setValue((double)(long)index);

      forwardButton.setEnabled(index < slider.range);
      lastButton.setEnabled(index < slider.range);
      rewindButton.setEnabled(index >= 0);
      backwardButton.setEnabled(index >= 0);
      playButton.setEnabled(type == ToolEntry.TYPE_LINE);
      pauseButton.setEnabled(type == ToolEntry.TYPE_RECT);
    }
  }

  // Forwards the event to every registered action listener
  void notifyListeners(ActionEvent event)
  {
    // Listeners run in insertion order; adding one during this loop makes the ArrayList iterator
    // throw ConcurrentModificationException.
    for (Object listener : listeners)
    {
      ((ActionListener)listener).actionPerformed(event);
    }
  }

}
