/*
 * Reads back acquisition folders written by RecordedFolder, in which every trigger value, sample
 * and peak is a known function of its position. Each test describes salvos with RecordedFolder's
 * builders, writes the folder into a JUnit temporary directory and opens it with the PLATFORM
 * ranges. It then reads parts at the addresses IFrameInfo gives and compares them with the
 * formulas. Further tests cover the mapping of data ids to gate indexes, the filling of TFM and
 * ATFM ranges from the platform, a trigger whose descriptor record lies past 2^31 bytes, and the
 * errors for a missing, inconsistent or broken description.
 */
package fr.m2m.hal.access;

import static fr.m2m.hal.access.RecordedFolder.acquiInfo;
import static fr.m2m.hal.access.RecordedFolder.coder;
import static fr.m2m.hal.access.RecordedFolder.peak;
import static fr.m2m.hal.access.RecordedFolder.porte;
import static fr.m2m.hal.access.RecordedFolder.rafale;
import static fr.m2m.hal.access.RecordedFolder.sample;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.capture.modelacqui.IAcquiInfo;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.platform.PantherPlatformFrameService;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfo;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfoCoherency;
import fr.m2m.hal.platform.access.acquimodel.AcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.PorteAcquiInfo;
import fr.m2m.hal.platform.access.acquimodel.RafaleAcquiInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordedAcquisitionTest {

	/** Platform ranges: TFM -10 / 10 / 5, ATFM profile -20 / 20 / 2. */
	static final IGeneralPlatformProperties PLATFORM = new IGeneralPlatformProperties() {
		@Override
		public ITFMPlatformProperties getTFMPlatformProperties() {
			return new ITFMPlatformProperties() {
				public double getTFMAmplitudeMinValue() {
					return -10;
				}

				public double getTFMAmplitudeMaxValue() {
					return 10;
				}

				public double getTFMAmplitudeRefValue() {
					return 5;
				}
			};
		}

		@Override
		public IATFMPlatformProperties getAtfmPlatformProperties() {
			return new IATFMPlatformProperties() {
				public double getATFMProfileAmplitudeMinValue() {
					return -20;
				}

				public double getATFMProfileAmplitudeMaxValue() {
					return 20;
				}

				public double getATFMProfileAmplitudeRefValue() {
					return 2;
				}
			};
		}
	};

	@TempDir
	File dir;

	/**
	 * The buffer comes from access.allocateBuffer, so its order and kind are whatever the access
	 * chooses. Callers read it with absolute getters, so its position after the read does not
	 * matter.
	 */
	static ByteBuffer read(IFrameAccess access, int frameId, long address, int size) throws IOException {
		ByteBuffer buffer = access.allocateBuffer(size);
		access.readFramePart(frameId, address, size, buffer);
		return buffer;
	}

	/**
	 * Checks each of the SAMPLES 16-bit values at byte 2 * i against RecordedFolder.sample, the
	 * formula write uses for A-scan, per-element and TFM items.
	 */
	static void assertSamples(ByteBuffer buffer, int trigger, int shot, int tag) {
		for (int i = 0; i < RecordedFolder.SAMPLES; i++) {
			assertEquals(sample(trigger, shot, tag, i), buffer.getShort(2 * i));
		}
	}

	/**
	 * Salvo 0: 2 shots, gate 32 saving peaks, gate 0 A-scan and peaks, gate 1 A-scan and
	 * per-element A-scans. Salvo 1: 1 shot, synchro gate 31 saving peaks, gate 0 A-scan and peaks.
	 */
	static AcquiInfo twoSalvos() {
		// Gate 1 saves an A-scan but no peaks. Its per-element A-scans add one item per reception
		// channel, and rafale sets 2 channels.
		PorteAcquiInfo elem = porte(1, false, true);
		elem.setSaveAscanElem(true);
		// In the written files the three shots are salvo 0's shots 0 and 1, then salvo 1's shot as
		// absolute shot 2. Sample and peak tags use the gate's index within its salvo, not its id.
		return acquiInfo(rafale(2, 0, porte(32, true, false), porte(0, true, true), elem),
				rafale(1, 0, porte(31, true, false), porte(0, true, true)));
	}

	@Test
	void readsTheValuesWrittenIntoAFolder() throws Exception {
		AcquiInfo info = twoSalvos();
		// Three coders and three triggers, laid out exactly as the description says.
		RecordedFolder.write(dir, info, info.getRafale(), 3, 3);

		IFrameAccess access = new PantherPlatformFrameService().openDataFile(dir, PLATFORM);
		IFrameInfo frameInfo = access.getFrameInfo();
		assertEquals(3, access.getAvailableFrameCount());
		assertEquals(Set.of(0, 1), frameInfo.getSalvoIds());
		assertEquals(2, frameInfo.getShotCount(0));

		ByteBuffer triggerBuffer = read(access, 2, frameInfo.getTriggerAddress(2), frameInfo.getTriggerSize(2));
		IFrameExtractor.ITrigger trigger = access.createFrameExtractor().extractTrigger(2, triggerBuffer);
		// acquiInfo makes the acquisition time-based with resolution 1. The time is therefore the
		// raw coder(2, 0) = 200, and values 1 to 3 are 201 to 203, unscaled.
		assertEquals(coder(2, 0), trigger.getTime());
		for (int i = 1; i <= 3; i++) {
			assertEquals((int) coder(2, i), trigger.getValues()[i]);
		}

		// Salvo 0: data id n is gate n + 1 behind gate 32.
		assertSamples(read(access, 1, frameInfo.getSignalDataAddress(1, 0, 1, 1, 1), frameInfo.getSignalDataSize(1, 0, 1, 1, 1)), 1, 1, 2);
		// The A-scan above, at data id 1, is gate index 2 of shot 1, so it holds sample(1, 1, 2,
		// i) = 11020 + i. Peaks are 4-byte ints; data id 32 is gate index 0, so frame 1, shot 1
		// gives peak(1, 1, 0) = 7110.
		assertEquals(peak(1, 1, 0), read(access, 1, frameInfo.getPeakDataAddress(1, 0, 32, 1), 4).getInt(0));
		// Frame 0, data id 0 (gate index 1), shot 1 gives peak(0, 1, 1) = 7011.
		assertEquals(peak(0, 1, 1), read(access, 0, frameInfo.getPeakDataAddress(0, 0, 0, 1), 4).getInt(0));
		// The channel arguments end with shot 0 and channel 1, so this is channel 1's per-element
		// A-scan in shot 0, tagged ELEM + 1 = 21.
		assertSamples(read(access, 0, frameInfo.getChannelDataAddress(0, 0, 1, 0, 1), frameInfo.getChannelDataSize(0, 0, 1, 0, 1)), 0, 0,
				RecordedFolder.ELEM + 1);
		// Salvo 1, absolute shot 2: data id 31 is the synchro gate, the others follow it.
		assertEquals(peak(2, 2, 0), read(access, 2, frameInfo.getPeakDataAddress(2, 1, 31, 0), 4).getInt(0));
		// Shot arguments count within the salvo, so shot 0 of salvo 1 is absolute shot 2. Data id
		// 0 is gate index 1, behind synchro gate 31, giving peak(2, 2, 1) = 7221.
		assertEquals(peak(2, 2, 1), read(access, 2, frameInfo.getPeakDataAddress(2, 1, 0, 0), 4).getInt(0));
		// Salvo 1's A-scan for data id 0 is also gate index 1 in absolute shot 2: sample(2, 2, 1,
		// i) = 22010 + i.
		assertSamples(read(access, 2, frameInfo.getSignalDataAddress(2, 1, 0, 1, 0), frameInfo.getSignalDataSize(2, 1, 0, 1, 0)), 2, 2, 1);
		access.close();
	}

	@Test
	void aTriggerPastTheIntRangeOfTheDescriptorIsReadAtItsOwnPlace() throws Exception {
		AcquiInfo info = twoSalvos();
		RecordedFolder.write(dir, info, info.getRafale(), 3, 2);
		// Trigger far gets trigger 1's descriptor record, where its offset in the sparse file
		// passes 2^31.
		byte[] desc = Files.readAllBytes(new File(dir, "acq_desc.bin").toPath());
		// desc.length / 2 is one trigger's descriptor. The three shots of twoSalvos take 44 + 36 +
		// 24 = 104 bytes (20 bytes plus 4 per item). So far = 2147483647 / 104 + 1 = 20648882, and
		// its record starts at byte 2147483728, past Integer.MAX_VALUE.
		int far = Integer.MAX_VALUE / (desc.length / 2) + 1;
		try (RandomAccessFile descFile = new RandomAccessFile(new File(dir, "acq_desc.bin"), "rw")) {
			// Casting to long before the multiply keeps far * 104 from overflowing int. The copied
			// bytes are trigger 1's record, whose stored data offset still points at trigger 1's
			// data.
			descFile.seek((long) far * desc.length / 2);
			descFile.write(desc, desc.length / 2, desc.length / 2);
		}

		IFrameAccess access = new PantherPlatformFrameService().openDataFile(dir, PLATFORM);
		IFrameInfo frameInfo = access.getFrameInfo();
		assertEquals(far + 1, access.getAvailableFrameCount());
		ByteBuffer triggerBuffer = read(access, far, frameInfo.getTriggerAddress(far), frameInfo.getTriggerSize(far));
		// Frame far reads trigger 1's values, coder(1, 0) = 100 and sample(1, 1, 2, i), because
		// its record carries trigger 1's data offset.
		assertEquals(coder(1, 0), access.createFrameExtractor().extractTrigger(far, triggerBuffer).getTime());
		assertSamples(read(access, far, frameInfo.getSignalDataAddress(far, 0, 1, 1, 1), frameInfo.getSignalDataSize(far, 0, 1, 1, 1)), 1, 1, 2);
		access.close();
	}

	@Test
	void eachGateOfAShotHasItsOwnPerElementAScans() throws Exception {
		// Neither gate saves an A-scan or peaks, so the single shot holds the time, three coders,
		// then four per-element items (two channels per gate).
		PorteAcquiInfo first = porte(0, false, false);
		first.setSaveAscanElem(true);
		PorteAcquiInfo second = porte(1, false, false);
		second.setSaveAscanElem(true);
		AcquiInfo info = acquiInfo(rafale(1, 0, first, second));
		RecordedFolder.write(dir, info, info.getRafale(), 3, 1);

		IFrameAccess access = new PantherPlatformFrameService().openDataFile(dir, PLATFORM);
		IFrameInfo frameInfo = access.getFrameInfo();
		// Gate 0's two channels, then gate 1's.
		assertEquals(frameInfo.getChannelDataAddress(0, 0, 0, 0, 1) + 2 * RecordedFolder.SAMPLES, frameInfo.getChannelDataAddress(0, 0, 1, 0, 0));
		access.close();
	}

	@Test
	void peaksOfAllShotsAreReadAsOneBlock() throws Exception {
		AcquiInfo info = twoSalvos();
		RecordedFolder.write(dir, info, info.getRafale(), 3, 2);
		IFrameAccess access = new PantherPlatformFrameService().openDataFile(dir, PLATFORM);
		IFrameInfo frameInfo = access.getFrameInfo();

		// Data id 0 is gate index 1, which saves a peak in both shots of salvo 0: 2 × 4 bytes.
		assertEquals(8, frameInfo.getPeakEchoDataSize(1, 0, 0));
		// In acq_ad.bin these two peaks are not adjacent, because gate 32's peak of shot 1,
		// peak(1, 1, 0), lies between them. The 8 bytes read here still hold them back to back.
		ByteBuffer peaks = read(access, 1, frameInfo.getPeakEchoDataAddress(1, 0, 0), 8);
		assertEquals(peak(1, 0, 1), peaks.getInt(0));
		assertEquals(peak(1, 1, 1), peaks.getInt(4));
		access.close();
	}

	@Test
	void dataIdsMapToGateIndexes() {
		PorteAcquiInfo synchroStart = porte(1, true, true);
		synchroStart.setSynchroStart(2);
		AcquiInfo info = acquiInfo(rafale(1, 0, porte(0, true, true), synchroStart, porte(2, true, true)),
				rafale(1, 0, porte(32, true, false), porte(0, true, true), porte(31, true, false), porte(1, true, true)),
				rafale(1, 0, porte(0, true, true), porte(1, true, true)));
		// No files are written here: the frame info is built from the model alone and asked for
		// the gate index of each (salvo, data id).
		AcquireFrameInfo frameInfo = new AcquireFrameInfo(new AcquireFileDataAccess(), new PantherAcquiInfo(info));

		// Synchro start 2: the synchro gate is index 1, ids below it keep their index, the others
		// move past it.
		assertEquals(1, frameInfo.getIndicePorteFromDataId(0, 31));
		assertEquals(0, frameInfo.getIndicePorteFromDataId(0, 0));
		assertEquals(2, frameInfo.getIndicePorteFromDataId(0, 1));
		// Gate 32 then synchro gate 31: every id moves past both.
		assertEquals(0, frameInfo.getIndicePorteFromDataId(1, 32));
		assertEquals(2, frameInfo.getIndicePorteFromDataId(1, 31));
		assertEquals(3, frameInfo.getIndicePorteFromDataId(1, 1));
		// No synchro gate: the id is the index.
		assertEquals(1, frameInfo.getIndicePorteFromDataId(2, 1));
	}

	@Test
	void tfmAndAtfmSalvosTakeThePlatformRangesAndGiveTheirImages() throws Exception {
		// The second argument of rafale is 1 for the TFM salvo and 2 for the ATFM one, as the
		// range assertions below bear out.
		PorteAcquiInfo tfm = porte(0, false, false);
		tfm.setSaveTFM(true);
		PorteAcquiInfo atfm = porte(0, false, false);
		atfm.setSaveTFM(true);
		AcquiInfo info = acquiInfo(rafale(1, 1, tfm), rafale(1, 2, atfm));
		// Each saveTFM gate writes five items, typed and tagged 50 to 54. In shot 0 they follow
		// the time and coders; shot 1 is the ATFM salvo.
		RecordedFolder.write(dir, info, info.getRafale(), 3, 1);

		IFrameAccess access = new PantherPlatformFrameService().openDataFile(dir, PLATFORM);
		IFrameInfo frameInfo = access.getFrameInfo();
		assertEquals(List.of(0), List.copyOf(frameInfo.getDataIds(0)));
		assertEquals(List.of(30, 29), List.copyOf(frameInfo.getDataIds(1)));
		// The model leaves every range 0, so both salvos take the platform's values. The TFM max
		// 10 and ref 5 reach the ATFM salvo too, while only salvo 1 gets the ATFM profile ranges
		// and salvo 0's stay 0.
		assertEquals(10, frameInfo.getTFMAmplitudeMaxValue(0));
		assertEquals(5, frameInfo.getTFMAmplitudeRefValue(1));
		assertEquals(-20, frameInfo.getATFMProfileAmplitudeMinValue(1));
		assertEquals(0, frameInfo.getATFMProfileAmplitudeMinValue(0));

		// Every read is frame 0, salvo 1, whose one shot is absolute shot 1. The tags show which
		// written item each address lands on: image of id 29 is item 50, image of id 30 is 53, the
		// H-echo of id 0 is 51 and the profile of id 30 is 54.
		assertSamples(read(access, 0, frameInfo.getImageDataAddress(0, 1, 29), frameInfo.getImageDataSize(0, 1, 29)), 0, 1, 50);
		assertSamples(read(access, 0, frameInfo.getImageDataAddress(0, 1, 30), frameInfo.getImageDataSize(0, 1, 30)), 0, 1, 53);
		assertSamples(read(access, 0, frameInfo.getHEchoDataAddress(0, 1, 0), frameInfo.getHEchoDataSize(0, 1, 0)), 0, 1, 51);
		assertSamples(read(access, 0, frameInfo.getProfileDataAddress(0, 1, 30), frameInfo.getProfileDataSize(0, 1, 30)), 0, 1, 54);
		assertTrue(frameInfo.hasProfileData(1, 30));
		access.close();
	}

	@Test
	void coherencyFillsOnlyRangesThatAreAllZero() {
		// rafale(1, 1) has no gates, and only its TFM max is set, to 3.
		RafaleAcquiInfo tfm = rafale(1, 1);
		tfm.setTFMAmplitudeMaxValue(3);
		IAcquiInfo model = new PantherAcquiInfo(acquiInfo(tfm));

		// checkModel returns the model it was given. Because the TFM max is not 0, the TFM ranges
		// are not all zero: min stays 0 rather than the platform's -10, and max stays 3.
		assertSame(model, PantherAcquiInfoCoherency.checkModel(model, PLATFORM));
		assertEquals(3, tfm.getTFMAmplitudeMaxValue());
		assertEquals(0, tfm.getTFMAmplitudeMinValue());
	}

	@Test
	void aFolderWithoutDescriptionIsABadFileFormat() throws Exception {
		AcquiInfo info = twoSalvos();
		// With info null, no acquiInfo.xml is written, though acq_desc.xml and the binary files
		// are.
		RecordedFolder.write(dir, null, info.getRafale(), 3, 1);

		IOException e = assertThrows(IOException.class, () -> new PantherPlatformFrameService().openDataFile(dir, PLATFORM));
		assertEquals("Bad file format.", e.getMessage());

		// The description saves an A-scan that the files do not hold.
		File noAscan = new File(dir, "noAscan");
		// This folder is a subfolder, so its files don't mix with the first folder's. The
		// description and the layout are passed separately, which lets them disagree here.
		RecordedFolder.write(noAscan, acquiInfo(rafale(1, 0, porte(0, true, true))), List.of(rafale(1, 0, porte(0, true, false))), 3, 1);
		e = assertThrows(IOException.class, () -> new PantherPlatformFrameService().openDataFile(noAscan, PLATFORM));
		assertEquals("Bad file format.", e.getMessage());
	}

	@Test
	void aBrokenAcquisitionDescriptionIsReported() throws Exception {
		AcquiInfo info = twoSalvos();
		RecordedFolder.write(dir, info, info.getRafale(), 3, 1);
		// A truncated root element makes acq_desc.xml unreadable while acquiInfo.xml stays valid.
		Files.writeString(new File(dir, "acq_desc.xml").toPath(), "<ControlDataDescSave");

		// System.err is swapped for a buffer to catch the report and restored in finally, so a
		// failing assertion does not leave later tests writing into the buffer.
		PrintStream err = System.err;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setErr(new PrintStream(output));
		try {
			assertThrows(IOException.class, () -> new PantherPlatformFrameService().openDataFile(dir, PLATFORM));
		} finally {
			System.setErr(err);
		}
		// The report printed to System.err names an AppliException, while the caller receives an
		// IOException.
		assertTrue(output.toString().contains("AppliException: Bad acquisition description"));
	}
}
