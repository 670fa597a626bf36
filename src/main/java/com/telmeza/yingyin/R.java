package com.telmeza.yingyin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R
{
	public static final class array
	{
		public static final int	cache_freq_entries		= 0x7f050004;
		public static final int	cache_freq_values		= 0x7f050005;
		public static final int	channel_id				= 0x7f050002;
		public static final int	channel_name			= 0x7f050000;
		public static final int	channel_pic				= 0x7f050001;
		public static final int	channel_rank			= 0x7f050003;

		public static final int	decode_mode				= 0x7f050006;
		public static final int	decode_mode_value		= 0x7f050007;
		public static final int	default_decode_mode_value			= 0x7f050008;
	}

	public static final class attr
	{
	}

	public static final class color
	{
		public static final int	black		= 0x7f060002;
		public static final int	brightBlue	= 0x7f060007;
		public static final int	brightGreen	= 0x7f060006;
		public static final int	brightRed	= 0x7f060005;
		public static final int	contrlback	= 0x7f06000b;
		public static final int	darkBlue	= 0x7f060008;
		public static final int	darkGray	= 0x7f060003;
		public static final int	filelistbg	= 0x7f06000c;
		public static final int	infoback	= 0x7f06000a;
		public static final int	lightGray	= 0x7f060004;
		public static final int	offWhite	= 0x7f060001;
		public static final int	transparent	= 0x7f060009;
		public static final int	white		= 0x7f060000;
	}

	public static final class dimen
	{
		public static final int	activity_horizontal_margin	= 0x7f070000;
		public static final int	activity_vertical_margin	= 0x7f070001;
	}

	public static final class drawable
	{
		public static final int	border				= 0x7f020000;
		public static final int	btn_download		= 0x7f020001;
		public static final int	btn_normal			= 0x7f020002;
		public static final int	btn_plus			= 0x7f020003;
		public static final int	btn_pressed			= 0x7f020004;
		public static final int	btn_setting			= 0x7f020005;
		public static final int	cache_icon			= 0x7f020006;
		public static final int	cache_icon_done		= 0x7f020007;
		public static final int	fs_shadow			= 0x7f020008;
		public static final int	fs_shadow_16_9		= 0x7f020009;
		public static final int	fs_shadow_full		= 0x7f02000a;
		public static final int	ic_brightness		= 0x7f02000b;
		public static final int	ic_file_refresh		= 0x7f02000c;
		public static final int	ic_launcher			= 0x7f02000d;
		public static final int	ic_media_thumb		= 0x7f02000e;
		public static final int	ic_volume			= 0x7f02000f;
		public static final int	icon				= 0x7f020010;
		public static final int	icon_file			= 0x7f020011;
		public static final int	icon_movie			= 0x7f020012;
		public static final int	icon_refresh		= 0x7f020013;
		public static final int	logo				= 0x7f020014;
		public static final int	logo_title			= 0x7f020015;
		public static final int	notify_icon			= 0x7f020016;
		public static final int	p_down_icon			= 0x7f020017;
		public static final int	p_goback			= 0x7f020018;
		public static final int	p_info_icon			= 0x7f020019;
		public static final int	p_next_icon			= 0x7f02001a;
		public static final int	p_playlist_icon		= 0x7f02001b;
		public static final int	p_pre_icon			= 0x7f02001c;
		public static final int	p_resize_icon		= 0x7f02001d;
		public static final int	p_seeks_thumb		= 0x7f02001e;
		public static final int	p_seekx_thumb		= 0x7f02001f;
		public static final int	p_star_icon			= 0x7f020020;
		public static final int	p_sun_icon			= 0x7f020021;
		public static final int	pageid				= 0x7f020022;
		public static final int	playitem			= 0x7f020023;
		public static final int	playlist_tab_bg_unacitve	= 0x7f020024;
		public static final int	seek_thumb			= 0x7f020025;
		public static final int	seekbar_style		= 0x7f020026;
		public static final int	seekbar_thumb		= 0x7f020027;
		public static final int	settings			= 0x7f020028;
		public static final int	start_logo			= 0x7f020029;
		public static final int	titlebg				= 0x7f02002a;
		public static final int	vertical_process_bar	= 0x7f02002b;
		public static final int	vp_backward			= 0x7f02002c;
		public static final int	vp_forward			= 0x7f02002d;
		public static final int	vp_info_show		= 0x7f02002e;
		public static final int	vp_pause			= 0x7f02002f;
		public static final int	vp_play				= 0x7f020030;
	}

	public static final class id
	{
		public static final int	brightnessBar		= 0x7f0a000d;
		public static final int	brightnessLayout	= 0x7f0a000c;
		public static final int	cache_layout		= 0x7f0a0005;
		public static final int	controlPanel		= 0x7f0a0017;
		public static final int	currenttime			= 0x7f0a0018;
		public static final int	fileListView		= 0x7f0a0003;
		public static final int	fileRefreshView		= 0x7f0a0001;
		public static final int	framecontainer		= 0x7f0a0009;
		public static final int	fs_shadow			= 0x7f0a001b;
		public static final int	gobackBtn			= 0x7f0a0013;
		public static final int	hidecontainer		= 0x7f0a0010;
		public static final int	imgLogo				= 0x7f0a000b;
		public static final int	img_vp_backward		= 0x7f0a001c;
		public static final int	img_vp_forward		= 0x7f0a001e;
		public static final int	img_vp_play			= 0x7f0a001d;
		public static final int	infoPanel			= 0x7f0a0012;
		public static final int	playList			= 0x7f0a0021;
		public static final int	playListLayout		= 0x7f0a0020;
		public static final int	progressbar			= 0x7f0a0019;
		public static final int	scanInfoView		= 0x7f0a0004;
		public static final int	settingView			= 0x7f0a0002;
		public static final int	surface				= 0x7f0a000a;
		public static final int	titlebar			= 0x7f0a0000;
		public static final int	topPanel			= 0x7f0a0011;
		public static final int	totaltime			= 0x7f0a001a;
		public static final int	videoInfo			= 0x7f0a0016;
		public static final int	videoInfoLayout		= 0x7f0a0015;
		public static final int	videoTitle			= 0x7f0a0014;
		public static final int	video_image			= 0x7f0a0007;
		public static final int	video_size			= 0x7f0a0008;
		public static final int	video_title			= 0x7f0a0006;
		public static final int	volumeBar			= 0x7f0a000f;
		public static final int	volumeLayout		= 0x7f0a000e;
		public static final int	vp_info_btn			= 0x7f0a001f;
	}

	public static final class layout
	{
		public static final int	about				= 0x7f030000;
		public static final int	activity_start		= 0x7f030001;
		public static final int	filelist			= 0x7f030002;
		public static final int	play_item			= 0x7f030003;
		public static final int	sys_player			= 0x7f030004;
	}

	public static final class string
	{
		public static final int	about_url		= 0x7f080008;
		public static final int	action_settings	= 0x7f080001;
		public static final int	ani_time2		= 0x7f080004;
		public static final int	app_name		= 0x7f080000;
		public static final int	cache			= 0x7f080009;
		public static final int	download_manage	= 0x7f080005;
		public static final int	fav				= 0x7f08000a;
		public static final int	feedback_url	= 0x7f080007;
		public static final int	hello_world		= 0x7f080002;
		public static final int	usage_url		= 0x7f080006;
		public static final int	version			= 0x7f080003;
	}

	public static final class style
	{
		public static final int	AppBaseTheme		= 0x7f090000;
		public static final int	AppTheme			= 0x7f090001;
		public static final int	marginLeftRight		= 0x7f090002;
		public static final int	wrapContent			= 0x7f090003;
		public static final int	divid_line			= 0x7f090006;
		public static final int	fill_parent			= 0x7f090004;
		public static final int	width_fill_parent	= 0x7f090005;
	}

	public static final class xml
	{
		public static final int	preferences	= 0x7f040000;
	}
}
