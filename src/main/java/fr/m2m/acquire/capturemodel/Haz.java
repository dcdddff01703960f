package fr.m2m.acquire.capturemodel;

/**
 * The heat-affected zone of a weld: type 0 straight, 1 along the bevel.
 */
public class Haz {

	/**
	 * Values as in the class comment. The width starts at 0 until set.
	 */
	private int type;
	private double width;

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
}
