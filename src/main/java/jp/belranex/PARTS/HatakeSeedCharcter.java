/*
 * Runs one crop sprite in a ridge slot as a per-frame state machine. A freshly appended seed goes
 * through INIT_ANIM, then IDLE. From IDLE it can detour once through BURNED when its deadline
 * passes, or, on a touch, go through PICKED, MOVE_TO_BASCKET and ENTER_TO_BASCKET to REMOVE, where
 * the owning ridge credits and clears it. A _kind of -1 marks the slot empty and hides the sprite.
 * Otherwise _kind indexes the image table, and entry 0 is drawn for a burned crop.
 */
package jp.belranex.PARTS;

import android.content.SharedPreferences;

import com.brivivio.yasai.R;

import jp.belranex.BASE.Sound;
import jp.belranex.BASE._DEFINE;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class HatakeSeedCharcter {
	//--------------------------------------------------
	// 種のキャラクター（カボチャ、キャベツ、ニンジン
	// ほか）を管理するクラス
	//--------------------------------------------------
	//--------------------------------------
	// アニメーション状態
	//--------------------------------------
	public static final int		VEGE_STEP_NONE = -1;
	public static final int		VEGE_STEP_INIT_ANIM = 0;	// 登場アニメ
	public static final int		VEGE_STEP_IDLE = 1;
	public static final int		VEGE_STEP_PICKED = 2;
	public static final int		VEGE_STEP_MOVE_TO_BASCKET = 3;
	public static final int		VEGE_STEP_ENTER_TO_BASCKET = 4;
	public static final int		VEGE_STEP_REMOVE = 5;
	public static final int		VEGE_STEP_BURNED = 6;
	//--------------------------------------
	// カゴの位置
	//--------------------------------------
	private static final float		BASCKET_X = 270;
	private static final float		BASCKET_Y = 340;
	/**
	 * Indexed by crop kind. Entry 0 doubles as the burned image.
	 */
	private static final String[]	charcter={
	/*0*/		"img_s00.png",
	/*1*/		"img_s01.png",
	/*2*/		"img_s02.png",
	/*3*/		"img_s03.png",
	/*4*/		"img_s04.png",
	/*5*/		"img_s05.png",
	/*6*/		"img_s06.png",
	/*7*/		"img_s07.png",
	/*8*/		"img_s08.png",
	/*9*/		"img_s09.png",
	/*10*/		"img_s10.png",
	/*11*/		"img_s11.png",
	/*12*/		"img_s12.png",
	/*13*/		"img_s13.png",
	/*14*/		"img_s14.png",
	/*15*/		"img_s15.png",
	/*16*/		"img_s16.png",
	/*17*/		"img_s17.png",
	/*18*/		"img_s18.png",
	/*19*/		"img_s19.png",
	};
	//--------------------------------------
	// ステータス
	//--------------------------------------
	private float			_alpha = 0.f;
	private boolean			_burned = false;
	private long			_burnedRealTime = 0;	// 焦げる時間のリアル時間比較変数
	private E2dCharcter		_char = null;
	private float			_pickedTargetPosX = 0.f;
	private float			_pickedTargetPosY = 0.f;
	private float			_scalex = 0.f;
	private float			_scaley = 0.f;
	private int				_step = VEGE_STEP_NONE;
	private int				_liveNumber = 0;						// このオブジェクトのライブナンバー
	private long			_timer = 0;
	private float			_x = 0.f;
	private float			_y = 0.f;
	private float			_z = 0.f;
	private int				_kind = -1;	// 負の値中荷物は死んでいる
	//--------------------------------------
	// 配置（ライブナンバーで位置を決める）
	//--------------------------------------
	public void append(int kind,long burnedTime,int x,int y,int liveNumber,int z){
		switch( liveNumber ){
		case 1:	_x = x + 0;		_y = y + 60;	break;
		case 2:	_x = x - 50;	_y = y + 60;	break;
		case 3:	_x = x + 50;	_y = y + 60;	break;
		case 4:	_x = x + 0;		_y = y+ 0;		break;
		case 5:	_x = x - 50;	_y = y+ 0;		break;
		default:_x = x + 50;	_y = y + 0;		break;
		}
		_z = z - (_y / 10.f);
		_liveNumber = liveNumber;
		_alpha = 1.f;
		_scalex = 0;
		_scaley = 0;
		_timer = 0;
		_burned = false;
		_step = VEGE_STEP_INIT_ANIM;
		_burnedRealTime = burnedTime;
		_kind = kind;
	}
	public boolean burned(){
		return _burned;
	}
	/**
	 * Frees the slot: a negative kind means empty, and live number 0 makes the number reusable.
	 */
	public void cleanUp(){
		_step = VEGE_STEP_NONE;
		_liveNumber = 0;
		_kind = -1;	// 負の値中荷物は死んでいる
	}
	public void create(){
		_char = new E2dCharcter();
		_char.center(true);
	}
	public boolean dead(){
		return (VEGE_STEP_REMOVE == _step);
	}
	public void hidden(RenderHelper screen){
		screen.remove(_char);
	}
	public boolean isLive(){
		return (-1 != _kind);
	}
	public int liveNumber(){
		return _liveNumber;
	}
	/**
	 * Restores a slot from the keys written by save. A missing kind reads as -1, so a never-saved
	 * slot is empty. A growing, idle or burning crop restarts its entry animation with the burn
	 * flag cleared, so the burn effect replays once its deadline has passed. A crop caught
	 * mid-harvest is restored straight to REMOVE, so the ridge credits it on the next update. Any
	 * other step becomes NONE.
	 */
	public void load(SharedPreferences pref,int seed,int cnt){
		final String	prefix = "HatakeSeedCharcter_" + seed + "__" + cnt;
		//-----------------------
		// ステータス
		//-----------------------
		_alpha = 1.f;
		_scalex = 0;
		_scaley = 0;
		_timer = 0;
		_x = pref.getInt(prefix+"_x",0);
		_y = pref.getInt(prefix+"_y",0);
		_z = pref.getInt(prefix+"_z",0);
		_liveNumber = pref.getInt(prefix+"_liveNumber",0);
		_burnedRealTime = pref.getLong(prefix+"_burnedRealTime", 0);
		_kind = pref.getInt(prefix+"_kind",-1);
		_burned = pref.getBoolean(prefix+"_burned", false);
		//-------------------------------------
		// ステップ
		//-------------------------------------
		int	tmpStep = pref.getInt(prefix+"_step", VEGE_STEP_NONE);
		switch( tmpStep ){
		case VEGE_STEP_BURNED:
		case VEGE_STEP_INIT_ANIM:
		case VEGE_STEP_IDLE:
			_burned = false;				// 焦げ判定を最初から行うようにする（演出再生成のため）
			_step = VEGE_STEP_INIT_ANIM;	// スクリプトをリスタートさせる
			break;
						// 収穫中のものは収穫済みとして扱う
		case VEGE_STEP_ENTER_TO_BASCKET:
		case VEGE_STEP_MOVE_TO_BASCKET:
		case VEGE_STEP_PICKED:
		case VEGE_STEP_REMOVE:
			_step = VEGE_STEP_REMOVE;
			break;
		default:							// 詳細不明なため削除
			_step = VEGE_STEP_NONE;
			break;
		}
	}
	/**
	 * Re-adds the sprite to the screen and empties the slot.
	 */
	public void restart(RenderHelper screen){
		screen.add(_char);
		_kind = -1;// リスタート時は初期化してから構築
	}
	public void save(SharedPreferences pref,int seed,int cnt){
		final String	prefix = "HatakeSeedCharcter_" + seed + "__" + cnt;
		//-----------------------
		// ステータス
		//-----------------------
		SharedPreferences.Editor	editor = pref.edit();
									editor.putInt(prefix+"_x",(int)_x);
									editor.putInt(prefix+"_y",(int)_y);
									editor.putInt(prefix+"_z",(int)_z);
									editor.putInt(prefix+"_step",_step);
									editor.putInt(prefix+"_kind",_kind);
									editor.putLong(prefix+"_burnedRealTime", _burnedRealTime );
									editor.putBoolean(prefix+"_burned",_burned);
									editor.putInt(prefix+"_liveNumber",_liveNumber);
									editor.commit();
	}
	/**
	 * Runs the current step, then pushes position, image, alpha and scale to the sprite. The drawn
	 * y is lifted by half the scaled height, so scaling keeps the sprite's base at _y. An unknown
	 * step empties the slot.
	 */
	public void update(long realTime,int touch,float tx,float ty){
		switch( _step ){
		case VEGE_STEP_REMOVE:
			_VEGE_STEP_REMOVE();
			break;
		case VEGE_STEP_ENTER_TO_BASCKET:
			_VEGE_STEP_ENTER_TO_BASCKET();
			break;
		case VEGE_STEP_MOVE_TO_BASCKET:
			_VEGE_STEP_MOVE_TO_BASCKET();
			break;
		case VEGE_STEP_PICKED:
			_VEGE_STEP_PICKED();
			break;
		case VEGE_STEP_IDLE:
			_VEGE_STEP_IDLE(realTime,touch,tx,ty);
			break;
		case VEGE_STEP_BURNED:
			_VEGE_STEP_BURNED();
			break;
		case VEGE_STEP_INIT_ANIM:
			_VEGE_STEP_INIT_ANIM();
			break;
		default:
			_kind = -1;	// 負の値中荷物は死んでいる
			break;
		}
		// 表示系パラメータコントロール
		if( -1 != _kind ){
			_char.x((int)_x);
			_char.y((int)_y-(int)(_char.h()*_scaley*0.5f));
			_char.zorder((int)_z);
			if( _burned ){
				_char.path(charcter[0]);
			}else{
				_char.path(charcter[_kind]);			
			}
			_char.alpha((int)(_alpha * 255));
			_char.scalex(_scalex).scaley(_scaley);
			_char.visible(true);
		}else{
			_char.visible(false);
		}
	}
	/**
	 * Fades out over 20 frames, swaps to the burned image when the timer hits 20, fades back in,
	 * and returns to IDLE after 40 frames at full alpha. Once _burned is set, IDLE will not
	 * re-enter this step.
	 */
	private void _VEGE_STEP_BURNED(){
		final long WAIT = 20;
		if( _timer < WAIT ){
			_alpha -= 0.05;
			if( _alpha < 0.f ){
				_alpha = 0.f;								
			}
		}else if( _timer == WAIT ){
			_alpha = 0.f;
			_burned = true;
		}else if( _timer < (WAIT*2) ){
			_alpha += 0.05;
		}
		_timer++;
		if( _timer > (WAIT*2) ){
			_alpha = 1.f;
			_step = VEGE_STEP_IDLE;
		}
	}
	/**
	 * Waits 20 frames and plays a sound at frame 20. It then squashes the sprite until scaley
	 * bottoms out at 0.7, and fades 0.05 per frame until alpha drops below 0, which hands the slot
	 * to REMOVE.
	 */
	private void _VEGE_STEP_ENTER_TO_BASCKET(){
		if( _timer == 20 ){
			Sound.instance().play(R.raw.bread_step4, false);
		}
		if( _timer > 20 ){
			_scalex -= 0.005f;
			_scaley -= 0.01f;
			if( _scaley < 0.7f ){
				_scaley = 0.7f;
				_alpha -= 0.05f;
				if( _alpha < 0.f ){
					_alpha = 0.f;
					_step = VEGE_STEP_REMOVE;							
				}
			}
		}
		_timer++;					
	}
	private void _VEGE_STEP_IDLE(long realTime,int touch, float tx, float ty )
	{
		// 焦げに入っているかのテスト
		if( _burnedRealTime < realTime && _burned == false ){
			_timer = 0;
			_step = VEGE_STEP_BURNED;
		}
		else
		{
			// 通常アニメーション
			if( _timer < 60 )
			{
				_scalex -= 0.001f;
				_scaley -= 0.002f;
			}
			else if( _timer < 120 )
			{
				_scalex += 0.001f;
				_scaley += 0.002f;
			}
			_timer++;
			if( _timer >= 120 )
			{
				_scalex = 1.f;
				_scaley = 1.f;
				_timer = 0;
			}
			// タッチ判定があるか
			if( touch != 0 )
			{
				float xx = _x - tx;
				// Compares the touch against a point 25 px above the crop's base, within
				// VEGE_TOUCH_RANGE.
				float yy = _y - ty - 25; // -25 はわずかなズレです
				float l = (float)Math.sqrt(xx * xx + yy * yy);
				if( l < _DEFINE.VEGE_TOUCH_RANGE )
				{
					// タッチエリアにおり、タッチされているとき
					_step = VEGE_STEP_PICKED;
					_timer = 0;
				}
			}
		}
	}
	private void _VEGE_STEP_INIT_ANIM(){
		// Grows 0.01 per frame except frames 50–59 and 100–109, which shrink 0.005 per frame.
		// Traced: the scale is 0.5 at frame 50, 0.45 at 60, 0.85 at 100 and 0.80 at 110, and it
		// reaches 1 near frame 130, which switches to IDLE.
		boolean scaleUp = true;
		if( _timer < 60 && _timer >= 50 )
		{
			scaleUp = false;
		}
		else if( _timer < 110 && _timer >= 100 )
		{
			scaleUp = false;
		}
		if( scaleUp )
		{
			_scalex += 0.01f;
			_scaley += 0.01f;
		}
		else
		{
			_scalex -= 0.005f;
			_scaley -= 0.005f;
		}
		// 絶対値が１の状態に
		_timer++;
		if( _scalex >= 1 && _scaley >= 1 )
		{
			_step = VEGE_STEP_IDLE;
			_scalex = 1;
			_scaley = 1;
			_timer = 0;
		}
	}
	private void _VEGE_STEP_MOVE_TO_BASCKET(){
		_timer++;
		float	nx, ny;
		// Until within 20 px of the basket in x, it heads for a point 100 px above the basket at
		// 5% per frame. After that it closes in at 2.5% in x and 7% in y, and it starts entering
		// once y is within 20 px of the target.
		if( _x >= _pickedTargetPosX-20 ){
			nx = _pickedTargetPosX - _x;
			ny = _pickedTargetPosY - _y;
			nx *= 0.025f;				
			ny *= 0.07f;
			if( _y > _pickedTargetPosY-20 ){
				_step = VEGE_STEP_ENTER_TO_BASCKET;
				_timer = 0;
			}
		}
		else
		{
			nx = _pickedTargetPosX - _x;
			ny = (_pickedTargetPosY-100) - _y;
			nx *= 0.05f;
			ny *= 0.05f;
		}
		_x += nx;
		_y += ny;
		_scaley += 0.01f;
		if( _scaley > 1.f ){
			_scaley = 1.f;
		}
		
		if( _timer == 10 ){
			Sound.instance().play(R.raw.bread_step3, false);
		}
	}
	private void _VEGE_STEP_PICKED(){
		if( 0 == _timer ){
			Sound.instance().play(R.raw.bread_step1, false);
		}
		float	targetScaley = 0.8f;
		// Stretches scaley up 0.01 per frame for 40 frames, to about 1.4, then drops 0.2 per
		// frame: about 1.2, 1.0, then 0.8 or below, where it snaps to 0.8. Sounds play at frames 0
		// and 10.
		if( _timer == 10 && _timer < 40 ){
			Sound.instance().play(R.raw.bread_step2, false);
		}
		if( _timer < 40 ){
			_scaley += 0.01f;
		}else{
			_scaley -= 0.2f;
		}
		_timer++;
		if( _scaley <= targetScaley )
		{
			_timer = 0;
			_scaley = 0.8f;
			_step = VEGE_STEP_MOVE_TO_BASCKET;
			// Each crop lands at a random spot up to 40 px right of and 30 px below the basket
			// corner, so harvested crops do not stack exactly.
			_pickedTargetPosX = BASCKET_X + (float)(Math.random()*9999 % 40);
			_pickedTargetPosY = BASCKET_Y + (float)(Math.random()*9999 % 30);
		}
	}
	private void _VEGE_STEP_REMOVE(){
		// The slot is emptied but the step stays REMOVE, so the ridge's dead() check still finds
		// it this frame.
		_kind = -1;	// 負の値中荷物は死んでいる
	}
}
