/*
 * Shows a URL in a full-screen overlay web view sized to the game screen, with 640 as the base
 * width. Both the frame and the web view's touch listener claim ACTION_DOWN, so presses do not
 * fall through to views underneath. pause and resume pass on to the web view until destroy
 * releases it, and after that they do nothing.
 */
package jp.belranex.BASE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

@SuppressLint("ViewConstructor")
public class ViewEndingFrame extends FrameLayout {

	private ViewOverlayWebView _ending = null;
	public ViewEndingFrame(Context context, String url)
	{
		super(context);
		this._ending = new ViewOverlayWebView(context);
		this._ending.changeURL( url );
		// Returning true on a down press consumes it before the web view handles it, while other
		// actions return false and reach the web view.
		this._ending.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				boolean result = false;
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					result = true;
				}

				return result;
			}
		});
		
		addView( this._ending );
	}
	
	public void destroy()
	{
		if (_ending != null) {
			_ending.destroy();
			_ending = null;
		}
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		boolean result = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			result = true;
		}
		
		return result;	
	}
		
	public void pause()
	{
		if (this._ending != null ) {
			this._ending.pause();
		}
	}
	
	public void resume( Context context )
	{
		if (this._ending != null ) {
			int ox = (int)GameDisplay.instance().ox();
			int oy = (int)GameDisplay.instance().oy();
			int sw = BaseActivity.gameScreenW();
			int sh = BaseActivity.gameScreenH();		
			this._ending.resume(context, ox, oy, sw, sh, 640);
		}
	}	
}
