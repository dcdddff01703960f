// Stand-in for a coder of the Panther device driver.
package fr.multi2000.panther;

import fr.m2m.multi2000.sequencer.Coder;

public class PantherCoder extends Coder {

	/**
	 * Moves the raw value by delta, as the firmware does when the coder turns.
	 */
	public void addValueFw(double delta) {
		value += delta;
	}
}
