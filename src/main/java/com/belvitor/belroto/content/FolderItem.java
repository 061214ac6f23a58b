/*
 * Parses a folder entry of a curriculum reply. The Item constructor consumes the first four "|"
 * fields, then this class reads the page number and page count from the next two.
 */
package com.belvitor.belroto.content;

import java.util.StringTokenizer;

/**
 * A folder: "level|type|order|title|pageNumber|pageCount".
 */
public final class FolderItem extends Item
{
    private int pageNumber;
    private int pageCount;

    public FolderItem(final String token) {
        this(new StringTokenizer(token, "|"));
    }

    private FolderItem(final StringTokenizer fields) {
        super(fields);
        // A missing or non-numeric field throws here, just as it does in Item.
        this.pageNumber = Integer.parseInt(fields.nextToken());
        this.pageCount = Integer.parseInt(fields.nextToken());
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    public final int getPageCount() {
        return this.pageCount;
    }
}
