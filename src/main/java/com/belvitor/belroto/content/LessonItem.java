package com.belvitor.belroto.content;

import java.net.URLDecoder;
import java.util.StringTokenizer;

/**
 * A resource: "0|type|order|title|path|icon", the path URL-encoded and relative to the web root
 * (for a WEB resource, the whole address).
 */
public class LessonItem extends Item
{
    private String path;
    private String iconName;

    public LessonItem(final String token) {
        this(new StringTokenizer(token, "|"));
    }

    protected LessonItem(final StringTokenizer fields) {
        super(fields);
        this.path = fields.nextToken();
        // Falls back to "docIcon" when the reply has no sixth field.
        this.iconName = fields.hasMoreTokens() ? fields.nextToken() : "docIcon";
    }

    protected final String getEncodedPath() {
        return this.path;
    }

    public final String getIconName() {
        return this.iconName;
    }

    /**
     * The decoded path with its spaces escaped, as ContentTreeLoader builds its URLs.
     */
    private String getAddress() {
        // For example, "/a/my+doc.html" decodes to "/a/my doc.html" and becomes
        // "/a/my%20doc.html". The one-argument decode uses the platform default encoding.
        return URLDecoder.decode(this.path).replace(" ", "%20");
    }

    public final String getDownloadUrl() {
        return getType() == ResourceType.WEB ? getAddress() : "http://" + getHost() + getAddress();
    }

    /**
     * The address the viewer opens: presentations and saved whiteboards through their own schemes.
     */
    public final String getOpenUrl() {
        if (getType() == ResourceType.PRESENTATION) {
            return "ppt://" + getHost() + getAddress();
        } else if (getType() == ResourceType.HTTP_SAVED) {
            return "savhttp://" + getHost() + getAddress();
        }
        return getDownloadUrl();
    }

    /**
     * The action command of the events that open the item.
     */
    public final String getCommand() {
        // Identical to getOpenUrl; the event command and the opened address must match.
        return getOpenUrl();
    }
}
