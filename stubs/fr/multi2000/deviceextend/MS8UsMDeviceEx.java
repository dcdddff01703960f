// Stand-in for the multi-channel ultrasound device of the device driver (hardware): its salvos
// (plages) and the absolute shots of each.
package fr.multi2000.deviceextend;

import fr.deli.application.errtrace.AppliException;

public class MS8UsMDeviceEx {

	protected int[][] numTirPlage = new int[0][];

	public int getNbPlage() {
		return numTirPlage.length;
	}

	/**
	 * The absolute shot numbers of a salvo.
	 */
	public int[] getNumTirPlage(int plage) throws AppliException {
		if (plage < 0 || plage >= numTirPlage.length) {
			throw new AppliException("No salvo " + plage);
		}
		return numTirPlage[plage];
	}
}
