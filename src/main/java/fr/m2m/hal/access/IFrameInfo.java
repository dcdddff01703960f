/*
 * Maps out where each kind of data sits in a frame. For a salvo and data id, a has-method tells
 * whether a kind of data is present, and its address and size methods give the byte range within
 * frame frameId. Readers pass that range to IFrameAccess.readFramePart or IFrame.getBufferView,
 * then decode the bytes, triggers through extractTrigger. Amplitude ranges for TFM and ATFM
 * profile data are given per salvo.
 */
package fr.m2m.hal.access;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.SortedSet;

/**
 * Layout of the frames of an acquisition: for each salvo, shot and data id, whether a kind of data
 * is present, and its address and size in the frame.
 */
public interface IFrameInfo {

	Set<Integer> getSalvoIds();

	/**
	 * Takes the frame id, so callers must not assume that every frame has the same size.
	 */
	long getFrameSize(int frameId);

	long getTriggerAddress(int frameId);

	int getTriggerSize(int frameId);

	/**
	 * The default throws UnsupportedOperationException, so a caller such as AcquireFrameExtractor
	 * gets a trigger only from an implementation that overrides it.
	 */
	default IFrameExtractor.ITrigger extractTrigger(int frameId, ByteBuffer triggerBuffer) {
		throw new UnsupportedOperationException();
	}

	int getShotCount(int salvoIndex);

	boolean hasGain(int salvoIndex);

	long getGainAddress(int frameId, int salvoIndex);

	int getGainSize(int frameId, int salvoIndex);

	Set<Integer> getDataIds(int salvoIndex);

	boolean hasSignalData(int salvoIndex, int dataId);

	/**
	 * Sorted, so the first entry is the smallest factor; each factor has its own signal address
	 * for each shot.
	 */
	SortedSet<Integer> getSignalCompressionFactors(int salvoIndex, int dataId);

	/**
	 * Takes all five keys: frame, salvo, data id, compression factor and shot. The factor should
	 * be one returned by getSignalCompressionFactors for the same salvo and data id.
	 */
	long getSignalDataAddress(int frameId, int salvoIndex, int dataId, int compressionFactor, int shotIndex);

	int getSignalDataSize(int frameId, int salvoIndex, int dataId, int compressionFactor, int shotIndex);

	boolean hasPeakEchoData(int salvoIndex, int dataId);

	long getPeakEchoDataAddress(int frameId, int salvoIndex, int dataId);

	int getPeakEchoDataSize(int frameId, int salvoIndex, int dataId);

	boolean hasImageData(int salvoIndex, int dataId);

	/**
	 * IGeneralPlatformProperties supplies platform-wide TFM values, which its class comment says
	 * apply when an acquisition does not carry its own.
	 */
	double getTFMAmplitudeMinValue(int salvoIndex);

	double getTFMAmplitudeMaxValue(int salvoIndex);

	double getTFMAmplitudeRefValue(int salvoIndex);

	long getImageDataAddress(int frameId, int salvoIndex, int dataId);

	int getImageDataSize(int frameId, int salvoIndex, int dataId);

	boolean hasHEchoData(int salvoIndex, int dataId);

	long getHEchoDataAddress(int frameId, int salvoIndex, int dataId);

	int getHEchoDataSize(int frameId, int salvoIndex, int dataId);

	boolean hasVEchoData(int salvoIndex, int dataId);

	long getVEchoDataAddress(int frameId, int salvoIndex, int dataId);

	int getVEchoDataSize(int frameId, int salvoIndex, int dataId);

	boolean hasProfileData(int salvoIndex, int dataId);

	/**
	 * ATFM profile counterparts of the TFM range, with platform values in
	 * IGeneralPlatformProperties.getAtfmPlatformProperties.
	 */
	double getATFMProfileAmplitudeMinValue(int salvoIndex);

	double getATFMProfileAmplitudeMaxValue(int salvoIndex);

	double getATFMProfileAmplitudeRefValue(int salvoIndex);

	long getProfileDataAddress(int frameId, int salvoIndex, int dataID);

	int getProfileDataSize(int frameId, int salvoIndex, int dataID);

	boolean hasChannelData(int salvoIndex, int dataId);

	/**
	 * The channel count depends on the shot as well as the salvo and data id, so it must be asked
	 * again for each shot before indexing channels.
	 */
	int getChannelCount(int salvoId, int dataId, int shotIndex);

	long getChannelDataAddress(int frameId, int salvoId, int dataId, int shotIndex, int channelIndex);

	int getChannelDataSize(int frameId, int salvoId, int dataId, int shotIndex, int channelIndex);

	boolean hasPeakData(int salvoId, int dataId);

	long getPeakDataAddress(int frameId, int salvoId, int dataId, int shotIndex);

	int getPeakDataSize(int frameId, int salvoId, int dataId, int shotIndex);

	/**
	 * The default throws UnsupportedOperationException, so callers must be ready for it when the
	 * layout supplies no coder data.
	 */
	default double[] getCoderResolution() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Same default behaviour as getCoderResolution.
	 */
	default double[] getAcquisitionOffset() {
		throw new UnsupportedOperationException();
	}

	boolean hasChannelSaturationData(int salvoId, int dataId);

	long getChannelSaturationDataAddress(int frameId, int salvoId, int dataId, int shotIndex);

	int getChannelSaturationDataSize(int frameId, int salvoId, int dataId, int shotIndex);

	boolean hasSampleSaturationData(int salvoId, int dataId);

	long getSampleSaturationDataAddress(int frameId, int salvoId, int dataId, int shotIndex);

	int getSampleSaturationDataSize(int frameId, int salvoId, int dataId, int shotIndex);

	/**
	 * Keyed by salvo and shot only, although the matching address and size methods also take a
	 * data id.
	 */
	boolean hasShotStatistics(int salvoId, int shotIndex);

	long getShotStatisticsDataAddress(int frameId, int salvoId, int dataId, int shotIndex);

	int getShotStatisticsDataSize(int frameId, int salvoId, int dataId, int shotIndex);

	/**
	 * Frame statistics need only the frame id for their address and size.
	 */
	boolean hasFrameStatistics();

	long getFrameStatisticsDataAddress(int frameId);

	int getFrameStatisticsDataSize(int frameId);

	boolean hasDataStatistics(int salvoId, int dataId);

	long getDataStatisticsDataAddress(int frameId, int salvoId, int dataId);

	int getDataStatisticsDataSize(int frameId, int salvoId, int dataId);
}
