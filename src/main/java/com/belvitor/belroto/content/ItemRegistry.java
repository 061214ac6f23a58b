package com.belvitor.belroto.content;

/**
 * The one registry of curriculum items, made on first use.
 */
public final class ItemRegistry
{
    private static ItemRegistry instance;

    private ItemRegistry() {
    }

    /**
     * Synchronized so that two threads calling this first both get the same instance.
     */
    public static synchronized ItemRegistry getInstance() {
        if (instance == null) {
            instance = new ItemRegistry();
        }
        return instance;
    }
}
