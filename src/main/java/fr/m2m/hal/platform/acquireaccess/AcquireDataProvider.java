/*
 * Hands out the frames of a running AcquisitionEngine one locked frame at a time. A lock call asks
 * the engine for its next frame. For a PantherFrameInfo it then points the frame info at the
 * locked descriptor, data and AD pointers; for a coder frame it copies the locked trigger floats
 * into the start of the frame's buffer. The visualization and lossless lock and unlock calls share
 * this one path. The frame extractor built at construction reads the time and coder floats at
 * fixed byte offsets.
 */
package fr.m2m.hal.platform.acquireaccess;

import fr.m2m.hal.IFrame;
import fr.m2m.hal.access.IFrameExtractor;
import fr.m2m.hal.access.IFrameInfo;
import fr.m2m.hal.platform.access.PantherFrameInfo;
import fr.m2m.hal.platform.access.PantherFrameInfoCoder;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;

import java.nio.ByteBuffer;

/**
 * Locks the engine's frames and hands them out through their frame info.
 */
public class AcquireDataProvider {

	private final AcquisitionEngine engine;
	private final IFrameInfo frameInfo;
	private final IFrameExtractor frameExtractor;

	AcquireDataProvider(AcquisitionEngine engine, PantherFrameInfo frameInfo) {
		this.engine = engine;
		this.frameInfo = frameInfo;
		// The offsets come from the frame info's time descriptor and its first coder descriptor,
		// so getCoderDesc must have at least one entry or indexing it fails here.
		this.frameExtractor = new PantherFrameExtractor(frameInfo.getTimeDesc().offset, frameInfo.getCoderDesc()[0].offset,
				frameInfo.getNbCodeur());
	}

	/**
	 * A coder frame holds the time, then the coders.
	 */
	AcquireDataProvider(AcquisitionEngine engine, PantherFrameInfoCoder frameInfo) {
		this.engine = engine;
		this.frameInfo = frameInfo;
		// The time float sits at byte 0 and the coders follow from byte 4, so the coder count is
		// the trigger length minus one; a 4-float trigger gives 3 coders. The trigger length is
		// read only once, here.
		this.frameExtractor = new PantherFrameExtractor(0, 4, engine.getLockedTrigger().length - 1);
	}

	public int getNbReadableCell() {
		return engine.getNbReadableCell();
	}

	public boolean lockVizualisationFrame() {
		return lockFrame();
	}

	public boolean lockLossLessFrame() {
		return lockFrame();
	}

	/**
	 * Locks the engine's next frame and points the frame info at it.
	 */
	private boolean lockFrame() {
		// When the engine has no frame to lock, nothing is repointed or copied, so the frame info
		// still describes the previous frame.
		if (!engine.lockFrame()) {
			return false;
		}
		if (frameInfo instanceof PantherFrameInfo) {
			((PantherFrameInfo) frameInfo).setAdressFrame(engine.getLockedDescPtr(), engine.getLockedDataPtr(), engine.getLockedADPtr());
		} else {
			float[] trigger = engine.getLockedTrigger();
			// The view spans 4 bytes per float; with a 4-float trigger, bytes 0 to 15 are filled
			// by absolute puts that leave the buffer's position unchanged.
			ByteBuffer buffer = getFrame().getBufferView(0, 4 * trigger.length);
			for (int i = 0; i < trigger.length; i++) {
				buffer.putFloat(4 * i, trigger[i]);
			}
		}
		return true;
	}

	public IFrame getFrame() {
		return (IFrame) frameInfo;
	}

	public void unlockVizualisationFrame() {
		engine.unlockFrame();
	}

	public void unlockLossLessFrame() {
		engine.unlockFrame();
	}

	public IFrameInfo getFrameInfo() {
		return frameInfo;
	}

	public IFrameExtractor getFrameExtractor() {
		return frameExtractor;
	}
}
