/*
 * Holds only the element diameter, 0 until set; it is meant for an ElementDicing of type 1.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A circular mono-element.
 */
public class CircularDicing {

	private double diameter;

	public double getDiameter() {
		return diameter;
	}

	public void setDiameter(double diameter) {
		this.diameter = diameter;
	}
}
