/*
 * A mutable holder whose int codes are stored raw, so values other than 0 or 1 are kept without
 * complaint.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A butt weld: orientation 0 plane or longitudinal, 1 curved; symmetry 0 symmetric, 1 not.
 */
public class BasicWeld {

	private int orientationInt;
	private Haz haz;
	private double gap;
	private int symmetryInt;
	/**
	 * The array is stored and returned by reference, so changes through either side are shared.
	 */
	private WeldChamfer[] weldChamfers;

	public int getOrientationInt() {
		return orientationInt;
	}

	public void setOrientationInt(int orientationInt) {
		this.orientationInt = orientationInt;
	}

	public Haz getHaz() {
		return haz;
	}

	public void setHaz(Haz haz) {
		this.haz = haz;
	}

	public double getGap() {
		return gap;
	}

	public void setGap(double gap) {
		this.gap = gap;
	}

	public int getSymmetryInt() {
		return symmetryInt;
	}

	public void setSymmetryInt(int symmetryInt) {
		this.symmetryInt = symmetryInt;
	}

	public WeldChamfer[] getWeldChamfers() {
		return weldChamfers;
	}

	public void setWeldChamfers(WeldChamfer[] weldChamfers) {
		this.weldChamfers = weldChamfers;
	}
}
