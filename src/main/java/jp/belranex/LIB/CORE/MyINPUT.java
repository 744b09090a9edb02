package jp.belranex.LIB.CORE;

import android.view.MotionEvent;
import android.view.View;

import jp.belranex.Entry.GameDisplay;

/**
 * Touch state. TOUCH records the view's events; update, once a frame, publishes them: touch(i) is
 * 0 while pointer i is up, 1 on the first frame of a press and counts up while it is held. A press
 * released before the next update still shows for one frame. tx/ty are in game coordinates.
 */
public class MyINPUT {
	private static final int POINTER_MAX = 5;

	private final boolean[] _down = new boolean[POINTER_MAX];
	private final boolean[] _pressed = new boolean[POINTER_MAX];
	private final float[] _x = new float[POINTER_MAX];
	private final float[] _y = new float[POINTER_MAX];
	private final int[] _touch = new int[POINTER_MAX];
	private final int[] _tx = new int[POINTER_MAX];
	private final int[] _ty = new int[POINTER_MAX];

	public synchronized void init(){
		for( int i=0; i<POINTER_MAX; i++ ){
			_down[i] = false;
			_pressed[i] = false;
			_touch[i] = 0;
		}
	}

	public void destory(){
		init();
	}

	public synchronized boolean TOUCH( View view, MotionEvent event ){
		int action = event.getActionMasked();
		for( int n=0; n<event.getPointerCount(); n++ ){
			int id = event.getPointerId( n );
			if( id < 0 || POINTER_MAX <= id ){ continue; }
			_x[id] = event.getX( n );
			_y[id] = event.getY( n );
			boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
					|| ( action == MotionEvent.ACTION_POINTER_UP && n == event.getActionIndex() );
			if( !up && !_pressed[id] ){ _down[id] = true; }
			_pressed[id] = !up;
		}
		return true;
	}

	public synchronized void update(){
		GameDisplay display = GameDisplay.instance();
		float rg = display.rg();
		for( int i=0; i<POINTER_MAX; i++ ){
			_touch[i] = ( _pressed[i] || _down[i] ) ? _touch[i] + 1 : 0;
			_down[i] = false;
			if( rg != 0 ){
				_tx[i] = (int)( ( _x[i] - display.ox() ) / rg );
				_ty[i] = (int)( ( _y[i] - display.oy() ) / rg );
			}
		}
	}

	public synchronized int touch( int i ){ return _touch[i]; }
	public synchronized int tx( int i ){ return _tx[i]; }
	public synchronized int ty( int i ){ return _ty[i]; }
}
