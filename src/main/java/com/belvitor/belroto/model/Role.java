package com.belvitor.belroto.model;

/**
 * The user type the server sends in UserInfo: 0 for a tutor (supervisor), 1 for a student.
 */
public enum Role {
    SUPERVISOR(0),
    STUDENT(1);

    /**
     * The code is stored explicitly, so reordering the constants does not change the number a role
     * maps to.
     */
    private int code;

    private Role(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
