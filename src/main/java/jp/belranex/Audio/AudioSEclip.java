package jp.belranex.Audio;

/**
 * One clip slot of AudioSEManager.
 */
public class AudioSEclip {
	public int		_resID		= 0;		// 音楽データのリソースID
	public int		_soundid	= 0;		// SoundPoolのサンプルID
	public int		_vol		= 0;		// 再生予約の音量
	public boolean	_reserve	= false;	// 再生予約
	public boolean	_ready		= false;	// ロード完了
	public boolean	_strong		= false;	// 破棄しない
	public long		lastcall	= 0;		// 最終再生時刻
}
