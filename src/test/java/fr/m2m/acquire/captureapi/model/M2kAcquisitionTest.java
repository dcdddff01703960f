/*
 * Checks that an acquisition described by an M2kConfig.xml opens the same way as a recorded
 * folder. copy writes the test description, optionally edited, into the JUnit temporary folder and
 * builds the model from it. RecordedFolder.write then lays out acquisition files from that model's
 * salvos, and PantherPlatformFrameService opens the folder to read frames back. Other tests save
 * the built model as acquiInfo.xml and read it back, check how the description's version decides
 * the offsets, and check that a missing or broken description gives an IOException.
 */
package fr.m2m.acquire.captureapi.model;

import static fr.m2m.hal.access.RecordedFolder.coder;
import static fr.m2m.hal.access.RecordedFolder.sample;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.capture.modelacqui.AcquireUtil;
import fr.m2m.capture.modelacqui.IPorteAcquiInfo;
import fr.m2m.capture.modelacqui.IRafaleAcquiInfo;
import fr.m2m.hal.access.IFrameAccess;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.access.RecordedFolder;
import fr.m2m.hal.platform.PantherPlatformFrameService;
import fr.m2m.hal.platform.access.acquiinfoimpl.PantherAcquiInfo;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class M2kAcquisitionTest {

	/**
	 * The path is relative, so it resolves against the working directory and the tests expect to
	 * run from the project root.
	 */
	static final String M2K = "src/test/resources/m2k/M2kConfig.xml";

	/**
	 * A fresh folder for each test. copy always writes to the same file name in it, so a second
	 * copy within one test replaces the first.
	 */
	@TempDir
	File dir;

	/**
	 * A copy of the test M2kConfig.xml, with one text replaced.
	 */
	IM2kData copy(String text, String replacement) throws IOException {
		Path file = new File(dir, "M2kConfig.xml").toPath();
		// The edited text is written before the build, so a build that fails still leaves the
		// broken file in dir. aMissingOrMalformedDescriptionIsAnIOException relies on that.
		Files.writeString(file, Files.readString(Path.of(M2K)).replace(text, replacement));
		return M2kDataBuilder.build(file.toString());
	}

	@Test
	void opensAnM2kConfigFolderAndReadsItsFrames() throws Exception {
		// The copy is made first, so dir holds M2kConfig.xml next to the acq_files folder written
		// below.
		IM2kData data = copy("", "");
		// With info null, no acquiInfo.xml is written. The files hold 1 coder and 2 triggers, laid
		// out as the salvos built from the M2k description.
		RecordedFolder.write(new File(dir, "acq_files"), null, AcquiInfoBuilder.buildAcquiInfo(data).getRafale(), 1, 2);

		// Opened with no platform properties, from the folder holding M2kConfig.xml rather than
		// from acq_files itself.
		IFrameAccess access = new PantherPlatformFrameService().openDataFile(dir, null);
		IFrameInfo info = access.getFrameInfo();
		assertEquals(2, access.getAvailableFrameCount());
		assertArrayEquals(new double[] { 10, 20 }, info.getCoderResolution());
		assertArrayEquals(new double[] { 5, 7 }, info.getAcquisitionOffset());
		assertEquals(Set.of(8), info.getSignalCompressionFactors(0, 0));
		// Salvo 0 is the TFM salvo and salvo 1 the ATFM one, as the acquiInfo test below shows.
		assertEquals(1600.0 / 16, info.getTFMAmplitudeRefValue(0));
		assertEquals(800.0 / 16, info.getATFMProfileAmplitudeRefValue(1));

		ByteBuffer trigger = access.allocateBuffer(info.getTriggerSize(1));
		access.readFramePart(1, info.getTriggerAddress(1), info.getTriggerSize(1), trigger);
		IFrameExtractor.ITrigger values = access.createFrameExtractor().extractTrigger(1, trigger);
		// The trigger values are the written floats times the coder resolution: coder(1, 0) = 100
		// becomes 1000 and coder(1, 1) = 101 becomes 2020. The first value is a coder here, since
		// isAcquiTime is false for this description.
		assertEquals((int) (coder(1, 0) * 10), values.getValues()[0]);
		assertEquals((int) (coder(1, 1) * 20), values.getValues()[1]);

		// The 8 in the arguments matches the compression factor reported above; frame 1, salvo 0,
		// data id 0 and shot 1 pick the A-scan.
		ByteBuffer ascan = access.allocateBuffer(info.getSignalDataSize(1, 0, 0, 8, 1));
		access.readFramePart(1, info.getSignalDataAddress(1, 0, 0, 8, 1), ascan.capacity(), ascan);
		// Each sample is a 16-bit short, so byte 6 is sample 3, expected as sample(1, 1, 0, 3) =
		// 11003.
		assertEquals(sample(1, 1, 0, 3), ascan.getShort(6));
		access.close();
	}

	@Test
	void theAcquiInfoBuiltFromItSavesAndReadsBack() throws Exception {
		String file = new File(dir, "acquiInfo.xml").getPath();
		// The model is built from the unedited description, saved with PantherAcquiInfo and read
		// back from the saved file, so the assertions cover both the builder and the XML round
		// trip.
		PantherAcquiInfo.save(AcquiInfoBuilder.buildAcquiInfo(M2kDataBuilder.build(M2K)), file);
		PantherAcquiInfo info = PantherAcquiInfo.read(file);

		assertFalse(info.isAcquiTime());
		assertTrue(info.hasTrajSecondaire());
		assertArrayEquals(new double[] { 10, 20 }, info.getCodeurResolution());
		assertArrayEquals(new double[] { 5, 7 }, info.getAcquiOffsets());
		IRafaleAcquiInfo tfm = info.getRafales()[0];
		IRafaleAcquiInfo atfm = info.getRafales()[1];
		assertEquals(IRafaleAcquiInfo.ETypeReglage.REGLAGE_TFM, tfm.getTypeReglage());
		assertEquals(2, tfm.getNbTirTotal());
		assertEquals(16, tfm.getNbVoiesReception());
		assertEquals(64, tfm.getTFMWidthPt());
		assertEquals(-100, tfm.getTFMAmplitudeMinValue());
		assertEquals(100, tfm.getTFMAmplitudeRefValue());
		// The gates keep their order and settings.
		IPorteAcquiInfo[] portes = tfm.getPorteAcqui();
		assertEquals(2, portes.length);
		assertEquals(0, portes[0].getGateId());
		assertEquals(8, portes[0].getCompressionFactor());
		assertTrue(portes[0].getSaveTFM());
		assertEquals(1, portes[1].getGateId());
		assertEquals(2, portes[1].getNbEcho());
		assertFalse(portes[1].getSaveAscan());
		// Only an ATFM salvo carries the profile, water height and ATFM ranges; a salvo without
		// compression has the factor 1.
		assertEquals(0, tfm.getATFMProfileWidthPt());
		assertEquals(0, tfm.getATFMProfileAmplitudeMaxValue());
		assertEquals(IRafaleAcquiInfo.ETypeReglage.REGLAGE_ATFM, atfm.getTypeReglage());
		assertEquals(48, atfm.getATFMProfileWidthPt());
		assertEquals(12.5, atfm.getATFMProfileWaterHeight());
		assertEquals(800, atfm.getATFMProfileAmplitudeMaxValue());
		assertEquals(10, atfm.getTFMAmplitudeRefValue());
		assertEquals(1, atfm.getPorteAcqui()[0].getCompressionFactor());
	}

	@Test
	void offsetsComeFromTheTrajectoriesFromVersion930() throws Exception {
		// Before 9.3.0 the offsets stay 0, and from 9.3.0 on they are 5 and 7. Version 9.10 still
		// gets them because versions compare part by part as numbers (10 > 3), though the text
		// 9.10 sorts before 9.3.
		assertArrayEquals(new double[] { 0, 0 }, new AcquireInfoAcqui(copy("9.3.0", "9.2.12")).getAcquiOffsets());
		assertArrayEquals(new double[] { 5, 7 }, new AcquireInfoAcqui(copy("9.3.0", "9.10")).getAcquiOffsets());
		assertTrue(AcquireUtil.compareVersions("9.10.0", "9.3.0") > 0);
		assertTrue(AcquireUtil.compareVersions("9.2.9", "9.3") < 0);
		// A missing part counts as 0.
		assertEquals(0, AcquireUtil.compareVersions("9.3", "9.3.0"));
	}

	@Test
	void aMissingOrMalformedDescriptionIsAnIOException() throws Exception {
		assertThrows(IOException.class, () -> M2kDataBuilder.build(new File(dir, "none.xml").getPath()));
		// Removing the closing root tag makes the XML malformed; copy has already written it into
		// dir before the build throws.
		assertThrows(IOException.class, () -> copy("</M2kData>", ""));
		// dir now holds only that malformed M2kConfig.xml and no acquisition files.
		IOException e = assertThrows(IOException.class, () -> new PantherPlatformFrameService().openDataFile(dir, null));
		assertEquals("Bad file format.", e.getMessage());
	}
}
