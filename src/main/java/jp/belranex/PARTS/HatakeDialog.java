/*
 * Shows a popup message with either yes/no buttons or a single close button. open sets the text
 * and type, enables the matching buttons and restarts a spring scale-in animation. update, called
 * each frame, animates and fades the box and returns the button the player tapped. The caller then
 * calls close, which fades the box out and disables the buttons; update hides it once it is fully
 * faded. create must run first, and it calls close so the dialog starts closed.
 */
package jp.belranex.PARTS;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brivivio.yasai.R;

import jp.belranex.BASE.Sound;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;

public class HatakeDialog {
	private static final String dialog = "bg_pop.png";
	private static final String yes = "btn_yes.png";
	private static final String no = "btn_no.png";
	private static final String close = "bt_close.png";

	/**
	 * Current opacity from 0 to 1, eased toward toAlpha by 10% of the gap each visible frame.
	 */
	private float _alpha=0.0f;

	private E2dButton _close=null;
	private E2dCharcter _dialog=null;
	private MessagePacket _mes=null;
	private int _dialogType=-1;
	private E2dButton _no=null;
	private E2dButton _yes=null;

	private float sx=0.0f;
	private float sy=0.0f;

	private float toAlpha=0.0f;

	private float vsx=0.0f;
	private float vsy=0.0f;

	public void close(){
		toAlpha=0.0f;
		_mes.clear();
		_dialogType=-1;
		_close.enable( false  );
		_yes.enable( false );
		_no.enable( false );
	}

	public void create(RenderHelper screen) {
		final float screenW=BaseActivity.gameScreenW();

		_dialog = new E2dCharcter();
		// A low z-order, so RenderHelper's descending sort draws the dialog over the field.
		_dialog.path(dialog).center(true).zorder(10);
		_dialog.x((int)(screenW/2.0f)).y(135);

		_yes = new E2dButton(yes, true, 220, 200, 5, 1.0f);
		_no = new E2dButton(no, true, 100, 200, 5, 1.0f);
		_close = new E2dButton(close, true, 160, 200, 5, 1.0f);

		MessageRule rule = new MessageRule(15, 1.0f, 0.95f);
		MessageFont font = new MessageFont(Color.BLACK, 32, Typeface.DEFAULT,
				Paint.Align.CENTER);
		this._mes = new MessagePacket(screen, 160,
				133, 5, 0, rule, font);

		this.close();
	}

	public void hidden(RenderHelper screen) {
		screen.remove(_dialog);
		screen.remove(_yes);
		screen.remove(_no);
		screen.remove(_close);

		this._mes.destory();
	}

	public boolean isOpen(){
		return -1!=_dialogType;
	}

	// dialogType: 0 = yes/no buttons, 1 = close button only
	public void open(final String mes,final int dialogType){
		// Starts at full width and zero height, then springs both scales toward 1.
		this.sx=1.0f;
		this.sy=0.0f;

		this.vsx=0.0f;
		this.vsy=0.0f;

		this.toAlpha=1.0f;
		this._dialogType=dialogType;
		this._mes.setGameMes(mes,0);

		Sound.instance().play(R.raw.medicine_select, false);

		this._close.enable( false );
		this._yes.enable( false );
		this._no.enable( false );
		// Any type other than 0 or 1 leaves the box hidden with no button enabled.
		this._dialog.visible(false);

		if(this._dialogType == 0 ){
			this._yes.enable( true );
			this._no.enable( true );
			this._dialog.visible(true);
		}else
		if( 1 == this._dialogType ){
			this._close.enable( true );
			this._dialog.visible(true);
		}
	}

	public void restart(RenderHelper screen) {
		screen.add(_dialog);
		screen.add(_yes);
		screen.add(_no);
		screen.add(_close);
	}

	// returns 1 for yes, 2 for no/close, -1 otherwise
	public int update(final long game_gametime,final int touch,final float tx,final float ty) {

		if(this._dialog.visible()){
			// Spring step: with sy starting at 0, the first frame gives vsy 0.1 and sy 0.1, then
			// halves vsy to 0.05; the next frame gives vsy 0.14 and sy 0.24.
			vsx += ( 1.0f-sx)*0.1f;
			vsy += ( 1.0f-sy)*0.1f;

			sx+=vsx;
			sy+=vsy;

			vsx*=0.5f;
			vsy*=0.5f;

			_dialog.scalex(sx).scaley(sy);

			_alpha+=(this.toAlpha-_alpha)*0.1f;
			// Opacity is passed to the character on a 0–255 scale.
			_dialog.alpha((int)(_alpha*255.0f));

		}else{
			return -1;
		}

		_yes.update(game_gametime, touch, tx, ty);
		_no.update(game_gametime, touch, tx, ty);
		_close.update(game_gametime, touch, tx, ty);

		this._mes.update(game_gametime);

		// When several buttons report a tap, yes wins, then no, then close; the tap flag is reset
		// so each tap is returned once.
		if (_yes.chkTap()) {
			_yes.resetTap();
			Sound.instance().play(R.raw.medicine_yes, false);
			return 1;
		} else if (_no.chkTap()) {
			_no.resetTap();
			Sound.instance().play(R.raw.medicine_no, false);
			return 2;
		} else if (_close.chkTap()) {
			_close.resetTap();
			Sound.instance().play(R.raw.medicine_no, false);
			return 2;
		}

		// The box is hidden only after close has set the type to -1 and the faded alpha falls to
		// 0.01 or below. Starting from 1.0, opacity shrinks by a factor of 0.9 per frame.
		if(	-1 == _dialogType && _dialog.alpha()<=0.01f  ){
			_close.enable( false );
			_yes.enable( false );
			_no.enable( false );
			_dialog.visible( false );
		}

		return -1;
	}

}
