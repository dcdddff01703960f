package fr.m2m.hal.platform.acquireaccess;

import fr.deli.application.errtrace.AppliException;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.platform.PlatformPanther;
import fr.m2m.hal.platform.access.PantherFrameInfo;
import fr.m2m.hal.platform.access.PantherFrameInfoCoder;
import fr.m2m.multi2000.sequencer.AcquisitionEngine;

/**
 * Runs the device's acquisition engine for the platform and lays out its frames.
 */
public class AcquireEngineMediator {

	private final PlatformPanther platform;
	private AcquisitionEngine engine;
	private AcquireDataProvider dataProvider;
	private EAcquisitionMode modeCourCapture;
	private boolean paused;

	public AcquireEngineMediator(PlatformPanther platform) {
		this.platform = platform;
	}

	/**
	 * Starts a new engine on the device as the settings generator configured it. Settings with
	 * salvos give PantherFrameInfo frames; without, 16-byte frames of the time and the coders.
	 */
	public synchronized void start(EAcquisitionMode mode) throws AppliException {
		// A new engine replaces any previous one; this method does not stop the old one.
		engine = new AcquisitionEngine(platform.getDevice());
		engine.start();
		// The count comes from the settings last given to the generator. Before any settings it is
		// 0, and the coder-only layout is used.
		if (platform.getSettingsGenerator().getSalvoCount() > 0) {
			PantherFrameInfo frameInfo = new PantherFrameInfo();
			frameInfo.init(engine.getFifoOutDesc(), engine, platform);
			dataProvider = new AcquireDataProvider(engine, frameInfo);
		} else {
			PantherFrameInfoCoder frameInfo = new PantherFrameInfoCoder();
			frameInfo.init(engine, platform);
			dataProvider = new AcquireDataProvider(engine, frameInfo);
		}
		modeCourCapture = mode;
		paused = false;
	}

	public synchronized void stop() {
		if (engine != null) {
			engine.stop();
		}
		paused = false;
	}

	/**
	 * Only sets the flag; the engine is not told and keeps running.
	 */
	public void pause() {
		paused = true;
	}

	public void reprise() {
		paused = false;
	}

	public boolean isStarted() {
		return engine != null && engine.isStarted();
	}

	public boolean isPaused() {
		return paused;
	}

	public EAcquisitionMode getModeCourCapture() {
		return modeCourCapture;
	}

	/**
	 * The engine appends the locked frame to the acquisition files.
	 */
	public void markFrameToWrite(int frameId) {
		try {
			engine.writeLockedFrame(frameId);
		} catch (AppliException ae) {
			// Wrapped in an unchecked exception, since this method declares none.
			throw new RuntimeException(ae);
		}
	}

	/**
	 * The locked frame is not written; its cell is freed when it is unlocked.
	 */
	public void markFrameToTrash(int frameId) {
	}

	public AcquireDataProvider getDataProvider() {
		return dataProvider;
	}
}
