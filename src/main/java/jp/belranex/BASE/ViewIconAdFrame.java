/*
 * Stacks a bottom-left row of three icon ad buttons, numbered 1 to 3, above a spacer whose size
 * can be changed. The constructor starts all three downloads at once. It records every row child
 * in _child so destroy can still reach the buttons after the row is emptied.
 */
package jp.belranex.BASE;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Vector;

import jp.belranex.Entry.GameDisplay;

public class ViewIconAdFrame extends LinearLayout {
	
	private Vector<View>	    _child = null;
	private LinearLayout 		_frame = null;
	private ViewPadding         _under = null;
	
	public ViewIconAdFrame(Context context) {
		super(context);
		this._child = new Vector<View>();
		
		float rg = GameDisplay.instance().rg();
		setOrientation( LinearLayout.VERTICAL );
		setGravity (Gravity.LEFT | Gravity.BOTTOM );

		// アイコンをあらかじめロード
		
		int w = (int)(5.0f * rg);
		
		// アイコン配置用
		_frame = new LinearLayout( context );
		_frame.setOrientation(LinearLayout.HORIZONTAL);
		_frame.setGravity (Gravity.LEFT | Gravity.BOTTOM );

		// Gaps are multiples of 5 scaled units: a lead-in of 20 before the first button and 5
		// between buttons, which with rg 2 is 40 and 10 pixels.
		ViewPadding   pre_padding = new ViewPadding( context , w * 4);
		ViewPadding   padding_1   = new ViewPadding( context , w );
		ViewPadding   padding_2   = new ViewPadding( context , w );
		
		ViewIconAdButton  adbtn1  = new ViewIconAdButton(  context ,1 ,rg );
		ViewIconAdButton  adbtn2  = new ViewIconAdButton(  context ,2 ,rg );
		ViewIconAdButton  adbtn3  = new ViewIconAdButton(  context ,3 ,rg );
			
		adbtn1.start();	
		adbtn2.start();	
		adbtn3.start();	
			
		// リストに保存
		_child.add( pre_padding );
		_child.add( adbtn1 );
		_child.add( padding_1 );
		_child.add( adbtn2 );
		_child.add( padding_2 );
		_child.add( adbtn3 );
		
		//　レイアウト
		_frame.addView( pre_padding );
		_frame.addView( adbtn1 );
		_frame.addView( padding_1 );
		_frame.addView( adbtn2 );
		_frame.addView( padding_2 );
		_frame.addView( adbtn3 );
		
		// 追加
		addView(_frame);

		w = (int)(200 * rg);
		_under = new ViewPadding( context , w );
		addView(_under);
	}
	
	public void changeUnderPadding(int py)
	{
		// The size is the vertical offset plus py scaled, truncated, so oy 10, rg 1.5 and py 100
		// give 160. _under is null after destroy, so this must not be called then.
		_under.change((int)(GameDisplay.instance().oy() + (py * GameDisplay.instance().rg())));
		invalidate();
	}
	
	public void destroy()
	{
		removeAllViews();
		_under = null; 

		if (_frame != null) {
			_frame.removeAllViews();
			_frame = null;
		}
		
		if (_child != null) {
			int cnt = _child.size();
			for( int i=0;i<cnt;i++)
			{
				View view = _child.get(i);
				if( view instanceof ViewIconAdButton)
				{
					((ViewIconAdButton)view).destroy();
				}
			}

			_child.clear();
			_child = null;
		}
	}
}
