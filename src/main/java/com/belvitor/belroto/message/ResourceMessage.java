/*
 * Pairs two strings with a path. The byte parameter of the second constructor is not stored and
 * only selects that overload.
 */
package com.belvitor.belroto.message;

public final class ResourceMessage extends PairMessage
{
    private String path;
    
    public ResourceMessage(final String first, final String second, final String path) {
        super(first, second);
        this.path = path;
    }
    
    public ResourceMessage(final String first, final String second, final String path, final byte flag) {
        super(first, second);
        this.path = path;
    }
    
    public final String getPath() {
        return this.path;
    }
}
