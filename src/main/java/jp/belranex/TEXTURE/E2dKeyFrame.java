/*
 * Holds one sprite's drawable state: texture path and id, position, size, z-order, color, alpha,
 * scale, rotation and a texture cut rectangle. Each setter writes only when the value changes and
 * then asks the attached RenderHelper to redraw. Changes that affect draw order also ask it to
 * re-sort: visibility, z-order, alpha crossing 0 and attaching a parent. Width and height fall
 * back to the texture size when unset. fb builds and caches the texture coordinate buffer until
 * the path or cut changes.
 */
package jp.belranex.TEXTURE;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.belranex.LIB.CORE.RenderHelper;

public class E2dKeyFrame {

	/**
	 * -1 until a path is set.
	 */
	private int _tex_manageid = -1;
	private String _path = "";
	private boolean _visible = true;
	private boolean _center = false;
	private int _x = 0;
	private int _y = 0;
	/**
	 * -1 means use the texture size, read lazily into _texW and _texH.
	 */
	private int _w = -1;
	private int _h = -1;
	private int _zorder = 50;
	private int _R = 255;
	private int _G = 255;
	private int _B = 255;
	private int _alpha = 255;
	private float _scalex = 1.0f;
	private float _scaley = 1.0f;
	private float _rotate = 0;

	/**
	 * null makes fb rebuild the buffer. _opx, _opy, _osx and _osy are derived at the same time.
	 */
	private FloatBuffer _fb = null;
	private int _texW = -1;
	private int _texH = -1;
	private float _texCutSX = -1;
	private float _texCutSY = -1;
	private float _texCutEX = -1;
	private float _texCutEY = -1;

	private float _opx = 0;
	private float _opy = 0;
	private float _osx = 0;
	private float _osy = 0;
	
	// 番号と親の関係性
	private RenderHelper _parent = null;

	// 小数比較の精度
	private static final int Accuracy = 10000;
	
	// アルファ値を取得
	public float alpha(){
		return _alpha;
	}

	// アルファ値を設定
	public E2dKeyFrame alpha(int value){
		if(value != _alpha){
			// 透明/不透明が切り替わったらソートをかける
			if((_alpha == 0 && value != 0) |
			(_alpha != 0 && value == 0)){
				if( _parent != null ){
					_parent.zSortRequest();
				}
			}
			_alpha = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// ブルー値を取得
	public float B(){
		return _B;
	}

	// ブルー値を設定
	public E2dKeyFrame B(int value){
		if(value != _B){
			_B = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// 座標か中央座標か(中央座標なら画像中心が座標になる)
	public boolean center(){
		return _center;
	}
	
	// 座標か中央座標か(中央座標なら画像中心が座標になる)
	public E2dKeyFrame center(boolean value){
		if(value != _center){
			_center = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	public void copy( E2dKeyFrame copyframe  ){
		
		// Copies the drawable properties but not the parent, the cached texture size or the
		// offsets. _fb is cleared so the copy builds its own buffer, and no render request is
		// made.
		_tex_manageid = copyframe._tex_manageid;
		_path = copyframe._path;
		_visible = copyframe._visible;
		_center = copyframe._center;
		_x = copyframe._x;
		_y = copyframe._y;
		_w = copyframe._w;
		_h = copyframe._h;
		_zorder = copyframe._zorder;
		_R = copyframe._R;
		_G = copyframe._G;
		_B = copyframe._B;
		_alpha = copyframe._alpha;
		_scalex = copyframe._scalex;
		_scaley = copyframe._scaley;
		_rotate = copyframe._rotate;

		_fb = null;

		_texCutSX = copyframe._texCutSX;
		_texCutSY = copyframe._texCutSY;
		_texCutEX = copyframe._texCutEX;
		_texCutEY = copyframe._texCutEY;
	}
	
	// テクスチャ矩形にアクセスするためのFloatBufferを取得
	public FloatBuffer fb( Etexture tex, float base_scale ){
		// Returns the cached buffer as is when tex is null or a buffer already exists. Any zero
		// texture dimension yields null without caching.
		if(tex != null && _fb == null){
			if(tex.sizex() == 0){
				return null;
			}
			if(tex.sizey() == 0){
				return null;
			}
			if(tex.width() == 0){
				return null;
			}
			if(tex.height() == 0){
				return null;
			}

			
			float stx = _texCutSX;
			float sty = _texCutSY;
			float etx = _texCutEX;
			float ety = _texCutEY;

			// A negative cut edge, such as the -1 default, means the full range 0..1.
			if(stx < 0 ){
				stx = 0.0f;
			}
			if(sty < 0 ){
				sty = 0.0f;
			}
			if(etx < 0 ){
				etx = 1.0f;
			}
			if(ety < 0 ){
				ety = 1.0f;
			}
			
			// テクスチャ矩形
			double u0 = (tex.width()*stx) / tex.sizex();
			double u1 = (tex.width()*etx) / tex.sizex();
			double v0 = (tex.height()*sty) / tex.sizey();
			double v1 = (tex.height()*ety) / tex.sizey();

			// バッファ生成
			ByteBuffer bb2 = ByteBuffer.allocateDirect(32);
			bb2.order(ByteOrder.nativeOrder());
			FloatBuffer fb2 = bb2.asFloatBuffer();
			fb2.put((float)(u0)); 
			fb2.put((float)(v0)); 
			fb2.put((float)(u0)); 
			fb2.put((float)(v1)); 
			fb2.put((float)(u1)); 
			fb2.put((float)(v0)); 
			fb2.put((float)(u1)); 
			fb2.put((float)(v1));
			_fb = fb2;
			
			// With stx 0.5, width 100 and sizex 128, u0 is 0.390625 and _opx is 39.0625. _osx is
			// the cut width, here 0.5 when etx is 1.
			_opx = (float)(tex.width()*u0);
			_opy = (float)(tex.height()*v0);
			_osx = etx - stx;
			_osy = ety - sty;
			
		}
		return _fb;
	}
	
	// グリーン値を取得
	public float G(){
		return _G;
	}

	// グリーン値を設定
	public E2dKeyFrame G(int value){
		if(value != _G){
			_G = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// 高さを取得
	public int h(){
		int ret = 0;
		if(-1 == _h){
			// A cached size of 0 or less is fetched again from TextureManager on each call until
			// it is positive.
			if( 0 >= _texH){
				_texH = TextureManager.instance().getTextureHeight( tex_manageid() );
			}
			ret = _texH;
		}else{
			ret = _h;
		}
		return ret;
	}

	// 高さを設定
	public E2dKeyFrame h(int value){
		if(value != _h){
			this._h = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// 中身を初期化
	public void init(){
		// Resets the properties but keeps the parent, the cached texture size and the offsets.
		_tex_manageid = -1;
		_path = "";
		_visible = true;
		_center = false;
		_x = 0;
		_y = 0;
		_w = -1;
		_h = -1;
		_zorder = 50;
		_R = 255;
		_G = 255;
		_B = 255;
		_alpha = 255;
		_scalex = 1.0f;
		_scaley = 1.0f;
		_rotate = 0;
		_fb = null;
		_texCutSX = -1;
		_texCutSY = -1;
		_texCutEX = -1;
		_texCutEY = -1;
	}
	
	// オフセット値
	public float opx(){
		return _opx;
	}
	// オフセット値
	public float opy(){
		return _opy;
	}
	// オフセット値
	public float osx(){
		return _osx;
	}
	// オフセット値
	public float osy(){
		return _osy;
	}
	// リソース名を取得
	public String path(){
		return _path;
	}

	// リソース名を設定
	public E2dKeyFrame path(String value){
		// A new path gets a new texture id and drops the cached buffer and size.
		if(!value.equals(_path)){
			_path = value;
			_tex_manageid = EtexManageID.path2Manageid(value);
			_fb = null;
			_texW = -1;
			_texH = -1;
			this.callRenderRequest();
		}
		return this;
	}
	
	// 色味を取得
	public float R(){
		return _R;
	}

	// 色味を設定
	public E2dKeyFrame R(int value){
		if(value != _R){
			_R = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// 回転を取得
	public float rotate(){
		return _rotate;
	}

	// 回転を設定
	public E2dKeyFrame rotate(float value){
		// Uses the same 1/10000 comparison as the scale setters.
		int org = (int)(_rotate * Accuracy);
		int set = (int)(value * Accuracy);
		if(org != set){
			_rotate = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// xスケールを取得
	public float scalex(){
		return _scalex;
	}

	// xスケールを設定
	public E2dKeyFrame scalex(float value){
		int org = (int)(_scalex * Accuracy);
		int set = (int)(value * Accuracy);
		if(org != set){
			_scalex = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// yスケールを取得
	public float scaley(){
		return _scaley;
	}

	// yスケールを設定
	public E2dKeyFrame scaley(float value){
		int org = (int)(_scaley * Accuracy);
		int set = (int)(value * Accuracy);
		if(org != set){
			_scaley = value;
			this.callRenderRequest();
		}
		return this;
	}

	// 番号と親の関係性
	public void setRHC(RenderHelper rhc){
		// Redraw and re-sort requests go to the new parent; with null, neither is sent.
		_parent = rhc;
		this.callRenderRequest();
		if( _parent != null ){
			_parent.zSortRequest();
		}
	}
	
	// テクスチャマネージNo
	public int tex_manageid(){
		return _tex_manageid;
	}
	
	// テクスチャを切る始点と終点を設定(0.0f-1.0fで指定)
	public E2dKeyFrame texCut(float stx, float sty, float etx, float ety){
		
		// All four edges are compared at 1/10000 precision. Any change replaces them all and drops
		// the cached buffer.
		boolean flag1 = ((int)(_texCutSX * Accuracy )) != ((int)(stx * Accuracy ));
		boolean flag2 = ((int)(_texCutSY * Accuracy )) != ((int)(sty * Accuracy ));
		boolean flag3 = ((int)(_texCutEX * Accuracy )) != ((int)(etx * Accuracy ));
		boolean flag4 = ((int)(_texCutEY * Accuracy )) != ((int)(ety * Accuracy ));
		if( flag1 | flag2 | flag3 | flag4 ){
			_texCutSX = stx;
			_texCutSY = sty;
			_texCutEX = etx;
			_texCutEY = ety;
			_fb = null;
			this.callRenderRequest();
		}
		return this;
	}
	
	// 表示非表示
	public boolean visible(){
		return _visible;
	}

	// 表示非表示
	public E2dKeyFrame  visible(boolean value){
		if(value != _visible){
			_visible = value;
			this.callRenderRequest();
			if( _parent != null ){
				_parent.zSortRequest();
			}
		}
		return this;
	}
	
	// 幅を取得
	public int w(){
		int ret = 0;
		if(-1 == _w){
			if( 0 >= _texW){
				_texW = TextureManager.instance().getTextureWidth( tex_manageid() );
			}
			ret = _texW;
		}else{
			ret = _w;
		}
		return ret;
	}

	// 幅を設定
	public E2dKeyFrame w(int value){
		if(value != _w){
			_w = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// X値を取得
	public int x(){
		return _x;
	}

	// X値を設定
	public E2dKeyFrame x(int value){
		if(value != _x){
			_x = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// Y値を取得
	public int y(){
		return _y;
	}

	// Y値を設定
	public E2dKeyFrame y(int value){
		if(value != _y){
			_y = value;
			this.callRenderRequest();
		}
		return this;
	}
	
	// zオーダーを取得
	public int zorder(){
		return _zorder;
	}

	// zオーダーを設定
	public E2dKeyFrame zorder(int value){
		if(value != _zorder){
			_zorder = value;
			this.callRenderRequest();
			if( _parent != null ){
				_parent.zSortRequest();
			}
		}
		return this;
	}
	
	// 親に再描画のお知らせ(外部から呼出不可能)
	private void callRenderRequest(){
		// Without a parent, changes are stored and no redraw is requested.
		if( _parent != null ){
			_parent.renderRequest();
		}
	}
}
