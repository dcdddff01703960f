/*
 * Contract of a live acquisition engine: start in a mode, pause, resume and stop, then save, check
 * or delete the acquisition file. Frames come in two kinds, lossless and visualization, and each
 * kind has a lock and unlock method plus getters for the locked frame's id, frame info and
 * extractor. An auto stop condition can be configured or cleared, and the FIFO frame cap set or
 * reset.
 */
package fr.m2m.hal;

import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;

import java.io.File;
import java.util.List;

/**
 * Live acquisition: start and stop, lossless and visualization frames, recording.
 */
public interface IPlatformAcquisitionEngine {

	void start(EAcquisitionMode eAcquisitionMode);

	boolean isStarted();

	boolean isRecording();

	EAcquisitionMode getCurrentMode();

	void enableExternalAcquisitionEvents(boolean enable);

	IAcquisitionEngine.EAcquisitionEvent getExternalAcquisitionEvent();

	void pause();

	boolean isPaused();

	void resume();

	void resetFrameCount();

	void stop();

	boolean acquisitionFileExists();

	void saveAcquisitionFile(File platformFile);

	void deleteAcquisitionFile();

	EAcquisitionStatus checkAcquisitionStatus();

	/**
	 * The returned IFrame's getBufferView reads bytes at addresses that come from
	 * getVisualizationLockedFrameInfo.
	 */
	IFrame lockVisualizationData();

	void unlockVisualizationData();

	boolean hasDataReady();

	int getLosslessFrameUnProcessedCount();

	void markLosslessLockedFrameIdToRecording();

	int getLosslessFrameProcessedCount();

	int getFrameToBeRecordedCount();

	void removeFramesFromRecording(List<Integer> frameIds);

	boolean isRecordStoppedAutomatically();

	void setRecordStoppedAutomatically(boolean state);

	void configureAutoStopCondition(IAutoStopCondition autoStopCondition);

	void clearAutoStopCondition();

	void logFramePoolStats();

	int getLosslessFrameAvailableCountMax();

	int getLosslessFrameAvailableCount();

	/**
	 * Lossless counterpart of lockVisualizationData, paired with unlockLosslessFrame; addresses
	 * come from getLosslessLockedFrameInfo.
	 */
	IFrame lockLosslessFrame();

	void unlockLosslessFrame();

	/**
	 * Paired with resetFifoMaxFrameCount, which drops the cap set here.
	 */
	void setFifoMaxFrameCount(int maxFrames);

	void resetFifoMaxFrameCount();

	int getLosslessLockedFrameId();

	IFrameInfo getLosslessLockedFrameInfo();

	IFrameExtractor getLosslessLockedFrameExtractor();

	int getVisualizationLockedFrameId();

	IFrameInfo getVisualizationLockedFrameInfo();

	IFrameExtractor getVisualizationLockedFrameExtractor();

	void exportAllBuffers(File outputDirectory);

	int getHardwareTimestamp();
}
