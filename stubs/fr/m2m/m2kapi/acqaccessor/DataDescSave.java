// Stand-in for the description of one saved data item of the device's acquisition-file API.
package fr.m2m.m2kapi.acqaccessor;

public class DataDescSave {

	private final int type;
	private final boolean isArray;
	private final int nbValue;

	public DataDescSave(int type, boolean isArray, int nbValue) {
		this.type = type;
		this.isArray = isArray;
		this.nbValue = nbValue;
	}

	public int getType() {
		return type;
	}

	public boolean getIsArray() {
		return isArray;
	}

	public int getNbValue() {
		return nbValue;
	}
}
