package fr.m2m.capture.modelacqui;

/**
 * One gate (porte) of a salvo and what it saves.
 */
public interface IPorteAcquiInfo {

	int getCompressionFactor();

	boolean hasDistanceHR();

	int getGateId();

	int getNbEcho();

	/**
	 * The four save flags each say whether this gate records one kind of data.
	 */
	boolean getSaveAD();

	boolean getSaveAscan();

	boolean getSaveAscanElem();

	boolean getSaveTFM();

	int getSynchroStart();
}
