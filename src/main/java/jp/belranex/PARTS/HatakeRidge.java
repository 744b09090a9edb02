/*
 * Runs one field ridge: it draws a soil meter and a pop-up icon, owns a fixed array of
 * HatakeSeedCharcter slots, and spawns, harvests and scores the crops in them. Progress comes from
 * wall-clock time since planting, so saving the start time and the last spawn mark is enough to
 * resume. Per frame, updateSeed spawns seeds for the elapsed time, updateChar animates children
 * and credits finished harvests, and updateVisual moves the meter toward the live ratio. create
 * must run before any other instance method, since every one of them uses the sprites or the slot
 * array.
 */
package jp.belranex.PARTS;

import android.content.SharedPreferences;

import com.brivivio.yasai.R;
import com.brivivio.yasai._PlayerData;

import jp.belranex.BASE.Script;
import jp.belranex.BASE.ScriptData;
import jp.belranex.BASE.Sound;
import jp.belranex.BASE._DEFINE;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class HatakeRidge {
	//--------------------------------------------
	// 畑の畝部分（生け垣）
	// 内部に６つのHatakeSeedCharcter（野菜）を持ち
	// 制御する
	//--------------------------------------------
	private final static String		full = "bar_meter2.png";
	private final static String		bar = "bar_meter.png";
	private final static String		icon1 = "icon_meter1.png";
	private final static String		icon2 = "icon_meter2.png";
	
	//----------------------
	// 外見的ステートバー
	//----------------------
	private int	_animFrame = 0;
	private E2dCharcter		_bar = null;
	private E2dCharcter		_full = null;
	private E2dCharcter		_icon = null;
	private float			_iconx = 0.f;
	private float			_icony = 0.f;
	private long			_lastChkTime = 0;//植えてからの前回チェック時の経過時間（ミリ秒）
	private float			_liveTimeRatio = 0;						// 畑のライブタイム
	private float			_scalex = 0.f;
	private float			_scaley = 0.f;
	private long			_startTime = 0;							// セットした時間					これらをセーブロードすれば、リアルタイムで完結する
	private float			_visialLiveTimeRatio = 0;				// 見た目上のライブタイム			0 〜 1.0f
	//------------------------------
	// ステータス
	//------------------------------
	private boolean			_live = false;
	//------------------------------
	// 植わっている野菜のスクリプト
	//------------------------------
	private int				_base_zorder = 0;
	private HatakeSeedCharcter[]		_char = null;
	private ScriptData		_planting = null;						// 植わっている作物
	//------------------------------
	// 畑のＸＹ
	//------------------------------
	public static int registX(int redgeNumber){
		int	x = -1;
		if( 0 == redgeNumber ){
			x = 80;
		}else if( 1 == redgeNumber ){
			x = 240;
		}else if( 2 == redgeNumber ){
			x = 80;
		}else if( 3 == redgeNumber ){
			x = 240;
		}
		return x;
	}
	public static int registY(int redgeNumber){
		int	y = -1;
		if( 0 == redgeNumber ){
			y = 80;
		}else if( 1 == redgeNumber ){
			y = 80;
		}else if( 2 == redgeNumber ){
			y = 200;
		}else if( 3 == redgeNumber ){
			y = 200;
		}
		return y;
	}
	/**
	 * Layers the meter full bar one below the frame and the icon two below, then builds every
	 * child slot. Each slot is empty until updateSeed appends into it.
	 */
	public synchronized void create(int zorde_bar,int zorder_char){
		_bar = new E2dCharcter();
		_bar.path(bar).center(true).zorder(zorde_bar);
		_full = new E2dCharcter();
		_full.path(full).center(true).zorder(zorde_bar-1);
		_icon = new E2dCharcter();
		_icon.path(icon1).center(true).zorder(zorde_bar-2);
		_base_zorder = zorder_char;
		_char = new HatakeSeedCharcter[_DEFINE.VEGE_DISPLAY_GENERATE_MAX];
		for( int i = 0; i < _char.length; i++ ){
			_char[i] = new HatakeSeedCharcter();
			_char[i].create();
		}
	}
	public synchronized void hidden(RenderHelper screen){
		screen.remove(_bar);
		screen.remove(_full);
		screen.remove(_icon);
		for( HatakeSeedCharcter ch : _char ){
			ch.hidden(screen);
		}
	}
	public synchronized	boolean	live(){
		return _live;
	}
	/**
	 * Reads back the keys written by save under the prefix "HatakeRidge_" plus the ridge number. A
	 * missing crop key reads as -1 and goes to script.getNumberScriptData as it is. _liveTimeRatio
	 * is not stored, so it is recomputed on the next updateSeed.
	 */
	public synchronized void load(SharedPreferences pref,Script script,int redgeNumber){
		String	prefix = "HatakeRidge_";
				prefix += redgeNumber;
		//-----------------------
		// ライブ状態の読み込み
		//-----------------------
		int	numberPlantingCharcter = pref.getInt(prefix+"_plantingCharcter",-1);
		_planting = script.getNumberScriptData(numberPlantingCharcter);
		_startTime = pref.getLong(prefix+"_startTime",0);
		_lastChkTime = pref.getLong(prefix+"_lastChkTime",0);
		//-----------------------
		// 子供要素
		//-----------------------
		for( int i = 0; i < _char.length; i++ ){
			_char[i].load(pref,redgeNumber,i);
		}
	}
	/**
	 * Starts a crop. The spawn interval is needTime*MIN split over maxAppend, with a divisor of 1
	 * when maxAppend is 0 or less, and _lastChkTime starts one interval in. For example, a 60000
	 * ms grow time with maxAppend 3 gives 20000, so the first seed waits 20000 ms. The cost is
	 * taken from the player's points, and the total is clamped at 0.
	 */
	public synchronized void planting(ScriptData sd,long realTime){
		_planting = sd;
		_startTime = realTime;
		final long	timeStep = (sd.needTime * _DEFINE.MIN) / ((sd.maxAppend > 0) ? sd.maxAppend : 1);
		_lastChkTime = 1 * ((timeStep < 0) ? 1 : timeStep);
		_liveTimeRatio = 1.f;
		_visialLiveTimeRatio = 0.f;
		_PlayerData.instance()._point -= sd.needPoint;
		if( 0 > _PlayerData.instance()._point ){
			_PlayerData.instance()._point = 0;
		}
	}
	public synchronized ScriptData	plantingCharcter(){
		return _planting;
	}
	public synchronized void restart(RenderHelper screen){
		screen.add(_bar);
		screen.add(_full);
		screen.add(_icon);
		for( HatakeSeedCharcter ch : _char ){
			ch.restart(screen);
		}
	}
	/**
	 * Commits the ridge keys first, then each child commits its own keys under its slot index.
	 */
	public void save(SharedPreferences pref,int redgeNumber){
		synchronized(this){
			final String	prefix = "HatakeRidge_" + redgeNumber;
			SharedPreferences.Editor	editor = pref.edit();
			//-----------------------
			// ライブ状態の保存
			//-----------------------
			synchronized(this){
				int	numberPlantingCharcter = -1;
				if( _planting != null ){
					numberPlantingCharcter = _planting.number;
				}
				editor.putInt(prefix+"_plantingCharcter",numberPlantingCharcter);
			}
			editor.putLong(prefix+"_startTime",_startTime);
			editor.putLong(prefix+"_lastChkTime",_lastChkTime);
			editor.commit();
			//-----------------------
			// 子供要素
			//-----------------------
			for( int i = 0; i < _char.length; i++ ){
				_char[i].save(pref,redgeNumber,i);
			}
		}
	}
	/**
	 * Does nothing while no crop is planted. A child that has reached VEGE_STEP_REMOVE is cleared
	 * back to an empty slot and counted in _getCnt under the crop number, or under 0 if it burned.
	 * The first time a number is counted, a sound plays. A burned child scores the burned_point
	 * passed in and a normal child scores the crop's getPoint.
	 */
	public synchronized void updateChar(long realTime,int touch,float tx,float ty,int burned_point){
		//-----------------------
		// 植わっている場合のみ
		//-----------------------
		if( _planting != null ){
			//-----------------------
			// 子供要素
			//-----------------------
			for( HatakeSeedCharcter ch : _char ){
				ch.update(realTime,touch,tx,ty);
			}
			//-----------------------
			// 子供が死んでいたら処理
			//-----------------------
			for( HatakeSeedCharcter ch : _char ){
				// Children are cleared before counting, so a child is credited once: cleanUp moves
				// it off the REMOVE step.
				if( ch.dead() == true ){
					ch.cleanUp();
					int			number = _planting.number;
					if( ch.burned() ){
						number = 0;		//	焦げた場合、焦げパンを表示
					}
					_PlayerData	playerData = _PlayerData.instance();
					playerData._getCnt[number]++;
					//---------------------------------
					// 収穫表示
					//---------------------------------
					if( 1 == playerData._getCnt[number] ){
						Sound.instance().play(R.raw.new_bread,false);	// GET!
					}
					//----------------------------
					// 収穫ポイント追加
					//----------------------------
					if( number == 0 ){
						// 焦げ！
						playerData._point += burned_point;	// 外からもらった焦げポイントを追加
					}else{
						playerData._point += _planting.getPoint;
					}
				}
			}
		}
	}
	/**
	 * Does both time-driven jobs for a planted crop: it recomputes the meter ratio and spawns the
	 * seeds owed since the last spawn mark. Elapsed time is capped at fulltime, so no spawns
	 * happen past the grow time plus one second.
	 */
	public synchronized void updateSeed(int redgeNumber,long realTime,Script script){
		//----------------------------------
		// 芽の追加はこちらで行う
		//----------------------------------
		if( _planting != null ){
			// 植わっている場合のみ
			final long		lastTime = _planting.needTime * _DEFINE.MIN;		// 種を植えてから食べ頃になるまでの時間(ミリ)
			final long		fulltime = lastTime + 1000;
			//-----------------------------------------
			// 土のバーのアップデート
			//-----------------------------------------
			{
				long tempTime = (long)((realTime - _startTime) * 1.f);
				// The ratio is the time remaining over fulltime. For example, with a 9000 ms grow
				// time, fulltime is 10000, and 2500 ms elapsed gives 7500/10000 = 0.75. It reaches
				// 0 once fulltime has passed.
				tempTime = fulltime - tempTime;
				float	timeRatio = ( 1.f * tempTime) / fulltime;
				//
				if( timeRatio < 0.f ) timeRatio = 0.f;		//「芽」の状態の継続時間
				if( timeRatio > 1.f ) timeRatio = 1.f;
				_liveTimeRatio = timeRatio;
			}
			//----------------------------
			// ライブ子の追加
			//----------------------------
			{
				long appendTime = _lastChkTime;
				long chkTime = (long)((realTime - _startTime) * 1.f);
						if( fulltime < chkTime )			chkTime = fulltime;		//	fulltimeまでになる（それ以上は進ませない）
				// 前回処理からリアルタイム経過まで、追加処理を続ける
				while( appendTime < chkTime ){
					int	x = registX(redgeNumber);
					int y = registY(redgeNumber);
					boolean appended = false;
					//-------------------------
					// 追加先があるかテスト
					//-------------------------
					for( HatakeSeedCharcter	ch : _char ){
						if( true == ch.isLive() ) continue;		// 空きがないとダメ
						int	i = 1;
						//---------------------
						// ナンバー計算
						//---------------------
						for( int j = 0; j < _char.length; j++ ){
							if( (true == _char[j].isLive()) && (i == _char[j].liveNumber()) ){
								i++;
								j = -1;		// 先頭から再チェック
							}
						}
						// 新しいナンバーで追加
						if( i > 0 && i <= _DEFINE.VEGE_DISPLAY_GENERATE_MAX ){
							// The burn deadline is counted from this seed's own spawn time, not
							// from when the catch-up happens.
							long burnedTime = _startTime + appendTime + _DEFINE.VEGE_ROTTEN_TIME_LIMIT;
							ch.append(_planting.number,burnedTime,x,y,i,_base_zorder);
							appended = true;
						}
						break;
					}
					//-------------------------
					// 次のスタック追加
					//-------------------------
					if( appended == false ){
						appendTime = chkTime;
						break;		// 追加失敗したので中断
					}else{
						// 次の追加のイテレータを計算
						final long behindAliveCharcterWaitTime = (_planting.needTime * _DEFINE.MIN) / ((_planting.maxAppend > 0) ? _planting.maxAppend : 1);
								  appendTime = appendTime + ((behindAliveCharcterWaitTime < 0) ? 1 : behindAliveCharcterWaitTime );
					}
				}
				//-----------------------------
				// アップデートバーのアップデート
				//-----------------------------
				_lastChkTime = appendTime;
			}
			// The ridge stays live while any child exists or the meter has time left.
			_live = isAnyLive() | (0.F < _liveTimeRatio);
		}
	}
	public synchronized void updateVisual(int redgeNumber){
		int	x = registX(redgeNumber);
		int y = registY(redgeNumber);
		_bar.x(x).y(y);
		//------------------------
		// 見た目上のカウント
		//------------------------
		{
			// Eases the shown ratio 5% of the way to the target each frame: from 0 toward 1 it
			// goes 0.05, then 0.0975, and so on.
			_visialLiveTimeRatio += (_liveTimeRatio - _visialLiveTimeRatio) * 0.05f;
		}
		//------------------------
		// 見た目の設定
		//------------------------
		if( _liveTimeRatio <= 0.f ){
			// くされ切ってしまい何も生えない
			_full.visible(false);
			_icon.x(_bar.x()).y(_bar.y()).path(icon2).scalex(1.f).scaley(1.f);
			_animFrame = 0;
		}else{
			// 何らかの作物が植わっている
			if( _animFrame <= 1 ){
				_scalex = 0.f;
				_scaley = 0.f;
				_iconx = _bar.x();
				_icony = _bar.y() + 10;
			}else if( _animFrame < 40 ){
				_scalex += 1.0 / 60;
				_scaley += 1.0 / 37.5;
				_iconx += 0.f;
				_icony -= 0.35f;
			}else if( _animFrame < 60 ){
				_scalex += 1.0 / 40.0;
				_scaley += 0.015;
				_iconx += 0.f;
				_icony += 1.f / 10.f;						
			}else if( _animFrame > 80 ){
				_animFrame = 0;				
			}
			if( _scalex > 1.f )	_scalex = 1.f;
			if( _scaley > 1.f )	_scaley = 1.f;
			//---------------------
			// HPゲージ
			//---------------------
			_full.x(x).y(y).visible(true).texCut(0,0,_visialLiveTimeRatio,1.f);
			_icon.x((int)_iconx).y((int)_icony).path(icon1).scalex(_scalex).scaley(_scaley);
			_animFrame++;
		}
	}
	private synchronized boolean isAnyLive(){
		boolean	ret = false;
		for( HatakeSeedCharcter ch : _char ){
			if( ch.isLive() ){
				ret = true;
				break;
			}
		}
		return ret;
	}
}
