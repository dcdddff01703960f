/*
 * A mutable holder for the cylinder's dimensions; each value is 0 until set.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A cylindrical specimen or part of an assembly.
 */
public class Cylinder {

	private double length;
	/**
	 * Not derived from the radii; nothing checks that it equals externalRadius minus
	 * internalRadius.
	 */
	private double thickness;
	private double openingAngle;
	private double internalRadius;
	private double externalRadius;

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getThickness() {
		return thickness;
	}

	public void setThickness(double thickness) {
		this.thickness = thickness;
	}

	public double getOpeningAngle() {
		return openingAngle;
	}

	public void setOpeningAngle(double openingAngle) {
		this.openingAngle = openingAngle;
	}

	public double getInternalRadius() {
		return internalRadius;
	}

	public void setInternalRadius(double internalRadius) {
		this.internalRadius = internalRadius;
	}

	public double getExternalRadius() {
		return externalRadius;
	}

	public void setExternalRadius(double externalRadius) {
		this.externalRadius = externalRadius;
	}
}
