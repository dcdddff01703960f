package fr.m2m.hal.settings.data.interfaces.full;

import fr.deli.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;

/**
 * The settings the host hands to the platform, as far as the settings generator reads them.
 */
public interface IFullSettingsData {

	int getSalvoCount();

	/**
	 * salvo ranges from 0 to getSalvoCount() - 1.
	 */
	int getShotCount(int salvo);

	GateImplEx[] getGates(int salvo);
}
