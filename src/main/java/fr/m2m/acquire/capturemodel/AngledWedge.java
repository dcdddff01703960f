/*
 * A mutable holder whose numbers stay 0 and whose material stays null until set.
 */
package fr.m2m.acquire.capturemodel;

/**
 * The angle of a contact wedge and its material.
 */
public class AngledWedge {

	private Material material;
	/**
	 * Stored as a raw int code; nothing here checks its range.
	 */
	private int waveType;
	private double orthoHeight;
	/**
	 * Refracted and incident angles are stored independently; neither is computed from the other
	 * or from the material.
	 */
	private double refractedAngle;
	private double incidentAngle;

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public int getWaveType() {
		return waveType;
	}

	public void setWaveType(int waveType) {
		this.waveType = waveType;
	}

	public double getOrthoHeight() {
		return orthoHeight;
	}

	public void setOrthoHeight(double orthoHeight) {
		this.orthoHeight = orthoHeight;
	}

	public double getRefractedAngle() {
		return refractedAngle;
	}

	public void setRefractedAngle(double refractedAngle) {
		this.refractedAngle = refractedAngle;
	}

	public double getIncidentAngle() {
		return incidentAngle;
	}

	public void setIncidentAngle(double incidentAngle) {
		this.incidentAngle = incidentAngle;
	}
}
