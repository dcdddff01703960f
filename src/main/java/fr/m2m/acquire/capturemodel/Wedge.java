/*
 * Describes a transducer wedge by a type code, box sizes, beam exit offset, one wave speed and an
 * angled part. The class does not clear angledWedge when type is 0, so a reader should check type
 * before using that part.
 */
package fr.m2m.acquire.capturemodel;

/**
 * The wedge of a transducer: type 0 flat or immersion, 1 angled.
 */
public class Wedge {

	private int type;
	private double width;
	private double height;
	private double length;
	private double beamExitOffset;
	private double lwSpeed;
	/**
	 * May be null; no check ties it to type 1.
	 */
	private AngledWedge angledWedge;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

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

	public double getBeamExitOffset() {
		return beamExitOffset;
	}

	public void setBeamExitOffset(double beamExitOffset) {
		this.beamExitOffset = beamExitOffset;
	}

	public double getLwSpeed() {
		return lwSpeed;
	}

	public void setLwSpeed(double lwSpeed) {
		this.lwSpeed = lwSpeed;
	}

	public AngledWedge getAngledWedge() {
		return angledWedge;
	}

	public void setAngledWedge(AngledWedge angledWedge) {
		this.angledWedge = angledWedge;
	}
}
