/*
 * Makes daemon threads, so they do not keep the JVM running; all of them share one name and report
 * uncaught exceptions to an ExceptionPrinter.
 */
package com.belvitor.belroto.client;

import java.util.concurrent.ThreadFactory;

final class PainterThreadFactory implements ThreadFactory {

	public final Thread newThread(Runnable r) {
		Thread painter;
		painter = new Thread(r, "Workscreen-Painter-");
		painter.setDaemon(true);
		painter.setUncaughtExceptionHandler(new ExceptionPrinter());
		return painter;
	}

}
