/*
 * A FrameLayout that stacks a GL surface view, an optional ad view and a FunctionalView (added
 * last, so topmost). A background "update" thread runs the game loop at BaseActivity's frame rate.
 * Each pass it reads touch from MyINPUT, applies scene changes, updates the SceneManager, reports
 * the page-flow string to the listener, and requests a GL render. The GL thread draws the scene in
 * onDrawFrame. Scene, input and funcView are guarded by _sync across the update, GL and UI
 * threads. The owner calls resume and pause with the activity lifecycle and destory at the end.
 */
package jp.belranex.Entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.MyINPUT;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.LIB.View.ChangePageListenar;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.TextureManager;

// ゲームシステム
// 　GLVIEW
//  INPUT
//  SCENEｍｇｒ
@SuppressLint("ViewConstructor")
public class GameSystem extends FrameLayout {

	/**
	 * A single lock shared by the update thread, the GL renderer callbacks and the touch listener.
	 */
	private final Object _sync = new Object();
	private Thread _update_thread = null;              //更新用のスレッド
	private volatile boolean _running = false;                 // 動作基準 
	/**
	 * Milliseconds between the previous two loop passes, handed to the scene's update.
	 */
	private long _last_diff = 0;                       // 前回のループとの差分
	private long  _loop_timer = 0;                     // ループタイマー
	private MyGLSurfaceView _glview = null;            // glView
	/**
	 * Written by the GL thread in the renderer callbacks, cleared by pause, resume and destory,
	 * and passed to TextureManager.running from the update thread.
	 */
	private GL10 _gl10 = null;                         // gl10
	/**
	 * Time of the last render request, used to force one render per second.
	 */
	private long _force_GL_timer = 0;

	private SceneManager _scene = null;
	private FunctionalView _funcView = null;
	private MyINPUT _input = null;
	private ChangePageListenar _listenar = null;

	/**
	 * Set true in onSurfaceCreated. While true, the loop skips input and scene work and polls
	 * TextureManager once a second until chkTexSafe reports true.
	 */
	private volatile boolean _sufaceCreateWait = false;
	
	public GameSystem( Context context, View adView, Iscene currentScene, ChangePageListenar listenar ) {
		super(context);

		_listenar = listenar;

		if( _input == null ){ _input = new MyINPUT(); }
		if( _scene == null ){ _scene = new SceneManager( currentScene ); }
		
		// glview
		if( _glview == null ){
			FrameLayout baseLayout = new FrameLayout(context);
			baseLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT) );
			_glview = new MyGLSurfaceView( context );
			_glview.setId( 1 );
			_glview.setFocusableInTouchMode(true);
            _glview.setFocusable(true);
            _glview.requestFocus();
			// Translucent surface format. setEGLConfigChooser(false) asks for a config without a
			// depth buffer.
			_glview.getHolder().setFormat(PixelFormat.TRANSLUCENT );
			_glview.setEGLConfigChooser(false);
			_glview.setOnTouchListener(new GLtouch());
			_glview.setRenderer( new GLrenderer() ); 
			baseLayout.removeView( _glview );
			baseLayout.addView(_glview);
			// Frames are drawn only when requestRender is called, which the update loop does.
			_glview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			addView( baseLayout );
		}
		
		// Removing the ad view first keeps this layout from adding it as a child twice. Being
		// added after the GL layer, it sits above that layer.
		if( adView != null ){
			removeView( adView );
			addView( adView );
		}
		
		//Function
    	if( _funcView == null ){
			_funcView = new FunctionalView(context);
			removeView( _funcView );
			addView( _funcView );
    	}
	}
		
	/**
	 * Under the lock, releases funcView, removes the GL view's wrapper layout, and destroys the
	 * scene and input. The loop and renderer check these for null under the same lock, so they
	 * then skip that work.
	 */
	public void destory() {
	    
		synchronized( _sync ){
        	if( _funcView != null ){
        		_funcView.destory();
        		_funcView = null;
        	}
	    	if( _glview != null ){
	    		removeView( (View)_glview.getParent() );
	    		_glview = null;
	    	}
	    	if( _scene != null ){
	    		_scene.destroy();
	    		_scene = null;
	    	}
	    	if( _input != null ){
	    		_input.destory();
	    		_input = null;
	    	}
	    	_listenar = null;
	    	_gl10 = null;
		}
	}
	/**
	 * Clearing _running makes the loop exit after its current pass, and join waits for that, which
	 * in the surface-wait branch can take up to about a second. funcView and scene are then
	 * paused, and the GL view last.
	 */
	public void pause() {
		_gl10 = null;
		
		try {
			_running = false;
			if( _update_thread != null ){ _update_thread.join(); }
		} catch (InterruptedException e) {
			Thread.interrupted();
			MyLogWriter.expLog(e);
		}
		_update_thread = null;
		
		synchronized( _sync ){
    		if( _funcView != null ){ _funcView.pause(); }
    		if( _scene != null ){ _scene.pause( getContext() ); }
		}
		if( _glview != null ){ _glview.onPause(); }
	}
	/**
	 * _running is set before the thread starts so the loop does not exit at once. pause nulls the
	 * thread, so each resume after a pause creates a new one.
	 */
	public void resume() {
		_gl10 = null;
		
		_running = true;
		if( _update_thread == null ){
			_update_thread = new Thread(update, "update");
			_update_thread.start();
		}else if( _update_thread.getState() == Thread.State.TERMINATED ){
			_update_thread.start();
		}
		if( _glview != null ){ _glview.onResume(); }
		
		synchronized( _sync ){
    		if( _input != null ){ _input.init(); }
    		if( _scene != null ){ _scene.resume( getContext() ); }
    		if( _funcView != null ){ _funcView.resume(); }
		}
    	
	}
	/**
	 * The next scene is applied by sceneChange on the update thread's next pass.
	 */
	public void setNextScene( Iscene next ){ 
		if( _scene != null ){ _scene.setNextScene( next ); } 
	}

	// メインループ
	private final Runnable update = new Runnable() {
		
		public void run() {
			while( _running ){
				boolean chktex = TextureManager.instance().chkTexSafe();
				if( _sufaceCreateWait ){
					if( chktex ){
						_sufaceCreateWait = false;
					}
					// Called even while waiting, with the latest GL object, so TextureManager can
					// progress its work.
					TextureManager.instance().running(_gl10, _glview, getContext());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						Thread.interrupted();
						MyLogWriter.expLog(e);
					}
					
				}else{
					int button = 0;
					int tx = 0;
					int ty = 0;
					if( _funcView != null ){ _funcView.update(); }
					synchronized( _sync ){
						// Input is read only once textures are safe. Otherwise button, tx and ty
						// stay 0, and the scene sees no touch for that pass. Only pointer index 0
						// is read.
						if( chktex == true && _input != null ){
							_input.update();
							button = _input.touch(0);
							tx = _input.tx(0);
							ty = _input.ty(0);
						}
					}
					synchronized( _sync ){
						if( _scene != null ){
							// sceneChange runs before update, so a scene set via setNextScene
							// receives this same pass's update.
							_scene.sceneChange( getContext(), _funcView );
							String pageFlow = _scene.update( _funcView, _last_diff, button, tx, ty );
							// The listener gets the page-flow string on every pass, even when it
							// has not changed.
							if( _listenar != null ){ _listenar.changeView( pageFlow ); }
							long now = System.currentTimeMillis();
							// A render is requested when the scene asks for one, or at least once
							// a second. For example, with the last request at 5000 and now 6001,
							// 1001 > 1000, so it renders.
							if( _scene.bRender() || 1000 < now - _force_GL_timer ){
								if( _glview != null ){ _glview.requestRender(); }
								_force_GL_timer = now;
							}
						}
					}
					TextureManager.instance().running(_gl10, _glview, getContext() );
					long fps_now = System.currentTimeMillis();
					// diff spans from the previous pass's start, including that pass's sleep. With
					// a 33 ms budget, a diff of 20 sleeps 13 ms, and a diff of 40 is clamped to
					// the 1 ms minimum. On the first pass _loop_timer is 0, so diff equals the
					// current epoch time, the sleep clamps to 1, and that large value reaches the
					// scene as _last_diff on the next pass.
					long diff = fps_now - _loop_timer;
					
					long interval = BaseActivity.fpsi() - diff;
					if( interval < 1 ){ interval = 1; }
					try {
						Thread.sleep( interval );
					} catch (InterruptedException e) {
						Thread.interrupted();
						MyLogWriter.expLog(e);
					}
					_loop_timer = fps_now;
					_last_diff = diff;
				}
			}
		}
	};

	/**
	 * Runs on the UI thread. Events go to MyINPUT only while the loop is running; otherwise false
	 * is returned and the event is not consumed.
	 */
	class GLtouch implements OnTouchListener {
		public boolean onTouch(View view, MotionEvent event) {
			boolean ret = false;
			if( _running ){
				synchronized( _sync ){
			    	if( _input != null ){ ret = _input.TOUCH(view, event); }
				}
			}
			return ret;
		}
	}

	class GLrenderer implements GLSurfaceView.Renderer {
		/**
		 * Runs on the GL thread. It stores the GL object for the update thread, clears colour and
		 * depth to transparent black, then draws the scene under the lock.
		 */
		public void onDrawFrame(GL10 gl10) {
			_gl10 = gl10;
			gl10.glClearColor( 0.0f,0.0f,0.0f,0.0f );
			gl10.glClear( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );

			synchronized( _sync ){
				if( _scene != null ){ _scene.rendering( gl10 ); }
			}
		}
		/**
		 * Recomputes GameDisplay from the real surface size and the game size. It passes
		 * GameDisplay's rg, ox and oy to TextureManager before resizing the scene.
		 */
		public void onSurfaceChanged(GL10 gl10, int realw, int realh) {
			_gl10 = gl10;
			GameDisplay display = GameDisplay.instance();
			int gw = BaseActivity.gameScreenW();
			int gh = BaseActivity.gameScreenH();
			display.setDisplayData( realw, realh, gw, gh );
			float rg = display.rg();
			float ox = display.ox();
			float oy = display.oy();
	    	TextureManager tm = TextureManager.instance();
	    	tm.changeGL( gl10, gw, gh, realw, realh, rg, ox, oy );
			synchronized( _sync ){
				if( _scene != null ){ _scene.setFrame( gw, gh ); }
			}
		}

		/**
		 * Notifies TextureManager and sets the wait flag, so the update loop suspends game work
		 * until chkTexSafe returns true.
		 */
		public void onSurfaceCreated(GL10 gl10, EGLConfig config) {
	    	TextureManager.instance().surfaceCreated();
			_sufaceCreateWait = true;
		}
		
	}
}
