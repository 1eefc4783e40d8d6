/*
 * Declares two static native methods, whose bodies are implemented outside Java, and a callback
 * interface with one no-argument method.
 */
package com.vivo.unionsdk.sec.core;

public final class Ruler {

	public static native void m2();

	public native static void m1(float level);

	public static interface Callback2 {
		void call();
	}
}
