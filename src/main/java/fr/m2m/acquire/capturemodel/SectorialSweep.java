/*
 * Holds an element range and an angle range with its step for an angular sweep, all stored as
 * given.
 */
package fr.m2m.acquire.capturemodel;

/**
 * An angular sweep on a fixed aperture.
 */
public class SectorialSweep {

	/**
	 * Nothing here checks that firstElement is not after lastElement.
	 */
	private int firstElement;
	private int lastElement;
	private double initialAngle;
	private double finalAngle;
	/**
	 * A zero or negative step is not rejected here, so a loop that walks from initialAngle to
	 * finalAngle must check it.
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
