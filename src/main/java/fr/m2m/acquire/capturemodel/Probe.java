/*
 * Holds a probe's channel array, dicing and balancing, and can make itself a copy of another
 * probe. The getters and setters share references, so an array passed to setVoies stays shared
 * with the caller; only setEqualTo builds new objects. setEqualTo sets each part to null before
 * copying it, so a part that is null in the source ends null here too.
 */
package fr.m2m.acquire.capturemodel;

/**
 * A probe: its channels, dicing and balancing.
 */
public class Probe {

	private Voie[] voies;
	private ElementDicing elementDicing;
	private ElementBalancing elementBalancing;

	public Voie[] getVoies() {
		return voies;
	}

	public void setVoies(Voie[] voies) {
		this.voies = voies;
	}

	public ElementDicing getElementDicing() {
		return elementDicing;
	}

	public void setElementDicing(ElementDicing elementDicing) {
		this.elementDicing = elementDicing;
	}

	public ElementBalancing getElementBalancing() {
		return elementBalancing;
	}

	public void setElementBalancing(ElementBalancing elementBalancing) {
		this.elementBalancing = elementBalancing;
	}

	/**
	 * Makes this probe a deep copy of src: its channels, dicing (with the element array) and
	 * balancing are new objects, so changing one probe leaves the other as it was.
	 */
	public void setEqualTo(Probe src) {
		// Cleared before the null check so that a source with no channels drops this probe's old
		// array instead of keeping it.
		voies = null;
		if (src.voies != null) {
			voies = new Voie[src.voies.length];
			for (int i = 0; i < voies.length; i++) {
				voies[i] = new Voie();
				// A null entry in the source array throws NullPointerException at these getter
				// calls.
				voies[i].setIndiceVoie(src.voies[i].getIndiceVoie());
				voies[i].setIndiceElem(src.voies[i].getIndiceElem());
			}
		}
		elementDicing = null;
		if (src.elementDicing != null) {
			elementDicing = new ElementDicing();
			elementDicing.setType(src.elementDicing.getType());
			elementDicing.setElementCount(src.elementDicing.getElementCount());
			RectangularDicing rectSrc = src.elementDicing.getRectangularDicing();
			if (rectSrc != null) {
				RectangularDicing rect = new RectangularDicing();
				rect.setLongiElementCount(rectSrc.getLongiElementCount());
				rect.setTransElementCount(rectSrc.getTransElementCount());
				// Cloning an int array copies its values, so the two dicings no longer share
				// element data; a null array stays null.
				rect.setElements(rectSrc.getElements() == null ? null : rectSrc.getElements().clone());
				rect.setLongiGap(rectSrc.getLongiGap());
				rect.setLongiPitch(rectSrc.getLongiPitch());
				rect.setTransGap(rectSrc.getTransGap());
				rect.setTransPitch(rectSrc.getTransPitch());
				elementDicing.setRectangularDicing(rect);
			}
			// The rectangular and circular parts are copied independently, so a source that holds
			// both gives a copy that holds both.
			CircularDicing circSrc = src.elementDicing.getCircularDicing();
			if (circSrc != null) {
				CircularDicing circ = new CircularDicing();
				circ.setDiameter(circSrc.getDiameter());
				elementDicing.setCircularDicing(circ);
			}
		}
		elementBalancing = null;
		if (src.elementBalancing != null) {
			elementBalancing = new ElementBalancing();
			ElementBalancing balSrc = src.elementBalancing;
			// Each balancing array is cloned into a new array, and a null array is kept null.
			elementBalancing.setDefectivedElements(balSrc.getDefectivedElements() == null ? null : balSrc.getDefectivedElements().clone());
			elementBalancing.setDisabledElements(balSrc.getDisabledElements() == null ? null : balSrc.getDisabledElements().clone());
			elementBalancing.setGains(balSrc.getGains() == null ? null : balSrc.getGains().clone());
		}
	}
}
