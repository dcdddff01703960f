/*
 * A mutable holder in which type picks which of the three shapes applies; type 3, CAD, has no
 * field here.
 */
package fr.m2m.acquire.capturemodel;

/**
 * The shape of a specimen: type 0 plane, 1 cylinder, 2 assembly, 3 CAD.
 */
public class Geometry {

	private int type;
	private Plane plane;
	private Cylinder cylinder;
	private Assembly assembly;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Plane getPlane() {
		return plane;
	}

	public void setPlane(Plane plane) {
		this.plane = plane;
	}

	public Cylinder getCylinder() {
		return cylinder;
	}

	public void setCylinder(Cylinder cylinder) {
		this.cylinder = cylinder;
	}

	public Assembly getAssembly() {
		return assembly;
	}

	public void setAssembly(Assembly assembly) {
		this.assembly = assembly;
	}
}
