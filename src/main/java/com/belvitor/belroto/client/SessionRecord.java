package com.belvitor.belroto.client;

import com.belroto.client.event.ClientSupport;
import com.belvitor.belroto.content.Item;
import com.belvitor.belroto.utils.Time;
import com.belvitor.belroto.utils.reminder.TimedItem;

import java.util.Hashtable;

/**
 * SessionRecord is a holder of info for collaboration sessions
 */

public final class SessionRecord implements SessionInfo, TimedItem {

    /**
     * Returned by getPriority, so the id doubles as the item's priority for the timed-item
     * interface.
     */
    private int id;
    /**
     * Filled from the category argument, not the slot string; the slot string goes to label
     * instead.
     */
    private int slot;
    private int level; //Level the session belongs to
    private String title;
    private String owner; //owner name
    private SessionType kind; //Session Type
    private String label;
    /**
     Some note associated with the session
     */
    String note;
    private String tag;

    private long endTime; //time when it should end
    private long startTime; //time when it should start
    private String[] parts;
    private Hashtable params = new Hashtable();

    /**
     * @see com.belvitor.belroto.utils.reminder.TimedItem
     */
    @Override
    public final long getStartTime() {
        return startTime;
    }

    /**
     * @see com.belvitor.belroto.utils.reminder.TimedItem
     */
    @Override
    public final long getEndTime() {
        return endTime;
    }


    /**
     * The slot string is stored as label and category as slot; callers must pass them in this
     * order.
     */
    public SessionRecord(int id, String slot, String title, String owner, int category, int level, String type) {
        this.id = id;
        this.slot = category;
        this.level = level;

        this.title = title;
        this.owner = owner;
        // Type is resolved from its string value through ClientSupport; the cast assumes
        // SessionType values come back.
        this.kind = (SessionType) ClientSupport.enumForValue(SessionType.class, type);
        this.label = slot;
    }

    /**
     * Note the parameter order: endTime comes before startTime, unlike the field getters.
     */
    public SessionRecord(int id, String slot, String title, String owner, int category, int level, String type, long endTime, long startTime) {
        this(id, slot, title, owner, category, level, type);
        this.endTime = endTime;
        this.startTime = startTime;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final String getDescription() {
        return owner;
    }

    @Override
    public final SessionType getType() {
        return kind;
    }

    public final int getLevel() {
        return level;
    }

    @Override
    public final int getPriority() {
        return id;
    }

    public final int getSlot() {
        return slot;
    }

    public final String getLabel2() {
        return label;
    }
    /**
     * Returns note associated with the session
     * @return session note
     */
    public final String getNote() {
        return note;
    }

    /**
     * Sets note associated with the session
     * @param note session note
     */
    public final void setNote(String note) {
        this.note = note;
    }


    /**
     * Only INSTANT_ACCESS gets a prefix; other kinds start with the bare title. A null note prints
     * as "( null )".
     */
    @Override
    public final String getLabel() {
        String rv = "";
        switch (kind) {
            case INSTANT_ACCESS:
                rv = "Instant Access";
                break;
        }
        // Example: title "Math", owner "Ann", note "x", instant access gives "Instant
        // AccessMath..Ann( x )".
        return rv + title + ".." + owner + "( " + note + " )";
    }


    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return tag;
    }

    public final void setParts(String[] parts) {
        this.parts = parts;
    }

    public final String[] getParts() {
        return parts;
    }

    public final void putParams(String param, Item[] indexSet) {
        params.put(param, indexSet);
    }

    /**
     * Returns null when nothing was stored under the key.
     */
    public final Item[] getParams(String param) {
        return (Item[]) params.get(param);
    }
    /**
     * Checks if session is allowed
     * @param delay time offset subtracted from the current time
     * @return true is allowed otherwise false
     */
    @Override
    public final boolean isAllowed(long delay) {
        // Current time shifted back by delay; the condition below reduces to false only when the
        // end time has passed and at least four hours (14,400,000 ms) have gone by since the
        // start.
        long curTime = 0L;
        curTime = Time.now() - delay;
        long diffEnd = endTime - curTime;
        if ((diffEnd <= 0 &&
                (diffEnd >= 0 || curTime - startTime >= (4 * 3600 * 1000))))
            return false;


        return true;
    }
    /**
     * Checks if session is available (started already)
     * @param delay time offset subtracted from the current time
     * @return true is is available otherwise false
     */
    @Override
    public final boolean isAvailable(long delay) {
        // True only strictly after start; at exactly startTime plus delay it is still unavailable.
        long diffStart = Time.now() - delay - startTime;
        return diffStart > 0 ? true : false;
    }
}
