/*
 * Fills in missing amplitude limits in a Panther acquisition model from the platform's firmware
 * properties. checkModel acts only on PantherAcquiInfo instances. It edits the underlying
 * AcquiInfo in place through checkRangeTFM and, when anything changed, returns a fresh wrapper
 * over that same model; otherwise the argument is returned unchanged.
 */
package fr.m2m.hal.platform.access.acquiinfoimpl;

import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;

public class PantherAcquiInfoCoherency
{
	/**
	 * methode qui permet de 'checker' si le modèle de donnée est cohérent (ou transforme le modèle de donnée)
	 */
	public static IAcquiInfo checkModel(IAcquiInfo acquiInfo, IGeneralPlatformProperties generalPlatformProperties)
	{
		if (acquiInfo instanceof PantherAcquiInfo)
		{
			PantherAcquiInfo pantherAcquiInfo = (PantherAcquiInfo) acquiInfo;
			
			AcquiInfo infoSource = pantherAcquiInfo.getSource();

			if (checkRangeTFM(infoSource, generalPlatformProperties))
			{
				// The new wrapper starts with empty caches, so its arrays are rebuilt from the
				// edited model. The old wrapper still points to the same model, now edited.
				return new PantherAcquiInfo(infoSource);
			}
		}

		return acquiInfo;
	}

	/**
	 * check la range TFM
	 * 	condition REGLAGE_ATFM : si min, max,ref == 0
	 *  condition REGLAGE_TFM  : si min, max,ref == 0
	 */
	private static boolean checkRangeTFM(AcquiInfo infoSource, IGeneralPlatformProperties generalPlatformProperties)
	{
		boolean update = false;

		// A burst counts as unset only when TFM min, max and reference are all exactly 0.0; with
		// min 0, max 5 and ref 0, nothing is replaced.
		for (RafaleAcquiInfo rafaleInfo : infoSource.getRafale())
		{
			// The setting type is stored as an int and compared to the enum ordinal, so the order
			// of the enum constants must match the stored values.
			if (rafaleInfo.getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM.ordinal())
			{
				if(rafaleInfo.getTFMAmplitudeMaxValue() == 0.0 && rafaleInfo.getTFMAmplitudeMinValue() == 0.0 && rafaleInfo.getTFMAmplitudeRefValue() == 0.0)
					{
					rafaleInfo.setTFMAmplitudeMinValue(generalPlatformProperties.getTFMPlatformProperties().getTFMAmplitudeMinValue());
					rafaleInfo.setTFMAmplitudeMaxValue(generalPlatformProperties.getTFMPlatformProperties().getTFMAmplitudeMaxValue());
					rafaleInfo.setTFMAmplitudeRefValue(generalPlatformProperties.getTFMPlatformProperties().getTFMAmplitudeRefValue());

					// For ATFM bursts the ATFM profile limits are overwritten too, whatever their
					// current values, but only when the TFM triple was all zero.
					rafaleInfo.setATFMProfileAmplitudeMinValue(generalPlatformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeMinValue());
					rafaleInfo.setATFMProfileAmplitudeMaxValue(generalPlatformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeMaxValue());
					rafaleInfo.setATFMProfileAmplitudeRefValue(generalPlatformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeRefValue());
		
					update = true;
					}
			}
			if (rafaleInfo.getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_TFM.ordinal())
			{
				if(rafaleInfo.getTFMAmplitudeMaxValue() == 0.0 && rafaleInfo.getTFMAmplitudeMinValue() == 0.0 && rafaleInfo.getTFMAmplitudeRefValue() == 0.0)
					{
					rafaleInfo.setTFMAmplitudeMinValue(generalPlatformProperties.getTFMPlatformProperties().getTFMAmplitudeMinValue());
					rafaleInfo.setTFMAmplitudeMaxValue(generalPlatformProperties.getTFMPlatformProperties().getTFMAmplitudeMaxValue());
					rafaleInfo.setTFMAmplitudeRefValue(generalPlatformProperties.getTFMPlatformProperties().getTFMAmplitudeRefValue());
					
					update = true;
					}
			}

		}

		// True if at least one burst was filled in; an empty burst list gives false.
		return update;

	}
}
