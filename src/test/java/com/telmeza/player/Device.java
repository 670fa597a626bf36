package com.telmeza.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.telmeza.yingyin.R;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Does the device's part for the start and the tests: it knows the media files (duration and
 * video size), fires the callbacks of each surface the player shows, and lets the clock run at
 * the pace of real time, so that the player's own threads keep up.
 */
public class Device
{
	/**
	 * Keyed by identity, so each view instance gets its callbacks once. A view that is shown again
	 * must be passed to showSurface by hand.
	 */
	private static final Set<SurfaceView>	shown	= Collections
			.newSetFromMap(new IdentityHashMap<SurfaceView, Boolean>());

	public static void addMedia(String path, int seconds)
	{
		// MediaInfo takes the duration in milliseconds, e.g. 3 s gives 3000, and a preparation
		// delay of 0.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
				new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
		// One listener for all players, replaced on each call: every MediaPlayer reports 640x360.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
		});
	}

	public static void showSurface(SurfaceView view)
	{
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
			// Created comes before changed, as on a device, with a fixed 1280x720 size.
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 1280, 720);
		}
	}

	public static void run(Activity activity, long millis)
	{
		// Time moves in 50 ms steps, rounded up: 1800 gives 36 steps, and 1 still gives one step.
		for (long t = 0; t < millis; t += 50)
		{
			// Looked up at every step because the player may add a new SurfaceView at any time.
			ViewGroup frame = activity.findViewById(R.id.framecontainer);
			for (int i = 0; frame != null && i < frame.getChildCount(); i++)
			{
				View child = frame.getChildAt(i);
				if (child instanceof SurfaceView && shown.add((SurfaceView) child))
					showSurface((SurfaceView) child);
			}
			// Moves the main looper's clock, which SystemClock reads. The real sleep lets the
			// player's threads see each step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
	}
}
