package com.telmeza.yingyin;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

public class Utils
{
	private static final String	TAG	= "yingyin";

	public static void ShowLog(String msg)
	{
		// Release builds log nothing.
		if (BuildConfig.DEBUG)
			Log.d(TAG, msg);
	}

	/**
	 * Reads the default shared preferences that Settings writes; a missing key gives false.
	 */
	public static boolean getSettingKeyBool(String key, Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	/**
	 * A missing key gives "", never null.
	 */
	public static String getSettingKeyString(String key, Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	/**
	 * The native player library is built for ARM, so only an ARM device decodes soft.
	 */
	public static void SetGlobals(Context context)
	{
		// Only the first, preferred ABI counts. "arm64-v8a" and "armeabi-v7a" pass, "x86_64" does
		// not.
		Globals.softDecodeSupport = Build.SUPPORTED_ABIS[0].startsWith("arm");
		// Marks that softDecodeSupport has been worked out.
		Globals.hasInit = true;
	}

	/**
	 * Logs a finished video view: the item and the decoder that played it.
	 */
	public static void vvlog()
	{
		ShowLog("vv " + Globals.curVideo + ", decode mode:" + Globals.curDecodeMode);
	}
}
