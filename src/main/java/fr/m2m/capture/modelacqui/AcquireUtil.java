package fr.m2m.capture.modelacqui;

public final class AcquireUtil {

	private AcquireUtil() {
	}

	/**
	 * Compares dotted versions number by number: negative, 0 or positive as a is before, equal to
	 * or after b. A missing part counts as 0, so "9.3" equals "9.3.0" and "9.10.0" is after "9.3.0".
	 */
	public static int compareVersions(String a, String b) {
		String[] partsA = a.trim().split("\\.");
		String[] partsB = b.trim().split("\\.");
		for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
			// A null argument throws, as does a part that is not an integer, such as the empty
			// middle of "9..3"; a trailing dot is ignored by split.
			int numA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
			int numB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
			if (numA != numB) {
				return Integer.compare(numA, numB);
			}
		}
		return 0;
	}
}
