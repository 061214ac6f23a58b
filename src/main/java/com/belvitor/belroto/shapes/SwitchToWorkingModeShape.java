/*
 * A DataShape whose type string is fixed to SwitchToWorkingMode.
 */
package com.belvitor.belroto.shapes;

public final class SwitchToWorkingModeShape extends DataShape {

	public SwitchToWorkingModeShape() {
		super("SwitchToWorkingMode");
	}

}
