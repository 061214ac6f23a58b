/*
 * Checks that PermissionFactory picks its manager from the stored VM vendor string. The helper
 * writes the static vm field by reflection and then asks the factory for a manager, so each call
 * sees the vendor just written.
 */
package com.belvitor.belroto.client.permission;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

class PermissionFactoryTest {

    private static PermissionManager managerFor(String vendor) throws Exception {
        Field vm = PermissionFactory.class.getDeclaredField("vm");
        vm.setAccessible(true);
        // The target is null because vm is a static field, and setAccessible lets the test write
        // it even though it is not public.
        vm.set(null, vendor);
        return PermissionFactory.getPermissionManager();
    }

    @Test
    void picksTheManagerOfTheRunningVm() throws Exception {
        assertTrue(managerFor(PermissionFactory.SUN_VENDOR) instanceof SUNPermissionManager);
        assertTrue(managerFor(PermissionFactory.NETSCAPE_VENDOR) instanceof NSPermissionManager);
        PermissionManager ms = managerFor(PermissionFactory.MICROSOFT_VENDOR);
        assertTrue(ms instanceof MSPermissionManager);
        // A vendor matching none of the three constants, as here, gets no manager at all.
        assertNull(managerFor("Eclipse Adoptium"));
    }
}
