// Stand-in for the Panther acquisition device and its driver (hardware): a simulated device with
// four coders (time and three mechanical), fixed channel counts and multiplexer limits, an EPROM,
// and a configuration that lays out the parts of each shot of a frame as the device does.
package fr.multi2000.deviceextend;

import fr.deli.application.errtrace.AppliException;
import fr.deli.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.eprom.EpromNative;
import fr.m2m.multi2000.sequencer.Coder;
import fr.m2m.sonia.drv.definition.Panther;
import fr.multi2000.panther.PantherCoder;

import java.util.ArrayList;
import java.util.List;

public class PantherDevice extends MS8UsMDeviceEx {

	public static final int TYPE_TIME = 2;
	public static final int TYPE_CODER = 3;
	public static final int TYPE_ASCAN = 5;
	public static final int TYPE_ASCAN_ELEM = 6;
	public static final int TYPE_AD = 8;
	public static final int TYPE_TFM_IMAGE = 50;
	public static final int TYPE_TFM_ECHO_H = 51;
	public static final int TYPE_TFM_ECHO_V = 52;
	public static final int TYPE_TFM_COUPLANT = 53;
	public static final int TYPE_ATFM_PROFILE = 54;

	private static final int NB_VOIES = 16;
	private static final int OUVERTURE_CAPTEUR = 16;
	private static final int NB_VOIES_ELEM_MAXI = 64;
	/** Digitized points of an uncompressed A-scan, 2 bytes each. */
	private static final int ASCAN_POINTS = 128;
	/** Side of the simulated ATFM zone, in points of 2 bytes. */
	private static final int TFM_ZONE_POINTS = 16;
	private static final double TIME_RESOLUTION = 1000.0;

	private final int serialNumber;
	private final Coder[] coders = { new PantherCoder(), new PantherCoder(), new PantherCoder(), new PantherCoder() };
	private final Panther[] modules = { new Panther() };
	private final Eprom eprom = new Eprom();
	private final Mux mux = new Mux();
	private boolean simulation;
	private boolean opened;
	private int debitDatasMax;

	private boolean[] modeATFM = new boolean[0];
	private DataDesc[][] shotParts = new DataDesc[0][];
	private DataDesc[][] shotADParts = new DataDesc[0][];

	public PantherDevice(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setSimulation(boolean simulation) {
		this.simulation = simulation;
	}

	public boolean isSimulation() {
		return simulation;
	}

	public EpromNative getDll() {
		return EpromNative.getDll();
	}

	public void open() throws AppliException {
		opened = true;
	}

	/**
	 * 0 when the device is ready, a negative error code otherwise (-1: not opened).
	 */
	public int initialize(Object configuration) throws AppliException {
		return opened ? 0 : -1;
	}

	public void stop() throws AppliException {
	}

	public void close() throws AppliException {
		opened = false;
	}

	public Coder[] getCodersTempsMeca() {
		return coders;
	}

	/**
	 * Ticks of the time coder per second.
	 */
	public double getTimeResolution() {
		return TIME_RESOLUTION;
	}

	public Panther[] getModules() {
		return modules;
	}

	public void setDebitDatasMax(int debitDatasMax) {
		this.debitDatasMax = debitDatasMax;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public int getNbVoies() {
		return NB_VOIES;
	}

	public int getOuvertureCapteur() {
		return OUVERTURE_CAPTEUR;
	}

	public int getNbVoiesElemMaxi() {
		return NB_VOIES_ELEM_MAXI;
	}

	public Eprom getEprom() {
		return eprom;
	}

	public Mux getMux() {
		return mux;
	}

	public boolean isModeATFMActive(int plage) {
		return plage < modeATFM.length && modeATFM[plage];
	}

	/**
	 * Configures the salvos: the absolute shots of each, its gates and whether it runs in ATFM
	 * mode. Each shot's parts are laid out one after the other in the data fifo: time and coders
	 * on the first shot, then per gate its A-scan and per-element A-scans, or for an ATFM salvo
	 * the image, echo, couplant and profile parts; in the AD fifo one peak per gate saving AD.
	 */
	public void configure(int[][] numTirPlage, GateImplEx[][] gates, boolean[] modeATFM) {
		this.numTirPlage = numTirPlage;
		this.modeATFM = modeATFM;
		int nbShot = 0;
		for (int[] tirs : numTirPlage) {
			nbShot += tirs.length;
		}
		shotParts = new DataDesc[nbShot][];
		shotADParts = new DataDesc[nbShot][];
		int offset = 0;
		int offsetAD = 0;
		for (int plage = 0; plage < numTirPlage.length; plage++) {
			for (int shot : numTirPlage[plage]) {
				List<DataDesc> parts = new ArrayList<>();
				List<DataDesc> adParts = new ArrayList<>();
				if (offset == 0) {
					parts.add(new DataDesc(TYPE_TIME, 0, 4));
					parts.add(new DataDesc(TYPE_CODER, 4, 4 * (coders.length - 1)));
					offset = parts.get(1).offset + parts.get(1).size;
				}
				if (modeATFM[plage]) {
					int[][] tfmParts = { { TYPE_TFM_IMAGE, 2 * TFM_ZONE_POINTS * TFM_ZONE_POINTS }, { TYPE_TFM_ECHO_H, 2 * TFM_ZONE_POINTS },
							{ TYPE_TFM_ECHO_V, 2 * TFM_ZONE_POINTS }, { TYPE_TFM_COUPLANT, 2 * TFM_ZONE_POINTS * TFM_ZONE_POINTS },
							{ TYPE_ATFM_PROFILE, 2 * TFM_ZONE_POINTS } };
					for (int[] part : tfmParts) {
						parts.add(new DataDesc(part[0], offset, part[1]));
						offset += part[1];
					}
				}
				for (GateImplEx gate : gates[plage]) {
					int ascanSize = 2 * ASCAN_POINTS / gate.getCompressionCapture().get(0);
					if (gate.getSaveAscan()) {
						parts.add(new DataDesc(TYPE_ASCAN, offset, ascanSize));
						offset += ascanSize;
					}
					for (int voie = 0; gate.getSaveElem() && voie < NB_VOIES; voie++) {
						parts.add(new DataDesc(TYPE_ASCAN_ELEM, offset, ascanSize));
						offset += ascanSize;
					}
					if (gate.getSaveAD()) {
						// An AD part is sized in 16-bit words: a peak is an amplitude and a time.
						adParts.add(new DataDesc(TYPE_AD, offsetAD, 2));
						offsetAD += 4;
					}
				}
				shotParts[shot] = parts.toArray(new DataDesc[0]);
				shotADParts[shot] = adParts.toArray(new DataDesc[0]);
			}
		}
	}

	/**
	 * The parts of each absolute shot in the data fifo.
	 */
	public DataDesc[][] getShotParts() {
		return shotParts;
	}

	/**
	 * The parts of each absolute shot in the AD fifo.
	 */
	public DataDesc[][] getShotADParts() {
		return shotADParts;
	}

	/**
	 * The bytes of one frame of the configuration: its data parts and its peaks.
	 */
	public long getFrameSize() {
		long size = 0;
		for (DataDesc[] parts : shotParts) {
			for (DataDesc part : parts) {
				size += part.size;
			}
		}
		for (DataDesc[] parts : shotADParts) {
			for (DataDesc part : parts) {
				size += 2 * part.size;
			}
		}
		return size;
	}

	/**
	 * The device EPROM: the calibration date is stored as a two-digit year, a month 1-12 and a
	 * day.
	 */
	public static class Eprom {
		private int anneeEtalonnage = 24;
		private int moisEtalonnage = 1;
		private int jourEtalonnage = 1;

		public int getAnneeEtalonnage() {
			return anneeEtalonnage;
		}

		public int getMoisEtalonnage() {
			return moisEtalonnage;
		}

		public int getJourEtalonnage() {
			return jourEtalonnage;
		}
	}

	/**
	 * The multiplexer: pulse voltage bounds and the IIR filter.
	 */
	public static class Mux {
		private final FiltreIIR filtre = new FiltreIIR();

		public FiltreIIR getFiltreIIRPanther() {
			return filtre;
		}

		public double getTensionMin() {
			return 12.5;
		}

		public double getTensionMax() {
			return 200.0;
		}
	}

	public static class FiltreIIR {

		public double getFreqCoupureMin() {
			return 0.5;
		}

		public double getFreqCoupureMax() {
			return 20.0;
		}
	}
}
