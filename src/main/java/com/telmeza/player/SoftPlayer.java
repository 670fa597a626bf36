/*
 * Gives an activity a media-player-style API over a DemoRenderer. init loads the native libraries,
 * creates the renderer with the stored file name and attaches it to the surface view. Every method
 * except setUri and isPlaying dereferences demoRenderer, so those calls must come after init and
 * before release.
 */
package com.telmeza.player;

import android.app.Activity;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.telmeza.yingyin.Globals;

public class SoftPlayer
{
	private Activity parent = null;
	private GLSurfaceView_SDL surfaceView = null;
	private AudioThread mAudioThread = null;
	private DemoRenderer demoRenderer = null;
	private Handler handler = null;
	private String fileName = null;
	private boolean isPlay = false;
	public boolean initStatus = false;

	public SoftPlayer(Activity parent, GLSurfaceView_SDL surface,
			Handler handler)
	{
		this.parent = parent;
		this.surfaceView = surface;
		this.handler = handler;
	}

	public void init()
	{
		System.out.println("Acquired wakeup lock");

		Globals.LoadNativeLibraries();
		System.out.println("native libraries loaded");

		new AudioThread(parent);
		System.out.println("Audio thread initialized");

		// setup the renderer
		demoRenderer = new DemoRenderer(parent, handler, fileName);
		surfaceView.setRenderer(demoRenderer);
		System.out.println("Set the surface view renderer");

		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(surfaceView);
		System.out.println("Added the holder callback");

		holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		System.out.println("Hold type set");

		surfaceView.setFocusable(true);
		surfaceView.requestFocus();
	}

	public void setUri(String url)
	{
		// Before init the name is only stored, and init passes it to the new renderer; after init
		// it is also forwarded directly.
		fileName = url;
		if (demoRenderer != null)
			demoRenderer.setUri(url);
	}

	public int getDuration()
	{
		// Multiplies the native value by 1000, so 90 becomes 90000; seekTo passes its argument on
		// without scaling.
		return demoRenderer.nativePlayerTotalDuration() * 1000;
	}

	public int getCurrentPosition()
	{
		return demoRenderer.nativePlayerDuration() * 1000;
	}

	public void start()
	{
		demoRenderer.nativePlayerPlay();
		isPlay = true;
	}

	public void stop()
	{
		demoRenderer.nativePlayerPause();
		isPlay = false;
	}

	public boolean isPlaying()
	{
		// Follows only the last start or stop call, not the actual state of native playback.
		return isPlay;
	}

	public void seekTo(int msec)
	{
		demoRenderer.nativePlayerSeek(msec);
	}

	public void release()
	{
		demoRenderer.exitApp();
		// Once this is null, every method except setUri and isPlaying fails until init runs again.
		demoRenderer = null;
	}

	public void resize(boolean fullscreen)
	{
		if (fullscreen)
			demoRenderer.nativePlayerSetAspectRatio(3);
		else
			demoRenderer.nativePlayerSetAspectRatio(0);
	}
}
