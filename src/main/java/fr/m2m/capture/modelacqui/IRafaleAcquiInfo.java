package fr.m2m.capture.modelacqui;

/**
 * One salvo (rafale) of an acquisition.
 */
public interface IRafaleAcquiInfo {

	/**
	 * The kind of setting of a salvo. The ordinal is the M2k code and the value stored in
	 * acquiInfo.xml, so the order is fixed.
	 */
	enum ETypeReglage {
		REGLAGE_PA,
		REGLAGE_TFM,
		REGLAGE_ATFM;

		public static ETypeReglage getTypeFromAcquire(int typeReglage) {
			// Indexes the constants by ordinal: a code outside 0 to 2 throws
			// ArrayIndexOutOfBoundsException, and reordering them changes what stored codes mean.
			return values()[typeReglage];
		}
	}

	IPorteAcquiInfo[] getPorteAcqui();

	int getNbVoiesReception();

	int getNbTirTotal();

	ETypeReglage getTypeReglage();

	int getTFMWidthPt();

	int getTFMHeightPt();

	int getATFMProfileWidthPt();

	int getATFMProfileHeightPt();

	double getATFMProfileWaterHeight();

	double getTFMAmplitudeMinValue();

	double getTFMAmplitudeMaxValue();

	double getTFMAmplitudeRefValue();

	double getATFMProfileAmplitudeMinValue();

	double getATFMProfileAmplitudeMaxValue();

	double getATFMProfileAmplitudeRefValue();
}
