/*
 * A tweened sprite button that animates through five registered keyframe states and reports a tap
 * when the touch is released. The constructor registers index 0 as fade-in, 1 as pressed tint, 2
 * as rest, 3 as red tap flash and 4 as fade-out, then enables itself. Each update hit-tests the
 * touch against the scaled bounds and starts the matching tween on enter, leave or lift. It then
 * advances the tween with the frame time.
 */
package jp.belranex.TEXTURE;

public class E2dButton  extends E2dCharcterTween{

	private boolean _over  = false;
	private boolean _tap = false;
	private float  _baseScale = 1.0f;
	private boolean _enable = false;
	
	public E2dButton( String buttonres, boolean center, int x, int y, int zorder, float baseScale){
		super(center, true);
		
		_baseScale = baseScale; 
		
		// Zオーダー(Alpha状態を見てz-sortするようになっているのでこれは入れたほうがいい)
		this.zorder(zorder);
		
		// 画像セット
		this.path(buttonres).x(x).y(y).alpha(0);

		// インデックス0:通常
		this.setting_start(0);
		// Index 0 runs for one second, from 4 px low and transparent to the base position; the
		// to-frame keeps the default alpha 255.
		this.from(new E2dKeyFrame().scalex(baseScale).scaley(baseScale).x(x).y(y+4).alpha(0));
		this.to(new E2dKeyFrame().scalex(baseScale).scaley(baseScale).x(x).y(y));
		this.easing(new EasingExpoIn());

		// インデックス1:中に入った
		this.setting_start(1);
		this.to(new E2dKeyFrame().scalex(baseScale).scaley(baseScale).x(x).y(y+4).R(255).G(200).B(200));
		this.easing(new EasingExpoIn());

		// インデックス2:中に入っていたが出た
		this.setting_start(2);
		this.to(new E2dKeyFrame().scalex(baseScale).scaley(baseScale).x(x).y(y));
		this.easing(new EasingExpoIn());

		// インデックス3:タッチした
		this.setting_start(3);
		this.to(new E2dKeyFrame().scalex(baseScale).scaley(baseScale).x(x).y(y).R(255).G(0).B(0));
		this.easing(new EasingExpoIn());

		// インデックス4:ボタンオフ
		this.setting_start(4);
		this.to(new E2dKeyFrame().scalex(baseScale).scaley(baseScale).x(x).y(y+10).alpha(0));
		this.easing(new EasingExpoIn());

		
		// 下処理
		_over = false;
		_tap = false;
		_enable = false;
		this.enable(true);
		
	}
	
	
	/**
	 * True only for the update that followed a release inside the button. The next update clears
	 * it and starts the rest tween.
	 */
	public boolean chkTap(){
		return _tap;
	}
	public void enable( boolean on){
		this.visible(true);
		if(on){
			this.start(0, 1.0f);
			_enable = true;
		}else{
			this.start(4, 1.0f);
			_enable = false;
		}
	}
	
	
	public void resetTap(){

		// インデックス2:普通の状態
		this.start(2, 0.1f);
		_tap = false;

	}
	
	
	public void update(  long ntime, int touch, float tx, float ty ){
		
		if(_enable){
			
			boolean bover = false;
			boolean btap = false;
			// 重なりチェック
			if(touch != 0){

				float x = this.x();
				float y = this.y();
				float w = this.w()*_baseScale;
				float h = this.h()*_baseScale;

				if( this.center()){
					bover = 
					(x - w/2 < tx) & (tx < w/2 + x) &
					(y - h/2 < ty) & (ty < h/2 + y);
				}else{
					bover = 
					(x < tx) & (tx < x+w) &
					(y < ty) & (ty < y+h);
				}
			}else{
				// Lifting the finger while over the button counts as the tap. _over is cleared
				// here, so the in/out check below starts no tween this frame.
				if(_over){
					_over = false;
					btap = true;
				}
			}

			// 内外
			if(_over != bover){
				_over = bover;
				if(_over){
					// インデックス1:中に入った
					this.start(1, 0.1f);
				}else{
					// インデックス2:中に入っていたが出た
					this.start(2, 0.1f);
				}
			}

			// タップ
			if(_tap != btap){
				_tap = btap;
				if(_tap){
					// インデックス3:タッチした
					this.start(3, 0.1f);
				}else{
					// インデックス2:普通の状態
					this.start(2, 0.1f);
				}
			}
			
		}
		
		super.update(ntime);
	}
}
