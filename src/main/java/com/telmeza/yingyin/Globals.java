package com.telmeza.yingyin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the player and the screens that start it.
 */
public class Globals
{
	/**
	 * Static and mutable: it outlives each screen and each test, so callers clear it before
	 * filling it.
	 */
	public static List<KudouVideo>	mDataFilelist		= new ArrayList<KudouVideo>();
	public static KudouVideo		curVideo			= null;
	public static boolean			localPlay			= false;
	public static boolean			softDecodeSupport	= false;
	public static boolean			hasInit				= false;
	/**
	 * "0" while the soft decoder plays the current item, "1" for the system decoder.
	 */
	public static String			curDecodeMode		= null;

	public static void LoadNativeLibraries()
	{
		System.loadLibrary("kudouplayer");
	}

	public static void setLocalPlay(boolean local)
	{
		localPlay = local;
	}

	/**
	 * 100 asks for the item before curVideo in mDataFilelist, any other flag for the one after it;
	 * null past either end of the list.
	 */
	public static KudouVideo getNextUrl(int flag, Context context)
	{
		// If curVideo is not in the list, indexOf gives -1. Next then yields item 0, and previous
		// yields null.
		int pos = mDataFilelist.indexOf(curVideo) + (flag == 100 ? -1 : 1);
		if (pos < 0 || pos >= mDataFilelist.size())
			return null;
		return mDataFilelist.get(pos);
	}
}
