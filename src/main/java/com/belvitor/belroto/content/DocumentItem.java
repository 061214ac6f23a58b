package com.belvitor.belroto.content;

import java.util.StringTokenizer;

/**
 * A slideshow: "0|3|order|title|prefix|icon|version|size|mimeType". The prefix (the path) names
 * the slide files, version and size are the first and last slide.
 */
public final class DocumentItem extends LessonItem
{
    private int version;
    private int size;
    private String mimeType;

    public DocumentItem(final String token) {
        this(new StringTokenizer(token, "|"));
    }

    private DocumentItem(final StringTokenizer fields) {
        super(fields);
        // Version and size are the seventh and eighth fields; a missing one throws
        // NoSuchElementException.
        this.version = Integer.parseInt(fields.nextToken());
        this.size = Integer.parseInt(fields.nextToken());
        // A reply without the ninth field is treated as "html".
        this.mimeType = fields.hasMoreTokens() ? fields.nextToken() : "html";
    }

    /**
     * The path is still URL-encoded, unlike the one getDownloadUrl returns.
     */
    public final String getPath2() {
        return getEncodedPath();
    }

    public final int getVersion() {
        return this.version;
    }

    public final int getSize() {
        return this.size;
    }

    public final String getMimeType() {
        return this.mimeType;
    }
}
