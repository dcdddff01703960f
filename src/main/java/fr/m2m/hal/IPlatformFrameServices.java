/*
 * Services on recorded data files: open one for frame access, merge several into one destination,
 * or generate new files from a set of frame numbers. Each takes platform properties and may throw
 * IOException.
 */
package fr.m2m.hal;

import fr.m2m.hal.access.IFrameAccess;

import java.io.File;
import java.io.IOException;
import java.util.Set;

/**
 * Services on recorded acquisition files.
 */
public interface IPlatformFrameServices {

	IFrameAccess openDataFile(File dataFile, IGeneralPlatformProperties generalPlatformProperties) throws IOException;

	IHAL.IMergeResult mergeDataFiles(File dstDataFile, Iterable<IHAL.IMergeInput> mergeInput,
			IGeneralPlatformProperties platformProperties) throws IOException;

	boolean generateNewDataFiles(File dataFile, Set<Integer> frameList, IGeneralPlatformProperties platformProperties)
			throws IOException;
}
