/*
 * Adapts one IM2kData rafale to IRafaleAcquiInfo. Each getter reads the TFM, ATFM profile and
 * general parameters from the rafale at the time it is called. Gates are wrapped in
 * AcquirePorteInfoAcqui with a compression factor derived from the rafale's general parameters.
 * The dynamic amplitude passed at construction is used only to derive the two reference
 * amplitudes.
 */
package fr.m2m.acquire.captureapi.model;

import fr.m2m.capture.modelacqui.IPorteAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;

public class AcquireRafaleInfoAcqui implements IRafaleAcquiInfo {

	
	private final IM2kData.IRafale rafale;
	private final int dynamiqueAmplitude;

	public AcquireRafaleInfoAcqui(IM2kData.IRafale rafale, int dynamiqueAmplitude) {
		this.rafale=rafale;
		this.dynamiqueAmplitude = dynamiqueAmplitude;
	}

	@Override
	public IPorteAcquiInfo[] getPorteAcqui() {
		IM2kData.IRafale.IParametresGeneraux.IPorte[] tabPorte =
			 rafale.getParametresGeneraux().getPortes();
		IPorteAcquiInfo[] tabResult=new IPorteAcquiInfo[tabPorte.length];
		for (int i = 0; i < tabPorte.length; i++) {
			int compressionFactor;
			// With compression on, the factor is 2 raised to the rate, so a rate of 3 gives 1 << 3
			// = 8. With compression off, every gate gets 1. The factor depends only on the rafale,
			// so all its gates receive the same value.
			if(rafale.getParametresGeneraux().getCompressionActif()) {
				compressionFactor = 1 << rafale.getParametresGeneraux().getTauxRedresse();
			}
			else {
				compressionFactor = 1;
			}
			tabResult[i] = new AcquirePorteInfoAcqui(tabPorte[i],compressionFactor);
		}
		return tabResult;
	}

	/**
	 * Reads sequence 0 and its shot 0, so the rafale must have at least one sequence holding at
	 * least one shot.
	 */
	@Override
	public int getNbVoiesReception() {
		// Taken from the first shot of the first sequence
		return rafale.getSequences(0).getTirs(0).getNbVoiesReception();
	}

	@Override
	public int getNbTirTotal() {
		return rafale.getNbTirsTotal();
	}
	
	@Override
	public ETypeReglage getTypeReglage() {
		return ETypeReglage.getTypeFromAcquire(rafale.getParametresGeneraux().getTypeReglage());
	}
	
	@Override
	public int getTFMWidthPt() {
		return rafale.getTFMParam().getZoneWidthPt();
	}

	@Override
	public int getTFMHeightPt() {
		return rafale.getTFMParam().getZoneHeightPt();
	}

	@Override
	public int getATFMProfileWidthPt() {
		return rafale.getATFMParam().getZoneWidthPt();
	}

	@Override
	public int getATFMProfileHeightPt() {
		return rafale.getATFMParam().getZoneHeightPt();
	}

	@Override
	public double getATFMProfileWaterHeight() {
		return rafale.getParametresGeneraux().getHauteurCouplant();
	}

	@Override
	public double getTFMAmplitudeMinValue() {
		return rafale.getTFMParam().getAmplitudeRangeMin();
	}

	@Override
	public double getTFMAmplitudeMaxValue() {
		return rafale.getTFMParam().getAmplitudeRangeMax();
	}
	
	@Override
	public double getTFMAmplitudeRefValue() {
		// The reference is the range maximum divided by 2 to the power of the dynamic amplitude,
		// with the divisor truncated to an int. For example, a maximum of 100 with a dynamic of 4
		// gives 100 / 16 = 6.25.
		int coeffRef = (int) Math.pow(2, dynamiqueAmplitude);
		return getTFMAmplitudeMaxValue()/coeffRef;
	}

	@Override
	public double getATFMProfileAmplitudeMaxValue() {
		 return rafale.getATFMParam().getAmplitudeRangeMax();
	}
	
	@Override
	public double getATFMProfileAmplitudeMinValue() {
		return rafale.getATFMParam().getAmplitudeRangeMin();
	}
	
	@Override
	public double getATFMProfileAmplitudeRefValue() {
		// Same derivation as the TFM reference, applied to the ATFM profile range maximum instead.
		int coeffRef = (int) Math.pow(2, dynamiqueAmplitude);
		return getATFMProfileAmplitudeMaxValue()/coeffRef;
	}
}
