/*
 * Holds a user's name, description, status code and photo as plain mutable fields. Status defaults
 * to 0, which equals ONLINE, until setStatus is called.
 */
package com.cyveria.vckernel;

import javax.swing.ImageIcon;

public class UserProfile {

    public static final int ONLINE = 0,
            OFFLINE = 3,
            CONNECTING = 4;

    private String name, descr;
    private int status;
    private ImageIcon photo;

    public UserProfile() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPhoto(ImageIcon photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getDescr() {
        return descr;
    }

    public int getStatus() {
        return status;
    }

    public ImageIcon getPhoto() {
        return photo;
    }

    /**
     * Fields are joined with single spaces; unset fields appear as "null".
     */
    public String toString() {
        return name + " " + descr + " " + status + " " + photo;
    }
}
