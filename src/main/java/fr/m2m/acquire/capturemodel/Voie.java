package fr.m2m.acquire.capturemodel;

/**
 * A probe element and the channel it is wired to.
 */
public class Voie {

	/**
	 * Both indices stay 0 until set and are not checked against the probe's elements.
	 */
	private int indiceVoie;
	private int indiceElem;

	public int getIndiceVoie() {
		return indiceVoie;
	}

	public void setIndiceVoie(int indiceVoie) {
		this.indiceVoie = indiceVoie;
	}

	public int getIndiceElem() {
		return indiceElem;
	}

	public void setIndiceElem(int indiceElem) {
		this.indiceElem = indiceElem;
	}
}
