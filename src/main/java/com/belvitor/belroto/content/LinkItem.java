package com.belvitor.belroto.content;

import java.util.StringTokenizer;

/**
 * A file of the older (legacy) kind: "0|103|order|fileName|path|icon"; the title's extension
 * tells how it opens.
 */
public final class LinkItem extends LessonItem
{
    public LinkItem(final String token) {
        // Parsed exactly like a LessonItem, with the same required path and optional icon.
        super(new StringTokenizer(token, "|"));
    }

    public final String getPath() {
        return getEncodedPath();
    }
}
