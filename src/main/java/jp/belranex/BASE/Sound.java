/*
 * Keeps one AudioMusicClip for each raw sound resource, keyed by resource ID, behind a shared
 * instance. create must run before play or stop can find anything. destroy releases every clip and
 * empties the map, and after that play and stop do nothing until create runs again.
 */
package jp.belranex.BASE;

import android.util.SparseArray;

import com.brivivio.yasai.R;
import com.brivivio.yasai._PlayerData;

import jp.belranex.Audio.AudioMusicClip;

public class Sound {
	private final SparseArray<AudioMusicClip> _sound;
	/**
	 * Built when the class loads, but the public constructor still allows separate instances.
	 */
	private static Sound _instance = new Sound();
	public static Sound instance()
	{
		return _instance;
	}
	
	public Sound()
	{
		_sound = new SparseArray<AudioMusicClip>();
	}
	
	public void create()
	{
		_sound.append(R.raw.bread_step1            ,new AudioMusicClip( R.raw.bread_step1            ));
		_sound.append(R.raw.bread_step2            ,new AudioMusicClip( R.raw.bread_step2            ));
		_sound.append(R.raw.bread_step3            ,new AudioMusicClip( R.raw.bread_step3            ));
		_sound.append(R.raw.bread_step4            ,new AudioMusicClip( R.raw.bread_step4            ));
		_sound.append(R.raw.button                 ,new AudioMusicClip( R.raw.button                 ));
		_sound.append(R.raw.dictionary_complete    ,new AudioMusicClip( R.raw.dictionary_complete    ));
		_sound.append(R.raw.medicine_no            ,new AudioMusicClip( R.raw.medicine_no            ));
		_sound.append(R.raw.medicine_select        ,new AudioMusicClip( R.raw.medicine_select        ));
		_sound.append(R.raw.medicine_yes           ,new AudioMusicClip( R.raw.medicine_yes           ));
		_sound.append(R.raw.new_bread              ,new AudioMusicClip( R.raw.new_bread              ));
		_sound.append(R.raw.tabbar_select          ,new AudioMusicClip( R.raw.tabbar_select          ));
	}
	
	public void destroy()
	{
		// Walks the SparseArray by index and releases each clip before clear drops the references.
		int cnt = _sound.size();
		for( int i=0;i<cnt;i++){
			int key = _sound.keyAt(i);
			AudioMusicClip clip = _sound.get(key);
			if( clip != null )
			{
				clip.release();
			}
		}
		_sound.clear();
	}
	
	public void play( int res,boolean loop )
	{
		// A master volume of zero or less skips playback entirely, and an ID not registered in
		// create is ignored.
		int vol = _PlayerData.instance()._master_vol;
		if( vol > 0)
		{
			AudioMusicClip clip = _sound.get(res);
			if( clip != null )
			{
				clip.play(vol,100,loop);
			}
		}
	}
	
	public void stop( int res )
	{
		AudioMusicClip clip = _sound.get(res);
		if( clip != null )
		{
			clip.stop();
		}
	}
}
