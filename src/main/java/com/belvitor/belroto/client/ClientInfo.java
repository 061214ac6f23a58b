/*
 * Holds one client's name, email, integer status and a Vector of items as plain mutable state.
 * Items start as an empty Vector, and setItems can replace it with any Vector, including null.
 */
package com.belvitor.belroto.client;

import java.util.Vector;

public final class ClientInfo {
    private String name;
    private String email;
    private Vector items;
    private int status;
    
    public ClientInfo() {
        // The items Vector is created here so getItems never returns null unless setItems has
        // stored null.
        this.items = new Vector();
    }
    
    public final void setName(String name) {
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setEmail(String email) {
        this.email = email;
    }
    
    public final String getEmail() {
        return this.email;
    }
    
    public final void setStatus(int status) {
        this.status = status;
    }
    
    public final int getStatus() {
        return this.status;
    }
    
    /**
     * The stored Vector itself is returned, so changes a caller makes through it show up in this
     * object.
     */
    public final Vector getItems() {
        return this.items;
    }
    
    public final void setItems(Vector items) {
        this.items = items;
    }
}
