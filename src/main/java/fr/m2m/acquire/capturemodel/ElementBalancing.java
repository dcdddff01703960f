/*
 * A mutable holder for element index arrays and gains, each null until set and stored by
 * reference.
 */
package fr.m2m.acquire.capturemodel;

/**
 * The elements of a probe that are defective or disabled, and their gains.
 */
public class ElementBalancing {

	private int[] defectivedElements;
	private int[] disabledElements;
	/**
	 * Its length is not tied to any element count here.
	 */
	private double[] gains;

	public int[] getDefectivedElements() {
		return defectivedElements;
	}

	public void setDefectivedElements(int[] defectivedElements) {
		this.defectivedElements = defectivedElements;
	}

	public int[] getDisabledElements() {
		return disabledElements;
	}

	public void setDisabledElements(int[] disabledElements) {
		this.disabledElements = disabledElements;
	}

	public double[] getGains() {
		return gains;
	}

	public void setGains(double[] gains) {
		this.gains = gains;
	}
}
