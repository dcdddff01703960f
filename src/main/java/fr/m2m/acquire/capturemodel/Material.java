/*
 * Plain mutable holder for a material's name, density and two wave speeds, lwSpeed and swSpeed.
 * Each getter returns what its setter last stored, with no checks or unit conversion.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A material and its wave speeds.
 */
public class Material {

	private String name;
	private double density;
	private double lwSpeed;
	private double swSpeed;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getDensity() {
		return density;
	}

	public void setDensity(double density) {
		this.density = density;
	}

	public double getLwSpeed() {
		return lwSpeed;
	}

	public void setLwSpeed(double lwSpeed) {
		this.lwSpeed = lwSpeed;
	}

	public double getSwSpeed() {
		return swSpeed;
	}

	public void setSwSpeed(double swSpeed) {
		this.swSpeed = swSpeed;
	}
}
