/*
 * Holds one colon-separated message, either as raw text parsed lazily on first access or as fields
 * already filled from a map. The raw layout is an optional numeric id, then type, from, to and any
 * data, where a token starting with a CDATA marker goes to the binary part. Getters and the from,
 * to and data setters parse first, so values set by hand are not later overwritten by the raw
 * text. The message can be written back with toString in the same colon layout, or with toXml as a
 * message element.
 */
package com.belvitor.belroto.message;

import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ResourceMarker;

import java.net.URLEncoder;
import java.util.Map;
import java.util.StringTokenizer;

public class BaseMessage implements MessageInfo
{
    /**
     * Source text for lazy parsing; stays null when the map constructor is used, which marks the
     * message parsed so this is never read.
     */
    private String raw;
    private ResourceMarker context;
    /**
     * Protected so subclasses that fill fields themselves can set it and stop the empty raw text
     * from being parsed.
     */
    protected boolean parsed;
    protected String type;
    private String to;
    private String from;
    private String data;
    private Priority priority;
    private long time;
    private long id;
    private String binary;
    
    public BaseMessage(final String raw) {
        this.parsed = false;
        this.raw = raw;
    }
    
    /**
     * The byte only selects this overload; unlike the other raw-text constructors it parses at
     * once, so a malformed string fails here and not on the first getter.
     */
    public BaseMessage(final String s, final byte b) {
        this(s);
        this.parse();
    }
    
    public BaseMessage(final String s, final ResourceMarker resourceMarker) {
        this(s, resourceMarker, Priority.NORMAL);
    }
    
    public BaseMessage(final String raw, final ResourceMarker context, final Priority priority) {
        this.parsed = false;
        this.raw = raw;
        this.context = context;
        this.priority = priority;
    }
    
    /**
     * The map must hold numeric strings under "time" and "id"; a missing or non-numeric value
     * makes the Long constructor throw NumberFormatException.
     */
    public BaseMessage(final Map map, final String data, final String binary) {
        this.parsed = false;
        this.type = (String)map.get("type");
        this.time = new Long((String)map.get("time"));
        this.from = (String)map.get("from");
        this.to = (String)map.get("to");
        this.id = new Long((String)map.get("id"));
        this.data = data;
        this.binary = binary;
        this.parsed = true;
    }
    
    private void parse() {
        if (this.parsed) {
            return;
        }
        final StringTokenizer stringTokenizer;
        // StringTokenizer merges consecutive colons, so an empty field is skipped and later fields
        // shift left, e.g. "Chat::b" gives from "b" and to null.
        final String nextToken = (stringTokenizer = new StringTokenizer(this.raw, ":")).nextToken();
        this.id = Utilities.parseLong(nextToken);
        // If Utilities.parseLong gives 0, the first token is taken as the type, so "Chat:a:b" and
        // "12:Chat:a:b" (when 12 parses to 12) both yield type Chat, from a and to b.
        if (this.id != 0L) {
            this.type = stringTokenizer.nextToken();
        }
        else {
            this.type = nextToken;
        }
        if (stringTokenizer.hasMoreTokens()) {
            this.from = stringTokenizer.nextToken();
        }
        if (stringTokenizer.hasMoreTokens()) {
            this.to = stringTokenizer.nextToken();
        }
        if (stringTokenizer.hasMoreTokens()) {
            this.parseData(stringTokenizer);
        }
        this.parsed = true;
    }
    
    /**
     * Rejoins every remaining non-CDATA token with colons, so "12:Chat:a:b:x:y" gives data "x:y".
     * If there are several CDATA tokens, the last one is kept as binary. With no ordinary tokens
     * the data is the empty string, not null.
     */
    private void parseData(final StringTokenizer stringTokenizer) {
        final StringBuffer sb = new StringBuffer();
        while (stringTokenizer.hasMoreTokens()) {
            final String nextToken;
            if ((nextToken = stringTokenizer.nextToken()).startsWith("<![CDATA[")) {
                this.binary = nextToken;
            }
            else {
                if (sb.length() > 0) {
                    sb.append(":");
                }
                sb.append(nextToken);
            }
        }
        this.data = sb.toString();
    }
    
    public final void applyContext(final int currentMode) {
        if (this.context == null) {
            return;
        }
        if (currentMode != ModeConstants.MODE_TWO) {
            final int modeOne = ModeConstants.MODE_ONE;
        }
    }
    
    public final Priority getPriority() {
        return this.priority;
    }
    
    @Override
    public String toString() {
        // Rebuilds the colon layout and leaves out a zero id, a null to, null data and a null
        // binary, e.g. id 0, type Ping, from a gives "Ping:a". A null from is still appended.
        this.parse();
        final StringBuffer sb = new StringBuffer();
        if (this.id != 0L) {
            sb.append(this.id).append(":");
        }
        sb.append(this.type).append(":").append(this.from);
        if (this.to != null) {
            sb.append(":").append(this.to);
        }
        if (this.data != null) {
            sb.append(":").append(this.data);
        }
        if (this.binary != null) {
            sb.append(":").append(this.binary);
        }
        return sb.toString();
    }
    
    public final ResourceMarker getContext() {
        return this.context;
    }
    
    @Override
    public final String getType() {
        this.parse();
        return this.type;
    }
    
    @Override
    public final String getTo() {
        this.parse();
        return this.to;
    }
    
    @Override
    public final String getFrom() {
        this.parse();
        return this.from;
    }
    
    /**
     * Parsing before the assignment matters: otherwise a later getter would parse the raw text and
     * replace the value set here.
     */
    public final void setFrom(final String from) {
        this.parse();
        this.from = from;
    }
    
    public final void setTo(final String to) {
        this.parse();
        this.to = to;
    }
    
    @Override
    public final String getData() {
        this.parse();
        return this.data;
    }
    
    public final void setData(final String data) {
        this.parse();
        this.data = data;
    }
    
    @Override
    public final long getTime() {
        return this.time;
    }
    
    public final void setTime(final long time) {
        this.time = time;
    }
    
    public final long getId() {
        this.parse();
        return this.id;
    }
    
    public final void setId(final long id) {
        this.id = id;
    }
    
    /**
     * Like the other getters this parses first.
     */
    @Override
    public final String getBinary() {
        this.parse();
        return this.binary;
    }
    
    public final String toXml() {
        final StringBuffer sb;
        (sb = new StringBuffer()).append("<message from=\"");
        // getFrom runs the parse before the id and binary fields are read directly below, so they
        // hold parsed values by then.
        sb.append(this.getFrom());
        sb.append("\" id=\"");
        sb.append(this.id);
        sb.append("\" time=\"");
        sb.append(this.time);
        sb.append("\" to=\"");
        sb.append(this.getTo());
        sb.append("\" type=\"");
        sb.append(this.getType());
        sb.append("\">\r\n");
        sb.append("<data>");
        // Data is encoded with the platform default charset; a message without data writes it empty.
        if (this.getData() != null) {
            sb.append(URLEncoder.encode(this.getData()));
        }
        sb.append("</data>\r\n");
        if (this.binary != null) {
            sb.append("<binary>");
            sb.append(this.binary);
            sb.append("</binary>\r\n");
        }
        sb.append("</message>\r\n");
        return sb.toString();
    }
}
