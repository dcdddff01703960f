package fr.m2m.hal.platform;

import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;
import fr.multi2000.deviceextend.PantherDevice;

/**
 * The settings generator of the ATFM firmware: its salvos run in ATFM mode on the device and save
 * the TFM image, echoes and profile of their gate.
 */
public class SettingsGeneratorATFM extends SettingsGeneratorStandard {

	public SettingsGeneratorATFM(PantherDevice device, PlatformPanther platform) {
		super(device, platform);
	}

	@Override
	protected IRafaleAcquiInfo.ETypeReglage getTypeReglage() {
		// This mode sets the device's ATFM flag in getAcquisitionInformation and sets saveTFM on
		// every gate of getAcquiInfo.
		return IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM;
	}

	/**
	 * The amplitude ranges are those of the platform's TFM and ATFM firmware.
	 */
	@Override
	protected void fillRafale(RafaleAcquiInfo rafale) {
		// Read by category rather than from the selected firmware, since an ATFM salvo needs both
		// the TFM image range and the ATFM profile range.
		IGeneralPlatformProperties.ITFMPlatformProperties tfm = platform.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties();
		IGeneralPlatformProperties.IATFMPlatformProperties atfm = platform.getFirmwareProperties(EnumFirmwareCategory.ATFM).asFwATFMProperties();
		rafale.setTFMAmplitudeMinValue(tfm.getTFMAmplitudeMinValue());
		rafale.setTFMAmplitudeMaxValue(tfm.getTFMAmplitudeMaxValue());
		rafale.setTFMAmplitudeRefValue(tfm.getTFMAmplitudeRefValue());
		rafale.setATFMProfileAmplitudeMinValue(atfm.getATFMProfileAmplitudeMinValue());
		rafale.setATFMProfileAmplitudeMaxValue(atfm.getATFMProfileAmplitudeMaxValue());
		rafale.setATFMProfileAmplitudeRefValue(atfm.getATFMProfileAmplitudeRefValue());
	}
}
