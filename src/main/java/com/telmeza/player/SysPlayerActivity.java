/*
 * Plays a list of videos full screen in landscape, using either a software decoder that draws into
 * a GL view added to the frame, or the platform MediaPlayer drawing into a SurfaceView. Each
 * playback step is posted as an integer message to one UI-thread Handler, and PlayStatus decides
 * which steps may run, so repeated or out-of-order triggers are ignored. Creating the surface
 * starts the chain: pick a URL, build the player, start on prepared, then on completion, error or
 * a button press destroy it and post the code in playOrder to load the next item. A background
 * Updater thread asks the handler to refresh the time and progress bar about every 600 ms. Taps
 * toggle the control overlay, and vertical flings near the screen edges show brightness or volume
 * bars.
 */
package com.telmeza.player;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmeza.yingyin.Globals;
import com.telmeza.yingyin.KudouVideo;
import com.telmeza.yingyin.R;
import com.telmeza.yingyin.Utils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class SysPlayerActivity extends Activity implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {

	/**
	 * Replaced in findViews by the display's raw width when that lookup works; onFling uses it to
	 * find the left and right quarters of the screen.
	 */
	private int mScreenWidth = 800;
	private String TAG = "Test";
	private boolean activityExit = false;
	/**
	 * Message code that handler case 104 re-posts after a player is torn down: 101 by default and
	 * from the forward button, 100 from the backward button.
	 */
	private int playOrder = 101;
	private MediaPlayer mp = null;
	private SoftPlayer sp = null;
	private GestureDetector gestureDetector;
	/**
	 * True selects the SoftPlayer/GL path and false the MediaPlayer/SurfaceView path; every player
	 * call in this class branches on it.
	 */
	private boolean softDecodeMode = true;
	private AudioManager mAudioManager;
	/**
	 * Read from MediaPlayer in startPlayer and used only by sysSetFullScreen to keep the aspect
	 * ratio; both stay 0 on the soft path.
	 */
	private int mVideoHeight = 0;
	private int mVideoWidth = 0;

	private SurfaceView mPreview = null;
	private FrameLayout frameContainer;
	/**
	 * A fresh GL view is created for each soft-decoded item and removed again in initPlayerAsync
	 * or destroyPlayer, so at most one is in the frame.
	 */
	private GLSurfaceView_SDL sPreview = null;
	private SurfaceHolder holder = null;

	private View mControlPanelContainer;
	private View mInfoPanelContainer;
	private View mHideContainer;
	private View playListLayout;

	private View mBrightnessLayout;
	private SeekBar mBrightnessBar;
	private View mVolumeLayout;
	private SeekBar mVolumeBar;

	private SeekBar mSeekBar;
	private TextView currentTime;
	/**
	 * Created on the first successful startPlayer and cleared by destroyPlayer; listeners use null
	 * here to mean nothing is playing.
	 */
	private Updater seekUpdater = null;
	private TextView totalTime;
	private TextView videoTitle;
	private TextView videoInfo;
	private View videoInfoLayout;
	private View imgInfo;
	private View imgPlay;
	private View imgForward;
	private View imgBackward;

	private View imgLogo;
	private View imgGoBack;
	private View imgAspectRatio;

	private ProgressDialog mpDialog;

	private boolean videoFullScreen = false;
	/**
	 * Length of the current item in milliseconds; 0 means unknown, and refresh skips the progress
	 * division in that case.
	 */
	private int totalDuration = 0;

	private ListView playListView;
	private KudouVideo playItem;

	/**
	 * Makes surfaceCreated start the playback chain only once; later surface recreations go
	 * through the pauseApp branch instead.
	 */
	private boolean firstCreate = true;

	private PlayStatus Status = new PlayStatus();
	/**
	 * Set by onPause; afterwards onResume restarts the soft player, surfaceCreated rebuilds the
	 * system player, and initPlayerAsync runs even when the PLAY_INIT move is refused.
	 */
	private boolean pauseApp = false;
	private String title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.setDebugMode(true);
		MobclickAgent.onError(this);
		MobclickAgent.updateOnlineConfig(this);

		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Starts at half brightness; under the brightness bar's mapping this is progress 45 (0.5 *
		// 110 - 10).
		lp.screenBrightness = 0.5f;
		getWindow().setAttributes(lp);

		setContentView(R.layout.sys_player);
		gestureDetector = new GestureDetector(this);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Tracks network changes for the whole activity lifetime; onDestroy unregisters it.
		this.registerReceiver(mReceiver, mFilter);

		// The progress dialog must exist before showProcess is called at the end of onCreate.
		initProcess();
		// All player lifecycle steps are chained through this handler on the UI thread. The usual
		// order is 105/101/100/113 (initUrl), then 107 (initPlayerAsync), then 10 (startPlayer),
		// and on end or error 109 or destroyPlayer, then 104, which loops back to playOrder.
		handler = new Handler() {
			public void handleMessage(Message msg) { // 处理消息
				// A UI-thread message arriving after the thread was interrupted is dropped.
				if (Thread.currentThread().isInterrupted())
					return;
				switch (msg.what) {
				case MSG_HIDE_VOLUME_LAYOUT:
					mVolumeLayout.setVisibility(View.INVISIBLE);
					break;
				case MSG_HIDE_BRIGHTNESS_LAYOUT:
					mBrightnessLayout.setVisibility(View.INVISIBLE);
					break;
				// Marks the soft player as initialised; exitPlayer refuses to leave and
				// destroyPlayer skips release until this flag is set.
				case 9:
					if (softDecodeMode && sp != null)
						sp.initStatus = true;
					Utils.ShowLog("MSG_INIT_FINISH");
					break;
				// Posted by the MediaPlayer prepared listener; startPlayer then moves the state to
				// PLAY_START.
				case 10:
					hideProcess();
					startPlayer();
					break;
				case 11:
					showProcess();
					if (softDecodeMode) {
						if (sp != null) {
							sp.stop();
						}
					}
					Utils.ShowLog("MSG_LOAD_UNFINISH");
					break;
				// Unlike 216, this also asks for another item by posting 104.
				case 215:
					handler.sendEmptyMessage(104);
					Toast.makeText(SysPlayerActivity.this, "播放地址获取失败,播放下一个", Toast.LENGTH_SHORT).show();
					break;
				case 216:
					Toast.makeText(SysPlayerActivity.this, "播放地址获取失败,播放下一个", Toast.LENGTH_SHORT)
							.show();
					break;
				// Posted by initUrl when no further item is available, which ends the activity.
				case 106:
					Toast.makeText(SysPlayerActivity.this,
							"频道已经没有视频了", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 107:
					Utils.ShowLog("receive MSG_URL_OK");
					initPlayerAsync(0);
					break;
				case 108:
					Toast.makeText(SysPlayerActivity.this,
							"无法播放此视频哦，播放下一个", Toast.LENGTH_SHORT).show();
					// Only the first failure during PLAY_INIT or PLAY_START records the error;
					// teardown follows a second later through 109.
					if (Status.set(Status.PLAY_ERROR)) {
						Globals.curVideo.setError(true);
						sendEmptyMessageDelayed(109,
								1000);
					}
					break;
				// Posted by the Updater thread so that view updates run on the UI thread.
				case 14:
					if (seekUpdater != null) {
						seekUpdater.refresh();
					}
					break;
				case 101:
					initUrl(101);
					break;
				case 100:
					initUrl(100);
					break;
				// 110 tells initUrl to keep Globals.curVideo instead of fetching another item.
				case 105:
					initUrl(110);
					break;
				case 113:
					initUrl(113);
					break;
				case 109:
					destroyPlayer();
					break;
				case 104:
					// Once the activity is exiting, the chain stops here instead of loading
					// another item.
					if (!activityExit) {
						sendEmptyMessage(playOrder);
					}
					break;
				case 112:
					Toast.makeText(SysPlayerActivity.this, "网络出错，请稍后重试！", Toast.LENGTH_SHORT).show();
					hideProcess();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		String filename = "";
		KudouVideo v = null;
		boolean localPlay = false;
		Bundle bundle = getIntent().getExtras();
		// POS is an index into the global list chosen by the launching screen.
		if (bundle != null) {
			int pos = bundle.getInt("POS");
			v = Globals.mDataFilelist.get(pos);
		}

		if (!(filename != null && !filename.equals("") && filename.length() > 0)) {
			// A data URI from the intent, when present, becomes a new local item appended to the
			// global list and replaces the POS selection.
			Uri tmpUri = getIntent().getData();
			if (tmpUri != null) {
				filename = tmpUri.getPath();
				v = new KudouVideo(0, filename, filename);
				Globals.mDataFilelist.add(v);

				localPlay = true;
			}
			Utils.ShowLog("get Intent File 2:" + filename);
		}

		if (!Globals.hasInit) {
			Utils.SetGlobals(this);
		}

		// setDecodeMode reads Globals.curVideo, so it must be assigned first; playback itself
		// starts later, from surfaceCreated.
		Globals.curVideo = v;
		System.out.println(v);
		Globals.setLocalPlay(localPlay);
		setDecodeMode();
		Utils.ShowLog("Play SoftDecodeMode:" + softDecodeMode);
		findViews();
		showProcess();
		imgLogo.setVisibility(View.VISIBLE);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The system player is not restarted here; after a pause it is rebuilt when the surface is
		// created again.
		if (pauseApp && softDecodeMode && sp != null) {
			sp.start();
		}
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		if (softDecodeMode && sp != null) {
			sp.stop();
		}
		pauseApp = true;
	}

	private Handler handler = null;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private boolean networkInit = false;

	/**
	 * The first broadcast received only sets networkInit, so no toast appears at startup; later
	 * broadcasts report the new network type or the loss of the network.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					String name = info.getTypeName();
					if (networkInit) {
						if (name.equals("WIFI")) {
							Toast.makeText(SysPlayerActivity.this, "网络已经切换到WFIF",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(SysPlayerActivity.this,
									"网络已经切换到：" + name + "，可能会消耗流量！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					if (networkInit)
						Toast.makeText(SysPlayerActivity.this,
								"没有可用网络,播放可能被中断！", Toast.LENGTH_SHORT).show();
				}
				if (!networkInit) {
					networkInit = true;
				}
			}
		}
	};

	private void showProcess() {
		if (mpDialog != null) {
			mpDialog.show();
		}
	}

	private void hideProcess() {
		if (mpDialog != null) {
			mpDialog.dismiss();
		}
	}

	/**
	 * Takes seconds and drops the hour field when it is zero, e.g. 125 gives "02:05" and 3725
	 * gives h=1, m=125/60=2, s=5, so "1:02:05".
	 */
	public String formatTime(long sec) {
		int h = (int) sec / 3600;
		int m = (int) (sec % 3600) / 60;
		int s = (int) sec % 60;
		if (h == 0)
			return String.format("%02d:%02d", m, s);
		else
			return String.format("%d:%02d:%02d", h, m, s);
	}

	void clearScreen() {
		if (mPreview != null) {
			mPreview.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The item's isSysDecode flag chooses the default path, and the setting can force the other
	 * one: "soft_mode" overrides a system item, "sys_mode" overrides a soft item.
	 */
	private void setDecodeMode() {
		if (Globals.curVideo.isSysDecode()) {
			softDecodeMode = false;
			if (Utils.getSettingKeyString("setting_decode_mode", this).equals(
					"soft_mode"))
				softDecodeMode = true;
		} else {
			softDecodeMode = true;
			if (Utils.getSettingKeyString("setting_decode_mode", this).equals(
					"sys_mode"))
				softDecodeMode = false;
		}
	}

	/**
	 * Runs only from UN_INIT or PLAY_FINISH, so a second request while a player is alive is
	 * ignored; on success it always ends by posting 107.
	 */
	public void initUrl(int flag) {
		System.out.println("init Url...............");
		if (!Status.set(Status.URL_INIT)) {
			System.out.println("init Url eror, status error");
			return;
		}

		if (imgLogo.getVisibility() == View.INVISIBLE) {
			imgLogo.setVisibility(View.VISIBLE);
		}
		showProcess();

		playItem = Globals.curVideo;
		// 110 表示继续使用当前视频
		if (flag != 110) {
			KudouVideo v = Globals.getNextUrl(flag, this);
			// A missing item or empty path ends the activity through 106 instead of building a
			// player.
			if (v == null || v.getPath().equals("")) {
				handler.sendEmptyMessage(106);
				return;
			}
			playItem = v;
			Globals.curVideo = playItem;
		}

		handler.sendEmptyMessage(107);
	}

	/**
	 * Prepares a throwaway MediaPlayer synchronously on the calling thread; returns true only when
	 * it reports a positive duration and video width, so sources that fail or have no video give
	 * false.
	 */
	private boolean isNativeSupport(KudouVideo video) {
		boolean ret = false;
		MediaPlayer probePlayer = new MediaPlayer();
		try {
			probePlayer.setDataSource(video.getPath());
			probePlayer.prepare();
			if (probePlayer.getDuration() > 0 && probePlayer.getVideoWidth() > 0) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs even when setDataSource or prepare throws, so the probe player is
			// always released.
			probePlayer.stop();
			probePlayer.reset();
			probePlayer.release();
		}
		return ret;
	}

	public void initPlayerAsync(int flag) {
		System.out.println("initPlayerAsync............... ");
		// Proceeds when URL_INIT moves to PLAY_INIT, or after any pause even if the move is
		// refused, which lets surfaceCreated rebuild a player that is already started.
		if (!Status.set(Status.PLAY_INIT) && !pauseApp) {
			System.out.println("initPlayerAsync error, status error");
			return;
		}
		// Resets any backward choice, so after this item ends playback moves on with 101 unless a
		// button changes it again.
		playOrder = 101; // 默认自动播放下一个

		setDecodeMode();
		// For local files the platform can decode, the item's own default is ignored: "soft_mode"
		// picks the soft path and any other setting picks the system path.
		if (Globals.localPlay) {
			if (isNativeSupport(playItem)) {
				if (Utils.getSettingKeyString("setting_decode_mode", this)
						.equals("soft_mode")) {
					softDecodeMode = true;
				} else {
					softDecodeMode = false;
				}
			}
		}
		Utils.ShowLog("softDecodeMode:" + softDecodeMode);
		// Recorded globally as "0" for soft decoding and "1" for the system player.
		Globals.curDecodeMode = (softDecodeMode ? "0" : "1");

		if (sPreview != null) {
			frameContainer.removeView(sPreview);
			sPreview = null;
		}
		videoTitle.setText(Globals.curVideo.getTitle());

		if (softDecodeMode) {
			// Without soft decode support, a non-local item is finished and skipped by requesting
			// the next one (101).
			if (!Globals.softDecodeSupport && !Globals.localPlay) {
				Toast.makeText(SysPlayerActivity.this, "亲，无法播放此视频！",
						Toast.LENGTH_SHORT).show();
				Status.set(Status.PLAY_FINISH);
				handler.sendEmptyMessage(101);
			} else {
				// The SurfaceView is hidden so the GL view added into the same frame is what
				// shows.
				if (mPreview != null
						&& mPreview.getVisibility() == View.VISIBLE) {
					mPreview.setVisibility(View.INVISIBLE);
				}
				sPreview = new GLSurfaceView_SDL(this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				sPreview.setLayoutParams(params);
				frameContainer.addView(sPreview);

				Utils.ShowLog("initSoftPlayer ..... "
						+ "=============================");
				// The soft player gets the shared handler; starting it is left to startPlayer.
				sp = new SoftPlayer(SysPlayerActivity.this, sPreview, handler);
				sp.setUri(playItem.getPath());
				sp.init();
			}
		} else {
			try {
				if (mPreview != null
						&& mPreview.getVisibility() == View.INVISIBLE) {
					mPreview.setVisibility(View.VISIBLE);
					mPreview.setZOrderOnTop(false);
				}
				Utils.ShowLog("initSysPlayer ..... "
						+ "=============================");
				// Any earlier MediaPlayer is released before being replaced.
				if (mp != null)
					mp.release();
				mp = new MediaPlayer();

				mp.setDataSource(playItem.getPath());
				// Binds output to the SurfaceView's holder, which is why the chain is started from
				// surfaceCreated.
				mp.setDisplay(holder);

				mp.setOnBufferingUpdateListener(playerOnBufferUpdate);
				mp.setOnCompletionListener(playerOnCompletion);
				mp.setOnPreparedListener(playerOnPrepare);
				mp.setOnVideoSizeChangedListener(playerOnVideoSizeChange);
				mp.setOnErrorListener(playerOnError);
				mp.setOnInfoListener(playerOnInfo);
				mp.setOnSeekCompleteListener(playerOnSeekComplete);
				// Preparing asynchronously keeps the UI thread free; onPrepared then posts 10.
				mp.prepareAsync();
			} catch (Exception e) {
				Log.e(TAG, "error: " + e.getMessage(), e);
				Utils.ShowLog("系统播放器出错，可能是格式不支持！");
				// Any setup exception is treated as an unplayable item and skips ahead through
				// 108.
				handler.sendEmptyMessage(108);
			}
		}
	}

	MediaPlayer.OnSeekCompleteListener playerOnSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			// Hides the spinner that the seek bar shows when it seeks the system player.
			hideProcess();
		}
	};

	MediaPlayer.OnBufferingUpdateListener playerOnBufferUpdate = new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Log.d(TAG, "onBufferingUpdate percent:" + percent);
		}
	};

	MediaPlayer.OnVideoSizeChangedListener playerOnVideoSizeChange = new MediaPlayer.OnVideoSizeChangedListener() {
		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Log.v(TAG, "onVideoSizeChanged called" + "  width: " + width
					+ ", height:" + height);
		}
	};

	public MediaPlayer.OnPreparedListener playerOnPrepare = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaplayer) {
			handler.sendEmptyMessage(10);
		}
	};

	public MediaPlayer.OnInfoListener playerOnInfo = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Utils.ShowLog("MediaInfo what:" + what + ", extra:" + extra);
			// Returning true marks every info event as handled after logging it.
			return true;
		}
	};

	public MediaPlayer.OnCompletionListener playerOnCompletion = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaplayer) {
			// A finished item goes through the normal teardown, whose 104 message loads the next
			// one.
			destroyPlayer();
		}
	};

	/**
	 * Returning true marks the error as handled, so the completion listener is not also called.
	 * Only the first error after init or start reaches destroyPlayer, because later ones fail the
	 * PLAY_ERROR move.
	 */
	public MediaPlayer.OnErrorListener playerOnError = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Utils.ShowLog("MediaPlayerError: what:" + what + " extra:" + extra);
			if (!Status.set(Status.PLAY_ERROR)) {
				Utils.ShowLog("MediaPlayerError, status error");
				return true;
			}
			Globals.curVideo.setError(true);
			// 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN; both branches only change the toast text.
			if (what == 1) {
				Utils.ShowLog("====================================== ，未知原因导致出错");
				Toast.makeText(SysPlayerActivity.this, "未知原因导致出错！",
						Toast.LENGTH_SHORT).show();
			} else {
				Utils.ShowLog("====================================== ，视频播放出错，播放下一个");
				Toast.makeText(SysPlayerActivity.this, "亲，无法播放此视频！",
						Toast.LENGTH_SHORT).show();
			}
			destroyPlayer();
			return true;
		}
	};

	/**
	 * A duration of 0 is treated as unplayable: the player is stopped and 108 skips to the next
	 * item. The progress thread is created once and reused until destroyPlayer clears it.
	 */
	public void startPlayer() {
		System.out.println("startPlayer..............");
		// PLAY_START is also accepted from itself, so a repeated 10 restarts playback instead of
		// being refused.
		if (!Status.set(Status.PLAY_START)) {
			System.out.println("startPlayer eror, status error");
			return;
		}

		if (imgLogo.getVisibility() == View.VISIBLE) {
			imgLogo.setVisibility(View.INVISIBLE);
		}

		if (softDecodeMode) {
			if (sp != null) {
				totalDuration = sp.getDuration();
				if (totalDuration == 0) {
					sp.stop();
					handler.sendEmptyMessage(108);
					return;
				}
				sp.start();
				sPreview.setZOrderOnTop(false);
				Utils.ShowLog("soft player, duration:" + totalDuration);
			}
		} else {
			if (mp != null) {
				totalDuration = mp.getDuration();
				if (totalDuration == 0) {
					mp.stop();
					handler.sendEmptyMessage(108);
					return;
				}
				mVideoHeight = mp.getVideoHeight();
				mVideoWidth = mp.getVideoWidth();
				
				// Fits the surface to the video's aspect ratio before playback begins.
				sysSetFullScreen(mp, false);

				Log.i(TAG, "Duration:" + totalDuration);
				if (mPreview != null) {
					mPreview.setZOrderOnTop(false);
				}
				mp.start();
			}
		}

		// Durations are milliseconds; formatTime expects seconds.
		totalTime.setText(formatTime(totalDuration / 1000));
		if (seekUpdater == null) {
			seekUpdater = new Updater();
			seekUpdater.start();
		}
		handler.sendEmptyMessageDelayed(400, 1000);
	}

	/**
	 * Guards the playback steps: URL_INIT from UN_INIT or PLAY_FINISH, PLAY_INIT from URL_INIT,
	 * PLAY_START or PLAY_ERROR from PLAY_INIT or PLAY_START, and PLAY_FINISH from PLAY_INIT,
	 * PLAY_START or PLAY_ERROR. Any other move, including back to UN_INIT, returns false and
	 * leaves the state unchanged; for example a second destroyPlayer fails because PLAY_FINISH
	 * cannot follow itself.
	 */
	class PlayStatus {
		public final int UN_INIT = 0;
		public final int URL_INIT = 1;
		public final int PLAY_INIT = 2;
		public final int PLAY_START = 3;
		public final int PLAY_FINISH = 4;
		public final int PLAY_ERROR = 5;
		int status = UN_INIT;

		public int get() {
			synchronized (this) {
				return status;
			}
		}

		public boolean set(int st) {
			synchronized (this) {
				boolean ret = true;
				switch (st) {
				case URL_INIT:
					if (status == PLAY_FINISH || status == UN_INIT)
						ret = true;
					else
						ret = false;
					break;
				case PLAY_INIT:
					if (status == URL_INIT)
						ret = true;
					else
						ret = false;
					break;
				case PLAY_START:
					if (status == PLAY_INIT || status == PLAY_START)
						ret = true;
					else
						ret = false;
					break;
				case PLAY_ERROR:
					if (status == PLAY_INIT || status == PLAY_START)
						ret = true;
					else
						ret = false;
					break;
				case PLAY_FINISH:
					if (status == PLAY_INIT || status == PLAY_START
							|| status == PLAY_ERROR)
						ret = true;
					else
						ret = false;
					break;
				default:
					ret = false;
					break;
				}
				if (ret) {
					System.out.println("PlayStatus Change Status ok, old:"
							+ status + ", new:" + st);
					status = st;
				} else {
					System.out.println("PlayStatus Change Status Error, old:"
							+ status + ", new:" + st);
				}
				return ret;
			}
		}
	}

	/**
	 * Only one teardown runs per item because of the PLAY_FINISH check, and 104 is posted only
	 * when a player object existed to release.
	 */
	public void destroyPlayer() {
		System.out.println("destroyPlayer.........");
		if (!Status.set(Status.PLAY_FINISH)) {
			System.out.println("destroyPlayer error, status error");
			return;
		}
		Utils.vvlog();
		if (seekUpdater != null) {
			// exitIt joins the updater thread on the UI thread, which can wait up to one 150 ms
			// sleep.
			seekUpdater.reset();
			seekUpdater.exitIt();
			seekUpdater = null;
		}

		totalDuration = 0;
		videoTitle.setText("");

		if (softDecodeMode) {
			if (sp != null) {
				// A soft player that never reported initialisation is dropped without release.
				if (sp.initStatus == true)
					sp.release();
				frameContainer.removeView(sPreview);
				sPreview = null;
				sp = null;
				handler.sendEmptyMessage(104);
			}
		} else {
			if (mp != null) {
				clearScreen();
				mp.reset();
				mp.release();
				mp = null;
				handler.sendEmptyMessage(104);
			}
		}
		if (imgLogo.getVisibility() == View.INVISIBLE) {
			imgLogo.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancelling the spinner with back exits the activity, but only when exitPlayer allows it.
	 */
	public void initProcess() {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("Loading...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (exitPlayer()) {
					mPreview = null;
					if (null != mpDialog) {
						mpDialog.dismiss();
						mpDialog = null;
					}
					finish();
				}
			}
		});
		mpDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Refuses while a soft player exists but has not yet reported initialisation; otherwise it
	 * sets activityExit so the 104 step stops, and tears the player down.
	 */
	public boolean exitPlayer() {
		boolean ret = false;
		if (softDecodeMode && sp != null && sp.initStatus == false) {
			Toast.makeText(this, "播放器还木有初始化完成", Toast.LENGTH_SHORT).show();
			System.out.println("播放器还木有初始化完成");
		} else {
			activityExit = true;
			destroyPlayer();
			ret = true;
		}
		return ret;
	}

	public void findViews() {
		try {
			// getRawWidth is looked up by reflection; if that fails, mScreenWidth keeps its
			// default of 800.
			Display display = getWindowManager().getDefaultDisplay();
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			mScreenWidth = (Integer) mGetRawW.invoke(display);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		frameContainer = (FrameLayout) findViewById(R.id.framecontainer);
		mPreview = (SurfaceView) findViewById(R.id.surface);
		holder = mPreview.getHolder();
		holder.addCallback(this);
		// Push buffers are what older platform versions need for a surface that MediaPlayer draws
		// into.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mBrightnessLayout = findViewById(R.id.brightnessLayout);
		mBrightnessBar = (SeekBar) findViewById(R.id.brightnessBar);
		mVolumeLayout = findViewById(R.id.volumeLayout);
		mVolumeBar = (SeekBar) findViewById(R.id.volumeBar);

		mBrightnessBar
				.setOnSeekBarChangeListener(mBrightnessChangerListener);
		mVolumeBar.setOnSeekBarChangeListener(mVolumeBarChangerListener);

		mSeekBar = (SeekBar) findViewById(R.id.progressbar);
		videoInfo = (TextView) findViewById(R.id.videoInfo);
		videoInfoLayout = findViewById(R.id.videoInfoLayout);
		playListLayout = findViewById(R.id.playListLayout);
		videoInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

		currentTime = (TextView) findViewById(R.id.currenttime);
		totalTime = (TextView) findViewById(R.id.totaltime);
		videoTitle = (TextView) findViewById(R.id.videoTitle);

		imgGoBack = findViewById(R.id.gobackBtn);
		imgLogo = findViewById(R.id.imgLogo);
		imgInfo = findViewById(R.id.vp_info_btn);
		imgPlay = findViewById(R.id.img_vp_play);
		imgForward = findViewById(R.id.img_vp_forward);
		imgBackward = findViewById(R.id.img_vp_backward);

		imgAspectRatio = findViewById(R.id.fs_shadow);

		mHideContainer = findViewById(R.id.hidecontainer);
		mHideContainer.setOnClickListener(mVisibleListener);

		mControlPanelContainer = findViewById(R.id.controlPanel);
		mInfoPanelContainer = findViewById(R.id.infoPanel);

		// Empty listeners make the panels clickable, so taps on them do nothing here.
		mControlPanelContainer.setOnClickListener(mNullListener);
		mInfoPanelContainer.setOnClickListener(mNullListener);

		imgAspectRatio.setOnClickListener(imgAspectRatioListener);
		imgPlay.setOnClickListener(imgPlayListener);
		imgGoBack.setOnClickListener(imgGoBackListener);
		imgForward.setOnClickListener(imgForwardListener);
		imgBackward.setOnClickListener(imgBackwardListener);
		imgInfo.setOnClickListener(playListListener);

		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
	}

	View.OnClickListener mVideoViewListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i("Test", "onClick mVideoViewListener");
			if (mHideContainer.getVisibility() == View.GONE
					|| mHideContainer.getVisibility() == View.INVISIBLE) {
				mHideContainer.setVisibility(View.VISIBLE);
			} else {
				mHideContainer.setVisibility(View.INVISIBLE);
			}

		}
	};

	/**
	 * Showing the overlay resumes progress updates and refreshes them at once; hiding it pauses
	 * them.
	 */
	View.OnClickListener mVisibleListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mHideContainer.getVisibility() == View.GONE
					|| mHideContainer.getVisibility() == View.INVISIBLE) {
				if (seekUpdater != null) {
					seekUpdater.startIt();
					seekUpdater.refresh();
				}
				mHideContainer.setVisibility(View.VISIBLE);

			} else {
				mHideContainer.setVisibility(View.INVISIBLE);
				if (seekUpdater != null) {
					seekUpdater.stopIt();
				}
			}
		}
	};

	View.OnClickListener mNullListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	View.OnClickListener imgAspectRatioListener = new View.OnClickListener() {
		public void onClick(View v) {
			Log.i(TAG, "imgAspectRatioListener onClick");
			// On the soft path the icon and flag are updated here; on the system path
			// sysSetFullScreen updates both itself.
			if (softDecodeMode) {
				if (videoFullScreen) {
					sp.resize(false);
					((ImageView) imgAspectRatio)
							.setImageResource(R.drawable.fs_shadow);
					videoFullScreen = false;
				} else {
					sp.resize(true);
					((ImageView) imgAspectRatio)
							.setImageResource(R.drawable.fs_shadow_full);
					videoFullScreen = true;
				}
			} else {
				if (videoFullScreen) {
					sysSetFullScreen(mp, false);
				} else {
					sysSetFullScreen(mp, true);
				}
			}

		}
	};

	private static final int MSG_HIDE_VOLUME_LAYOUT = 301;
	private static final int MSG_HIDE_BRIGHTNESS_LAYOUT = 302;
	private SeekBar.OnSeekBarChangeListener mBrightnessChangerListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Maps progress to brightness as (progress + 10) / 110, so progress 0 gives about 0.09
			// and never a black screen, and 100 gives 1.0.
			lp.screenBrightness = (float) (progress + 10) / 110;

			getWindow().setAttributes(lp);
			// Removing the pending hide first restarts the 3 second timer on every change.
			handler.removeMessages(MSG_HIDE_BRIGHTNESS_LAYOUT);
			handler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHTNESS_LAYOUT, 3000);
		}
	};
	private SeekBar.OnSeekBarChangeListener mVolumeBarChangerListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is passed directly as the music stream's volume index.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,
					AudioManager.FLAG_VIBRATE);
			handler.removeMessages(MSG_HIDE_VOLUME_LAYOUT);
			handler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME_LAYOUT, 3000);
		}
	};

	SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in thousandths of the duration, the same scale refresh uses. Example: a
			// 600000 ms video at progress 250 seeks to 600000 / 1000 * 250 = 150000 ms.
			int progress = seekBar.getProgress();
			int seekTo = 0;
			if (softDecodeMode) {
				if (sp != null) {
					int totalTime = sp.getDuration();
					seekTo = totalTime / 1000 * progress;
					sp.seekTo(seekTo);
					System.out.println("SeekTo: java" + seekTo);
				}
			} else {
				if (mp != null) {
					int totalTime = mp.getDuration();
					seekTo = totalTime / 1000 * progress;
					mp.seekTo(seekTo);
					showProcess();
				}
			}
			System.out.println("Seeked to new progress: " + seekTo);
			if (seekUpdater != null) {
				seekUpdater.startIt();
			}
		}

		// Updates pause during the drag so refresh does not move the thumb under the finger.
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (seekUpdater != null) {
				seekUpdater.stopIt();
			}
		}

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
		}
	};

	View.OnClickListener playListListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (playListLayout.getVisibility() == View.GONE
					|| playListLayout.getVisibility() == View.INVISIBLE) {
				playListLayout.setVisibility(View.VISIBLE);
			} else {
				playListLayout.setVisibility(View.INVISIBLE);
			}
		}
	};

	View.OnClickListener imgPlayListener = new View.OnClickListener() {
		public void onClick(View v) {
			ImageView img = (ImageView) v;
			// Ignored until playback has started, because seekUpdater exists only after
			// startPlayer.
			if (seekUpdater == null) {
				return;
			}
			if (softDecodeMode) {
				if (sp != null) {
					// The soft path pauses with stop and resumes with start; the system path uses
					// pause and start.
					if (sp.isPlaying()) {
						img.setImageResource(R.drawable.vp_play);
						sp.stop();
						seekUpdater.stopIt();
					} else {
						img.setImageResource(R.drawable.vp_pause);
						sp.start();
						seekUpdater.startIt();
					}
				}
			} else {
				if (mp != null) {
					if (mp.isPlaying()) {
						img.setImageResource(R.drawable.vp_play);
						mp.pause();
						seekUpdater.stopIt();
					} else {
						img.setImageResource(R.drawable.vp_pause);
						mp.start();
						seekUpdater.startIt();
					}
				}
			}

		}
	};

	View.OnClickListener imgForwardListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Tearing down the player posts 104, which then re-posts 101.
			playOrder = 101;
			destroyPlayer();
		}
	};

	View.OnClickListener imgGoBackListener = new View.OnClickListener() {
		public void onClick(View v) {
			playOrder = 101;
			// activityExit keeps the teardown from loading another item before finish.
			activityExit = true;
			destroyPlayer();
			finish();
		}
	};

	View.OnClickListener imgBackwardListener = new View.OnClickListener() {
		public void onClick(View v) {
			playOrder = 100;
			destroyPlayer();
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is consumed while exitPlayer refuses, so the activity stays open.
			if (!exitPlayer())
				return true;

			mPreview = null;
			if (null != mpDialog) {
				mpDialog.dismiss();
				mpDialog = null;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		Log.i("Test", "onDown");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i("Test", "onFling");
		int x = (int) (e2.getX() - e1.getX());
		int y = (int) (e2.getY() - e1.getY());

		// Only vertical-dominant flings count, and the end point's x position picks the control:
		// the left quarter for brightness, the right quarter for volume, nothing in the middle.
		if (Math.abs(x) <= Math.abs(y)) {

			WindowManager.LayoutParams lp = getWindow().getAttributes();

			System.out.println("X:" + e2.getX());
			if (e2.getX() < mScreenWidth * 0.25) {
				mBrightnessLayout.setVisibility(View.VISIBLE);
				// Inverse of the brightness bar's mapping, so 0.5 shows as 45.
				mBrightnessBar.setProgress(Math.round(lp.screenBrightness * 110 - 10));
			} else if (e2.getX() > mScreenWidth * 0.75) {
				mVolumeLayout.setVisibility(View.VISIBLE);
				int currentVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				mVolumeBar.setProgress(currentVolume);
			}

		}
		Log.i("TEST", "move x:" + x + " y:" + y);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i("Test", "onSingleTapUp");
		// Same toggle as mVisibleListener, applied to taps anywhere the gesture detector sees.
		if (mHideContainer.getVisibility() == View.GONE
				|| mHideContainer.getVisibility() == View.INVISIBLE) {
			if (seekUpdater != null) {
				seekUpdater.startIt();
				seekUpdater.refresh();
			}
			mHideContainer.setVisibility(View.VISIBLE);
		} else {
			mHideContainer.setVisibility(View.INVISIBLE);
			if (seekUpdater != null) {
				seekUpdater.stopIt();
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i("Test", "onScroll");
		return false;
	}

	public void surfaceChanged(SurfaceHolder surfaceholder, int format,
			int width, int height) {
		Log.d(TAG, "surfaceChanged called");
	}

	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		Log.d(TAG, "surfaceDestroyed called");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated called my xxxxxxx");
		// The first surface starts the chain with 105, which plays the current item.
		if (firstCreate) {
			handler.sendEmptyMessage(105);
			firstCreate = false;
		}
		// After a pause the system player is rebuilt because it was bound to the earlier surface;
		// the soft path resumes through onResume instead.
		if (pauseApp && !softDecodeMode)
			initPlayerAsync(110);
	}

	protected void onDestroy() {
		super.onDestroy();
		activityExit = true;
		// activityExit is set first so the teardown's 104 message does not load another item.
		destroyPlayer();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Full-screen mode stretches the surface to the display; otherwise the surface takes the
	 * display height and its width follows the video ratio, clamped to the display width. Example:
	 * a 1280x720 display with 1920x800 video gives ratio 2.4 and width 1728, which is clamped to
	 * 1280 with height 533. Nothing changes while either video dimension is 0.
	 */
	private void sysSetFullScreen(MediaPlayer mp, boolean fullScreenMode) {
		float videoRate;
		if (mPreview != null) {
			Display dis = getWindowManager().getDefaultDisplay();
			ViewGroup.LayoutParams lp = mPreview.getLayoutParams();
			if (fullScreenMode) {
				if (mVideoWidth != 0 && mVideoHeight != 0) {
					lp.width = dis.getWidth();
					lp.height = dis.getHeight();
					Utils.ShowLog("lp:width:" + lp.width + ", lp:height:" + lp.height);

					mPreview.setLayoutParams(lp);
					((ImageView) imgAspectRatio)
							.setImageResource(R.drawable.fs_shadow_full);
					videoFullScreen = true;
				}
			} else {
				videoRate = (float) mVideoWidth / (float) mVideoHeight;
				if (mVideoWidth != 0 && mVideoHeight != 0) {
					lp.height = dis.getHeight();
					lp.width = (int) (lp.height * videoRate);
					if (lp.width > dis.getWidth()) {
						lp.width = dis.getWidth();
						lp.height = (int) (lp.width / videoRate);
					}
					Utils.ShowLog("xxxxxlp:width:" + lp.width + ", lp:height:"
							+ lp.height);

					mPreview.setLayoutParams(lp);
					((ImageView) imgAspectRatio)
							.setImageResource(R.drawable.fs_shadow);
					videoFullScreen = false;
				}
			}
		}
	}

	/**
	 * Polling thread: stop pauses the refresh requests, and exit ends the loop for good.
	 */
	private class Updater extends Thread {
		private boolean stop;
		private boolean exit = false;

		public void stopIt() {
			stop = true;
		}

		public void startIt() {
			stop = false;
		}

		public void exitIt() {
			exit = true;
			try {
				// Waits until run sees exit and returns, so no message 14 is posted after
				// teardown.
				this.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		public void reset() {
			mSeekBar.setProgress(0);
			currentTime.setText("00:00");
			totalTime.setText("00:00");

		}

		public void refresh() {
			if (currentTime != null && !stop) {
				long playedDuration = 0;
				if (softDecodeMode) {
					if (sp != null) {
						playedDuration = sp.getCurrentPosition();
					}
				} else {
					if (mp != null) {
						playedDuration = mp.getCurrentPosition();
					}
				}
				currentTime.setText(formatTime(playedDuration / 1000));
				if (totalDuration != 0) {
					// Thousandths of the duration, computed in long arithmetic; for example 150000
					// ms played of 600000 gives 250.
					int progress = (int) (1000 * playedDuration / totalDuration);
					mSeekBar.setProgress(progress);
				}
			}
		}

		public void run() {
			int i = 0;
			while (!exit) {
				try {
					// Sleeps 150 ms per pass and posts 14 every fourth pass, about every 600 ms,
					// only while updates are running and some player exists.
					if (i % 4 == 0) {
						i = 0;
						if (currentTime != null && !stop
								&& (mp != null || sp != null)) {
							handler.sendEmptyMessage(14);
						}
					}
					Thread.sleep(150);
					i++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
