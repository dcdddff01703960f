package fr.m2m.hal;

/**
 * Platform amplitude ranges used when an acquisition does not carry its own.
 */
public interface IGeneralPlatformProperties {

	/**
	 * The same three values as a salvo's own TFM range in IRafaleAcquiInfo and IFrameInfo; these
	 * apply when those are missing.
	 */
	interface ITFMPlatformProperties {

		double getTFMAmplitudeMinValue();

		double getTFMAmplitudeMaxValue();

		double getTFMAmplitudeRefValue();
	}

	interface IATFMPlatformProperties {

		double getATFMProfileAmplitudeMinValue();

		double getATFMProfileAmplitudeMaxValue();

		double getATFMProfileAmplitudeRefValue();
	}

	ITFMPlatformProperties getTFMPlatformProperties();

	IATFMPlatformProperties getAtfmPlatformProperties();
}
