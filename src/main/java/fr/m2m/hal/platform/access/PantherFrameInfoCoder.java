/*
 * Describes a fixed 16-byte frame for the Panther platform, in which both the frame and the
 * trigger span 16 bytes starting at address 0. Each has... query returns false. The matching
 * address and size methods either return 0 or throw UnsupportedOperationException. Buffer views
 * come from one recycled ByteBuffer that init allocates. The TFM and ATFM amplitude limits are
 * read through a properties adapter that init also builds over the platform's firmware properties,
 * so init must run before getBufferView or any amplitude getter, because both fields stay null
 * until then.
 */
package fr.m2m.hal.platform.access;

import fr.m2m.hal.IFrame;
import fr.m2m.hal.IGeneralPlatformProperties;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.platform.PlatformPanther;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;

import java.nio.ByteBuffer;
import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class PantherFrameInfoCoder implements IFrameInfo,IFrame
{
	/**
	 * Byte length reported for both the frame and the trigger. It is 0 until init sets it to 16,
	 * which is also the capacity of bufferCoder, so a view of the whole frame fits.
	 */
	int frameSize;
	
	private PlatformPanther platform;

	/** contient en interne l'instance de AcquireEngine, spécifique à une acqui. N'est pas utilisée ici 
	 * dans le cas des frame non persistantes */
	private AcquisitionEngine engine;

	/**
	 * buffer recyclé permettant de coder les données.
	 */
	ByteBuffer bufferCoder;

	/**
	 * Adapter created in init that forwards TFM and ATFM lookups to the platform's firmware
	 * properties; every amplitude getter below goes through it.
	 */
	private IGeneralPlatformProperties platformProperties;

	/**
	 * initialise le frame coder.
	 * 
	 * @param engine
	 * @param platform
	 */
	public void init(AcquisitionEngine engine,PlatformPanther platform)
	{
		this.engine = engine;
		this.platform=platform;
		// The buffer is sized from frameSize, so the two must change together: getBufferView
		// rejects any size above this capacity.
		this.frameSize=16;
		bufferCoder=ByteBuffer.allocate(this.frameSize);
		
		// The anonymous class captures the init parameter platform and queries it on every call
		// instead of caching a result here, so each amplitude getter asks the platform again.
		platformProperties = new IGeneralPlatformProperties()
			{
			@Override
			public ITFMPlatformProperties getTFMPlatformProperties()
				{
				return platform.getFirmwareProperties(EnumFirmwareCategory.TFM).asFwTFMProperties();
				}

			@Override
			public IATFMPlatformProperties getAtfmPlatformProperties()
				{
				return platform.getFirmwareProperties(EnumFirmwareCategory.ATFM).asFwATFMProperties();
				}
			};

	}

	@Override
	public long getFrameSize(int frameId)
	{
		return frameSize;
	}

	@Override
	public long getTriggerAddress(int frameId)
	{
		// The trigger covers the whole frame: it starts at 0 and getTriggerSize returns the same
		// 16 bytes, so a view of getBufferView(0, 16) holds it.
		return 0;
	}

	@Override
	public int getTriggerSize(int frameId)
	{
		return frameSize;
	}

	@Override
	public boolean hasGain(int salvoId)
	{
		// salvoId is ignored and gain is never present; getGainAddress and getGainSize throw
		// UnsupportedOperationException, so this check has to come first.
		return false;
	}

	@Override
	public long getGainAddress(int frameId,int salvoId)
	{
		throw new UnsupportedOperationException();
	}



	@Override
	public boolean hasChannelSaturationData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getChannelSaturationDataAddress(int frameId,int salvoId,int dataId,int shotIndex)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getChannelSaturationDataSize(int frameId,int salvoId,int dataId,int shotIndex)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasSampleSaturationData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getSampleSaturationDataAddress(int frameId, int salvoId,int dataId,int shotIndex)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getSampleSaturationDataSize(int frameId,int salvoId,int dataId,int shotIndex)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasShotStatistics(int salvoId,int shotIndex)
	{
		return false;
	}

	@Override
	public long getShotStatisticsDataAddress(int frameId,int salvoId,int dataId,int shotIndex)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getShotStatisticsDataSize(int frameId,int salvoId,int dataId,int shotIndex)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasFrameStatistics()
	{
		return false;
	}

	@Override
	public long getFrameStatisticsDataAddress(int frameId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getFrameStatisticsDataSize(int frameId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Integer> getSalvoIds()
	{


		// Set view whose iterator yields 0, 1, ..., salvoCount - 1 in order; contains and the
		// other queries come from AbstractSet and run through this iterator.
		class IntegerSet extends AbstractSet<Integer>
		{
			/**
			 * Nothing assigns this counter after construction, so the returned set has size 0 and
			 * its iterator ends at once.
			 */
			int salvoCount=0;

			@Override
			public Iterator<Integer> iterator()
			{
				class IntegerIterator implements Iterator<Integer> 
				{

					private int salvoIndex=0;

					@Override
					public boolean hasNext()
					{
						return salvoIndex<salvoCount;
					}

					@Override
					public Integer next()
					{
						// Post-increment returns the current index, then advances. With salvoCount
						// 2 the calls yield 0 then 1, after which hasNext is false.
						return salvoIndex++;
					}
				}
				return new IntegerIterator();
			}

			@Override
			public int size()
			{
				return salvoCount;
			}

		}
		return new IntegerSet();

	}

	@Override
	public int getShotCount(int salvoId)
	{
		// Zero shots per salvo, so any loop over shot indices for a salvo runs no iteration.
		return 0;
	}

	@Override
	public int getGainSize(int frameId,int salvoId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Integer> getDataIds(int salvoId)
	{

		return null;
	}

	@Override
	public boolean hasSignalData(int salvoId, int dataId)
	{
		return false;
	}


	@Override
	public SortedSet<Integer> getSignalCompressionFactors(int salvoId, int dataId)
	{
		// A new TreeSet holding only factor 1 is built on each call, so a caller that changes it
		// does not affect later calls.
		return new TreeSet<Integer>(Collections.singleton(1));
	}

	@Override
	public long getSignalDataAddress(int frameId,int salvoId,int dataId, int compressionFactor, int shotIndex)
	{
		// Signal, peak, image and channel lookups return 0 here instead of throwing as the other
		// absent kinds do.
		return 0;
	}

	@Override
	public int getSignalDataSize(int frameId,int salvoId,int dataId,int compressionFactor,int shotIndex)
	{
		return 0;
	}

	@Override
	public boolean hasPeakData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getPeakDataAddress(int frameId,int salvoId,int dataId, int shotIndex)
	{
		return 0;
	}

	@Override
	public int getPeakDataSize(int frameId,int salvoId,int dataId,int shotIndex)
	{
		return 0;
	}

	@Override
	public boolean hasPeakEchoData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getPeakEchoDataAddress(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getPeakEchoDataSize(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasImageData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public double getTFMAmplitudeMinValue(int salvoId)
	{

		// Each call goes through the platform to the TFM firmware properties. salvoId is ignored,
		// so every salvo gets the same minimum, maximum and reference values.
		return platformProperties.getTFMPlatformProperties().getTFMAmplitudeMinValue();

	}

	@Override
	public double getTFMAmplitudeMaxValue(int salvoId)
	{

		return platformProperties.getTFMPlatformProperties().getTFMAmplitudeMaxValue();

	}

	@Override
	public double getTFMAmplitudeRefValue(int salvoId)
	{

		return platformProperties.getTFMPlatformProperties().getTFMAmplitudeRefValue();

	}

	@Override
	public double getATFMProfileAmplitudeMaxValue(int salvoId)
	{
		// Same pattern for the ATFM profile limits, read from the ATFM firmware category for every
		// salvo alike.
		return platformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeMaxValue();

	}

	@Override
	public double getATFMProfileAmplitudeMinValue(int salvoId)
	{
		return platformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeMinValue();

	}

	@Override
	public double getATFMProfileAmplitudeRefValue(int salvoId)
	{
		return platformProperties.getAtfmPlatformProperties().getATFMProfileAmplitudeRefValue();
	}

	@Override
	public long getImageDataAddress(int frameId,int salvoId,int dataId)
	{
		return 0;
	}

	@Override
	public int getImageDataSize(int frameId,int salvoId,int dataId)
	{
		return 0;
	}

	@Override
	public boolean hasHEchoData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getHEchoDataAddress(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getHEchoDataSize(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasVEchoData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getVEchoDataAddress(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getVEchoDataSize(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasProfileData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getProfileDataAddress(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getProfileDataSize(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasChannelData(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public int getChannelCount(int salvoId,int dataId, int shotIndex)
	{
		return 0;
	}

	@Override
	public long getChannelDataAddress(int frameId,int salvoId,int dataId,int shotIndex, int channelIndex)
	{
		return 0;
	}

	@Override
	public int getChannelDataSize(int frameId,int salvoId,int dataId, int shotIndex, int channelIndex)
	{
		return 0;
	}

	@Override
	public boolean hasDataStatistics(int salvoId,int dataId)
	{
		return false;
	}

	@Override
	public long getDataStatisticsDataAddress(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getDataStatisticsDataSize(int frameId,int salvoId,int dataId)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public ByteBuffer getBufferView(long address, int size)
	{
		// Only the requested size is checked; address plays no part, since the whole frame lives
		// in this one buffer. For example, size 16 passes and size 17 throws.
		if(bufferCoder.capacity()<size)
			throw new RuntimeException("Bad Size for Buffer Coder");
		
		// Every call resets and returns the same shared buffer, so a new view replaces the
		// position and limit of any earlier one, and a caller must be done with one view before
		// requesting another. With size 10 the position is 0 and the limit 10, so remaining() is
		// 10.
		bufferCoder.position(0);
		bufferCoder.limit(size);
		return bufferCoder;
		
	}

}
