package fr.m2m.acquire.capturemodel;

/**
 * Two geometries joined by a weld: a tee weld or a nozzle.
 */
public class Assembly {

	private double weldAngle;
	private double weldOffset;
	/**
	 * The array is kept as given, not copied, so later changes by the caller show through.
	 */
	private Geometry[] geometrys;

	public double getWeldAngle() {
		return weldAngle;
	}

	public void setWeldAngle(double weldAngle) {
		this.weldAngle = weldAngle;
	}

	public double getWeldOffset() {
		return weldOffset;
	}

	public void setWeldOffset(double weldOffset) {
		this.weldOffset = weldOffset;
	}

	public Geometry[] getGeometrys() {
		return geometrys;
	}

	public void setGeometrys(Geometry[] geometrys) {
		this.geometrys = geometrys;
	}
}
