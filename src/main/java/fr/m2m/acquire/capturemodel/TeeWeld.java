package fr.m2m.acquire.capturemodel;

/**
 * The chamfers and back strips of a tee weld.
 */
public class TeeWeld {

	private WeldChamfer[] weldChamfers;
	private WeldBead[] weldBeads;

	public WeldChamfer[] getWeldChamfers() {
		return weldChamfers;
	}

	public void setWeldChamfers(WeldChamfer[] weldChamfers) {
		this.weldChamfers = weldChamfers;
	}

	public WeldBead[] getWeldBeads() {
		return weldBeads;
	}

	public void setWeldBeads(WeldBead[] weldBeads) {
		this.weldBeads = weldBeads;
	}

	/**
	 * Sets one slot of the array given to setWeldChamfers.
	 */
	public void setWeldChamfersAt(WeldChamfer weldChamfer, int index) {
		// The array must be set first and the index must be below its length, or this throws.
		weldChamfers[index] = weldChamfer;
	}

	/**
	 * Sets one slot of the array given to setWeldBeads.
	 */
	public void setWeldBeadsAt(WeldBead weldBead, int index) {
		// Same rule for the beads array.
		weldBeads[index] = weldBead;
	}
}
