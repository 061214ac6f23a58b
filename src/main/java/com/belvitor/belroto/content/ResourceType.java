package com.belvitor.belroto.content;

/**
 * Kind of a curriculum resource. The string form is the numeric code the server sends; 0 to 4
 * are the codes the older node replies use (ContentTreeLoader.parseNode), 3 and 103 the ones
 * parseItems tells documents and links by.
 */
public enum ResourceType
{
    DOCUMENT(0),
    WEB(1),
    PRESENTATION(2),
    SLIDESHOW(3),
    HTTP_SAVED(4),
    COMPOSED_DOCUMENT(5),
    ASSESSMENT(6),
    LEGACY(103);

    private int code;

    private ResourceType(final int code) {
        this.code = code;
    }

    /**
     * An unknown code is a plain document.
     */
    public static ResourceType fromCode(final int code) {
        for (final ResourceType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        // DOCUMENT is both code 0 and the fallback, so the two cannot be told apart afterwards.
        return DOCUMENT;
    }

    @Override
    public final String toString() {
        // The string form is the code, so concatenating LEGACY gives "103"; name() still returns
        // "LEGACY".
        return String.valueOf(this.code);
    }
}
