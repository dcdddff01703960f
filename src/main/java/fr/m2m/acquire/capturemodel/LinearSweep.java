/*
 * A mutable holder for an element range swept at one angle; all values are 0 until set.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A linear sweep of elements at a fixed angle.
 */
public class LinearSweep {

	/**
	 * A single angle used for every position of the sweep.
	 */
	private double angle;
	private int firstElement;
	private int lastElement;
	/**
	 * Stored independently of firstElement and lastElement; nothing checks that they agree.
	 */
	private int elementCount;
	private double step;

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public int getFirstElement() {
		return firstElement;
	}

	public void setFirstElement(int firstElement) {
		this.firstElement = firstElement;
	}

	public int getLastElement() {
		return lastElement;
	}

	public void setLastElement(int lastElement) {
		this.lastElement = lastElement;
	}

	public int getElementCount() {
		return elementCount;
	}

	public void setElementCount(int elementCount) {
		this.elementCount = elementCount;
	}

	public double getStep() {
		return step;
	}

	public void setStep(double step) {
		this.step = step;
	}
}
