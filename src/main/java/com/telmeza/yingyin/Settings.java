/*
 * Builds a settings screen from R.xml.preferences and routes decode-mode changes and clicks on the
 * version-update and clear-cache entries to this activity. onCreate must run findViews before
 * setListen, because setListen uses the preferences that findViews looks up. Clearing the cache
 * shows a spinner dialog, and a worker thread then messages the handler, which closes the dialog
 * on the UI thread. A decode-mode change is refused when Globals.softDecodeSupport is false.
 */
package com.telmeza.yingyin;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Window;
import android.widget.Toast;

public class Settings extends PreferenceActivity implements OnPreferenceClickListener, OnPreferenceChangeListener{
	
	private SharedPreferences preference = null;
	
	private PreferenceCategory cacheChannelList;
	private ListPreference decodeMode;
	private PreferenceScreen version_update;
	
	private Handler handler;
	
	private ProgressDialog progressDialog;
	
@Override  
protected void onCreate(Bundle savedInstanceState) {  
		// Android requires window features to be requested before any content is added to the
		// window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);  
        // Globals are filled in only on first use, so onPreferenceChange can rely on
        // Globals.softDecodeSupport.
        if (!Globals.hasInit) {
            Utils.SetGlobals(this);
        }
        addPreferencesFromResource(R.xml.preferences);
        findViews();
        setListen();
} 
		
		public void findViews()
		{
			// Each cast throws ClassCastException if the XML entry with that key has a different
			// preference type.
			cacheChannelList = (PreferenceCategory) findPreference("cache_channel_list");
			decodeMode = (ListPreference) findPreference("setting_decode_mode");
			version_update = (PreferenceScreen) findPreference("setting_version_update");
		}
		
		public void setListen()
		{
			decodeMode.setOnPreferenceChangeListener(this);
			// The click callback only receives preferences registered here.
			version_update.setOnPreferenceClickListener(this);
			findPreference("setting_clear_cache").setOnPreferenceClickListener(this);

			// A Handler built with no arguments binds to the current thread's looper, which is the
			// UI thread because setListen runs from onCreate.
			handler = new Handler(){
				public void handleMessage(Message msg) {
	                
					// Relies on doClearCache having assigned progressDialog before any message is
					// sent.
					progressDialog.dismiss();
					
					Toast.makeText(Settings.this, "缓存清除完成！", Toast.LENGTH_SHORT).show();
				}
			};
			
		}
		
		@Override
		public boolean onPreferenceChange(Preference preference, Object arg) {
			if (preference.getKey().equals("setting_decode_mode")) {
				
				Utils.ShowLog("setting_decode_mode:" + arg.toString());
				
				if(!Globals.softDecodeSupport)
				{
					Toast.makeText(Settings.this, "此机型只支持硬解播放！", Toast.LENGTH_SHORT).show();
					// Returning false makes the framework discard the new value, so the stored
					// mode stays unchanged.
					return false;
				}
				else
				{
					Toast.makeText(Settings.this, "播放模式：" + arg.toString(), Toast.LENGTH_SHORT).show();
				}
				
			}
			else
			{
				Utils.ShowLog(preference.getKey() + " click");
			}
			return true;
		}

		
		@Override
		public boolean onPreferenceClick(Preference preference) {
			if (preference.getKey().equals("setting_clear_cache")) {
				
				doClearCache();
				
			}
			else if (preference.getKey().equals("setting_version_update")) {
				
				doCheckVersion();
				
			}
			else
			{
				Utils.ShowLog(preference.getKey() + " click");
			}
			return true;
		}
		
		private void doCheckVersion()
		{
			Toast.makeText(Settings.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
		

		public void doClearCache() {

			Utils.ShowLog("setting_offline_download click");

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("缓存清除中，请稍后！");
			progressDialog.show();

			// Signals the handler, which closes the dialog and reports completion
			Thread thread = new Thread() {
				public void run() {
					// The message code is ignored by handleMessage, so 0 carries no meaning.
					handler.sendEmptyMessage(0);
				};
			};

			thread.start();
		}
}
