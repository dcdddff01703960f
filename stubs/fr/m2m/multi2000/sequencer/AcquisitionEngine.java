// Stand-in for the acquisition engine of the device driver (hardware): on the simulated device it
// acquires one frame each time one is locked, lays it out in the data and AD fifos as the device
// configuration says, fills it from the coders and a simulated signal, and appends the frames it
// is told to keep to the acquisition files (acq_desc.xml, acq_desc.bin, acq_data.bin, acq_ad.bin)
// of the folder named by the system property fr.deli.application.tmp.dir.
package fr.m2m.multi2000.sequencer;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.m2kapi.acqaccessor.DataDescSave;
import fr.m2m.m2kapi.acqaccessorextend.ControlDataDescSaveEx;
import fr.m2m.m2kapi.acqaccessorextend.DataDesc;
import fr.m2m.multi2000.fifo.Fifo;
import fr.m2m.multi2000.fifo.FifoPtr;
import fr.multi2000.deviceextend.PantherDevice;
import fr.multi2000.panther.PantherCoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AcquisitionEngine {

	/** Frames the fifos hold. */
	private static final int NB_CELLS = 4;
	/** Triggers per second of the simulated device. */
	private static final double PRF = 100.0;

	private final PantherDevice device;
	private final HardDescriptorContainer hardDescriptorContainer;

	private FifoOutDesc outDesc;
	private ControlDataDescSaveEx descSave;
	private int dataFrameSize;
	private int adFrameSize;
	private boolean started;
	private int frameCount;
	private boolean locked;
	private FifoPtr lockedDesc;
	private FifoPtr lockedData;
	private FifoPtr lockedAD;
	private final float[] lockedTrigger;
	private ByteBuffer lockedDataBytes;
	private ByteBuffer lockedADBytes;
	private long recordedDataSize;

	public AcquisitionEngine(PantherDevice device) {
		this.device = device;
		this.hardDescriptorContainer = new HardDescriptorContainer(device);
		this.lockedTrigger = new float[device.getCodersTempsMeca().length];
	}

	/**
	 * The hardware the engine drives.
	 */
	public static class HardDescriptorContainer {
		private final Object[] hardDescriptor;

		HardDescriptorContainer(Object device) {
			hardDescriptor = new Object[] { device };
		}

		public Object[] getHardDescriptor() {
			return hardDescriptor;
		}
	}

	public HardDescriptorContainer getHardDescriptorContainer() {
		return hardDescriptorContainer;
	}

	/**
	 * Builds the fifos of the device configuration and starts new acquisition files.
	 */
	public synchronized void start() throws AppliException {
		DataDesc[][] parts = device.getShotParts();
		DataDesc[][] adParts = device.getShotADParts();
		ShotDesc[] dataDesc = new ShotDesc[parts.length];
		ShotDesc[] adDesc = new ShotDesc[parts.length];
		ControlDataDescSaveEx.ShotDescSave[] shotSaves = new ControlDataDescSaveEx.ShotDescSave[parts.length];
		dataFrameSize = 0;
		adFrameSize = 0;
		for (int shot = 0; shot < parts.length; shot++) {
			DataDescSave[] dataSaves = new DataDescSave[parts[shot].length];
			for (int i = 0; i < dataSaves.length; i++) {
				DataDesc part = parts[shot][i];
				dataSaves[i] = new DataDescSave(part.dataType, false, 0);
				dataFrameSize = Math.max(dataFrameSize, part.offset + part.size);
			}
			DataDescSave[] adSaves = new DataDescSave[adParts[shot].length];
			for (int i = 0; i < adSaves.length; i++) {
				DataDesc part = adParts[shot][i];
				adSaves[i] = new DataDescSave(part.dataType, true, part.size);
				adFrameSize = Math.max(adFrameSize, part.offset + 2 * part.size);
			}
			dataDesc[shot] = parts[shot].length == 0 ? null : new ShotDesc(parts[shot]);
			adDesc[shot] = adParts[shot].length == 0 ? null : new ShotDesc(adParts[shot]);
			shotSaves[shot] = new ControlDataDescSaveEx.ShotDescSave(dataSaves, adSaves.length == 0 ? null : adSaves);
		}
		// Half a frame more than whole cells, so that frames wrap around the end of the fifos.
		outDesc = new FifoOutDesc(new Fifo(NB_CELLS * dataFrameSize + dataFrameSize / 2 + 1),
				new Fifo(NB_CELLS * adFrameSize + adFrameSize / 2 + 1), dataDesc, adDesc);
		descSave = new ControlDataDescSaveEx(device.getCodersTempsMeca().length - 1, 0, shotSaves);
		try {
			descSave.saveToXmlFile(acqFile("desc.xml").getPath());
			for (String name : new String[] { "desc.bin", "data.bin", "ad.bin" }) {
				new FileOutputStream(acqFile(name)).close();
			}
		} catch (IOException e) {
			throw new AppliException("Cannot create the acquisition files", e);
		}
		frameCount = 0;
		recordedDataSize = 0;
		locked = false;
		started = true;
	}

	/**
	 * A frame locked at the stop stays locked until it is unlocked.
	 */
	public synchronized void stop() {
		started = false;
	}

	public synchronized boolean isStarted() {
		return started;
	}

	public FifoOutDesc getFifoOutDesc() {
		return outDesc;
	}

	public synchronized int getNbReadableCell() {
		return started ? NB_CELLS : 0;
	}

	/**
	 * Acquires the next trigger into the fifos and locks it; false when stopped or a frame is
	 * already locked.
	 */
	public synchronized boolean lockFrame() {
		if (!started || locked) {
			return false;
		}
		// One trigger period goes by on the time coder.
		((PantherCoder) device.getCodersTempsMeca()[0]).addValueFw(device.getTimeResolution() / PRF);
		for (int i = 0; i < lockedTrigger.length; i++) {
			lockedTrigger[i] = (float) (device.getCodersTempsMeca()[i].getCurrentValue() * device.getCodersTempsMeca()[i].getCoeff());
		}
		lockedDataBytes = ByteBuffer.allocate(dataFrameSize).order(ByteOrder.nativeOrder());
		lockedADBytes = ByteBuffer.allocate(adFrameSize).order(ByteOrder.nativeOrder());
		DataDesc[][] parts = device.getShotParts();
		DataDesc[][] adParts = device.getShotADParts();
		for (int shot = 0; shot < parts.length; shot++) {
			for (DataDesc part : parts[shot]) {
				if (part.dataType == PantherDevice.TYPE_TIME) {
					lockedDataBytes.putFloat(part.offset, lockedTrigger[0]);
				} else if (part.dataType == PantherDevice.TYPE_CODER) {
					for (int i = 0; i < part.size / 4; i++) {
						lockedDataBytes.putFloat(part.offset + 4 * i, lockedTrigger[1 + i]);
					}
				} else {
					for (int i = 0; i < part.size / 2; i++) {
						lockedDataBytes.putShort(part.offset + 2 * i, signal(shot, part.dataType, i));
					}
				}
			}
			for (int k = 0; k < adParts[shot].length; k++) {
				// A peak: its amplitude, then its time in the gate.
				lockedADBytes.putShort(adParts[shot][k].offset, signal(shot, PantherDevice.TYPE_AD, k));
				lockedADBytes.putShort(adParts[shot][k].offset + 2, (short) (10 * k + shot));
			}
		}
		int ptrData = (int) ((long) frameCount * dataFrameSize % outDesc.fifoData.buff.capacity());
		int ptrAD = (int) ((long) frameCount * adFrameSize % outDesc.fifoAD.buff.capacity());
		outDesc.fifoData.write(ptrData, lockedDataBytes);
		outDesc.fifoAD.write(ptrAD, lockedADBytes);
		lockedDesc = new FifoPtr(frameCount);
		lockedData = new FifoPtr(ptrData);
		lockedAD = new FifoPtr(ptrAD);
		frameCount++;
		locked = true;
		return true;
	}

	/**
	 * The simulated echo: it changes with the trigger, the shot, the kind of data and the sample.
	 */
	private short signal(int shot, int dataType, int index) {
		return (short) (frameCount * 1000 + shot * 100 + dataType * 10 + index);
	}

	public synchronized void unlockFrame() {
		locked = false;
	}

	public FifoPtr getLockedDescPtr() {
		return lockedDesc;
	}

	public FifoPtr getLockedDataPtr() {
		return lockedData;
	}

	public FifoPtr getLockedADPtr() {
		return lockedAD;
	}

	/**
	 * The time and the coder values of the locked trigger.
	 */
	public float[] getLockedTrigger() {
		return lockedTrigger;
	}

	/**
	 * Appends the locked frame to the acquisition files: one descriptor record (per shot a
	 * 20-byte header holding the frame id and the place of the frame's data, then the size of
	 * each data item), its data and its peaks.
	 */
	public synchronized void writeLockedFrame(int frameId) throws AppliException {
		if (!locked) {
			return;
		}
		try (FileOutputStream desc = new FileOutputStream(acqFile("desc.bin"), true);
				FileOutputStream data = new FileOutputStream(acqFile("data.bin"), true);
				FileOutputStream ad = new FileOutputStream(acqFile("ad.bin"), true)) {
			DataDesc[][] parts = device.getShotParts();
			for (int shot = 0; shot < parts.length; shot++) {
				ByteBuffer block = ByteBuffer.allocate(descSave.getBinDescShotSize(shot)).order(ByteOrder.nativeOrder());
				block.putInt(0, frameId);
				block.putLong(4, recordedDataSize);
				for (int i = 0; i < parts[shot].length; i++) {
					block.putInt(20 + 4 * descSave.getNbCartoByShot() + 4 * i, parts[shot][i].size);
				}
				desc.write(block.array());
			}
			data.write(lockedDataBytes.array());
			ad.write(lockedADBytes.array());
			recordedDataSize += dataFrameSize;
		} catch (IOException e) {
			throw new AppliException("Cannot write frame " + frameId, e);
		}
	}

	private File acqFile(String name) {
		return new File(System.getProperty("fr.deli.application.tmp.dir"), "acq_" + name);
	}
}
