/*
 * Builds the launch intent from system properties and then drives SysPlayerActivity on Device's
 * clock until the activity finishes, printing the screen's title, times and seek bar each round.
 */
package com.telmeza.player;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telmeza.yingyin.Globals;
import com.telmeza.yingyin.KudouVideo;
import com.telmeza.yingyin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start: Android's part, done by Robolectric. Plays -Dplay=FILE[,FILE...] (each file that
 * exists lasts -Dseconds=N), in -Ddecode=soft_mode|sys_mode if given, and prints what the screen
 * shows about once a second until the player closes.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		// With no play property the array holds one empty entry, so the single-file branch runs.
		String[] files = System.getProperty("play", "").split(",");
		// A value that is not a number makes parseInt throw before the player starts.
		int seconds = Integer.parseInt(System.getProperty("seconds", "10"));
		// Stored under the key the player reads through Utils.getSettingKeyString; commit writes
		// it before the activity is built.
		if (System.getProperty("decode") != null)
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
					.edit().putString("setting_decode_mode", System.getProperty("decode")).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysPlayerActivity.class);
		for (int i = 0; i < files.length; i++)
		{
			File file = new File(files[i]).getAbsoluteFile();
			// Only files that exist are registered with the media shadow; opening any other path
			// fails as a bad file does.
			if (file.exists())
				Device.addMedia(file.getPath(), seconds);
			// One file is opened by an ACTION_VIEW data URI. Several files go into the shared
			// list, and POS 0 picks the first of them.
			if (files.length == 1)
				intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(file));
			else
				Globals.mDataFilelist.add(new KudouVideo(i, file.getPath(), file.getName()));
		}
		if (files.length > 1)
			intent.putExtra("POS", 0);

		SysPlayerActivity player = Robolectric.buildActivity(SysPlayerActivity.class, intent).setup().get();
		int toasts = 0;
		// Each round advances 1000 ms; the loop has no limit of its own beyond the activity
		// finishing.
		while (!player.isFinishing())
		{
			Device.run(player, 1000);
			System.out.println("[screen] " + ((TextView) player.findViewById(R.id.videoTitle)).getText()
					+ "  " + ((TextView) player.findViewById(R.id.currenttime)).getText() + " / "
					+ ((TextView) player.findViewById(R.id.totaltime)).getText() + "  seek bar "
					+ ((SeekBar) player.findViewById(R.id.progressbar)).getProgress() + "/1000");
			// Prints only when the count has grown, and then only the latest toast, even if
			// several appeared during the second.
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
			toasts = ShadowToast.shownToastCount();
		}
		System.out.println("[screen] player closed");
	}
}
