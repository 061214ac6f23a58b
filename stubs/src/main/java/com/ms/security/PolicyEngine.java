package com.ms.security;

/**
 * Stand-in for the Microsoft Java VM's security policy engine, which only that VM had. No other VM
 * asks for such assertions, so asserting a permission does nothing.
 */
public class PolicyEngine {

    public static void assertPermission(PermissionID id) {
    }
}
