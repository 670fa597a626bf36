/*
 * Checks small player rules on objects that never get a surface: PlayStatus moves, formatTime,
 * previous and next through Globals, and the messages DemoRenderer posts when a session ends for
 * different reasons.
 */
package com.telmeza.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telmeza.yingyin.Globals;
import com.telmeza.yingyin.KudouVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/**
	 * Built but not created; this test uses it only for its inner PlayStatus, for formatTime, and
	 * as the Context for getNextUrl.
	 */
	private SysPlayerActivity	player	= Robolectric.buildActivity(SysPlayerActivity.class).get();

	@Test
	public void playStatusAllowsOnlyItsMoves()
	{
		// Traced from a new status, PLAY_INIT and PLAY_FINISH are refused and URL_INIT is accepted
		// once. PLAY_START may repeat, but PLAY_ERROR and PLAY_FINISH may not. UN_INIT is refused
		// after an error, and a finished item can go back to URL_INIT.
		SysPlayerActivity.PlayStatus status = player.new PlayStatus();
		assertFalse(status.set(status.PLAY_INIT));
		assertFalse(status.set(status.PLAY_FINISH));
		assertTrue(status.set(status.URL_INIT));
		assertFalse(status.set(status.URL_INIT));
		assertFalse(status.set(status.PLAY_START));
		assertTrue(status.set(status.PLAY_INIT));
		assertTrue(status.set(status.PLAY_START));
		assertTrue(status.set(status.PLAY_START));
		assertTrue(status.set(status.PLAY_ERROR));
		assertFalse(status.set(status.PLAY_ERROR));
		assertFalse(status.set(status.UN_INIT));
		assertTrue(status.set(status.PLAY_FINISH));
		assertFalse(status.set(status.PLAY_FINISH));
		assertTrue(status.set(status.URL_INIT));
		assertEquals(status.URL_INIT, status.get());
	}

	@Test
	public void formatTimeShowsHoursOnlyFromOneHour()
	{
		// Takes seconds: 3599 is 59 min 59 s and stays mm:ss, while 3725 is 1 h 2 min 5 s and
		// gains an unpadded hour field.
		assertEquals("00:00", player.formatTime(0));
		assertEquals("59:59", player.formatTime(3599));
		assertEquals("1:02:05", player.formatTime(3725));
	}

	@Test
	public void nextAndPreviousStopAtTheListEnds()
	{
		KudouVideo a = new KudouVideo(1, "/sdcard/a.mp4", "a");
		KudouVideo b = new KudouVideo(2, "/sdcard/b.mp4", "b");
		Globals.mDataFilelist.clear();
		Globals.mDataFilelist.add(a);
		Globals.mDataFilelist.add(b);
		Globals.curVideo = a;
		assertNull(Globals.getNextUrl(100, player));
		// 101 stands for any flag other than 100 and asks for the next item.
		assertSame(b, Globals.getNextUrl(101, player));
		Globals.curVideo = b;
		assertNull(Globals.getNextUrl(101, player));
		assertSame(a, Globals.getNextUrl(100, player));
	}

	@Test
	public void rendererTellsAFailedFileFromAnEndOrAUserExit()
	{
		Activity context = Robolectric.buildActivity(Activity.class).get();
		Handler handler = new Handler(Looper.getMainLooper());
		// No media is registered for this path, so the session cannot open the file and must post
		// 9 and then 108.
		new DemoRenderer(context, handler, "/sdcard/missing.mp4").onDrawFrame(null);
		assertTrue(handler.hasMessages(9));
		assertTrue(handler.hasMessages(108));

		// Clears the queue so that each case sees only its own session's messages.
		handler.removeCallbacksAndMessages(null);
		DemoRenderer exited = new DemoRenderer(context, handler, "/sdcard/missing.mp4");
		// Set before onDrawFrame, this turns the same failure into 109 with no 108.
		exited.usergeneratedexitApp = true;
		exited.onDrawFrame(null);
		assertTrue(handler.hasMessages(109));
		assertFalse(handler.hasMessages(108));

		handler.removeCallbacksAndMessages(null);
		new DemoRenderer(context, handler, "").onDrawFrame(null);
		assertTrue(handler.hasMessages(215));
	}
}
