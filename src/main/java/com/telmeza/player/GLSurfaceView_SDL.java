/*
 * Runs a renderer on a render thread of its own, started from the holder's surfaceChanged
 * callback. That thread builds an EGL14 display, an OpenGL ES 2 config, a context and a window
 * surface, and makes them current. It hands the display and surface to the renderer so that
 * SwapBuffers can present frames. It then calls onSurfaceCreated, onSurfaceChanged and onDrawFrame
 * in that order with null GL arguments. When onDrawFrame returns, the thread unbinds and destroys
 * the surface and context.
 */
package com.telmeza.player;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A SurfaceView that is its holder's callback. Once the surface has a size, a render thread makes
 * an EGL context current on it and calls the renderer's onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame; onDrawFrame runs the whole playback session, then the thread releases EGL.
 */
public class GLSurfaceView_SDL extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Must be set through setRenderer before the first surfaceChanged, because the render thread
	 * uses it with no null check.
	 */
	private Renderer	mRenderer		= null;
	/**
	 * Set by the first surfaceChanged and never cleared, so each view starts at most one render
	 * thread.
	 */
	private Thread		mRenderThread	= null;

	public GLSurfaceView_SDL(Context context)
	{
		super(context);
	}

	public void setRenderer(Renderer renderer)
	{
		mRenderer = renderer;
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
	}

	public void surfaceChanged(SurfaceHolder holder, int format, final int w, final int h)
	{
		// A later size change leaves the session running with the w and h of the first call.
		if (mRenderThread != null)
			return;
		mRenderThread = new Thread("GLThread_SDL")
		{
			public void run()
			{
				EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
				int[] version = new int[2];
				// Writes the EGL major version to version[0] and the minor version to version[1].
				EGL14.eglInitialize(display, version, 0, version, 1);
				android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
				// Asks for at most one config that renders OpenGL ES 2; the code below uses only
				// configs[0].
				EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RENDERABLE_TYPE,
						EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE }, 0, configs, 0, 1, new int[1], 0);
				EGLContext context = EGL14.eglCreateContext(display, configs[0],
						EGL14.EGL_NO_CONTEXT, new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
								EGL14.EGL_NONE }, 0);
				EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0],
						getHolder().getSurface(), new int[] { EGL14.EGL_NONE }, 0);
				// The context is current only on this thread, so every renderer call and
				// SwapBuffers must run here.
				EGL14.eglMakeCurrent(display, surface, surface, context);
				// Set before the callbacks so that SwapBuffers, called from inside onDrawFrame,
				// has a display and surface to present to.
				mRenderer.mDisplay = display;
				mRenderer.mSurface = surface;

				mRenderer.onSurfaceCreated(null, null);
				mRenderer.onSurfaceChanged(null, w, h);
				// Called once; it returns only when the session is over, and teardown follows at
				// once.
				mRenderer.onDrawFrame(null);

				// Unbinds the context before destroying the surface and context that were bound.
				EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
						EGL14.EGL_NO_CONTEXT);
				EGL14.eglDestroySurface(display, surface);
				EGL14.eglDestroyContext(display, context);
			}
		};
		mRenderThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	public static abstract class Renderer
	{
		private EGLDisplay	mDisplay;
		private EGLSurface	mSurface;

		public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);

		public abstract void onSurfaceChanged(GL10 gl, int w, int h);

		public abstract void onDrawFrame(GL10 gl);

		/**
		 * Shows the frame drawn on the render thread.
		 */
		public boolean SwapBuffers()
		{
			// Returns false when the swap fails; it must run on the render thread that made the
			// context current.
			return EGL14.eglSwapBuffers(mDisplay, mSurface);
		}
	}
}
