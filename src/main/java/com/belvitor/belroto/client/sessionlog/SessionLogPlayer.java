/*
 * Replays a recorded session into a whiteboard view. addEntry keeps messages of the collected
 * types, PlaybackCursor picks which to apply, and processEntries turns each into calls on the view
 * and status controls. Navigation methods only change the cursor target or the playback state,
 * then signal the SessionControl. The work happens in updatePlayback, which applies entries and
 * returns the wait in milliseconds before the next step. Subscribers get a ToolEntry with state,
 * shown index and total after each state change and after each update while entries exist.
 */
package com.belvitor.belroto.client.sessionlog;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ClientControls;
import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.client.ShapeMessageParser;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.message.MessageInfo;
import com.belvitor.belroto.message.MessageNames;
import com.belvitor.belroto.shapes.Shape2;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public final class SessionLogPlayer {
   /**
    * Applied by play after STARTED has been broadcast.
    */
   private PlaybackState initialState;
   private PlaybackState playbackState;
   protected Vector entries;
   /**
    * Cap on the wait between entries, from the sessionLogs.maxDelay property, 2000 by default.
    */
   protected int maxDelay;
   protected int timeOffset;
   private ClientView session;
   private ClientControls statusReporter;
   private PlaybackCursor cursor;
   private Vector subscribers = new Vector();
   /**
    * addEntry, the navigation methods and updatePlayback touch entries and the cursor only while
    * holding this.
    */
   private Object lock = new Object();
   protected SessionControl control;
   public PlaybackState getInitialState() {
      return this.initialState;
   }
   public SessionLogPlayer(ClientView session, SessionControl window, PlaybackState initialState) {
      this.session = session;
      // Integer.parseInt throws on a non-numeric property, so a bad setting stops construction.
      this.maxDelay = Integer.parseInt(session.getState().getProperty("com.belroto.properties.sessionLogs.maxDelay", "2000"));
      this.statusReporter = session.getController();
      this.control = window;
      this.initialState = initialState;
      // attachPlayer runs before reset, so entries and the cursor are still null if the control
      // calls back into the player here.
      this.control.attachPlayer(this);
      this.reset();
   }

   /**
    * Empties the same Vector, so the cursor's references stay valid, and replaces the cursor so
    * total returns to -1 in step with the empty list.
    */
   private void reset() {
      if(this.entries == null) {
         this.entries = new Vector();
      } else {
         this.entries.removeAllElements();
      }

      this.cursor = new PlaybackCursor(this);
      this.setState(PlaybackState.IDLE);
   }

   public final void restart() {
      try {
         this.reset();
         this.session.setVisibleFlag(true);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   /**
    * Must stay above the static block, because static initialisers run in textual order. The block
    * passes this empty array to toArray, which then allocates an array of the right size.
    */
   private static String[] ignoredEntryTypes = new String[0];
   private static String[] defaultIgnoredTypes = new String[]{"SnapshotWhiteboard", "DCVScroll", "DCHScroll", "WWVScroll", "WWHScroll", "PPVScroll", "PPHScroll"};

   // Gathers every message type that addEntry keeps for playback.
   static {
      Set set = new HashSet();
      set.addAll(Arrays.asList(MessageNames.SHAPE_TYPES));
      set.addAll(Arrays.asList(MessageNames.TEXT_TYPES));
      set.addAll(Arrays.asList(MessageNames.CHAT_TYPES));
      set.addAll(Arrays.asList(MessageNames.DATA_TYPES));
      set.addAll(Arrays.asList(MessageNames.CONTROL_TYPES));
      set.addAll(Arrays.asList(MessageNames.PLAYER_TYPES));
      set.addAll(Arrays.asList(MessageNames.WHITEBOARD_TYPES));
      set.addAll(Arrays.asList(MessageNames.SCROLL_TYPES));
      set.addAll(Arrays.asList(defaultIgnoredTypes));
      ignoredEntryTypes = (String[])set.toArray(ignoredEntryTypes);
   }

   public final void addEntry(MessageInfo entry) {
      synchronized(this.lock) {
         // An entry whose type matches none of the collected names, ignoring case, is dropped
         // without touching total.
         if(Utilities.indexOfIgnoreCase(entry.getType(), ignoredEntryTypes) < 0) {
            return;
         }

         this.entries.addElement(entry);
         // Keeps the cursor's total equal to the last index of entries.
         this.cursor.extendTotal();
      }
   }

   public final void play() {
      // Subscribers see STARTED, but playbackState is then replaced by initialState without a
      // second notification.
      this.setState(PlaybackState.STARTED);
      this.playbackState = this.initialState;
      this.control.onReady();
   }

   public final void pause() {
      // PLAYING is the state in which updatePlayback applies one entry per call and returns a
      // delay.
      this.setState(PlaybackState.PLAYING);
      this.control.onFinish();
      this.control.onPause();
   }

   public final void seekToStart() {
      synchronized(this.lock) {
         // Both indices return to -1, so the next update starts again from before the first entry.
         this.cursor.reset();

         try {
            this.session.setVisibleFlag(true);
            this.statusReporter.reset();
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      }

      this.control.onPause();
   }

   public final void stepBackward() {
      this.setState(PlaybackState.PAUSED);
      this.control.onPause();
   }

   public final void stepForward() {
      this.setState(PlaybackState.REWOUND);
      this.control.onRewind();
   }

   public final void skipNext() {
      synchronized(this.lock) {
         // Target moves one past position; the entry is applied by the next updatePlayback.
         this.cursor.advanceTarget();
      }

      System.out.println("================Next" + this.control.toString());
      this.control.onPause();
   }

   public final void skipPrevious() {
      synchronized(this.lock) {
         // Position 7 gives target 6, which updatePlayback reaches by replaying from the first
         // entry.
         this.cursor.retreatTarget();
      }

      this.control.onPause();
   }

   public final void fastForward() {
      synchronized(this.lock) {
         // Target becomes the last index, so the next update applies all remaining entries as one
         // batch.
         this.cursor.moveTargetToEnd();
      }

      this.control.onPause();
   }

   private void setState(PlaybackState state) {
      this.playbackState = state;
      this.notifySubscribers();
   }

   public final boolean isAtEnd() {
      synchronized(this.lock) {
         return this.cursor.isFinished();
      }
   }

   /**
    * Applies each entry by type; a failure in one entry is logged and the remaining entries still
    * run.
    */
   protected final void processEntries(final List list) {
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         MessageInfo session = (MessageInfo)iterator.next();

         try {
            String data = session.getData();
            // Data and pm entries set a status property keyed by the sender, after URL-decoding
            // the payload.
            if(!session.getType().equals("Data") && !session.getType().equals("pm")) {
               String p;
               StringTokenizer st;
               if(session.getType().equals("SupervisorData")) {
                  p = ClientSupport.decodeUrl(session.getData());
                  this.statusReporter.setText(session.getFrom(), p);
               } else if(session.getType().equals("SavedWhiteboard")) {
                  this.session.setVisibleFlag(true);
                  // The payload is colon-separated: the first token is the encoded board URL, and
                  // when more tokens follow, the fourth is the encoded name. The view must be a
                  // WhiteboardCanvas, otherwise the cast fails and is logged.
                  st = new StringTokenizer(session.getData(), ":");
                  p = st.nextToken();
                  String name = null;
                  if(st.hasMoreTokens()) {
                     st.nextToken();
                     st.nextToken();
                     name = ClientSupport.decodeUrl(st.nextToken());
                  }

                  // playback waits while the saved board loads; the listener resumes it
                  this.control.onRewind();
                  ((WhiteboardCanvas)this.session).loadUrl(new URL(ClientSupport.decodeUrl(p)), name, new PlaybackFinishListener(this));
               } else if(session.getType().equals("ShapesPlayer")) {
                  // Tokens 2 and 4 are the ids, and an optional fifth token of 1 calls
                  // setReadOnly(false) instead of scrolling; a:3:b:7 scrolls to 3 and 7.
                  st = new StringTokenizer(session.getData(), ":");
                  st.nextToken();
                  int clusterID = Integer.parseInt(st.nextToken());
                  st.nextToken();
                  int componentID = Integer.parseInt(st.nextToken());
                  boolean flushComponentQueue = false;
                  if(st.hasMoreTokens()) {
                     flushComponentQueue = Integer.parseInt(st.nextToken()) == 1;
                  }

                  if(flushComponentQueue) {
                     this.session.setReadOnly(false);
                  } else {
                     this.session.scrollTo(clusterID, componentID, false);
                  }
               } else if(session.getType().equals("Scroll")) {
                  st = new StringTokenizer(session.getData(), ":");
                  // The first token is the counter name, and the second is its value, parsed with
                  // parseIntQuiet.
                  this.session.getController().setCounter(st.nextToken(), Utilities.parseIntQuiet(st.nextToken()));
               } else if(data != null) {
                  // Other types with null data are skipped. A payload containing Clear sets the
                  // mode from an optional third colon token; without that token,
                  // setVisibleFlag(true) is called instead.
                  if(data.indexOf("Clear") >= 0) {
                     st = new StringTokenizer(data.trim(), ":");
                     st.nextToken();
                     st.nextToken();
                     if(st.hasMoreTokens()) {
                        int mode = Utilities.parseIntQuiet(st.nextToken());
                        this.session.setMode(mode, true);
                     } else {
                        this.session.setVisibleFlag(true);
                     }
                  } else {
                     // Any other payload is parsed as a shape, and a null result is skipped.
                     ShapeMessageParser.getInstance();
                     Shape2 shape = ShapeMessageParser.parse(session, this.session);
                     if(shape != null) {
                        this.session.addShape(shape);
                     }
                  }
               }
            } else {
               String p = ClientSupport.decodeUrl(session.getData());
               this.statusReporter.setProperty(session.getFrom(), p);
            }
         } catch (Throwable t) {
            this.session.getClientLog().println("SessionLogPlayer Error:", t);
         }
      }

   }

   /**
    * Runs one playback step under the lock and returns the wait before the next call, or 0 when
    * not advancing.
    */
   public final long updatePlayback() {
      long delay = 0L;
      synchronized(this.lock) {
         // Three cases. In PLAYING with position at target, the next single entry is applied. With
         // target ahead, the gap is applied in one batch. Otherwise the status controls are reset
         // and entries are replayed from the first one up to target.
         if(this.playbackState == PlaybackState.PLAYING && this.cursor.atTarget()) {
            if(!this.cursor.isFinished()) {
               this.cursor.advanceAndDeliver(new ContinueCallback(this));
            }
         } else if(this.cursor.isAhead()) {
            // Editing is on only while the batch is applied, followed by one repaint.
            this.session.setEditable(true);
            this.cursor.deliverEntries(new SeekCallback(this));
            this.session.setEditable(false);
            this.session.repaint();
         } else {
            this.statusReporter.reset();

            try {
               this.session.setVisibleFlag(true);
            } catch (Exception ex) {
               ex.printStackTrace();
            }

            this.session.setEditable(true);
            this.cursor.rewindAndDeliver(new ReplayCallback(this));
            this.session.setEditable(false);
            this.session.repaint();
         }

         // A delay is computed only in PLAYING while position and position + 1 are valid;
         // otherwise the control gets onRewind and 0 is returned.
         if(this.playbackState == PlaybackState.PLAYING && this.cursor.canAdvance()) {
            delay = this.cursor.computeDelay();
            this.statusReporter.setTitle("Delaying... " + delay / 1000L + " secs.");
         } else {
            this.control.onRewind();
         }

         if(this.entries.size() > 0) {
            // Position 5 with total 20 shows "Playing... [25%]" in PLAYING and "Paused..." in
            // every other state.
            int percent = this.cursor.getProgressPercent();
            this.statusReporter.setIntValue(this.playbackState == PlaybackState.PLAYING?"Playing... [" + percent + "%]":"Paused...", percent);
            this.notifySubscribers();
         }
      }

      return delay;
   }

   /**
    * Reads the cursor without taking the lock when reached through setState.
    */
   public final void notifySubscribers() {
      int[] positions = this.cursor.getPositionAndTarget();
      int total = positions[0];
      int position = positions[1];
      ToolEntry entry = new ToolEntry(this, this.playbackState.getValue(), position, total);

      for(int i = 0; i < this.subscribers.size(); ++i) {
         ((ToolListener)this.subscribers.elementAt(i)).onToolEvent(entry);
      }

   }

   public final void removeSubscriber(ToolListener listener) {
      this.subscribers.removeElement(listener);
   }

   public final void addSubscriber(ToolListener listener) {
      this.subscribers.addElement(listener);
   }

   private void applySeek(int index) {
      synchronized(this.lock) {
         this.cursor.setTarget(index);
      }
   }

   /**
    * Sets the target, then enters PLAYING through pause.
    */
   public final void seekAndPlay(int index) {
      this.applySeek(index);
      this.pause();
   }

   /**
    * Sets the target, then enters PAUSED through stepBackward.
    */
   public final void seekAndStop(int index) {
      this.applySeek(index);
      this.stepBackward();
   }
}
