/*
 * Read-only accessors for a message's addressing, payload, time and binary part.
 */
package com.belvitor.belroto.message;

public interface MessageInfo
{
    String getType();
    
    String getTo();
    
    String getFrom();
    
    String getData();
    
    long getTime();
    
    String getBinary();
}
