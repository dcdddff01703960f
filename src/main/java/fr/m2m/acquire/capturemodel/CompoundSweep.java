/*
 * A mutable holder for the element range and the angle range of the sweep; all values are 0 until
 * set and none is derived from another.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A linear sweep of elements combined with an angular sweep.
 */
public class CompoundSweep {

	private int firstElement;
	private int lastElement;
	/**
	 * Stored independently of firstElement and lastElement; nothing checks that the three agree.
	 */
	private int elementCount;
	private double step;
	private double initialAngle;
	private double finalAngle;
	/**
	 * Nothing checks that stepping from initialAngle by angleStep reaches finalAngle, or that the
	 * step is not 0.
	 */
	private double angleStep;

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

	public double getInitialAngle() {
		return initialAngle;
	}

	public void setInitialAngle(double initialAngle) {
		this.initialAngle = initialAngle;
	}

	public double getFinalAngle() {
		return finalAngle;
	}

	public void setFinalAngle(double finalAngle) {
		this.finalAngle = finalAngle;
	}

	public double getAngleStep() {
		return angleStep;
	}

	public void setAngleStep(double angleStep) {
		this.angleStep = angleStep;
	}
}
