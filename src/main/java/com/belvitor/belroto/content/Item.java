package com.belvitor.belroto.content;

import java.util.StringTokenizer;

/**
 * One entry of a curriculum reply: "level|type|order|title|..." with "|" between the fields; level
 * 0 is a resource, any other level a folder. Subclasses read the fields that follow.
 */
public abstract class Item
{
    private int level;
    private ResourceType type;
    private int order;
    private String title;
    /**
     * Null until setHost is called; LessonItem concatenates it into URLs as it stands.
     */
    private String host;
    /**
     * Not part of the token; it stays 0 until setId is called.
     */
    private int id;

    /**
     * A missing or non-numeric field throws, which parseItems takes as a token to drop.
     */
    protected Item(final StringTokenizer fields) {
        this.level = Integer.parseInt(fields.nextToken());
        // fromCode maps unknown codes to DOCUMENT, so type is never null.
        this.type = ResourceType.fromCode(Integer.parseInt(fields.nextToken()));
        this.order = Integer.parseInt(fields.nextToken());
        // StringTokenizer skips empty tokens, so an empty field such as "0||2|..." is not read as
        // empty; the next field takes its place.
        this.title = fields.nextToken();
    }

    public final int getLevel() {
        return this.level;
    }

    public final ResourceType getType() {
        return this.type;
    }

    public final int getOrder() {
        return this.order;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * The web root the item's paths are relative to.
     */
    public final void setHost(final String host) {
        this.host = host;
    }

    protected final String getHost() {
        return this.host;
    }

    public final void setId(final int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }
}
