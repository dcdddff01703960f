/*
 * Height, length and angle of one weld bead, stored as given with no unit conversion; TeeWeld
 * keeps an array of these.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A weld bead (back strip).
 */
public class WeldBead {

	private double height;
	private double length;
	private double angle;

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}
}
