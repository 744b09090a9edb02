/*
 * Wraps one MediaPlayer built from a resource for music or longer sounds. The constructor prepares
 * the player synchronously, and play works only after the prepared listener sets _canUse. play
 * restarts from the start at volume vol*mastervol/10000, e.g. 80 and 100 give 0.8. A looping clip
 * never restarts while playing, and a one-shot clip restarts only if 300 ms have passed since the
 * last start.
 */
package jp.belranex.Audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MyLogWriter;

public class AudioMusicClip
{
	// sound class
	private MediaPlayer audio;
	
	// lastcall
	private long	_lastcallTime	= 0;
	/**
	 * False until the prepared callback runs; until then play does nothing.
	 */
	private boolean	_canUse			= false;
	
/**
* コンストラクタ
* @param resid 音楽データのリソースID
*/
	public AudioMusicClip(int resid)
	{
		// resid 音楽ファイルから音楽作成
		audio = create(resid);
	}

/**
* 再生処理
* @param mastervol
*/
	public synchronized void play(int mastervol, int vol, boolean loop)
	{
		if( null != audio && _canUse )
		{
			// For a one-shot clip, e.g. last start at 1000 ms, a call at 1200 is ignored while it
			// plays and one at 1300 restarts it.
			boolean timecheck = !loop;
			long    currenttime    = System.currentTimeMillis();
			if( !audio.isPlaying() || ( timecheck && 300L<= (currenttime-_lastcallTime) ) )
			{
				audio.setVolume( (float)(vol * mastervol)/10000.0f, (float)(vol * mastervol)/10000.0f );
				audio.setLooping( loop );
				audio.seekTo( 0 );
				audio.start();
				_lastcallTime = currenttime;// play秒数
			}
		}
	}

	public synchronized void release()
	{
		if( null != audio)
		{
			audio.reset();
			audio.release();
			audio = null;
		}
	}
	
	public synchronized void stop() throws IllegalStateException
	{
		if( null != audio)
		{
			if(audio.isPlaying()) {
				audio.pause();						// 一時停止
				audio.seekTo(0);					// 再生位置を先頭に移動
				// Clearing the last start time lets the next one-shot play start at once.
				_lastcallTime = 0L;					// play秒数
			}
		}
	}
	
/**
* create sound instance
* @param resid 音楽データのリソースID
* @return 生成したMediaPlayer
*/
	private synchronized MediaPlayer create(int resid)
	{
		MediaPlayer mp = null;
		try
		{
			AssetFileDescriptor afd = BaseActivity.getAssetFileDescriptor(resid);
			if( afd != null){
				mp = new MediaPlayer();
				mp.setOnPreparedListener(
						new MediaPlayer.OnPreparedListener()
						{
							@Override
							public void onPrepared(MediaPlayer mp)
							{
								_canUse = true;
							}
						}
				);
				mp.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
				afd.close();
				_canUse = false;
				mp.prepare();
			}
		}catch( IOException e ) {
			// All three caught exceptions are logged and return null, so audio stays null and
			// play, stop and release do nothing.
			MyLogWriter.expLog( e );
			mp = null;
		}catch( IllegalArgumentException e ) {
			MyLogWriter.expLog( e );
			mp = null;
		}catch( SecurityException e ) {
			MyLogWriter.expLog( e );
			mp = null;
		}
		return mp; 
	}
}
