/*
 * Concrete upgrade processor that uses everything inherited from AbstractUpgradeProcessor
 * unchanged.
 */
package com.belvitor.belroto.utils.upgrade;

final class DefaultUpgradeProcessor  extends AbstractUpgradeProcessor {
}
