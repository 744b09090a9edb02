/*
 * Shows a detail popup for one seed, made of a background, a close button, an enlarged seed image
 * and seven text packets. create builds everything and ends by calling close, so the popup starts
 * hidden with empty texts. open shows it, fills the texts and starts a springing scale-in and
 * fade-in. update runs those animations each frame and returns true when the close button is
 * tapped; the caller then calls close, which clears the texts, hides the image and fades the
 * background out. hidden removes the sprites and destroys the packets.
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

public class StoreSeedDialog 
{
	private static final float CHAR_SCALE = 0.9f;
	private static final String close = "bt_close.png";
	private static final String dialog = "bg_shousai.png";
	private static final int dialogY = 185;
	private static final String[] charcter = {
		"img_store_00.png",
		"img_store_01.png",
		"img_store_02.png",
		"img_store_03.png",
		"img_store_04.png",
		"img_store_05.png",
		"img_store_06.png",
		"img_store_07.png",
		"img_store_08.png",
		"img_store_09.png",
		"img_store_10.png",
		"img_store_11.png",
		"img_store_12.png",
		"img_store_13.png",
		"img_store_14.png",
		"img_store_15.png",
		"img_store_16.png",
		"img_store_17.png",
		"img_store_18.png",
		"img_store_19.png",
	};

	/**
	 * _alpha is the current opacity from 0 to 1, eased toward toAlpha on every update.
	 */
	private float _alpha = 0.0f;
	private E2dCharcter _char = null;
	private E2dButton _close = null;
	private E2dCharcter _dialog = null;
	private MessagePacket _getCnt = null;
	private MessagePacket _getCntVal = null;
	private boolean _isOpen = false;
	private MessagePacket _mes = null;
	private MessagePacket _name = null;
	private MessagePacket _no = null;
	private MessagePacket _worth = null;
	private MessagePacket _worthVal = null;

	/**
	 * sx and sy are the current scale, and vsx and vsy are their velocities for the spring in
	 * update.
	 */
	private float sx = 0.0f;
	private float sy = 0.0f;
	private float toAlpha = 0.0f;

	private float vsx = 0.0f;
	private float vsy = 0.0f;

	/**
	 * These strings are built once in create and pushed into the packets at every open, because
	 * close clears the packets.
	 */
	String _str_mes = "";
	String _str_name = "";
	String _str_number = "";
	String _str_point = "";
	
	public void close()
	{
		_mes.clear();
		_no.clear();
		_name.clear();
		_worth.clear();
		_getCnt.clear();
		_worthVal.clear();
		_getCntVal.clear();

		_char.visible(false);
		_close.enable(false);
		// The background is left visible so that update keeps running the fade-out; it is hidden
		// only when its alpha reaches about zero.
		toAlpha = 0.0f;

		_isOpen  = false;
	}
	public void create(RenderHelper screen,int number, String name, String mes, int getPoint)
	{
		final float W =  BaseActivity.gameScreenW();

		// dialog background
		_dialog = new E2dCharcter();
		_dialog.path(dialog).center(true).zorder(10);
		_dialog.x((int)(W/2)).y(dialogY);
		_dialog.visible(false);

		// close
		_close = new E2dButton(close,true,160,350,5,1.00f);

		// message texts
		{
			MessageRule rule =	new MessageRule(10,1.00f,1.00f); 
			MessageFont fo =	new MessageFont(Color.WHITE, 40,Typeface.DEFAULT_BOLD,Paint.Align.CENTER);
			_no =				new MessagePacket(screen,69,87,5,0.04f,rule,fo);
		}
		{
			MessageRule rule =	new MessageRule(10,1.00f,1.00f); 
			// Colours are packed ARGB ints with full alpha in the top byte.
			MessageFont fo =	new MessageFont((255<<24) + (144<<16) + (48<<8) + 32, 50,Typeface.DEFAULT_BOLD,Paint.Align.LEFT);
			_name =			new MessagePacket(screen,120,83,5,0.04f,rule,fo);
		}
		{
			MessageRule rule =	new MessageRule(9,1.00f,1.45f); 
			MessageFont fo =	new MessageFont((255<<24), 26,Typeface.DEFAULT_BOLD,Paint.Align.LEFT);
			_mes =			new MessagePacket(screen,180,123,5,0.03f,rule,fo);
		}
		{
			MessageRule rule =	new MessageRule(10,1.00f,1.00f); 
			MessageFont fo =	new MessageFont((255<<24) + (48<<16) + (48<<8) + 48, 32,Typeface.DEFAULT_BOLD,Paint.Align.LEFT);
			_worth =					new MessagePacket(screen,180,247,5,0.04f,rule,fo);
		}
		{
			MessageRule rule =	new MessageRule(10,1.00f,1.00f); 
			MessageFont fo =	new MessageFont((255<<24) + (48<<16) + (48<<8) + 48, 32,Typeface.DEFAULT_BOLD,Paint.Align.LEFT);
			_getCnt =					new MessagePacket(screen,180,272,5,0.04f,rule,fo);
		}
		{
			MessageRule rule =	new MessageRule(10,1.00f,1.00f); 
			MessageFont fo =	new MessageFont((255<<24) + (48<<16) + (48<<8) + 48, 32,Typeface.DEFAULT_BOLD,Paint.Align.RIGHT);
			_worthVal =					new MessagePacket(screen,290,247,5,0.04f,rule,fo);
		}
		{
			MessageRule rule =	new MessageRule(10,1.00f,1.00f); 
			MessageFont fo =	new MessageFont((255<<24) + (48<<16) + (48<<8) + 48, 32,Typeface.DEFAULT_BOLD,Paint.Align.RIGHT);
			_getCntVal =				new MessagePacket(screen,290,272,5,0.04f,rule,fo);
		}

		// seed image
		_char = new E2dCharcter();
		_char.x(100).y(200).zorder(8).center(true).scalex(CHAR_SCALE).scaley(CHAR_SCALE);
		// number indexes the array directly, so it must be 0 to 19 or this throws
		// ArrayIndexOutOfBoundsException.
		_char.path(charcter[number]);
		
		// texts shown when the dialog opens
		_str_number = "No." + String.format("%02d",number);
		_str_mes = mes;
		_str_name = name;
		_str_point = "" + getPoint;

		// close
		close();
	}
	public void hidden(RenderHelper screen)
	{
		screen.remove(_dialog);
		screen.remove(_close);
		screen.remove(_char);

		_mes.destory();
		_name.destory();
		_no.destory();
		_worth.destory();
		_getCnt.destory();
		_worthVal.destory();
		_getCntVal.destory();
	}

	public boolean isOpen(){return _isOpen;}

	public boolean open(int getCnt)
	{
		_dialog.visible(true);
		_close.enable(true);
		_char.visible(true);

		// open
		sx = 1.0f;
		sy = 0.0f;
		vsx = 0.0f;
		vsy = 0.0f;
		_alpha = 0;
		toAlpha = 1;
		_isOpen  = true;

		_mes.setGameMes(_str_mes,600);
		_no.setGameMes(_str_number,300);
		_name.setGameMes(_str_name,300);
		_worth.setGameMes("\u9500\u552e\u989d",300);
		_getCnt.setGameMes("\u6536\u83b7\u6570",300);
		_worthVal.setGameMes(_str_point + "YP",300);
		_getCntVal.setGameMes(getCnt + "",300);

		// open always returns true.
		return true;
	}
	public void restart(RenderHelper screen)
	{
		screen.add(_dialog);
		screen.add(_close);
		screen.add(_char);
	}
	public boolean update(long gameTime, int touch,float tx,float ty)
	{
		// While the background is invisible nothing here runs, including the close button's touch
		// handling.
		if (_dialog.visible())
		{
			final float add = 0.1f;
			final float damp = 0.5f;

			// spring the scale toward 1
			vsx += (1 - sx) * add;
			// Traced from sy=0: vsy becomes 0.1, sy becomes 0.1 and vsy is damped to 0.05; next
			// vsy=0.05+0.09=0.14, sy=0.24 and vsy is damped to 0.07, and so on, settling toward 1.
			vsy += (1 - sy) * add;
			sx += vsx;
			sy += vsy;
			vsx *= damp;
			vsy *= damp;
			_dialog.scalex(sx).scaley(sy);

			// Each frame closes 10% of the remaining gap, so after close the alpha shrinks by a
			// factor of 0.9 per frame from 1.
			_alpha += (toAlpha - _alpha) * 0.1f;
			_dialog.alpha((int)(255*_alpha));
			_close.update(gameTime,touch,tx,ty);
			_mes.update(gameTime);
			_name.update(gameTime);
			_no.update(gameTime);
			_worth.update(gameTime);
			_getCnt.update(gameTime);
			_worthVal.update(gameTime);
			_getCntVal.update(gameTime);
			// The seed image uses the same spring scale as the background.
			_char.scalex(sx).scaley(sy);
			
			// touch
			if (_close.chkTap()){
				_close.resetTap();
				Sound.instance().play(R.raw.button,false);
				// Returning here skips the fade check for this frame; closing is left to the
				// caller.
				return true;
			}

			// hide once faded out
			if (_dialog.alpha() <= 0.01f) {
				_dialog.visible(false);
			}
		}

		return false;
	}
}
