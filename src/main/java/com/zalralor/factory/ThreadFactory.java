/*
 * Creates named, unstarted threads, so callers must call start themselves.
 */
package com.zalralor.factory;

public class ThreadFactory {

	/** A named thread, not yet started. */
	public static Thread newThread(Runnable runnable, String name) {
		return new Thread(runnable, name);
	}
}
