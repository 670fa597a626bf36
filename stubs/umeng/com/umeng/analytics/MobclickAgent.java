package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics service (its 5.x API, which no registry serves): it sends
 * nothing and only logs, while debug mode is on, what the app reports.
 */
public class MobclickAgent
{
	private static boolean	debugMode	= false;

	public static void setDebugMode(boolean debug)
	{
		debugMode = debug;
	}

	/**
	 * Umeng starts reporting uncaught crashes here; this stub only logs the call.
	 */
	public static void onError(Context context)
	{
		log("onError", context);
	}

	public static void updateOnlineConfig(Context context)
	{
		log("updateOnlineConfig", context);
	}

	public static void onResume(Context context)
	{
		log("onResume", context);
	}

	public static void onPause(Context context)
	{
		log("onPause", context);
	}

	private static void log(String event, Context context)
	{
		if (debugMode)
			Log.d("MobclickAgent", event + " " + context.getClass().getSimpleName());
	}
}
