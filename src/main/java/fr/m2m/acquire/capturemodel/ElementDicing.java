/*
 * A mutable holder in which both dicing objects may be set at once; type says which one applies,
 * and the other is not cleared.
 */
package fr.m2m.acquire.capturemodel;

/**
 * How a probe is cut into elements: type 0 rectangular, 1 circular.
 */
public class ElementDicing {

	private int type;
	/**
	 * Stored independently of the dicing objects.
	 */
	private int elementCount;
	private RectangularDicing rectangularDicing;
	private CircularDicing circularDicing;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getElementCount() {
		return elementCount;
	}

	public void setElementCount(int elementCount) {
		this.elementCount = elementCount;
	}

	public RectangularDicing getRectangularDicing() {
		return rectangularDicing;
	}

	public void setRectangularDicing(RectangularDicing rectangularDicing) {
		this.rectangularDicing = rectangularDicing;
	}

	public CircularDicing getCircularDicing() {
		return circularDicing;
	}

	public void setCircularDicing(CircularDicing circularDicing) {
		this.circularDicing = circularDicing;
	}
}
