/*
 * Represents a login rejection that carries an optional reason and detail. It is parsed from and
 * written back to the colon layout.
 */
package com.belvitor.belroto.message;

import com.belvitor.belroto.Utilities;

import java.util.StringTokenizer;

public final class LoginRejectMessage extends BaseMessage
{
    private String detail;
    private String reason;
    
    /**
     * Despite the name, this only returns the stored reason and does no parsing.
     */
    public final String parse() {
        return this.reason;
    }
    
    /**
     * The reason is empty and the detail null, so toString gives "LoginReject" plus an empty
     * reason field.
     */
    public LoginRejectMessage() {
        this("", null);
    }
    
    private LoginRejectMessage(final String reason, final String detail) {
        super("", null);
        this.reason = reason;
        this.detail = detail;
    }
    
    @Override
    public final String toString() {
        final LoginRejectMessage loginRejectMessage = this;
        final StringBuffer sb = new StringBuffer();
        String[] array;
        // The detail field is only present when non-null, e.g. reason "busy" with no detail
        // becomes "LoginReject:busy".
        if (loginRejectMessage.detail == null) {
            array = new String[2];
        }
        else {
            array = new String[3];
        }
        final String[] fields = array;
        fields[0] = "LoginReject";
        fields[1] = Utilities.defaultIfBlank(loginRejectMessage.reason, "");
        if (loginRejectMessage.detail != null) {
            fields[2] = loginRejectMessage.detail;
        }
        return Utilities.join(fields, ":").toString();
    }
    
    public static LoginRejectMessage parse(final String s) {
        final StringTokenizer stringTokenizer;
        String messageType;
        // a leading numeric message id is skipped
        if (Utilities.toInt(messageType = (stringTokenizer = new StringTokenizer(s, ":")).nextToken()) != 0) {
            messageType = stringTokenizer.nextToken();
        }
        // For example, "5:LoginReject:busy" gives reason "busy" and a null detail. Any other type
        // throws IllegalArgumentException, and an empty string throws from
        // StringTokenizer.nextToken.
        if ("LoginReject".equals(messageType)) {
            String reason = null;
            if (stringTokenizer.hasMoreElements()) {
                reason = stringTokenizer.nextToken();
            }
            String detail = null;
            if (stringTokenizer.hasMoreElements()) {
                detail = stringTokenizer.nextToken();
            }
            final LoginRejectMessage loginRejectMessage;
            (loginRejectMessage = new LoginRejectMessage(reason, detail)).parsed = true;
            loginRejectMessage.type = "LoginReject";
            return loginRejectMessage;
        }
        throw new IllegalArgumentException("Excepected msg type " + "LoginReject" + " got " + messageType);
    }
}
