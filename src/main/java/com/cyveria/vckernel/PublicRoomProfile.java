/*
 * Keeps the public room's users and conferences in two Hashtables keyed by name, with typed
 * lookups. Adding a profile whose name is already present replaces the old entry, a lookup of an
 * unknown name returns null, and the getters hand out the live tables rather than copies.
 */
package com.cyveria.vckernel;

import java.util.Hashtable;

public class PublicRoomProfile {
    Hashtable usersList = new Hashtable();
    Hashtable conferencesList = new Hashtable();

    public PublicRoomProfile() {
    }

    public Hashtable getUsersList() {
        return usersList;
    }

    public Hashtable getConferencesList() {
        return conferencesList;
    }

    public void setConferencesList(Hashtable conferencesList) {
        this.conferencesList = conferencesList;
    }

    public void setUsersList(Hashtable usersList) {
        this.usersList = usersList;
    }

    /**
     * Hashtable rejects null, so a profile with a null name throws NullPointerException here.
     */
    public void addUserProfile(LightUserProfile up) {
        usersList.put(up.getName(), up);
    }

    public LightUserProfile getUserProfile(String userName) {
        return (LightUserProfile) usersList.get(userName);
    }

    public void addConferenceRoom(ConferenceProfile cp) {
        conferencesList.put(cp.getName(), cp);
    }

    public ConferenceProfile getConferenceProfile(String conferenceName) {
        return (ConferenceProfile) conferencesList.get(conferenceName);
    }
}
