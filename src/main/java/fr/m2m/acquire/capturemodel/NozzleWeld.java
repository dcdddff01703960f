/*
 * Mutable pair of fillet radii, inner and outer, with plain getters and setters. Nothing checks
 * that either radius is positive or how the two compare.
 */
package fr.m2m.acquire.capturemodel;

/**
 * The fillet radii of a nozzle weld.
 */
public class NozzleWeld {

	private double innerRadius;
	private double outerRadius;

	public double getInnerRadius() {
		return innerRadius;
	}

	public void setInnerRadius(double innerRadius) {
		this.innerRadius = innerRadius;
	}

	public double getOuterRadius() {
		return outerRadius;
	}

	public void setOuterRadius(double outerRadius) {
		this.outerRadius = outerRadius;
	}
}
