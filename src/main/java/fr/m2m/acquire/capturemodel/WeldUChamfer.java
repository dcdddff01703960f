/*
 * Radius and angle of a U chamfer step, stored as given; WeldChamfer uses it when its typeInt is
 * 0.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A U chamfer step.
 */
public class WeldUChamfer {

	private double radius;
	private double angle;

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
