package com.belvitor.belroto.utils.text;

/**
 * Counts the text segments parsed from the text form of text shapes.
 */
final class SegmentTracker {
	private static int count;

	private SegmentTracker() {
	}

	static void mark() {
		// parseSegments calls this once for each segment token.
		count++;
	}
}
