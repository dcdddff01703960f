package fr.m2m.hal.access;

import java.nio.ByteBuffer;

/**
 * Decodes the parts of a frame read through its frame info.
 */
public interface IFrameExtractor {

	/**
	 * The time and the coder values of one trigger.
	 */
	interface ITrigger {

		double getTime();

		int[] getValues();
	}

	/**
	 * triggerBuffer holds the trigger part of the frame, getTriggerSize bytes read at
	 * getTriggerAddress.
	 */
	ITrigger extractTrigger(int frameId, ByteBuffer triggerBuffer);
}
