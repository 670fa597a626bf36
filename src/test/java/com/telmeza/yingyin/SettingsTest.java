/*
 * Checks the Settings screen's preference listeners and the database helper. Changing the decode
 * mode is accepted and toasted only while Globals.softDecodeSupport is true. The check boxes write
 * the keys that Utils reads. The version check and cache clear answer by toast, and the cache
 * clear runs behind a dialog that must close by itself. MySqliteOpenHelper must create the
 * playlist table in kudouplayer.db.
 */
package com.telmeza.yingyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private Context		app			= RuntimeEnvironment.getApplication();
	/**
	 * setupActivity creates, starts and resumes the activity, so the preference listeners are
	 * attached before any test uses them.
	 */
	private Settings	settings	= Robolectric.setupActivity(Settings.class);

	private void click(String key)
	{
		Preference preference = settings.findPreference(key);
		// Calls the click listener directly; a key with no preference makes findPreference return
		// null and this line throw.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	@Test
	public void decodeModeIsRefusedWithoutSoftDecoding()
	{
		Preference decodeMode = settings.findPreference("setting_decode_mode");
		// Returning true lets the preference store the new value, and the toast echoes it.
		assertTrue(decodeMode.getOnPreferenceChangeListener().onPreferenceChange(decodeMode, "soft_mode"));
		assertEquals("播放模式：soft_mode", ShadowToast.getTextOfLatestToast());

		Globals.softDecodeSupport = false;
		// Without soft decoding the change is refused with a toast saying this device only
		// supports hardware decoding.
		assertFalse(decodeMode.getOnPreferenceChangeListener().onPreferenceChange(decodeMode, "soft_mode"));
		assertEquals("此机型只支持硬解播放！", ShadowToast.getTextOfLatestToast());
		// Restored because Globals is static and would otherwise affect other tests.
		Globals.softDecodeSupport = true;
	}

	@Test
	public void checkBoxesVersionAndClearCache()
	{
		((CheckBoxPreference) settings.findPreference("setting_skip_frame")).setChecked(true);
		((CheckBoxPreference) settings.findPreference("setting_fast_mode")).setChecked(true);
		assertTrue(Utils.getSettingKeyBool("setting_skip_frame", app));
		assertTrue(Utils.getSettingKeyBool("setting_fast_mode", app));

		click("setting_version_update");
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());

		click("setting_clear_cache");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Waits at most 50 rounds of 20 ms, about one second of looper and real time, for the
		// cache clearing to close its dialog.
		for (int i = 0; i < 50 && ShadowDialog.getLatestDialog().isShowing(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("缓存清除完成！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void databaseHasThePlaylistTable()
	{
		Cursor cursor = new MySqliteOpenHelper(app).getReadableDatabase().rawQuery(
				"SELECT sql FROM sqlite_master WHERE name = ?", new String[] { "playlist" });
		assertTrue(cursor.moveToFirst());
		// The stored CREATE statement must declare the path column with backticks.
		assertTrue(cursor.getString(0).contains("`path`"));
		// The helper must have created its database file under this name.
		assertTrue(app.getDatabasePath("kudouplayer.db").exists());
	}
}
