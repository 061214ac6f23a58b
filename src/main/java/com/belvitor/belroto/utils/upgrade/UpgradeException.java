/*
 * Checked failure thrown by the backup, install and execute steps of an upgrade.
 */
package com.belvitor.belroto.utils.upgrade;

public final class UpgradeException extends Exception {

    public UpgradeException(String message) {
        super(message);
    }

    public UpgradeException() {
    }
}
