/*
 * Reports the Panther platform's capabilities and limits. Channel counts, filter cut-off ranges,
 * pulse tension limits and the calibration date are read from the PantherDevice on each call.
 * Battery, temperature, PRF, storage and gain limits are fixed constants. Features this platform
 * does not offer either report false or zero, or throw UnsupportedOperationException.
 */
package fr.m2m.hal.platform;

import fr.multi2000.deviceextend.PantherDevice;

import java.util.Calendar;
import java.util.Date;

public class PlatformProperties implements IPlatformProperties {
	
	/**
	 * Read on every call rather than copied at construction, so device-backed values reflect
	 * whatever the device returns at call time.
	 */
	private final PantherDevice device;
	private final boolean hasGPU;
	
	public PlatformProperties(PantherDevice device, boolean hasGPU) {
		this.device = device;
		this.hasGPU = hasGPU;
	}
	
	@Override
	public EnumPlatform getPlatform() {
		return EnumPlatform.PANTHER;
	}

	@Override
	public int getCountOfMUXPAChannelReceptionMax() {
		// Delegates to the PA reception count, so both report device.getNbVoies(); a device
		// returning 64 yields 64 for each.
		return this.getCountOfPAChannelReceptionMax();
	}

	@Override
	public IFirmwareAvailableInfo getFirmwareAvailableInfo() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getCountOfPAChannelMax() {
		return device.getNbVoies();
	}

	@Override
	public int getCountOfPAChannelReceptionMax() {
		return device.getNbVoies();
	}

	@Override
	public int getCountOfPAChannelEmissionMax() {
		// Emission uses getOuvertureCapteur instead of getNbVoies, so the emission limit may
		// differ from the reception limit.
		return device.getOuvertureCapteur();
	}

	@Override
	public int getCountOfConvChannelMax() {
		// All three conventional channel counts are zero, which fits hasConvCrossTalk always
		// returning false.
		return 0;
	}

	@Override
	public int getCountOfConvChannelEmissionMax() {
		return 0;
	}

	@Override
	public int getCountOfConvChannelReceptionMax() {
		return 0;
	}

	@Override
	public int getCountOfCustomChannelTofdMax() {
		return device.getNbVoies();
	}

	@Override
	public boolean hasConvCrossTalk(int rxCh, int txCh) {
		return false;
	}

	@Override
	public double getStorageSpeedMax() {
		return 300;
	}

	@Override
	public double getStorageReservedSize() {
		return 0;
	}

	@Override
	public ITouchScreenProperties getTouchScreenProperties() {
		// A new anonymous instance is returned on each call, unlike getGPUProperties, which caches
		// its instance.
		return new ITouchScreenProperties() {
			
			@Override
			public boolean hasTouchScreen() {
				return false;
			}
			
			@Override
			public boolean hasTestMode() {
				return false;
			}
			
			@Override
			public boolean hasLinearizationMode() {
				return false;
			}
			
			@Override
			public boolean hasCalibrationMode() {
				return false;
			}
		};
	}

	@Override
	public ICPUProperties getCPUProperties() {
		return new ICPUProperties() {
			
			@Override
			public Revision getRevision() {
				return Revision.C;
			}
		};
	}

	@Override
	public IOSProperties getOSProperties() {
		return new IOSProperties() {
			@Override
			public boolean isRealSystem() {
				return false;
			}
			
			@Override
			public boolean hasWindowsAccessSession() {
				return false;
			}
			
			@Override
			public Revision getRevision() {
				return Revision.B;
			}
		};
	}

	@Override
	public Revision getRevision() {
		return Revision.A;
	}

	@Override
	public boolean isCalibrated() {
		return true;
	}

	@Override
	public Date getCalibrationDate() {
		// The EPROM stores the year as an offset that is added to 2000, and the month as 1-12.
		int annee = 2000 + device.getEprom().getAnneeEtalonnage();
		int mois = device.getEprom().getMoisEtalonnage();
		int jour = device.getEprom().getJourEtalonnage();
		Calendar calendar = Calendar.getInstance();
		// The stored month is 1-12 and Calendar months are zero-based; hour, minute and second
		// keep the current time from getInstance.
		calendar.set(annee, mois - 1, jour);
		return calendar.getTime();
	}

	@Override
	public double getPrfMin() {
		return 1.0;
	}

	@Override
	public double getPrfMax() {
		return 40000.0;
	}

	@Override
	public double getMonoFIRFreqMin() {
		// The mono and PA cut-off getters all read the same getFiltreIIRPanther range, so mono and
		// PA limits are always equal.
		return device.getMux().getFiltreIIRPanther().getFreqCoupureMin();
	}

	@Override
	public double getMonoFIRFreqMax() {
		return device.getMux().getFiltreIIRPanther().getFreqCoupureMax();
	}
	
	@Override
	public double getPaFIRFreqMin() {
		return device.getMux().getFiltreIIRPanther().getFreqCoupureMin();
	}

	@Override
	public double getPaFIRFreqMax() {
		return device.getMux().getFiltreIIRPanther().getFreqCoupureMax();
	}

	@Override
	public double getPaPulseTensionMin() {
		// PA and conventional pulse tension limits share the mux's getTensionMin and
		// getTensionMax.
		return device.getMux().getTensionMin();
	}

	@Override
	public double getPaPulseTensionMax() {
		return device.getMux().getTensionMax();
	}

	@Override
	public int getPaPulseTensionGroupCount() {
		// Per-group tension is not offered; callers must use the overall getPaPulseTensionMin and
		// getPaPulseTensionMax instead.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public double getPaPulseTensionMinPerGroup(int groupIdx) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPaPulseTensionMaxPerGroup(int groupIdx) {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getConvPulseTensionMin() {
		return device.getMux().getTensionMin();
	}

	@Override
	public double getConvPulseTensionMax() {
		return device.getMux().getTensionMax();
	}

	@Override
	public int getBatteryFullLevel() {
		// Battery thresholds run downward: full 100, warning 30, critical 5, shutdown 2.
		return 100;
	}

	@Override
	public int getBatteryWarningLevel() {
		return 30;
	}

	@Override
	public int getBatteryCriticalLevel() {
		return 5;
	}

	@Override
	public int getBatteryShutdownLevel() {
		return 2;
	}

	@Override
	public double getSystemTemperatureWarningLevel() {
		// System temperature warns at 60.0, below the 80.0 shutdown level.
		return 60.0;
	}

	@Override
	public double getSystemTemperatureShutdownLevel() {
		return 80.0;
	}

	@Override
	public double getBatteryTemperatureWarningLevel(String batteryRef) {
		// batteryRef is ignored, so every battery gets a 40.0 warning level and a 50.0 shutdown
		// level.
		return 40.0;
	}

	@Override
	public double getBatteryTemperatureShutdownLevel(String batteryRef) {
		return 50.0;
	}

	@Override
	public Revision getTemperatureCutSensorRevision() {
		return Revision.A;
	}

	@Override
	public int getCountOfCoderMax() {
		return 6;
	}

	@Override
	public boolean getFIRApodizationEnabled() {
		// Apodization is reported disabled, and every coefficient getter below throws, so callers
		// must check this flag before reading coefficients.
		return false;
	}

	@Override
	public double getFIRApodizationCoefA0() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFIRApodizationCoefA1() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFIRApodizationCoefA2() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFIRApodizationCoefA3() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFIRApodizationCoefA4() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPhysicalMemoryReservedFreeSpaceSize() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getPagingFileReservedFreeSpaceSize() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFifoFrameUnprocessedSizeMax() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFifoFrameProcessedSizeMax() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double getFifoFameToWriteSizeMax() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFrameSimulataneousUpdatedCountMax() {
		return 8192;
	}
	
	/**
	 * Created on the first getGPUProperties call and kept here, so later calls return the same
	 * instance; it reports the hasGPU flag fixed in the constructor.
	 */
	private IGPUProperties gpuProperties;
	@Override
	public IGPUProperties getGPUProperties() {
		if(this.gpuProperties == null) {
			this.gpuProperties = new IGPUProperties() {
				@Override
				public boolean hasGPUCompatible() {
					return hasGPU;
				}
			};
		}
		return this.gpuProperties;
	}

	@Override
	public double getGainAnaEltMax() {
		return 40.0;
	}

	@Override
	public double getGainAnaEltMaxForCalibration() {
		return 40.0;
	}

}
