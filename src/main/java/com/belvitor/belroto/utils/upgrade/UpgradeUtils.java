package com.belvitor.belroto.utils.upgrade;

/**
 * Upgrade helpers the repository doesn't hold. SmartUpgProcessor only loads the class ahead of an
 * upgrade; no member of it is called.
 */
public class UpgradeUtils {
}
