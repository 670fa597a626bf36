/*
 * Drives SysPlayerActivity under Robolectric. Media exists only as Device.addMedia entries,
 * Device.run fires the surface callbacks and advances looper and real time together, and
 * ShadowNativePlayer serves the soft decoder's native calls. Each test opens a file or the shared
 * list and then checks the screen, toasts, Globals, the MediaPlayer or the native state. Globals
 * and ShadowNativePlayer hold static state. For that reason clearList resets the list and hasInit
 * before each test, and leave closes a player that is still open afterwards.
 */
package com.telmeza.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmeza.yingyin.Globals;
import com.telmeza.yingyin.KudouVideo;
import com.telmeza.yingyin.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SysPlayerActivityTest
{
	private Context								app	= RuntimeEnvironment.getApplication();
	private ActivityController<SysPlayerActivity>	controller;
	private SysPlayerActivity					player;

	@Before
	public void clearList()
	{
		// Reset so that a test which sets hasInit and softDecodeSupport itself does not carry them
		// into the next test.
		Globals.mDataFilelist.clear();
		Globals.hasInit = false;
	}

	@After
	public void leave()
	{
		// Pressing the back button ends the running session, so its threads stop before the next
		// test starts.
		if (player != null && !player.isFinishing())
			player.findViewById(R.id.gobackBtn).performClick();
	}

	/**
	 * Boolean values are written with putBoolean; any other value is cast to String, and a
	 * non-String throws ClassCastException.
	 */
	private void setting(String key, Object value)
	{
		if (value instanceof Boolean)
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, (Boolean) value).commit();
		else
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, (String) value).commit();
	}

	private void openFile(String path, int seconds)
	{
		Device.addMedia(path, seconds);
		start(new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + path), app, SysPlayerActivity.class));
	}

	/** Puts the paths in the shared list, as the list screen does, and plays the one at pos. */
	private void openList(int pos, String... paths)
	{
		for (String path : paths)
			Globals.mDataFilelist.add(new KudouVideo(0, path, path.substring(8)));
		start(new Intent(app, SysPlayerActivity.class).putExtra("POS", pos));
	}

	private void start(Intent intent)
	{
		controller = Robolectric.buildActivity(SysPlayerActivity.class, intent).setup();
		player = controller.get();
	}

	private String text(int id)
	{
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	private MediaPlayer mediaPlayer()
	{
		// Reads the activity's private field mp, which is null once the player has been released.
		return ReflectionHelpers.getField(player, "mp");
	}

	private void seekTo(int progress)
	{
		SeekBar bar = player.findViewById(R.id.progressbar);
		bar.setProgress(progress);
		// setProgress alone does not seek; the player seeks in onStopTrackingTouch, so the test
		// calls it as the end of a drag would.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	private int shownIcon(int id)
	{
		return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void localFilePlaysWithTheSystemDecoderToItsEnd()
	{
		// No decode setting is stored, and the check on curDecodeMode below expects a single local
		// file to play on the system decoder.
		openFile("/sdcard/a.mp4", 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// After 1800 ms of a 3 s file the clock shows 00:01, and the seek bar should be near 600
		// of 1000; the test only requires more than 300.
		Device.run(player, 1800);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", Globals.curDecodeMode);
		assertEquals("/sdcard/a.mp4", text(R.id.videoTitle));
		assertEquals("00:03", text(R.id.totaltime));
		assertEquals("00:01", text(R.id.currenttime));
		assertTrue(((SeekBar) player.findViewById(R.id.progressbar)).getProgress() > 300);

		// This brings the total to 3300 ms, past the end. A single file has no next item, so the
		// end-of-list toast shows and the activity finishes.
		Device.run(player, 1500);
		assertEquals("频道已经没有视频了", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}

	@Test
	public void listGoesBackOnPreviousAndSkipsAFileThatFails()
	{
		setting("setting_decode_mode", "sys_mode");
		Device.addMedia("/sdcard/a.mp4", 1);
		Device.addMedia("/sdcard/c.mp4", 2);
		// b.mp4 is never registered, so it cannot open; playback starts at index 2, which is
		// c.mp4.
		openList(2, "/sdcard/a.mp4", "/sdcard/b.mp4", "/sdcard/c.mp4");
		Device.run(player, 500);
		assertEquals("c.mp4", text(R.id.videoTitle));

		// Going back lands on b, which fails. The player toasts, marks the item with setError, and
		// then moves on to the item after b, which is c again.
		player.findViewById(R.id.img_vp_backward).performClick();
		Device.run(player, 200);
		assertEquals("无法播放此视频哦，播放下一个", ShadowToast.getTextOfLatestToast());
		assertTrue(Globals.mDataFilelist.get(1).toString().contains("error:true"));
		Device.run(player, 1200);
		assertEquals("c.mp4", text(R.id.videoTitle));
		assertTrue(mediaPlayer().isPlaying());

		// c lasts 2 s and is the last item, so 2200 ms more ends the list.
		Device.run(player, 2200);
		assertTrue(player.isFinishing());
	}

	@Test
	public void softDecoderPlaysPausesSeeksResizesAndGoesOn()
	{
		setting("setting_skip_frame", true);
		setting("setting_fast_mode", true);
		Device.addMedia("/sdcard/a.mp4", 3);
		Device.addMedia("/sdcard/b.mp4", 2);
		Device.addMedia("/sdcard/c.mp4", 1);
		openList(0, "/sdcard/a.mp4", "/sdcard/b.mp4", "/sdcard/c.mp4");
		Device.run(player, 1500);
		assertEquals("0", Globals.curDecodeMode);
		// The two check-box settings reach nativePlayerMain as 1.
		assertEquals(1, ShadowNativePlayer.skipping);
		assertEquals(1, ShadowNativePlayer.fastMode);
		assertEquals("00:03", text(R.id.totaltime));
		assertTrue(ShadowNativePlayer.position >= 1000);
		assertTrue(((SeekBar) player.findViewById(R.id.progressbar)).getProgress() > 0);

		player.findViewById(R.id.img_vp_play).performClick();
		long paused = ShadowNativePlayer.position;
		Device.run(player, 500);
		// While paused, the native position must not move for 500 ms.
		assertEquals(paused, ShadowNativePlayer.position);
		assertEquals(R.drawable.vp_play, shownIcon(R.id.img_vp_play));
		player.findViewById(R.id.img_vp_play).performClick();
		seekTo(100);
		// Seek bar progress 100 of 1000 on a 3000 ms file gives 300 ms, allowing 100 ms either
		// way.
		assertEquals(300, ShadowNativePlayer.position, 100);

		player.findViewById(R.id.fs_shadow).performClick();
		// The full-screen button sets native aspect ratio 3, and a second press sets it back to 0.
		assertEquals(3, ShadowNativePlayer.aspectRatio);
		assertEquals(R.drawable.fs_shadow_full, shownIcon(R.id.fs_shadow));
		player.findViewById(R.id.fs_shadow).performClick();
		assertEquals(0, ShadowNativePlayer.aspectRatio);

		// From about 300 ms, a needs roughly 2700 ms more to end, so after 3200 ms b is playing.
		Device.run(player, 3200);
		assertEquals("b.mp4", text(R.id.videoTitle));
		player.findViewById(R.id.img_vp_forward).performClick();
		// Skipping forward must end the current session, with 109 queued, before the next one
		// starts.
		assertTrue("the session ended before the next one", DemoRenderer.handler.hasMessages(109));
		Device.run(player, 500);
		assertEquals("c.mp4", text(R.id.videoTitle));
		assertTrue(ShadowNativePlayer.playing);
		Device.run(player, 1000);
		assertEquals("频道已经没有视频了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anItemIsSkippedWhereTheDeviceCannotDecodeSoft()
	{
		// hasInit is true, so the activity keeps the softDecodeSupport of false set here.
		Globals.hasInit = true;
		Globals.softDecodeSupport = false;
		openList(0, "/sdcard/a.mp4");
		Device.run(player, 300);
		// The only item cannot be decoded soft; after its toast the list is exhausted, so the
		// end-of-list toast is the latest one.
		assertTrue(ShadowToast.showedToast("亲，无法播放此视频！"));
		assertEquals("频道已经没有视频了", ShadowToast.getTextOfLatestToast());
		assertTrue(player.isFinishing());
	}

	@Test
	public void controlsShowPanelsSetBrightnessAndVolumeAndDriveTheSystemPlayer()
	{
		openFile("/sdcard/a.mp4", 10);
		Device.run(player, 500);
		View controls = player.findViewById(R.id.hidecontainer);
		// A tap on the controls hides them, and a tap on the activity's touch handler shows them
		// again.
		controls.performClick();
		assertEquals(View.INVISIBLE, controls.getVisibility());
		long t = SystemClock.uptimeMillis();
		player.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
		player.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, 300, 0));
		assertEquals(View.VISIBLE, controls.getVisibility());

		player.findViewById(R.id.vp_info_btn).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.playListLayout).getVisibility());
		player.findViewById(R.id.vp_info_btn).performClick();
		assertEquals(View.INVISIBLE, player.findViewById(R.id.playListLayout).getVisibility());

		// A downward fling at x=100 opens the brightness panel, and the same fling at x=700 opens
		// the volume panel.
		player.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0),
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 400, 0), 0, 3000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.brightnessLayout).getVisibility());
		((SeekBar) player.findViewById(R.id.brightnessBar)).setProgress(100);
		// Progress 100 maps to full screen brightness, 1.0.
		assertEquals(1.0f, player.getWindow().getAttributes().screenBrightness, 0.001f);
		player.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, 100, 0),
				MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 700, 400, 0), 0, 3000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.volumeLayout).getVisibility());
		((SeekBar) player.findViewById(R.id.volumeBar)).setProgress(7);
		assertEquals(7, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Both panels hide again after about 3 s without use.
		Device.run(player, 3100);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.brightnessLayout).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.volumeLayout).getVisibility());

		player.findViewById(R.id.img_vp_play).performClick();
		assertFalse(mediaPlayer().isPlaying());
		assertEquals(R.drawable.vp_play, shownIcon(R.id.img_vp_play));
		player.findViewById(R.id.img_vp_play).performClick();
		assertTrue(mediaPlayer().isPlaying());
		seekTo(500);
		shadowOf(Looper.getMainLooper()).idle();
		// seekTo(500) on a 10 s file is 5000 ms; the looper is idled so the MediaPlayer's seek
		// completes.
		assertEquals(5000, mediaPlayer().getCurrentPosition(), 100);

		SurfaceView surface = player.findViewById(R.id.surface);
		int fitWidth = surface.getLayoutParams().width;
		player.findViewById(R.id.fs_shadow).performClick();
		assertEquals(R.drawable.fs_shadow_full, shownIcon(R.id.fs_shadow));
		assertNotSame(fitWidth, surface.getLayoutParams().width);
		player.findViewById(R.id.fs_shadow).performClick();
		assertEquals(fitWidth, surface.getLayoutParams().width);

		player.findViewById(R.id.gobackBtn).performClick();
		assertTrue(player.isFinishing());
		// Leaving releases the system player and clears mp.
		assertNull(mediaPlayer());
	}

	@Test
	public void backIsRefusedWhileTheSoftPlayerInitialises()
	{
		setting("setting_decode_mode", "soft_mode");
		openFile("/sdcard/a.mp4", 10);
		// The surface is shown and the looper idled, but the clock does not advance, so the soft
		// player has not finished initialising.
		Device.showSurface((SurfaceView) player.findViewById(R.id.surface));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", Globals.curDecodeMode);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("播放器还木有初始化完成", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isFinishing());

		// After 300 ms initialisation is over; back now finishes the activity and asks the native
		// player to exit.
		Device.run(player, 300);
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		assertTrue(ShadowNativePlayer.exit);
	}

	@Test
	public void pauseAndResumeStopAndRestartThePlayer()
	{
		Device.addMedia("/sdcard/a.mp4", 10);
		openList(0, "/sdcard/a.mp4");
		Device.run(player, 300);
		// In the soft session, pause stops native playing and resume starts it again.
		controller.pause();
		assertFalse(ShadowNativePlayer.playing);
		controller.resume();
		assertTrue(ShadowNativePlayer.playing);
		player.findViewById(R.id.gobackBtn).performClick();

		openFile("/sdcard/b.mp4", 10);
		Device.run(player, 300);
		MediaPlayer before = mediaPlayer();
		// On the system decoder, pause and resume release the old MediaPlayer, which reaches END,
		// and a new one plays once the surface is shown again.
		controller.pause().resume();
		Device.showSurface((SurfaceView) player.findViewById(R.id.surface));
		Device.run(player, 300);
		assertNotSame(before, mediaPlayer());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		assertTrue(mediaPlayer().isPlaying());
	}

	@Test
	public void networkChangesAreToldAfterTheFirstNotice()
	{
		// Sets the active network to Wi-Fi, and its type name to "WIFI", for the connectivity
		// broadcasts below.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		openFile("/sdcard/a.mp4", 10);
		player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// The first connectivity broadcast after start must not toast; only the second reports the
		// network in use.
		assertEquals(0, ShadowToast.shownToastCount());
		player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("网络已经切换到WFIF", ShadowToast.getTextOfLatestToast());
	}
}
