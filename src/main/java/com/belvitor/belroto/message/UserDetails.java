/*
 * Holds a user's profile fields read in order from a tokenizer, with each text field URL-decoded.
 */
package com.belvitor.belroto.message;

import com.belroto.client.event.ClientSupport;

import java.util.StringTokenizer;

public final class UserDetails
{
    private int userId;
    private String firstName;
    private String nickname;
    private String email;
    private String lastName;
    private String phone;
    
    public UserDetails() {
    }
    
    /**
     * The read order is id, first name, last name, email and phone, then an optional nickname. A
     * missing required token throws NoSuchElementException and a non-numeric id throws
     * NumberFormatException. Without a sixth token the nickname stays null, and the no-argument
     * constructor leaves every field null and the id 0.
     */
    public UserDetails(final StringTokenizer stringTokenizer) {
        this.userId = Integer.parseInt(stringTokenizer.nextToken());
        this.firstName = ClientSupport.decodeUrl(stringTokenizer.nextToken());
        this.lastName = ClientSupport.decodeUrl(stringTokenizer.nextToken());
        this.email = ClientSupport.decodeUrl(stringTokenizer.nextToken());
        this.phone = ClientSupport.decodeUrl(stringTokenizer.nextToken());
        if (stringTokenizer.hasMoreTokens()) {
            this.nickname = ClientSupport.decodeUrl(stringTokenizer.nextToken());
        }
    }
    
    public final int getUserId() {
        return this.userId;
    }
    
    public final String getPhone() {
        return this.phone;
    }
    
    public final String getFirstName() {
        return this.firstName;
    }
    
    public final String getNickname() {
        return this.nickname;
    }
    
    public final String getLastName() {
        return this.lastName;
    }
    
    public final String getEmail() {
        return this.email;
    }
}
