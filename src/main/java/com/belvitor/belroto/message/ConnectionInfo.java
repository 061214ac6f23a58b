/*
 * Read-only view of a connection's address, user, port, timeout and version, with an active flag.
 */
package com.belvitor.belroto.message;

public interface ConnectionInfo
{
    String getAddress();
    
    String getUsername();
    
    int getPort();
    
    int getTimeout();
    
    String getVersion();
    
    void setActive(final boolean active);
    
    boolean isActive();
}
