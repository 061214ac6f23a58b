/*
 * Holds two strings that are set once in the constructor and then only read.
 */
package com.belvitor.belroto.message;

public class PairMessage
{
    private String first;
    private String second;
    
    public PairMessage(final String first, final String second) {
        this.first = first;
        this.second = second;
    }
    
    public final String getFirst() {
        return this.first;
    }
    
    public final String getSecond() {
        return this.second;
    }
}
