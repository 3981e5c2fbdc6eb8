/*
 * Wraps a SoundPool: loadSound maps a caller-chosen ID to the pool's sound id, play looks that ID
 * up, and release frees the pool. initSounds must run first, which the constructor does.
 */
package com.my.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class PlaySound
{
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	int streamVolume;
	private Context context;
	
	public PlaySound(Context context)
	{
		this.context = context;
		initSounds();
	}
	
	@SuppressLint("UseSparseArrays")
	public void initSounds()
	{
		// 最多支持 100 个声音同时播放，采用音乐音频流
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void loadSound(int raw, int ID)
	{
		soundPoolMap.put(ID, soundPool.load(context, raw, ID));
	}
	
	/**
	 * Only IDs already passed to loadSound can be played, and uLoop is handed to SoundPool as the
	 * loop count.
	 */
	public void play(int sound, int uLoop)
	{
		// 播放声音
		soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, uLoop, 1.0f);
	}
	
	/**释放声音资源，页面销毁时调用*/
	public void release()
	{
		soundPool.release();
	}
}
