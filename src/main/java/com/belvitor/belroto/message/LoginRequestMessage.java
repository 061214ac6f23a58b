/*
 * Collects login request fields through setters and writes them as one colon-joined request line
 * from toString. loginType picks the form: 2 writes the short manual form and any other value the
 * long automatic form. The private constructor sets the defaults, and the public constructor adds
 * room, client info and tag.
 */
package com.belvitor.belroto.message;

import com.belvitor.belroto.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LoginRequestMessage extends PairMessage
{
    private String username;
    private String sessionKey;
    /**
     * 2 means a manual login in getRequestName and toString; the default 1 also adds a trailing
     * "0" field.
     */
    private int loginType;
    private int clientType;
    private int clientFlags;
    private int roomId;
    private int lessonId;
    private String clientInfo;
    private int pageId;
    private int sceneId;
    private int scoreId;
    private int attempt;
    private String tag;
    
    public final void setLoginType(final int loginType) {
        this.loginType = loginType;
    }
    
    public final void setClientInfo(final String clientInfo) {
        this.clientInfo = clientInfo;
    }
    
    public final void setScoreId(final int scoreId) {
        this.scoreId = scoreId;
    }
    
    private LoginRequestMessage(final String username, final String sessionKey) {
        super("", "");
        this.loginType = 1;
        // A lesson id of -1 is written when no lesson is set, and the tag defaults to "0".
        this.lessonId = -1;
        this.sceneId = 0;
        this.tag = "0";
        this.username = username;
        this.sessionKey = sessionKey;
        this.clientType = 0;
        this.clientFlags = 0;
    }
    
    public LoginRequestMessage(final String username, final String sessionKey, final int roomId, final String clientInfo, final String tag) {
        this(username, sessionKey);
        this.clientInfo = clientInfo;
        this.roomId = roomId;
        this.tag = tag;
    }
    
    public final String getRequestName() {
        String s = "AutoLoginRequest";
        if (this.loginType == 2) {
            s = "ManLoginRequest";
        }
        return s;
    }
    
    public final String getUsername() {
        return this.username;
    }
    
    public final void setClientType(final int clientType) {
        this.clientType = clientType;
    }
    
    public final void setLessonId(final int lessonId) {
        this.lessonId = lessonId;
    }
    
    public final void setClientFlags(final int clientFlags) {
        this.clientFlags = clientFlags;
    }
    
    public final void setPageId(final int pageId) {
        this.pageId = pageId;
    }
    
    public final void setSceneId(final int sceneId) {
        this.sceneId = sceneId;
    }
    
    /**
     * The cast is unchecked, so comparing with any other type throws ClassCastException.
     * clientInfo is compared with ==, so only the same String instance matches.
     */
    @Override
    public final boolean equals(final Object o) {
        boolean b = false;
        final LoginRequestMessage loginRequestMessage;
        if ((loginRequestMessage = (LoginRequestMessage)o).loginType == this.loginType && loginRequestMessage.username.equals(this.username) && loginRequestMessage.sessionKey.equals(this.sessionKey) && loginRequestMessage.roomId == this.roomId && loginRequestMessage.clientInfo == this.clientInfo) {
            b = true;
        }
        return b;
    }
    
    @Override
    public final String toString() {
        final LoginRequestMessage loginRequestMessage = this;
        final String requestName = loginRequestMessage.getRequestName();
        String sessionKey;
        // The choice depends only on Utilities.hasValue(null) and not on this message's fields;
        // one branch sends "R" and the other the stored session key.
        if (!Utilities.hasValue(null)) {
            sessionKey = "R";
        }
        else {
            sessionKey = loginRequestMessage.sessionKey;
        }
        final List list = new ArrayList<String>();
        String[] array;
        // The manual form has 4 fields: name, user, key and lesson id. The other form has 13
        // fields ending with the tag. After either, one more element is added, and loginType 1
        // adds "0", so an automatic login joins 15 elements.
        if (loginRequestMessage.loginType == 2) {
            array = new String[] { "ManLoginRequest", loginRequestMessage.username, sessionKey, String.valueOf(loginRequestMessage.lessonId) };
        }
        else {
            array = new String[] { requestName, loginRequestMessage.username, sessionKey, String.valueOf(loginRequestMessage.clientType), String.valueOf(loginRequestMessage.clientFlags), String.valueOf(loginRequestMessage.roomId), String.valueOf(loginRequestMessage.clientInfo), String.valueOf(loginRequestMessage.lessonId), String.valueOf(loginRequestMessage.pageId), String.valueOf(loginRequestMessage.sceneId), String.valueOf(loginRequestMessage.scoreId), String.valueOf(loginRequestMessage.attempt), loginRequestMessage.tag };
        }
        list.addAll(Arrays.asList(array));
        if (!Utilities.hasValue(null)) {
            list.add(null);
        }
        else {
            list.add(" ");
        }
        if (loginRequestMessage.loginType == 1) {
            list.add("0");
        }
        return Utilities.join((String[])list.toArray(new String[0]), ":").toString();
    }
    
    public final void setAttempt(final int attempt) {
        this.attempt = attempt;
    }
}
