package com.telmeza.player;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the native player's sound. The native side learns of this object through
 * nativeAudioInitJavaCallbacks, gives the stream's format to initAudio, then fills the buffer that
 * initAudio returns and calls fillBuffer for each part of the stream, and deinitAudio at its end.
 */
class AudioThread
{
	private AudioTrack	mAudio			= null;
	private byte[]		mAudioBuffer	= null;

	public AudioThread(Activity parent)
	{
		nativeAudioInitJavaCallbacks();
	}

	public byte[] initAudio(int rate, int channels, int bufSize)
	{
		// Any channel count other than 1 is played as stereo.
		int channelConfig = (channels == 1) ? AudioFormat.CHANNEL_OUT_MONO
				: AudioFormat.CHANNEL_OUT_STEREO;
		// Never below the platform's minimum for this rate and channel layout in 16-bit PCM, so
		// the native side may get a larger buffer than it asked for and must fill its full length.
		bufSize = Math.max(bufSize, AudioTrack.getMinBufferSize(rate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT));
		mAudioBuffer = new byte[bufSize];
		mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
		mAudio.play();
		return mAudioBuffer;
	}

	public int fillBuffer()
	{
		// Always writes the whole buffer; in stream mode this blocks until it is queued, and a
		// negative result is an error code.
		return mAudio.write(mAudioBuffer, 0, mAudioBuffer.length);
	}

	public void deinitAudio()
	{
		mAudio.stop();
		mAudio.release();
		// After this, fillBuffer needs a new initAudio first.
		mAudio = null;
	}

	private native void nativeAudioInitJavaCallbacks();
}
