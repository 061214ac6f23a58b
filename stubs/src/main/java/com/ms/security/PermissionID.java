package com.ms.security;

/**
 * Stand-in for the Microsoft Java VM's permission identifiers (see PolicyEngine).
 */
public class PermissionID {

    public static final PermissionID NETIO = new PermissionID();
    public static final PermissionID SYSTEM = new PermissionID();
    public static final PermissionID PROPERTY = new PermissionID();
    public static final PermissionID REFLECTION = new PermissionID();
}
