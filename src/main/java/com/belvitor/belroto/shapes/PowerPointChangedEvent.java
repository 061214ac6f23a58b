package com.belvitor.belroto.shapes;

/**
 * Carries the slide position of a shared presentation ("PowerPointChanged:xAy").
 */
public final class PowerPointChangedEvent extends DataShape {

	/**
	 * This only fixes the type to "PowerPointChanged". Everything else is inherited.
	 */
	public PowerPointChangedEvent() {
		super("PowerPointChanged");
	}
}
