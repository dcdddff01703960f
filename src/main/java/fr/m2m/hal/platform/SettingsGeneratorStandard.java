package fr.m2m.hal.platform;

import fr.deli.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.ISettingsGeneratorPanther;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.PorteAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.multi2000.deviceextend.PantherDevice;

/**
 * Configures the device with the host's settings, its salvos running in standard (phased-array)
 * mode, and describes the acquisition they give.
 */
public class SettingsGeneratorStandard implements ISettingsGeneratorPanther {

	protected final PantherDevice device;
	protected final PlatformPanther platform;
	/**
	 * Null until getAcquisitionInformation runs. Until then getSalvoCount returns 0 and
	 * getAcquiInfo lists no salvo, while getGatesForSalvo throws NullPointerException.
	 */
	private IFullSettingsData settings;

	public SettingsGeneratorStandard(PantherDevice device, PlatformPanther platform) {
		this.device = device;
		this.platform = platform;
	}

	/**
	 * Keeps the settings and configures the device with them; the shots of salvo s are numbered
	 * after those of salvo s-1.
	 */
	@Override
	public IAcquisitionInformation getAcquisitionInformation(IFullSettingsData settings) {
		this.settings = settings;
		int nbSalvo = settings.getSalvoCount();
		int[][] numTirPlage = new int[nbSalvo][];
		GateImplEx[][] gates = new GateImplEx[nbSalvo][];
		boolean[] modeATFM = new boolean[nbSalvo];
		// Shot numbers continue across salvos: with 3 and 2 shots, salvo 0 gets 0, 1, 2 and salvo
		// 1 gets 3, 4.
		int numTir = 0;
		for (int salvo = 0; salvo < nbSalvo; salvo++) {
			numTirPlage[salvo] = new int[settings.getShotCount(salvo)];
			for (int i = 0; i < numTirPlage[salvo].length; i++) {
				numTirPlage[salvo][i] = numTir++;
			}
			gates[salvo] = settings.getGates(salvo);
			// Every salvo gets the same value, since the mode comes from the generator class and
			// not from the salvo.
			modeATFM[salvo] = getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM;
		}
		device.configure(numTirPlage, gates, modeATFM);
		// Read after configure and captured once, so the returned information keeps this size even
		// if the device is configured again.
		final long frameSize = device.getFrameSize();
		return new IAcquisitionInformation() {
			@Override
			public long getFrameSize() {
				return frameSize;
			}
		};
	}

	@Override
	public int getSalvoCount() {
		return settings == null ? 0 : settings.getSalvoCount();
	}

	@Override
	public GateImplEx[] getGatesForSalvo(int salvo) {
		return settings.getGates(salvo);
	}

	protected IRafaleAcquiInfo.ETypeReglage getTypeReglage() {
		return IRafaleAcquiInfo.ETypeReglage.REGLAGE_PA;
	}

	/**
	 * Completes a salvo of the description with what its mode adds.
	 */
	protected void fillRafale(RafaleAcquiInfo rafale) {
	}

	/**
	 * The description of the acquisition of the kept settings: one salvo per salvo of the
	 * settings, one gate per gate, acquired in time with a resolution of 1 for the time slot and
	 * each coder of the frame.
	 */
	@Override
	public AcquiInfo getAcquiInfo() {
		AcquiInfo acquiInfo = new AcquiInfo();
		acquiInfo.setAcquiTemps(true);
		acquiInfo.setHasTrajSecondaire(false);
		for (int i = 0; i < device.getCodersTempsMeca().length; i++) {
			acquiInfo.getCodeurResolution().add(1.0);
		}
		for (int salvo = 0; salvo < getSalvoCount(); salvo++) {
			RafaleAcquiInfo rafale = new RafaleAcquiInfo();
			rafale.setNbTirTotal(settings.getShotCount(salvo));
			rafale.setNbVoiesReception(device.getNbVoies());
			rafale.setTypeReglage(getTypeReglage().ordinal());
			for (GateImplEx gate : settings.getGates(salvo)) {
				PorteAcquiInfo porte = new PorteAcquiInfo();
				porte.setGateId(gate.getIdCapture());
				porte.setSaveAD(gate.getSaveAD());
				porte.setSaveAscan(gate.getSaveAscan());
				porte.setSaveAscanElem(gate.getSaveElem());
				// Only the gate's first compression factor is kept, so the gate must hold at least
				// one.
				porte.setCompressionFactor(gate.getCompressionCapture().get(0));
				porte.setSaveTFM(getTypeReglage() == IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM);
				rafale.getPorte().add(porte);
			}
			// Called after the gates are added, so an override sees the complete salvo.
			fillRafale(rafale);
			acquiInfo.getRafale().add(rafale);
		}
		return acquiInfo;
	}
}
