/*
 * Describes a grid of elements by a count, gap and pitch along the longitudinal and transverse
 * axes, plus an int array of elements. getElements returns the stored array itself, so a caller
 * who edits it changes this dicing; Probe.setEqualTo clones the array when it copies.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A rectangular grid of elements, longitudinal and transverse.
 */
public class RectangularDicing {

	private int longiElementCount;
	private int transElementCount;
	/**
	 * This class does not check the array length against the two counts, and the setter accepts
	 * any array, null included.
	 */
	private int[] elements;
	private double longiGap;
	private double longiPitch;
	private double transGap;
	private double transPitch;

	public int getLongiElementCount() {
		return longiElementCount;
	}

	public void setLongiElementCount(int longiElementCount) {
		this.longiElementCount = longiElementCount;
	}

	public int getTransElementCount() {
		return transElementCount;
	}

	public void setTransElementCount(int transElementCount) {
		this.transElementCount = transElementCount;
	}

	public int[] getElements() {
		return elements;
	}

	public void setElements(int[] elements) {
		this.elements = elements;
	}

	public double getLongiGap() {
		return longiGap;
	}

	public void setLongiGap(double longiGap) {
		this.longiGap = longiGap;
	}

	public double getLongiPitch() {
		return longiPitch;
	}

	public void setLongiPitch(double longiPitch) {
		this.longiPitch = longiPitch;
	}

	public double getTransGap() {
		return transGap;
	}

	public void setTransGap(double transGap) {
		this.transGap = transGap;
	}

	public double getTransPitch() {
		return transPitch;
	}

	public void setTransPitch(double transPitch) {
		this.transPitch = transPitch;
	}
}
