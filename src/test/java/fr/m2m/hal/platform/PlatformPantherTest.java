/*
 * Tests open PlatformPanther on the simulated Panther connection and check what it reports from
 * the device and from the hal folder. This covers the serial number, platform kind and mux,
 * channel and pulse limits, calibration date, firmware properties and tools, and how encoder calls
 * reach the device coders. The open helper is shared with LiveAcquisitionTest. Each test gets a
 * fresh temporary folder, used either as the temporary root or as a copied hal tree when a
 * firmware file must be changed or removed.
 */
package fr.m2m.hal.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.m2m.hal.exceptions.HALInternalException;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.properties.IGenericFwATFMProperties;
import fr.m2m.multi2000.sequencer.Coder;
import fr.multi2000.deviceextend.MS8UsMDeviceEx;
import fr.multi2000.deviceextend.PantherDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlatformPantherTest {

	/**
	 * A relative path, so the tests need the working directory to hold hal/PlatformDesktop/Panther
	 * with its firmware property files.
	 */
	static final File HAL_ROOT = new File("hal");

	@TempDir
	File dir;

	/**
	 * Opens on the default connection with the STANDARD mux. The failing-device test calls the
	 * constructor itself, with its own connection and the first boolean false.
	 */
	static PlatformPanther open(File halRoot, File tmpRoot) {
		return new PlatformPanther(new PantherPlatformConnection(), halRoot, tmpRoot, EnumMuxUS.STANDARD, true, false, null);
	}

	/**
	 * System.out is swapped for a buffer during the open to catch the GPU failure message, and
	 * restored in finally so a failing open cannot leave later output captured. After that failed
	 * GPU open, no compatible GPU may be reported.
	 */
	@Test
	void opensOnTheSimulatedDevice() {
		PrintStream out = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		System.setOut(new PrintStream(output));
		PlatformPanther platform;
		try {
			platform = open(HAL_ROOT, new File(dir, "tmp"));
		} finally {
			System.setOut(out);
		}
		assertTrue(output.toString().contains("GPU open Failed"));
		assertFalse(platform.getProperties().getGPUProperties().hasGPUCompatible());
		assertEquals("PANTHER-1", platform.getSN());
		assertEquals(EnumPlatform.PANTHER_EMU, platform.getPlatform());
		assertEquals(EnumMuxUS.STANDARD, platform.getMuxUS());
		// getNbAppConnect is static and keyed by the hal root, and one open platform counts as
		// one.
		assertEquals(1, PlatformPanther.getNbAppConnect(HAL_ROOT));
		assertTrue(platform.getHCMSystem().isFullyInitialized());
		assertTrue(new File(dir, "tmp").isDirectory());
		platform.dispose();
	}

	/**
	 * A device whose initialize returns -5 makes the constructor throw, and the message carries 5,
	 * the code without its sign.
	 */
	@Test
	void aDeviceThatFailsToInitializeGivesItsCode() {
		PantherPlatformConnection connection = new PantherPlatformConnection() {
			@Override
			public List<MS8UsMDeviceEx> createDevices() {
				return List.of(new PantherDevice(7) {
					@Override
					public int initialize(Object configuration) {
						return -5;
					}
				});
			}
		};
		IPlatformConnection.HALPlatformConnectionException e = assertThrows(IPlatformConnection.HALPlatformConnectionException.class,
				() -> new PlatformPanther(connection, HAL_ROOT, dir, EnumMuxUS.STANDARD, false, false, null));
		assertEquals("Platform connection failed, error 5", e.getMessage());
	}

	@Test
	void propertiesComeFromTheDevice() {
		PlatformPanther platform = open(HAL_ROOT, dir);
		IPlatformProperties properties = platform.getProperties();
		assertEquals(16, properties.getCountOfPAChannelMax());
		assertEquals(16, properties.getCountOfMUXPAChannelReceptionMax());
		assertEquals(200.0, properties.getPaPulseTensionMax());
		assertEquals(0.5, properties.getPaFIRFreqMin());

		// The simulated EPROM holds year 24, month 1, day 1.
		Calendar date = Calendar.getInstance();
		// The Calendar uses the default time zone, and Calendar.MONTH is zero-based, so month 1
		// reads as JANUARY.
		date.setTime(properties.getCalibrationDate());
		assertEquals(2024, date.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH));
		assertEquals(1, date.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Without selectFirmware the platform is not marked selected and gives STANDARD properties.
	 * ATFM and TFM properties come back as the same objects on later calls, and tools are made per
	 * category and reused.
	 */
	@Test
	void firmwarePropertiesAndTools() {
		PlatformPanther platform = open(HAL_ROOT, dir);
		assertFalse(platform.isFirmwareSelected());
		assertTrue(platform.getFirmwareProperties() instanceof FwStandardProperties);
		assertEquals(EnumFirmwareCategory.STANDARD, platform.getFirmwareCategory());

		IGenericFwATFMProperties atfm = platform.getFirmwareProperties(EnumFirmwareCategory.ATFM).asFwATFMProperties();
		assertEquals(-32768, atfm.getATFMProfileAmplitudeMinValue());
		assertEquals(8191, atfm.getATFMProfileAmplitudeRefValue());
		assertEquals(List.of(8, 16, 32, 64), atfm.getSamplingPeriodList());
		IGekkoFwTFMProperties tfm = platform.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties();
		// 0x7FFF × 0x1000 / 8.0 = 32767 × 4096 / 8 = 16776704.0.
		assertEquals(0x7FFF * 0x1000 / 8.0, tfm.getTFMAmplitudeRefValue());
		// With the shipped ATFM file, 32 is not among the factors. The next test expects it once
		// InterpoleTFM is 1.
		assertFalse(tfm.getTFMResolutionFactorList().contains(32.0));
		assertSame(atfm, platform.getFirmwareProperties(EnumFirmwareCategory.ATFM));
		assertSame(tfm, platform.getFirmwareProperties(EnumFirmwareCategory.TFM));
		assertTrue(platform.getFirmwareTools(EnumFirmwareCategory.TFM) instanceof FwTFMTools);
		assertSame(platform.getFirmwareTools(EnumFirmwareCategory.ATFM), platform.getFirmwareTools(EnumFirmwareCategory.ATFM));
		platform.openFirmware();
		assertTrue(platform.isFirmwareOpened());
		platform.closeFirmware();
		assertFalse(platform.isFirmwareOpened());
	}

	/**
	 * Copies fw_ATFM.properties into a temporary hal tree with InterpoleTFM=1 and expects the
	 * TFM_HR factors to include 32. The static FwTFMTools.INTERPOLE is reset in finally so the
	 * setting does not reach other tests in the same JVM. Then the file is deleted, and asking for
	 * ATFM properties must throw naming its absolute path.
	 */
	@Test
	void interpolationIsSetByTheAtfmFileAndAMissingFileIsNamed() throws Exception {
		Path platformDir = new File(dir, "hal/PlatformDesktop/Panther").toPath();
		Files.createDirectories(platformDir);
		Path file = platformDir.resolve("fw_ATFM.properties");
		Files.writeString(file, Files.readString(new File(HAL_ROOT, "PlatformDesktop/Panther/fw_ATFM.properties").toPath())
				.replace("InterpoleTFM=0", "InterpoleTFM=1"));
		PlatformPanther platform = open(new File(dir, "hal"), dir);
		try {
			assertTrue(platform.getFirmwareProperties(EnumFirmwareCategory.TFM_HR).asFwTFMProperties().getTFMResolutionFactorList().contains(32.0));
		} finally {
			FwTFMTools.INTERPOLE = false;
		}

		Files.delete(file);
		HALInternalException e = assertThrows(HALInternalException.class, () -> platform.getFirmwareProperties(EnumFirmwareCategory.ATFM));
		assertTrue(e.getMessage().contains(file.toFile().getAbsolutePath()));
	}

	/**
	 * Encoders 0 to 2 reach device coders 1 to 3, so setting encoder 0 to 100 sets coders[1].
	 * resetCoder(0) zeroes encoder 0 while coders[0] keeps its 7. setCoderValues {0, 10, 20, 30}
	 * gives encoder 1 the value 20, and resetAllCoders is expected to zero the time coder too.
	 */
	@Test
	void codersFollowTheEncoderCalls() {
		PlatformPanther platform = open(HAL_ROOT, dir);
		Coder[] coders = platform.getDevice().getCodersTempsMeca();
		platform.setCoderValue(0, 100);
		assertEquals(100, platform.getCoderValue(0));
		assertEquals(100, coders[1].getCurrentValue());
		platform.incrementCoderValue(0, 5);
		assertEquals(105, platform.getCoderValue(0));
		platform.decrementCoderValue(2, 4);
		assertEquals(-4, coders[3].getCurrentValue());

		// Encoder 3 is the device input 0, the time coder.
		platform.incrementCoderValue(3, 7);
		assertEquals(7, coders[0].getCurrentValue());
		assertTrue(platform.resetCoder(0));
		assertEquals(0, platform.getCoderValue(0));
		assertEquals(7, coders[0].getCurrentValue());

		platform.setCoderValues(new int[] { 0, 10, 20, 30 });
		assertEquals(20, platform.getCoderValue(1));
		assertTrue(coders[0].getCurrentValue() > 0);
		platform.resetAllCoders();
		assertEquals(0, coders[0].getCurrentValue());
	}

	/**
	 * The coefficient -0.5 sits on device coder 2, which is encoder 1. Setting 100 stores -100 on
	 * the coder, and reading back gives -100 × -0.5 = 50.
	 */
	@Test
	void aNegativeCoefficientTurnsTheRawValue() {
		PlatformPanther platform = open(HAL_ROOT, dir);
		Coder coder = platform.getDevice().getCodersTempsMeca()[2];
		coder.setCoeff(-0.5);
		platform.setCoderValue(1, 100);
		assertEquals(-100, coder.getCurrentValue());
		assertEquals(50, platform.getCoderValue(1));
	}
}
