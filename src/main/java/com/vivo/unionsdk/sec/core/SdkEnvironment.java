/*
 * Keeps process-wide static switches, a load listener that loads a native library through
 * System.loadLibrary, and an effective API level that reports a level-34 preview build at or past
 * VanillaIceCream as level 35.
 */
package com.vivo.unionsdk.sec.core;

import android.os.Build;

import java.util.Locale;

public final class SdkEnvironment {

	public static boolean loaded;
	public static boolean enabled;
	public static boolean useNative = true;
	public static boolean verifyEnabled = true;
	public static boolean debugEnabled;
	public static boolean checked;
	public static boolean initialized;

	public static SecCore.LoadListener loader = new SecCore.LoadListener() {
		@Override
		public void onLoad() {
			System.loadLibrary("vivo_account_sdk");
		}
	};

	/**
	 * Starts as the reported SDK_INT; the static initializer below may raise it.
	 */
	public static int sdkVersion = Build.VERSION.SDK_INT;

	static {
		/** 在Android V预览版上 SDK_INT 依然是34 因此判断 */
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE
				&& isPreviewAtLeast("VanillaIceCream")){
			sdkVersion = Build.VERSION_CODES.VANILLA_ICE_CREAM;
		}
	}

	public static boolean isPreviewAtLeast(String codeName) {
		String currentCodename = Build.VERSION.CODENAME.toUpperCase(Locale.ROOT);
		if ("REL".equals(currentCodename)) {
			return false;
		}
		// Compares the uppercased codenames lexicographically, so a VanillaIceCream preview gives
		// 0 and passes, as does any codename that sorts after it.
		return currentCodename.compareTo(codeName.toUpperCase(Locale.ROOT)) >= 0;
	}
}
