/*
 * A single shared object holds the player's counters and flags and moves them to and from the
 * activity's private SharedPreferences. load reads every field by a fixed key, using defaults for
 * missing keys, and save writes the same keys back. The per-kind arrays are stored one key per
 * index, so load and save must keep identical key names for values to round-trip.
 */
package com.brivivio.yasai;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import jp.belranex.BASE._DEFINE;

/**
 * プレーヤーデータ管理クラス
 * @brief プレーヤーデータ
 * @note シングルトンです
 */
public class _PlayerData
{
	/**
	* シングルトン処理
	*/
	public static _PlayerData instance(){return _player;}
	/**
	 * Created eagerly when the class loads; every caller shares this object, so any field the game
	 * changes is what the next save writes.
	 */
	private static _PlayerData _player = new _PlayerData();

	/**
	 * データ
	 */
	public int		_boot_cnt 			= 0;		// 起動回数
	public boolean	_can_ask			= true;		// レビュー依頼を抑止しない
	/**
	 * The three arrays have _DEFINE.KINDMAX entries each, and index i is stored under the base
	 * name plus i, e.g. "_getCnt5" for index 5.
	 */
	public int		_dialogOpenCnt[]	= new int[_DEFINE.KINDMAX];
	public int		_getCnt[]			= new int[_DEFINE.KINDMAX];
	public boolean	_have[]				= new boolean[_DEFINE.KINDMAX];
	public int		_point				= 0;
	public int		_master_vol			= 0;
	public boolean	_isComp				= false;
	
	/**
	 * データロード
	 * @param act 保存先のプリファレンスを持つアクティビティ
	 */
	public void load(Activity act)
	{
		// セーブロード
		SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
		
		// ロード
		_boot_cnt	 	= pref.getInt(		"boot_cnt",0);
		_can_ask	 	= pref.getBoolean(	"can_ask",true);
		// The field starts at 0, but the first load with no saved key gives 100; the key keeps its
		// leading underscore and must match save exactly.
		_master_vol		= pref.getInt(		"_master_vol",	100);
		_point			= pref.getInt(		"_point",		_DEFINE.DEFAULT_POINT_COUNT);
		for(int i=0;i<_dialogOpenCnt.length;i++){ _dialogOpenCnt[i] = pref.getInt( "_dialogOpenCnt" + i,0); }
		for(int i=0;i<_getCnt.length;i++)		{ _getCnt[i] = pref.getInt( "_getCnt" + i,0); }
		for(int i=0;i<_have.length;i++)			{ _have[i] = pref.getBoolean( "_have" + i,	false); }
		_isComp = pref.getBoolean( "isComp",	false);
		
		// デフォルトで持っているものはリセット
		_have[ 1]		= true;
		_have[ 2]		= true;
		_have[ 3]		= true;
	}
	
	/**
	 * データセーブ
	 * @param act
	 */
	public void save(Activity act)
	{
		SharedPreferences pref = act.getPreferences(Context.MODE_PRIVATE);
		// getPreferences is per activity, so save and load must receive the same activity; commit
		// writes synchronously before returning.
		SharedPreferences.Editor edit = pref.edit();
		
		// セーブ
		edit.putInt(	"boot_cnt", _boot_cnt);
		edit.putInt(	"_master_vol", _master_vol);
		edit.putBoolean("can_ask", _can_ask);
		edit.putInt(	"_point", _point);
		for( int i=0;i<_dialogOpenCnt.length;i++){ edit.putInt(	 "_dialogOpenCnt" + i, _dialogOpenCnt[i]); }
		for( int i=0;i<_getCnt.length;i++){ edit.putInt(	 "_getCnt" + i, _getCnt[i]); }
		for( int i=0;i<_have.length;i++)  { edit.putBoolean( "_have" + i, _have[i]); }
		edit.putBoolean( "isComp", _isComp);
		
		// 保存
		edit.commit();
	}
}
