/*
 * A sprite that interpolates its own properties between keyframes registered per event index.
 * Callers pick an index with setting_start and attach from, to and easing to it. start selects an
 * index and a duration in seconds. update, called with a millisecond clock, blends from and to by
 * the eased ratio and writes the result through the keyframe setters.
 */
package jp.belranex.TEXTURE;

import android.util.SparseArray;

public class E2dCharcterTween extends E2dCharcter{

	private SparseArray<E2dKeyFrame> _from = null;
	private SparseArray<E2dKeyFrame> _to = null;
	private SparseArray<Easing> _easing = null;
	private int _set_index = 0;

	private E2dKeyFrame _current_from = null;
	private E2dKeyFrame _current_to = null;
	private Easing _current_easing = null;
	
	private float _timer = 0.0f;
	
	private long _start = 0;
	private int _last_tween = -1;
	private int _start_index = -1;
	
	// コンストラクタ
	public E2dCharcterTween( boolean center, boolean visible ){
		super();
		_from = new SparseArray<E2dKeyFrame>();
		_to = new SparseArray<E2dKeyFrame>();
		_easing = new SparseArray<Easing>();
		
		this.center(center);
		this.visible(visible);
	}
	
	public E2dCharcterTween easing( Easing easing){
		// SparseArray.append replaces an entry already stored for the same index.
		_easing.append(_set_index, easing);
		return this;
	}
	
	public void end(){
		_start_index = -1;
		_last_tween = -1;
		super.visible(false);
	}
	
	public E2dCharcterTween from(  E2dKeyFrame from ){
		_from.append(_set_index, from);
		return this;
	}

	// 初期設定する event_index
	public E2dCharcterTween setting_start( int event_index){
		_set_index = event_index;
		return this;
	}
	
	// イベント開始
	public void start( int animeindex, float sec){
		// Starting the index that is already running does nothing, so repeated calls do not
		// restart it; end resets this.
		if(animeindex != _start_index){
			_timer = sec;
			_start = 0;
			_start_index = animeindex;
			
			_current_from = _from.get(animeindex);
			_current_to = _to.get(animeindex);
			_current_easing = _easing.get(animeindex);

			// A missing from takes a snapshot of the current state, a missing to holds that state,
			// and a missing easing is linear.
			if(_current_from == null){				
				_current_from = new E2dKeyFrame();
				_current_from.copy(this);
			}
			if(_current_to == null){
				_current_to = new E2dKeyFrame();
				_current_to.copy(_current_from);
			}
			if(_current_easing == null){
				_current_easing = new EasingLinear();
			}
			// 一回更新掛けたほうが位置が入るからアニメ＞座標の順番にしか設定できない。
			update(0);
			super.visible(true);
		}
	}
	
	public E2dCharcterTween to(  E2dKeyFrame to ){
		_to.append(_set_index, to);
		return this;
	}
	
	// アニメ更新
	public void update( long utime ){
		if(_start_index == -1){
			// なにもしていない
			return;
		}
		if(_current_from == null){
			// なにもしていない
			return;
		}
		if(_current_to == null){
			// なにもしていない
			return;
		}
		if(_current_easing == null){
			// なにもしていない
			return;
		}
		
		// The update(0) inside start leaves _start at 0, so the first real frame time becomes the
		// start of the tween.
		if(0 == _start){
			_start = utime;
		}
			
		float f = (float)(utime - _start)/1000.0f;
		
		// tween割合取得
		float tw = 0.0f;
		if(0.0f != _timer){
			tw = 1/_timer;
		}
		// With _timer 0.1 and 50 ms elapsed, f is 0.05 and the easing gets 0.5. A _timer of 0
		// keeps that input at 0.
		tw = _current_easing.doing(f*tw);
		int tween = (int)(tw*1000);
		
		// 値が違ったらパラメータに適応
		if(_last_tween != tween){
			float xtw = 1.0f - tw; 
			E2dKeyFrame from = _current_from;
			E2dKeyFrame to = _current_to;
			
			float rX = from.x()*xtw + to.x()*tw;
			float rY = from.y()*xtw + to.y()*tw;
			float rR = from.R()*xtw + to.R()*tw;
			float rG = from.G()*xtw + to.G()*tw;
			float rB = from.B()*xtw + to.B()*tw;
			float ralpha = from.alpha()*xtw + to.alpha()*tw;
			float rscalex = from.scalex()*xtw + to.scalex()*tw;
			float rscaley = from.scaley()*xtw + to.scaley()*tw;
			float rrotate = from.rotate()*xtw + to.rotate()*tw;

			super.x((int)rX);
			super.y((int)rY);
			super.R((int)rR);
			super.G((int)rG);
			super.B((int)rB);
			super.alpha((int)ralpha);
			super.scalex(rscalex);
			super.scaley(rscaley);
			super.rotate(rrotate);
			
			_last_tween = tween;
		}
	}
}
