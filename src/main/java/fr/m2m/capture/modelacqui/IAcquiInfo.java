package fr.m2m.capture.modelacqui;

/**
 * Description of a recorded acquisition: its salvos and the coders of its triggers.
 */
public interface IAcquiInfo {

	/**
	 * Each salvo gives its gates through IRafaleAcquiInfo.getPorteAcqui.
	 */
	IRafaleAcquiInfo[] getRafales();

	boolean isAcquiTime();

	boolean hasTrajSecondaire();

	double[] getCodeurResolution();

	double[] getAcquiOffsets();
}
