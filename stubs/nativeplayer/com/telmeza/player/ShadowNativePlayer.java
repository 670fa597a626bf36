package com.telmeza.player;

import android.media.MediaPlayer;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the native player library (a decoder and renderer, not rebuilt here): a Robolectric
 * shadow of DemoRenderer's native methods, with Audio for AudioThread's. Like the library, it
 * keeps one player for the process. It opens a file as the host knows it (a MediaPlayer on the
 * same path gives the duration), reports 9 and 10, starts paused at seekDuration, moves the
 * position with the clock while playing, draws a frame (swapBuffers) and hands the AudioThread
 * silence each 40 ms of real time, and returns 0 at the end or, once its frame is done, on exit;
 * a file it cannot open gives -1. Durations and positions reach the Java side in seconds.
 */
@Implements(className = "com.telmeza.player.DemoRenderer", isInAndroidSdk = false)
public class ShadowNativePlayer
{
	public static volatile boolean	playing, exit;
	public static volatile long		position, duration;
	public static volatile int		aspectRatio, fastMode, skipping;
	private static DemoRenderer		renderer;
	private static AudioThread		audio;

	@RealObject
	private DemoRenderer			realRenderer;

	@Implementation
	protected void nativeInitJavaCallbacks()
	{
		renderer = realRenderer;
	}

	@Implementation
	protected int nativePlayerInit()
	{
		playing = exit = false;
		position = duration = 0;
		DemoRenderer.NativeNotify(9);
		return 0;
	}

	@Implementation
	protected int nativePlayerMain(String fileName, int rgb565, int fast, int seekDuration,
			int skip)
	{
		fastMode = fast;
		skipping = skip;
		MediaPlayer probe = new MediaPlayer();
		try
		{
			probe.setDataSource(fileName);
			probe.prepare();
			duration = probe.getDuration();
		}
		catch (Exception e)
		{
			return -1;
		}
		finally
		{
			probe.release();
		}
		position = seekDuration * 1000L;
		DemoRenderer.NativeNotify(10);
		audio.initAudio(44100, 2, 4096);
		long last = SystemClock.uptimeMillis();
		while (!exit && position < duration)
		{
			long now = SystemClock.uptimeMillis();
			if (playing && now > last)
			{
				position += now - last;
				renderer.swapBuffers();
				audio.fillBuffer();
			}
			last = now;
			try
			{
				Thread.sleep(40);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		audio.deinitAudio();
		return 0;
	}

	@Implementation
	protected int nativePlayerExit()
	{
		exit = true;
		return 0;
	}

	@Implementation
	protected void nativeDone()
	{
		exit = true;
	}

	@Implementation
	protected int nativePlayerPause()
	{
		playing = false;
		return 0;
	}

	@Implementation
	protected int nativePlayerPlay()
	{
		playing = true;
		return 0;
	}

	@Implementation
	protected int nativePlayerTotalDuration()
	{
		return (int) (duration / 1000);
	}

	@Implementation
	protected int nativePlayerDuration()
	{
		return (int) (position / 1000);
	}

	@Implementation
	protected int nativePlayerSeek(int miliSeconds)
	{
		position = miliSeconds;
		return 0;
	}

	@Implementation
	protected int nativePlayerSetAspectRatio(int aspectratio)
	{
		aspectRatio = aspectratio;
		return 0;
	}

	@Implements(className = "com.telmeza.player.AudioThread", isInAndroidSdk = false)
	public static class Audio
	{
		@RealObject
		private AudioThread	realAudio;

		@Implementation
		protected void nativeAudioInitJavaCallbacks()
		{
			audio = realAudio;
		}
	}
}
