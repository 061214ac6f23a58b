package com.belvitor.belroto.application;

/**
 * Stand-in for the native shell bridge (macOS/Windows shell integration through a native library
 * that the repository doesn't hold). There is no native library here: init() fails, so
 * ApplicationLoader loads the application inline, as its catch blocks expect.
 */
class JNIBridge {

	static void init() {
		throw new UnsatisfiedLinkError("no native shell bridge");
	}

	static void startShell() {
		throw new UnsatisfiedLinkError("no native shell bridge");
	}

	static void hookAppleMenu(ApplicationLoader loader) {
		throw new UnsatisfiedLinkError("no native shell bridge");
	}
}
