/*
 * Describes one chamfer by an int type code, width, height and three optional shape details: V, U
 * and multi-step. typeInt picks which detail applies, but the others may still be set. A
 * multi-step chamfer holds further WeldChamfer objects through WeldMultiChamfer, so chamfers can
 * nest.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A weld chamfer: type 0 U, 1 V, 2 several steps.
 */
public class WeldChamfer {

	private int typeInt;
	private double width;
	private double height;
	private WeldVChamfer weldVChamfer;
	private WeldUChamfer weldUChamfer;
	private WeldMultiChamfer weldMultiChamfer;

	public int getTypeInt() {
		return typeInt;
	}

	public void setTypeInt(int typeInt) {
		this.typeInt = typeInt;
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

	public WeldVChamfer getWeldVChamfer() {
		return weldVChamfer;
	}

	public void setWeldVChamfer(WeldVChamfer weldVChamfer) {
		this.weldVChamfer = weldVChamfer;
	}

	public WeldUChamfer getWeldUChamfer() {
		return weldUChamfer;
	}

	public void setWeldUChamfer(WeldUChamfer weldUChamfer) {
		this.weldUChamfer = weldUChamfer;
	}

	public WeldMultiChamfer getWeldMultiChamfer() {
		return weldMultiChamfer;
	}

	public void setWeldMultiChamfer(WeldMultiChamfer weldMultiChamfer) {
		this.weldMultiChamfer = weldMultiChamfer;
	}
}
