/*
 * Singleton that manages short sound effects in a SoundPool with 20 clip slots. ready loads a
 * resource into a free slot or evicts an old non-strong clip; the load listener marks the clip
 * ready. startSound ensures loading and marks a play request with a volume, and update, called
 * with the current time, plays requests whose clip is ready and whose last play was over 70 ms
 * ago. Started stream ids go into a 20-entry ring buffer, which changeMastervol and eviction use.
 * After release every public method does nothing, because each checks the arrays for null.
 */
package jp.belranex.Audio;

import android.media.AudioManager;
import android.media.SoundPool;

import jp.belranex.Entry.BaseActivity;

/**
* 高速に読み込み・再生出来る、SE用音楽ファイル管理クラス
*
*/
public class AudioSEManager
{
	/**
	 * インスタンス
	 */
	public static AudioSEManager instance(){ return _instance; }
	private static AudioSEManager _instance = new AudioSEManager();

	/** 
	 * 最大クリップ数
	 */
	private static final int CLIP_MAX = 20;
	
	/** 
	 * サウンドプール
	 */
	private SoundPool _sp = null;
	
	/** 
	 * 管理クリップ
	 */
	private AudioSEclip[] _sound = null;
	
	/**
	* マスターボリューム
	*/
	private int _mastervol	= 100;

	/**
	* 鳴っている音楽
	*/
	private int _stream_index	= 0;
	/** 
	 * 鳴っている音楽
	 */
	private int _stream_resid[] = null;
	/** 
	 * 鳴っている音楽
	 */
	private int _streamid[]		= null;
	
	/**
	* 同音衝突回避
	*/
	private static final int SAME_MAX = 20;
	
/**
* コンストラクタ
*/
	private AudioSEManager()
	{
		// Builds the pool and arrays once, when the class first loads.
		SPcreate();
	}
	
/**
* マスターボリューム変更
* @param mastervol マスターボリューム
*/
	public synchronized void changeMastervol(int mastervol)
	{
		if( null != _sound && null != _streamid && null != _stream_resid )
		{
			_mastervol = mastervol;
			for( int i=0; i<CLIP_MAX; i++)
			{
				// The clip volume is found by matching the stream's resource; if that clip was
				// evicted, vol stays 0 and the stream is muted. E.g. clip 80 and master 50 give
				// 0.4.
				if( _streamid[i] != 0)
				{
					float vol = 0.0f;
					for( int n=0; n<CLIP_MAX; n++)
					{
						if( _sound[n] != null && _stream_resid[i] == _sound[n]._resID )
						{
							vol = _sound[n]._vol;
							break;
						}
					}
		
					vol = (float)(vol * _mastervol) / 10000.0f;
					_sp.setVolume( _streamid[i], vol, vol);
				}
			}
		}
	}
	
/**
* クリップのロード
* @param currenttime	現在時刻
* @param resID 			音楽データのリソースID
*/
	public synchronized void ready(long currenttime, int resID, boolean strong)
	{
		// A resource already in a slot returns early, so a later call cannot change its strong
		// flag.
		if( null != _sound && null != _streamid && null != _stream_resid )
		{
			// すでに登録されているか調べる
			for( int i=0; i<CLIP_MAX; i++) {
				if( _sound[i] != null && resID == _sound[i]._resID )
				{
					return;
				}
			}
			
			// 登録する
			int slot = -1;
			for( int i=0; i<CLIP_MAX; i++) {
				if( _sound[i] == null )
				{
					slot = i;
					break;
				}
			}
			
			// 登録に失敗した場合は古いものから削除する
			if( -1 == slot )
			{
				slot = -1;
				
				// Evicts the non-strong clip with the oldest lastcall before currenttime. Strong
				// clips are never evicted; if none qualifies, slot stays -1 and nothing is loaded.
				long oldest = currenttime;
				for( int i=0; i<CLIP_MAX; i++)
				{
					if( _sound[i] != null )
					{
						if( _sound[i]._strong == false && _sound[i].lastcall < oldest )
						{
							slot = i;
							oldest = _sound[i].lastcall;
						}
					}
				}
				
				if( 0 <= slot && slot < CLIP_MAX )
				{
					// 音止める
					for( int i=0; i<CLIP_MAX; i++)
					{	
						// Stops every recorded stream whose resource is the evicted one.
						if( _sound[slot]._resID == _stream_resid[i] )
							_sp.stop( _streamid[i] );
					}

					// 音破棄
					_sp.unload( _sound[slot]._soundid );
					// When the evicted clip's sound id is 220 or more, SPcreate builds a new pool
					// and new arrays, which drops every other clip and stream record and resets
					// the master volume to 100.
					if(220 <= _sound[slot]._soundid ){
						SPcreate();
					}
					_sound[slot] = null;
				}
			}

			// 指定の空き領域にロード
			if( 0 <= slot && slot < CLIP_MAX )
			{
				// The clip stays not ready until the load listener matches _soundid; lastcall is
				// set to now, so update waits more than 70 ms before the first play.
				AudioSEclip sound = new AudioSEclip();
				sound._resID = resID;
				sound._reserve = false;
				sound._ready = false;
				sound._strong = strong;
				sound.lastcall = currenttime;
				sound._soundid = BaseActivity.loadSoundPool( _sp, resID );
				_sound[slot] = sound;
			}
		}
	}
	
	/**
	 * 開放処理
	 */
	public synchronized void release()
	{
		// サウンドプール開放
		if(null != _sp) {
			_sp.release();
			_sp = null;
		}
		
		// 配列の破棄
		_streamid		= null;
		_stream_resid	= null;
		_sound			= null;
	}

/**
* 再生予約
* @param currenttime	現在時刻
* @param resID			再生したい音楽データのリソースID
* @param vol			ボリューム
*/
	public synchronized void startSound(long currenttime, int resID, int vol)
	{
		// If every slot holds a strong clip, ready loads nothing, clip stays null and the request
		// is dropped.
		if( null != _sound && null != _streamid && null != _stream_resid )
		{
			// データをロードする
			ready( currenttime, resID, false );	
			
			// キューに追加する
			AudioSEclip clip = null;
			for( int i=0; i<CLIP_MAX; i++)
			{
				if( _sound[i] != null && _sound[i]._resID == resID )
				{
					clip = _sound[i];
				}
			}
			
			// テンポラリに値を登録
			if( null != clip )
			{
				// Requests made before the next update merge into one play at the last volume
				// given.
				clip._reserve	= true;
				clip._vol		= vol;
			}
		}
	}
	
/**
* 再生処理
* @param currenttime
*/
	public synchronized void update(long currenttime)
	{
		if( null != _sound && null != _streamid && null != _stream_resid )
		{
			int count = _sound.length;
			for( int i=0; i<count; i++)
			{
				if( _sound[i] != null )
				{
					AudioSEclip sound = _sound[i];
					if( sound._ready && sound._reserve )
					{
						// The request is cleared even when too soon, so one within 70 ms is lost:
						// with lastcall 1000 a call at 1050 drops it, and one at 1071 plays.
						sound._reserve = false;
						if( 70L < (currenttime-sound.lastcall) )
						{
							// 音量計算
							float vol = (float)(sound._vol * _mastervol) / 10000.0f;
							
							// 再生
							int strID = _sp.play(
												sound._soundid,
												vol,		// 左音量
												vol,		// 右音量
												0,		// 優先度
												0,		// ループ
												1.0f );	// 再生速度

							// A stream id of 0 means play failed. The index advances before
							// writing, so the first stream goes to entry 1, and after 20 streams
							// the oldest entry is overwritten.
							if( 0 != strID ){
								// ストリームの情報を更新
								_stream_index++;
								_stream_index %= CLIP_MAX;
								_streamid[ _stream_index ] = strID;
								_stream_resid[ _stream_index ] = sound._resID;
								
								// 最終再生時刻を更新
								sound.lastcall = currenttime;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * サウンドプールの生成
	 */
	private synchronized void SPcreate()
	{
		// 初期化
		_mastervol = 100;
		
		// 既存のサウンドプールを開放
		if(null != _sp) {
			// Streams from the old pool are stopped before it is released.
			if( null != _streamid ) {
				for(int i=0; i<CLIP_MAX; i++) {
					if( _streamid[i] != 0)
					{
						_sp.stop( _streamid[i] );
					}
				}
			}
			
			_sp.release();
			_sp = null;
		}

		// 配列の生成
		_sound			= new AudioSEclip[ CLIP_MAX ];
		_stream_resid	= new int[ CLIP_MAX ];
		_streamid		= new int[ CLIP_MAX ];
		// The pool plays up to 20 streams at once on the music stream.
		_sp 			= new SoundPool( CLIP_MAX, AudioManager.STREAM_MUSIC, 0 );
		_sp.setOnLoadCompleteListener(
			new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
							int status) {
					
						// Status 0 means the load succeeded; the clip whose sound id equals
						// sampleId becomes ready.
						if( 0 == status && null != _sound )
						{
						// ロードが完了
						for(int i=0; i<CLIP_MAX; i++) {
							if( _sound[i] != null ){
								if( sampleId == _sound[i]._soundid ){
									_sound[i]._ready = true;
									break;
								}
							}
						}
					}
				}
			}
		);
	}
}
