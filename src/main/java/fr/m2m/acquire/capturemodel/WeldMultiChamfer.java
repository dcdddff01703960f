package fr.m2m.acquire.capturemodel;

/**
 * A chamfer made of several steps.
 */
public class WeldMultiChamfer {

	private WeldChamfer[] weldChamfers;

	public WeldChamfer[] getWeldChamfers() {
		return weldChamfers;
	}

	public void setWeldChamfers(WeldChamfer[] weldChamfers) {
		this.weldChamfers = weldChamfers;
	}

	/**
	 * Sets one slot of the array given to setWeldChamfers.
	 */
	public void setWeldChamfersAt(WeldChamfer weldChamfer, int index) {
		// setWeldChamfers must come first and the index must be below the array length, or this
		// throws.
		weldChamfers[index] = weldChamfer;
	}
}
