/*
 * Drives the simulated acquisition device from the command line: main checks the arguments and
 * sends the folder to record, read or model. Each record run opens a platform, selects firmware,
 * starts recording and then, frame by frame, locks a lossless frame, reads its trigger, marks it
 * for recording and unlocks it. It then stops and saves the folder. Each read run opens the folder
 * through a frame service and, for every frame, reads the trigger and then each salvo's data by
 * address and size. The platform supplies firmware properties to that service. Each model run
 * reads the XML into IM2kData and builds the capture model from it. Each platform opened is
 * disposed in a finally block.
 */
package fr.m2m.hal.example;

import fr.deli.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.acquire.captureapi.model.CaptureModelBuilder;
import fr.m2m.acquire.captureapi.model.IM2kData;
import fr.m2m.acquire.captureapi.model.M2kDataBuilder;
import fr.m2m.acquire.capturemodel.CaptureModel;
import fr.m2m.acquire.capturemodel.SalvoSweep;
import fr.m2m.acquire.capturemodel.Transducer;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.EnumMuxUS;
import fr.m2m.hal.platform.PantherPlatformConnection;
import fr.m2m.hal.platform.PantherPlatformFrameService;
import fr.m2m.hal.platform.PlatformPanther;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part, on the simulated device: record an acquisition, read one back, or build the
 * capture model of an M2kConfig.xml folder. Run from the repository root, with GEK_CFG_HOME set
 * to its config folder.
 *
 * <pre>
 * record &lt;folder&gt;       record 5 frames of 2 salvos with the standard firmware into folder
 * record-atfm &lt;folder&gt;  the same with the ATFM firmware, one ATFM salvo
 * read &lt;folder&gt;         print the frames of an acquisition folder (either layout)
 * model &lt;folder&gt;        print the capture model of folder/M2kConfig.xml and folder/M2kConfig_files
 * </pre>
 */
public final class HostExample {

	/**
	 * Number of frames the record loop locks and marks; the count printed after saving is this
	 * constant, not a value read back from the platform.
	 */
	private static final int NB_FRAMES = 5;

	private HostExample() {
	}

	public static void main(String[] args) {
		// Exactly two arguments, the use and the folder; any other count exits with status 2
		// before any File is made.
		if (args.length != 2) {
			System.err.println("usage: record|record-atfm|read|model <folder>");
			System.exit(2);
		}
		File folder = new File(args[1]);
		// Any exception from the chosen routine is printed and ends the process with status 1, so
		// usage errors (2) and runtime failures (1) can be told apart.
		try {
			switch (args[0]) {
			case "record":
				record(folder, EnumFirmwareCategory.STANDARD);
				break;
			case "record-atfm":
				record(folder, EnumFirmwareCategory.ATFM);
				break;
			case "read":
				read(folder);
				break;
			case "model":
				model(folder);
				break;
			default:
				System.err.println("unknown use " + args[0]);
				System.exit(2);
			}
		} catch (Exception e) {
			System.err.println("error: " + e);
			System.exit(1);
		}
	}

	/**
	 * Builds a new platform on each call, which the caller must dispose. The scratch folder is a
	 * fixed subfolder of java.io.tmpdir, and the relative "hal" folder is resolved against the
	 * working directory.
	 */
	private static PlatformPanther openPlatform() {
		File tmpRoot = new File(System.getProperty("java.io.tmpdir"), "hal-panther-tmp");
		return new PlatformPanther(new PantherPlatformConnection(), new File("hal"), tmpRoot, EnumMuxUS.STANDARD, true, false, null);
	}

	/**
	 * Standard settings: salvo 0 of 2 shots with gate 0 saving A-scan and peaks and gate 1 saving
	 * peaks, salvo 1 of 1 shot with gate 0. ATFM settings: one salvo of 1 shot with gate 0.
	 */
	private static IFullSettingsData settings(EnumFirmwareCategory category) {
		// A single compression factor of 1, shared by every gate of both layouts.
		List<Integer> compression = Arrays.asList(1);
		// Indexed as gates[salvo][gate]; the row count is the salvo count, so ATFM gives 1 salvo
		// of 1 gate and standard gives 2 salvos of 2 and 1 gates.
		GateImplEx[][] gates = category == EnumFirmwareCategory.ATFM
				? new GateImplEx[][] { { new GateImplEx(0, true, false, false, compression) } }
				: new GateImplEx[][] { { new GateImplEx(0, true, true, false, compression), new GateImplEx(1, true, false, false, compression) },
						{ new GateImplEx(0, true, true, false, compression) } };
		// Needs one entry per row of gates, since getShotCount indexes it with the same salvo
		// number; a salvo past the end throws ArrayIndexOutOfBoundsException.
		int[] shots = category == EnumFirmwareCategory.ATFM ? new int[] { 1 } : new int[] { 2, 1 };
		// The anonymous settings return the captured arrays themselves, so every call sees the
		// same arrays.
		return new IFullSettingsData() {
			@Override
			public int getSalvoCount() {
				return gates.length;
			}

			@Override
			public int getShotCount(int salvo) {
				return shots[salvo];
			}

			@Override
			public GateImplEx[] getGates(int salvo) {
				return gates[salvo];
			}
		};
	}

	private static void record(File folder, EnumFirmwareCategory category) {
		PlatformPanther platform = openPlatform();
		try {
			System.out.println("platform " + platform.getSN() + " " + platform.getPlatform());
			// The firmware is selected before the frame size is asked for and before start, both
			// with the same category.
			platform.selectFirmware(category);
			// The frame size is derived from the category and the settings built above; here it is
			// only printed.
			long frameSize = platform.getAcquisitionInformation(category, settings(category)).getFrameSize();
			System.out.println("firmware " + category + ", frame size " + frameSize + " bytes");
			platform.start(EAcquisitionMode.RECORDING);
			for (int i = 0; i < NB_FRAMES; i++) {
				// Coder 0 is set before each lock, to 0, 10, 20, 30 and 40 for frames 0 to 4; the
				// print below shows trigger value 1 as that coder.
				platform.setCoderValue(0, 10 * i);
				IFrame frame = platform.lockLosslessFrame();
				// The id, info and extractor all describe the frame locked just above, so these
				// calls belong between the lock and the unlock.
				int frameId = platform.getLosslessLockedFrameId();
				IFrameInfo info = platform.getLosslessLockedFrameInfo();
				// The trigger is read through a view of the locked frame at the address and size
				// the info gives for this frame id.
				IFrameExtractor.ITrigger trigger = platform.getLosslessLockedFrameExtractor().extractTrigger(frameId,
						frame.getBufferView(info.getTriggerAddress(frameId), info.getTriggerSize(frameId)));
				System.out.println("frame " + frameId + " recorded, coder 0 at " + trigger.getValues()[1]);
				// The frame is marked for recording while it is still locked, then unlocked; each
				// pass of the loop holds one lock.
				platform.markLosslessLockedFrameIdToRecording();
				platform.unlockLosslessFrame();
			}
			// Recording is stopped before the acquisition is saved to the folder.
			platform.stop();
			platform.saveAcquisitionFile(folder);
			System.out.println(NB_FRAMES + " frames saved to " + folder);
		} finally {
			// Dispose runs even when a step above throws.
			platform.dispose();
		}
	}

	private static void read(File folder) throws Exception {
		PlatformPanther platform = openPlatform();
		// Each getter asks the platform afresh for TFM or ATFM firmware properties. The platform
		// must outlive the access, which is why dispose follows close in the finally block.
		IGeneralPlatformProperties properties = new IGeneralPlatformProperties() {
			@Override
			public ITFMPlatformProperties getTFMPlatformProperties() {
				return platform.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties();
			}

			@Override
			public IATFMPlatformProperties getAtfmPlatformProperties() {
				return platform.getFirmwareProperties(EnumFirmwareCategory.ATFM).asFwATFMProperties();
			}
		};
		IFrameAccess access = new PantherPlatformFrameService().openDataFile(folder, properties);
		try {
			IFrameInfo info = access.getFrameInfo();
			IFrameExtractor extractor = access.createFrameExtractor();
			System.out.println(access.getAvailableFrameCount() + " frames, salvos " + info.getSalvoIds());
			for (int salvo : info.getSalvoIds()) {
				System.out.println("salvo " + salvo + ": " + info.getShotCount(salvo) + " shots, data ids " + info.getDataIds(salvo));
			}
			// Frames are walked by index; getAvailableFrameId maps each index to the frame id that
			// every info call below takes.
			for (int index = 0; index < access.getAvailableFrameCount(); index++) {
				int frameId = access.getAvailableFrameId(index);
				// The trigger is copied out of the file into a buffer of exactly its size, then
				// decoded.
				ByteBuffer triggerBuffer = access.allocateBuffer(info.getTriggerSize(frameId));
				access.readFramePart(frameId, info.getTriggerAddress(frameId), info.getTriggerSize(frameId), triggerBuffer);
				IFrameExtractor.ITrigger trigger = extractor.extractTrigger(frameId, triggerBuffer);
				// Arrays.copyOf trims the values to, or pads them with zeros up to, one entry per
				// 4 trigger bytes; for example, a 16-byte trigger shows 4 values.
				System.out.println("frame " + frameId + ": time " + trigger.getTime() + ", values "
						+ Arrays.toString(Arrays.copyOf(trigger.getValues(), info.getTriggerSize(frameId) / 4)));
				// For each frame, prints every data id of every salvo.
				for (int salvo : info.getSalvoIds()) {
					for (int dataId : info.getDataIds(salvo)) {
						printData(access, info, frameId, salvo, dataId);
					}
				}
			}
		} finally {
			access.close();
			platform.dispose();
		}
	}

	/**
	 * Image data is printed alone; otherwise the A-scan and the peaks are each printed if present,
	 * so a line may carry neither, one or both.
	 */
	private static void printData(IFrameAccess access, IFrameInfo info, int frameId, int salvo, int dataId) throws Exception {
		StringBuilder line = new StringBuilder("  salvo " + salvo + " data " + dataId);
		if (info.hasImageData(salvo, dataId)) {
			line.append(" image ").append(firstValues(access, frameId, info.getImageDataAddress(frameId, salvo, dataId),
					info.getImageDataSize(frameId, salvo, dataId)));
		} else {
			if (info.hasSignalData(salvo, dataId)) {
				// Only the first of the salvo's compression factors is read, with the trailing
				// index argument 0.
				int compression = info.getSignalCompressionFactors(salvo, dataId).first();
				line.append(" A-scan ").append(firstValues(access, frameId, info.getSignalDataAddress(frameId, salvo, dataId, compression, 0),
						info.getSignalDataSize(frameId, salvo, dataId, compression, 0)));
			}
			if (info.hasPeakData(salvo, dataId)) {
				line.append(" peak ").append(firstValues(access, frameId, info.getPeakDataAddress(frameId, salvo, dataId, 0),
						info.getPeakDataSize(frameId, salvo, dataId, 0)));
			}
		}
		System.out.println(line);
	}

	/**
	 * The first 16-bit values of a part of a frame.
	 */
	private static String firstValues(IFrameAccess access, int frameId, long address, int size) throws Exception {
		ByteBuffer buffer = access.allocateBuffer(size);
		access.readFramePart(frameId, address, size, buffer);
		short[] values = new short[Math.min(4, size / 2)];
		for (int i = 0; i < values.length; i++) {
			values[i] = buffer.getShort(2 * i);
		}
		return Arrays.toString(values);
	}

	private static void model(File folder) throws Exception {
		// Fails with an IOException if M2kConfig.xml is missing or malformed.
		IM2kData data = M2kDataBuilder.build(new File(folder, "M2kConfig.xml").getPath());
		CaptureModel model = CaptureModelBuilder.buildCaptureModel(folder, data);
		System.out.println("specimen " + model.getSpecimen().getName() + ", geometry type " + model.getSpecimen().getGeometry().getType()
				+ ", material " + model.getSpecimen().getMaterial().getName());
		// Loops over the salvo sweeps and takes the transducer of the same index, so the model
		// needs at least one transducer per sweep; only probe 0 is inspected.
		for (int salvo = 0; salvo < model.getSalvoSweeps().size(); salvo++) {
			Transducer transducer = model.getTransducers().get(salvo);
			SalvoSweep sweep = model.getSalvoSweeps().get(salvo);
			System.out.println("salvo " + salvo + ": transducer " + transducer.getName() + " at " + transducer.getFrequency() + " MHz, "
					+ transducer.getProbesLength() + " probe(s), "
					+ transducer.getProbes(0).getVoies().length + " element(s), sweep type " + sweep.getType());
		}
	}
}
