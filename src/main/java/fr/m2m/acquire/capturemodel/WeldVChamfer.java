/*
 * Single angle of a V chamfer step, stored unchecked; WeldChamfer uses it for type 1.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A V chamfer step.
 */
public class WeldVChamfer {

	private double angle;

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
