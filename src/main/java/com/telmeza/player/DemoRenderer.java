/*
 * Runs one native playback session each time onDrawFrame is called and reports the result as a
 * message code to a shared Handler. onDrawFrame sets up the native player and passes it the file
 * name and two user settings. It then calls nativePlayerMain, which blocks until playback ends,
 * shuts the native player down and posts a code. exitApp is called from another thread: it sets
 * the user-exit flag, stops the native side and polls the volatile drawFinish flag.
 */
package com.telmeza.player;

import android.app.Activity;
import android.os.Handler;

import com.telmeza.yingyin.Utils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer extends GLSurfaceView_SDL.Renderer
{
	/**
	 * Static, so each constructor call replaces it for every instance; both NativeNotify overloads
	 * send through it.
	 */
	public static Handler handler;
	private static int rgb565 = 1;
	/**
	 * Set after onDrawFrame finishes its native session and reset when the next one begins;
	 * exitApp polls it.
	 */
	private static volatile boolean drawFinish = false;
	/**
	 * Static and shared by all instances; it is read at the start of each session and passed to
	 * nativePlayerMain.
	 */
	public static int seekDuration = 0;
	/**
	 * Checked after playback returns: when true, an unlisted return value is reported as 109
	 * instead of 108.
	 */
	public Boolean usergeneratedexitApp = false;

	public Boolean playnextfileFromDirectory = true;

	String fileName = "";
	public boolean fileInfoUpdated = false;

	private Activity context = null;

	DemoRenderer(Activity _context, Handler _handler, String url)
	{
		System.out.println("DemoRenderer instance created:");
		context = _context;
		handler = _handler;
		fileName = url;
	}

	public void setUri(String url)
	{
		fileName = url;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		System.out.println("Surface Created");
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		System.out.println("OnSurfaceChanged");
		nativeResize(w, h);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		System.out.println("Inside on DrawFrame");
		// Cleared before the session starts, so exitApp waits for this session and not a flag left
		// over from an earlier one.
		drawFinish = false;
		nativeInitJavaCallbacks();
		nativePlayerInit();

		int value;
		boolean skipping = false;
		boolean fastmode = false;
		System.out.println("Player Filename:" + fileName);

		if (fileName == null || fileName.equals(""))
		{
			NativeNotify(215);
			return;
		}

		if (Utils.getSettingKeyBool("setting_skip_frame", context))
			skipping = true;
		else
			skipping = false;
		if (Utils.getSettingKeyBool("setting_fast_mode", context))
			fastmode = true;
		else
			fastmode = false;
		// blocks until native playback ends
		value = nativePlayerMain(fileName, rgb565, (fastmode == true) ? 1 : 0,
				seekDuration, (skipping == true) ? 1 : 0);
		System.out.println("Returned from NativePlayerMainValue:" + value);
		nativePlayerExit();
		System.out.println("Exited after nativePlayerExit");

		// Return values 0, 100, 101 and 102 all give 109; any other value, for example -1, gives
		// 108 unless exitApp has set the user-exit flag.
		if (value == 0)
		{
			NativeNotify(109);
		}
		else if (value == 100)
		{
			NativeNotify(109);
		}
		else if (value == 101)
		{
			NativeNotify(109);
		}
		else if (value == 102)
		{
			NativeNotify(109);
		}
		else
		{
			if (usergeneratedexitApp == false)
			{
				NativeNotify(108);
			}
			else
			{
				NativeNotify(109);
			}
		}
		drawFinish = true;
	}

	public int swapBuffers()
	{
		// Turns the boolean result of SwapBuffers into 1 or 0.
		return super.SwapBuffers() ? 1 : 0;
	}

	// Buttons

	/**
	 * Stops native playback and waits up to about two seconds for
	 * onDrawFrame to finish.
	 */
	public void exitApp()
	{
		System.out.println("Calling nativeDone");
		usergeneratedexitApp = true;

		nativePlayerExit();
		nativeDone();

		int waitTimes = 0;
		// The loop sleeps at most 20 times of 100 ms each; an InterruptedException is printed and
		// does not end the wait early.
		while (!drawFinish && waitTimes++ < 20)
		{
			// sleep 100 milliseconds
			try
			{
				Thread.sleep(100);
				System.out.println("exitApp wait for drawFrame finish");
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public int exitFromNativePlayerView()
	{
		System.out.println("Inside exitFromNativePlayerView()");
		return 1;
	}

	/**
	 * Needs a constructor to have set handler first; posts an empty message whose what field is
	 * msg.
	 */
	public static void NativeNotify(int msg)
	{
		handler.sendEmptyMessage(msg);
	}

	public static void NativeNotify(int msg, long delay)
	{
		handler.sendEmptyMessageDelayed(msg, delay);
	}

	private native int nativePlayerInit();

	private native int nativePlayerExit();

	private native void nativeInitJavaCallbacks();

	private native int nativePlayerMain(String fileName, int rgb565,
			int useFastMemoryOptimization, int seekDuration,
			int skipping);

	private native void nativeResize(int w, int h);

	public native int nativePlayerPause();

	public native int nativePlayerPlay();

	public native int nativePlayerTotalDuration();

	public native int nativePlayerDuration();

	public native int nativePlayerForward();

	public native int nativePlayerRewind();

	public native int nativePlayerLoad();

	public native int nativePlayerSeek(int miliSeconds);

	public native int nativePlayerSetAspectRatio(int aspectratio);

	public native int nativePlayerNext();

	public native int nativePlayerPrev();

	private native void nativeDone();
}
