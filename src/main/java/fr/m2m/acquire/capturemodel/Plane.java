/*
 * Mutable width, length and thickness of a plane specimen. The setters store values unchecked, so
 * zero or negative sizes reach whatever reads them.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A plane specimen.
 */
public class Plane {

	private double width;
	private double length;
	private double thickness;

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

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
}
