/*
 * Holds a weld's type code, gap and three detail objects: basic, tee and nozzle. The type code, as
 * listed in the class comment, is the only field that says which detail applies, and no setter
 * clears the others.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A weld: type 0 butt, 1 tee, 2 nozzle.
 */
public class Weld {

	private int type;
	private double gap;
	private BasicWeld basicWeld;
	private TeeWeld teeWeld;
	private NozzleWeld nozzleWeld;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getGap() {
		return gap;
	}

	public void setGap(double gap) {
		this.gap = gap;
	}

	public BasicWeld getBasicWeld() {
		return basicWeld;
	}

	public void setBasicWeld(BasicWeld basicWeld) {
		this.basicWeld = basicWeld;
	}

	public TeeWeld getTeeWeld() {
		return teeWeld;
	}

	public void setTeeWeld(TeeWeld teeWeld) {
		this.teeWeld = teeWeld;
	}

	public NozzleWeld getNozzleWeld() {
		return nozzleWeld;
	}

	public void setNozzleWeld(NozzleWeld nozzleWeld) {
		this.nozzleWeld = nozzleWeld;
	}
}
