/*
 * Tests drive a PlatformPanther opened on the simulated device through live acquisitions and check
 * the frames it hands out. Each run follows one order: open, select a firmware, pass the settings
 * to getAcquisitionInformation, and start in a mode. Then, for each frame, it locks a lossless
 * frame, reads its id and info, may mark it for recording, and unlocks it. Stop, save or delete,
 * and dispose end the run. Frame contents are copied into byte arrays while the frame is locked,
 * then compared with the same parts read back through an IFrameAccess opened on the saved folder.
 */
package fr.m2m.hal.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.deli.plugins.gatesprocessingplugin.gateimplextend.GateImplEx;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.IFrame;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LiveAcquisitionTest {

	/**
	 * JUnit gives each test a fresh folder. The platform's temporary root is its tmp subfolder and
	 * saved acquisitions go into named siblings, so no test sees another's files.
	 */
	@TempDir
	File dir;

	/**
	 * Salvo i gets shots[i] shots and the gates gates[i]. Both arrays are indexed directly, so
	 * they must have the same length, and an out-of-range salvo throws
	 * ArrayIndexOutOfBoundsException. Any other method of IFullSettingsData must have a default
	 * body for this anonymous class to compile.
	 */
	static IFullSettingsData settings(int[] shots, GateImplEx[][] gates) {
		return new IFullSettingsData() {
			@Override
			public int getSalvoCount() {
				return shots.length;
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

	/**
	 * Every gate made here has saveElem false and a single compression factor of 1. In TWO_SALVOS,
	 * saveAD true with saveAscan false is the peaks-only gate.
	 */
	static GateImplEx gate(int id, boolean saveAD, boolean saveAscan) {
		return new GateImplEx(id, saveAD, saveAscan, false, List.of(1));
	}

	/** Salvo 0: 2 shots, gate 0 A-scan and peaks, gate 1 peaks. Salvo 1: 1 shot, gate 0. */
	static final IFullSettingsData TWO_SALVOS = settings(new int[] { 2, 1 },
			new GateImplEx[][] { { gate(0, true, true), gate(1, true, false) }, { gate(0, true, true) } });

	/**
	 * Runs the setup calls in the order every test uses: select the firmware, give the settings to
	 * getAcquisitionInformation, then start. The acquisition information returned is dropped, so
	 * the test that needs the frame size makes these calls itself.
	 */
	PlatformPanther start(EnumFirmwareCategory category, IFullSettingsData settings, EAcquisitionMode mode) {
		PlatformPanther platform = PlatformPantherTest.open(PlatformPantherTest.HAL_ROOT, new File(dir, "tmp"));
		platform.selectFirmware(category);
		platform.getAcquisitionInformation(category, settings);
		platform.start(mode);
		return platform;
	}

	/**
	 * Uses absolute gets from index 0, so the buffer's position is neither used nor moved. The
	 * buffer must hold at least size bytes from index 0, or get throws IndexOutOfBoundsException.
	 */
	static byte[] bytes(ByteBuffer buffer, int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = buffer.get(i);
		}
		return bytes;
	}

	/**
	 * Copies the bytes while the frame is locked, so the captured values can still be compared
	 * after unlockLosslessFrame.
	 */
	static byte[] view(IFrame frame, long address, int size) {
		return bytes(frame.getBufferView(address, size), size);
	}

	/**
	 * Reads from a saved file instead of a live frame. The access allocates the buffer,
	 * readFramePart fills it for that frame id and address, and the bytes are copied out the same
	 * way as in view.
	 */
	static byte[] read(IFrameAccess access, int frameId, long address, int size) throws Exception {
		ByteBuffer buffer = access.allocateBuffer(size);
		access.readFramePart(frameId, address, size, buffer);
		return bytes(buffer, size);
	}

	/**
	 * The trigger's address and size come from the locked frame's info for that id, and the
	 * extractor decodes the view at that place, so the tests call it only while a frame is locked.
	 * In these tests, value index k+1 holds the coder set with setCoderValue(k, ...), for example
	 * setCoderValue(0, 42) shows at index 1.
	 */
	static IFrameExtractor.ITrigger trigger(PlatformPanther platform, IFrame frame, int frameId) {
		IFrameInfo info = platform.getLosslessLockedFrameInfo();
		return platform.getLosslessLockedFrameExtractor().extractTrigger(frameId,
				frame.getBufferView(info.getTriggerAddress(frameId), info.getTriggerSize(frameId)));
	}

	/**
	 * Opening a saved data file needs the TFM and ATFM firmware properties. Each call here goes
	 * back to getFirmwareProperties rather than keeping a copy.
	 */
	static IGeneralPlatformProperties properties(PlatformPanther platform) {
		return new IGeneralPlatformProperties() {
			@Override
			public ITFMPlatformProperties getTFMPlatformProperties() {
				return platform.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties();
			}

			@Override
			public IATFMPlatformProperties getAtfmPlatformProperties() {
				return platform.getFirmwareProperties(EnumFirmwareCategory.ATFM).asFwATFMProperties();
			}
		};
	}

	/**
	 * Checks the STANDARD layout for TWO_SALVOS: frame size, salvo and data ids, shot counts,
	 * coder values in the trigger, and that different argument sets give different bytes or
	 * addresses.
	 */
	@Test
	void liveFramesAreLaidOutAsTheSettingsSay() {
		PlatformPanther platform = PlatformPantherTest.open(PlatformPantherTest.HAL_ROOT, new File(dir, "tmp"));
		platform.selectFirmware(EnumFirmwareCategory.STANDARD);
		long frameSize = platform.getAcquisitionInformation(EnumFirmwareCategory.STANDARD, TWO_SALVOS).getFrameSize();
		platform.start(EAcquisitionMode.RECORDING);
		// The coders are set after start and before the lock, and the next locked frame is
		// expected to carry them.
		platform.setCoderValue(0, 42);
		platform.setCoderValue(1, -3);
		IFrame frame = platform.lockLosslessFrame();
		int id = platform.getLosslessLockedFrameId();
		IFrameInfo info = platform.getLosslessLockedFrameInfo();

		// The size predicted before start must equal the locked frame's size, which works out to
		// 16 + 768 + 20 = 804 bytes. The A-scans come from salvo 0 gate 0 twice and salvo 1 gate 0
		// once. The peaks come from two gates times two shots in salvo 0, plus one in salvo 1.
		assertEquals(frameSize, info.getFrameSize(id));
		// Time and coders, 3 A-scans of 128 points, 5 peaks.
		assertEquals(16 + 3 * 256 + 5 * 4, frameSize);
		assertEquals(Set.of(0, 1), info.getSalvoIds());
		assertEquals(Set.of(0, 1), info.getDataIds(0));
		assertEquals(2, info.getShotCount(0));
		assertEquals(1, info.getShotCount(1));
		IFrameExtractor.ITrigger trigger = trigger(platform, frame, id);
		assertEquals(42, trigger.getValues()[1]);
		assertEquals(-3, trigger.getValues()[2]);
		// Gate 1 saves peaks only, so it has peak data but no signal data.
		assertTrue(info.hasSignalData(0, 0));
		assertFalse(info.hasSignalData(0, 1));
		assertTrue(info.hasPeakData(0, 1));
		assertEquals(256, info.getSignalDataSize(id, 0, 0, 1, 1));
		// These two addresses differ only in the last argument, and the test expects different
		// bytes at them.
		byte[] shot0 = view(frame, info.getSignalDataAddress(id, 0, 0, 1, 0), 256);
		byte[] shot1 = view(frame, info.getSignalDataAddress(id, 0, 0, 1, 1), 256);
		assertFalse(Arrays.equals(shot0, shot1));
		assertEquals(4, info.getPeakDataSize(id, 0, 1, 1));
		assertNotEquals(info.getPeakDataAddress(id, 0, 0, 1), info.getPeakDataAddress(id, 0, 1, 1));
		// Each test unlocks the frame before stopping or disposing the platform.
		platform.unlockLosslessFrame();
		platform.stop();
		platform.dispose();
	}

	/**
	 * Five frames are locked while coder 2 is set to 10*i, and only i = 0, 2 and 4 are marked.
	 * After the save, saved frame f is live frame 2f, so its coder value is 20*f: 0, 20 and 40.
	 */
	@Test
	void markedFramesAreSavedAndOpenAgainWithTheirLiveValues() throws Exception {
		PlatformPanther platform = start(EnumFirmwareCategory.STANDARD, TWO_SALVOS, EAcquisitionMode.RECORDING);
		List<Object[]> live = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			platform.setCoderValue(2, 10 * i);
			IFrame frame = platform.lockLosslessFrame();
			int id = platform.getLosslessLockedFrameId();
			IFrameInfo info = platform.getLosslessLockedFrameInfo();
			if (i % 2 == 0) {
				// Each entry holds, in order, the coder at value index 3, a signal view in salvo
				// 1, a peak view in salvo 0 and a signal view in salvo 0. Indexes 0 to 3 are
				// compared against the saved file in that order below.
				live.add(new Object[] { trigger(platform, frame, id).getValues()[3], view(frame, info.getSignalDataAddress(id, 1, 0, 1, 0), 256),
						view(frame, info.getPeakDataAddress(id, 0, 1, 1), 4), view(frame, info.getSignalDataAddress(id, 0, 0, 1, 1), 256) });
				// Marking happens while the frame is locked and after its id was read. Only marked
				// frames are expected in the file, hence the count of 3.
				platform.markLosslessLockedFrameIdToRecording();
			}
			platform.unlockLosslessFrame();
		}
		platform.stop();
		// After stop an acquisition file is expected to exist, and saveAcquisitionFile writes it
		// into the given folder.
		assertTrue(platform.acquisitionFileExists());
		File folder = new File(dir, "saved");
		platform.saveAcquisitionFile(folder);

		// The saved folder is opened twice, once through a new frame service and once through the
		// platform, each with the platform's firmware properties. Both must report the same three
		// frames.
		IFrameAccess access = new PantherPlatformFrameService().openDataFile(folder, properties(platform));
		IFrameInfo info = access.getFrameInfo();
		assertEquals(3, access.getAvailableFrameCount());
		for (int f = 0; f < 3; f++) {
			// Saved frames are addressed by 0 to 2 in marking order, not by the ids they had live.
			ByteBuffer triggerBuffer = access.allocateBuffer(info.getTriggerSize(f));
			access.readFramePart(f, info.getTriggerAddress(f), info.getTriggerSize(f), triggerBuffer);
			assertEquals(20 * f, access.createFrameExtractor().extractTrigger(f, triggerBuffer).getValues()[3]);
			assertEquals(live.get(f)[0], access.createFrameExtractor().extractTrigger(f, triggerBuffer).getValues()[3]);
			assertTrue(Arrays.equals((byte[]) live.get(f)[1], read(access, f, info.getSignalDataAddress(f, 1, 0, 1, 0), 256)));
			assertTrue(Arrays.equals((byte[]) live.get(f)[2], read(access, f, info.getPeakDataAddress(f, 0, 1, 1), 4)));
			assertTrue(Arrays.equals((byte[]) live.get(f)[3], read(access, f, info.getSignalDataAddress(f, 0, 0, 1, 1), 256)));
		}
		access.close();
		IFrameAccess platformAccess = platform.openDataFile(folder, properties(platform));
		assertEquals(3, platformAccess.getAvailableFrameCount());
		platformAccess.close();
		platform.dispose();
	}

	/**
	 * Uses ATFM with one salvo and one peaks-only gate. The frame must hold data ids 30 then 29,
	 * with image data for 29 and both image and profile data for 30. The saved file must keep
	 * those ids, the profile reference 8191 and the bytes.
	 */
	@Test
	void atfmFramesGiveImagesAndSaveAtfmSalvos() throws Exception {
		IFullSettingsData atfm = settings(new int[] { 1 }, new GateImplEx[][] { { gate(0, true, false) } });
		PlatformPanther platform = start(EnumFirmwareCategory.ATFM, atfm, EAcquisitionMode.RECORDING);
		IFrame frame = platform.lockLosslessFrame();
		int id = platform.getLosslessLockedFrameId();
		IFrameInfo info = platform.getLosslessLockedFrameInfo();
		// List.copyOf follows the set's iteration order and List.equals compares order, so this
		// checks that 30 comes before 29, not only that both are present.
		assertEquals(List.of(30, 29), List.copyOf(info.getDataIds(0)));
		assertTrue(info.hasImageData(0, 29));
		assertTrue(info.hasProfileData(0, 30));
		assertEquals(8191, info.getATFMProfileAmplitudeRefValue(0));
		// The item sizes come from the live info, and the saved copies are read with the same
		// lengths. So the saved layout must give each item the same size.
		byte[] image = view(frame, info.getImageDataAddress(id, 0, 29), info.getImageDataSize(id, 0, 29));
		byte[] couplant = view(frame, info.getImageDataAddress(id, 0, 30), info.getImageDataSize(id, 0, 30));
		byte[] profile = view(frame, info.getProfileDataAddress(id, 0, 30), info.getProfileDataSize(id, 0, 30));
		platform.markLosslessLockedFrameIdToRecording();
		platform.unlockLosslessFrame();
		platform.stop();
		File folder = new File(dir, "saved");
		platform.saveAcquisitionFile(folder);

		IFrameAccess access = new PantherPlatformFrameService().openDataFile(folder, properties(platform));
		IFrameInfo saved = access.getFrameInfo();
		assertEquals(List.of(30, 29), List.copyOf(saved.getDataIds(0)));
		assertEquals(8191, saved.getATFMProfileAmplitudeRefValue(0));
		assertTrue(Arrays.equals(image, read(access, 0, saved.getImageDataAddress(0, 0, 29), image.length)));
		assertTrue(Arrays.equals(couplant, read(access, 0, saved.getImageDataAddress(0, 0, 30), couplant.length)));
		assertTrue(Arrays.equals(profile, read(access, 0, saved.getProfileDataAddress(0, 0, 30), profile.length)));
		access.close();
		platform.dispose();
	}

	/**
	 * Gate 1 saves an A-scan but no peaks and sits between the peak-saving gates 0 and 2. Gate 2's
	 * peak block is expected 4 bytes after gate 0's, one 4-byte peak, so gate 1 takes no room
	 * between them.
	 */
	@Test
	void aGateWithoutPeaksBetweenTwoGatesWithPeaksIsSkipped() {
		IFullSettingsData settings = settings(new int[] { 1 }, new GateImplEx[][] { { gate(0, true, false), gate(1, false, true), gate(2, true, false) } });
		PlatformPanther platform = start(EnumFirmwareCategory.STANDARD, settings, EAcquisitionMode.RECORDING);
		assertNotNull(platform.lockLosslessFrame());
		int id = platform.getLosslessLockedFrameId();
		IFrameInfo info = platform.getLosslessLockedFrameInfo();
		assertTrue(info.hasPeakData(0, 2));
		assertEquals(4, info.getPeakDataAddress(id, 0, 2, 0) - info.getPeakDataAddress(id, 0, 0, 0));
		platform.unlockLosslessFrame();
		platform.dispose();
	}

	@Test
	void aSmallerViewAcrossTheEndOfTheFifoEndsAtItsSize() {
		PlatformPanther platform = start(EnumFirmwareCategory.STANDARD, TWO_SALVOS, EAcquisitionMode.RECORDING);
		// The fifo holds four and a half frames, so the fifth frame runs past its end.
		for (int i = 0; i < 4; i++) {
			platform.lockLosslessFrame();
			platform.unlockLosslessFrame();
		}
		IFrame frame = platform.lockLosslessFrame();
		// remaining() is limit minus position, so this checks that each view's limit stops at the
		// size asked for, whether that is 700 or 600.
		assertEquals(700, frame.getBufferView(0, 700).remaining());
		assertEquals(600, frame.getBufferView(0, 600).remaining());
		platform.unlockLosslessFrame();
		platform.dispose();
	}

	/**
	 * With no salvo the frame holds only the 16-byte block of time and coders, and the coder set
	 * on input 1 still shows at value index 2.
	 */
	@Test
	void settingsWithoutSalvoGiveCoderFrames() {
		PlatformPanther platform = start(EnumFirmwareCategory.STANDARD, settings(new int[0], new GateImplEx[0][]), EAcquisitionMode.RECORDING);
		platform.setCoderValue(1, 12);
		IFrame frame = platform.lockLosslessFrame();
		int id = platform.getLosslessLockedFrameId();
		assertEquals(16, platform.getLosslessLockedFrameInfo().getFrameSize(id));
		assertEquals(12, trigger(platform, frame, id).getValues()[2]);
		platform.unlockLosslessFrame();
		platform.dispose();
	}

	/**
	 * After pause, lockLosslessFrame gives null, and after resume it gives frames again. Starting
	 * again in RECORDING_PAUSED without a stop turns recording off and gives no lossless frame,
	 * while visualization data can still be locked.
	 */
	@Test
	void pausedAcquisitionsGiveNoLosslessFrame() {
		PlatformPanther platform = start(EnumFirmwareCategory.STANDARD, TWO_SALVOS, EAcquisitionMode.RECORDING);
		platform.pause();
		assertNull(platform.lockLosslessFrame());
		platform.resume();
		assertNotNull(platform.lockLosslessFrame());
		platform.unlockLosslessFrame();
		platform.start(EAcquisitionMode.RECORDING_PAUSED);
		assertFalse(platform.isRecording());
		assertNull(platform.lockLosslessFrame());
		assertNotNull(platform.lockVisualizationData());
		platform.unlockVisualizationData();
		platform.dispose();
	}

	/**
	 * In RECORDING_SNAPSHOT the third locked frame already reports an automatic stop, yet it is
	 * marked and unlocked like the others, so the saved file has 3 frames. Then a condition that
	 * is always true stops the next RECORDING run at its first frame, giving a file of 1 frame.
	 */
	@Test
	void snapshotsAndAutoStopConditionsStopTheAcquisition() throws Exception {
		PlatformPanther platform = start(EnumFirmwareCategory.STANDARD, TWO_SALVOS, EAcquisitionMode.RECORDING_SNAPSHOT);
		for (int i = 0; i < 2; i++) {
			assertNotNull(platform.lockLosslessFrame());
			platform.getLosslessLockedFrameId();
			platform.markLosslessLockedFrameIdToRecording();
			platform.unlockLosslessFrame();
		}
		assertNotNull(platform.lockLosslessFrame());
		assertTrue(platform.isRecordStoppedAutomatically());
		// The frame that stops the acquisition is the caller's to keep, as any other.
		platform.getLosslessLockedFrameId();
		platform.markLosslessLockedFrameIdToRecording();
		platform.unlockLosslessFrame();
		// Polls isStarted every 10 ms for at most 100 tries, about one second, before requiring
		// the acquisition to have ended.
		for (int i = 0; i < 100 && platform.isStarted(); i++) {
			Thread.sleep(10);
		}
		assertFalse(platform.isStarted());
		platform.saveAcquisitionFile(new File(dir, "snapshot"));
		assertEquals(3, new PantherPlatformFrameService().openDataFile(new File(dir, "snapshot"), properties(platform)).getAvailableFrameCount());

		// The condition is set before start. isRecordStoppedAutomatically must be false right
		// after start, so the flag from the snapshot run does not carry over.
		platform.configureAutoStopCondition(() -> true);
		platform.start(EAcquisitionMode.RECORDING);
		assertFalse(platform.isRecordStoppedAutomatically());
		assertNotNull(platform.lockLosslessFrame());
		assertTrue(platform.isRecordStoppedAutomatically());
		platform.getLosslessLockedFrameId();
		platform.markLosslessLockedFrameIdToRecording();
		platform.unlockLosslessFrame();
		for (int i = 0; i < 100 && platform.isStarted(); i++) {
			Thread.sleep(10);
		}
		assertFalse(platform.isStarted());
		platform.saveAcquisitionFile(new File(dir, "auto"));
		assertEquals(1, new PantherPlatformFrameService().openDataFile(new File(dir, "auto"), properties(platform)).getAvailableFrameCount());
		platform.dispose();
	}

	/**
	 * After the delete, no file whose name starts with acq_ may remain in dir/tmp, the temporary
	 * root that start gave the platform.
	 */
	@Test
	void deletedAcquisitionFilesLeaveNoFile() {
		PlatformPanther platform = start(EnumFirmwareCategory.STANDARD, TWO_SALVOS, EAcquisitionMode.RECORDING);
		platform.lockLosslessFrame();
		platform.getLosslessLockedFrameId();
		platform.markLosslessLockedFrameIdToRecording();
		platform.unlockLosslessFrame();
		platform.stop();
		platform.deleteAcquisitionFile();
		assertEquals(0, new File(dir, "tmp").list((d, name) -> name.startsWith("acq_")).length);
		platform.dispose();
	}
}
