/*
 * Loads, reference-counts, draws and frees OpenGL ES 1.x textures for the game through one shared
 * instance, whose state is guarded by the `_sync` lock. Callers queue requests with
 * `createTexture` or `createMessageTexture`. Each frame `running` starts a background thread that
 * turns each request into a bitmap, from a file or from text drawn with a `Paint`. That thread
 * hands each bitmap to the GL view's event queue, where `generateTexture` uploads it and registers
 * it. `deleteTexture` lowers a count and queues the GL id for deletion once it reaches zero.
 * `surfaceCreated` re-queues every loaded texture and shows a progress dialog until all are back.
 */
package jp.belranex.TEXTURE;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.opengl.GLU;
import android.os.Handler;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MyGLSurfaceView;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.LIB.CORE.MyUtil;

public class TextureManager {
	
	private static TextureManager		_instance		= new TextureManager();
	private final Object 				_sync			= new Object();
	/**
	 * Name of the method that last took `_sync`; it is only ever written, as a trace of who holds
	 * the lock.
	 */
	private String 						_lockOwner		= "";
	/**
	 * Filter mode copied into each texture when it is loaded; `generateTexture` picks linear or
	 * nearest sampling from it, so changing it does not affect textures already loaded.
	 */
	private boolean						_fillter		= true;
	
	
	/**
	 * GL texture ids whose count reached zero; `running` drains this list into `glDeleteTextures`
	 * calls on the GL thread.
	 */
	private final ArrayList<Integer>	_removeList		= new ArrayList<Integer>();
	/**
	 * Pending load requests; the loading thread removes one at a time in the set's unspecified
	 * iteration order.
	 */
	private final HashSet<MesPack>		_CList			= new HashSet<MesPack>();
	private final SparseArray<Etexture>	_tex			= new SparseArray<Etexture>();
	/**
	 * True from `surfaceCreated` until `running` sees every request loaded; while it is set,
	 * `render_basic` draws nothing.
	 */
	private boolean						_reCreate		= false;
	/**
	 * One-entry lookup cache used by `get`; `deleteTexture`, `destory`, `pause` and
	 * `surfaceCreated` clear it.
	 */
	private long						_cache_manageid = 0;
	private Etexture					_cache_tex		= null;
	private Thread						_loadingThread	= null;
	private float						_base_scale		= 1.0f;
	
	private ProgressDialog				_waitDialog		= null;
	/**
	 * Records that a show-dialog post has been made, so `running` posts at most one show and one
	 * dismiss per reload.
	 */
	private boolean						openFlg			= false;
	/**
	 * Number of requests queued by the last `surfaceCreated`; it is the progress bar's maximum,
	 * and progress is this value minus the requests left.
	 */
	private int							_reCreateMax	= 0;
	/**
	 * Raised by `pause` to make the loading thread leave its loop at the next check.
	 */
	private boolean						_pause			= false;
	
	
	
	
	
	
	
	public static TextureManager instance(){
		return _instance;
	}

	private TextureManager(){
		setTexState(true,1.0f);
	}
	
	public void changeGL(final GL10 gl10,int gamew,int gameh,int realw,int realh,float rg,float ox,float oy){
		synchronized (_sync) {
			_lockOwner="changeGL";
			// Unit square in triangle-strip order (0,0),(0,1),(1,0),(1,1); `render_basic` scales
			// and moves this quad to draw every sprite.
			final float[] val = { 0, 0, 0, 1, 1, 0, 1, 1 };
			final ByteBuffer bb1 = ByteBuffer.allocateDirect(val.length * 4);
			bb1.order(ByteOrder.nativeOrder());
			final FloatBuffer fb1 = bb1.asFloatBuffer();
			fb1.put(val);
			fb1.position(0);
			final ByteBuffer bb2 = ByteBuffer.allocateDirect(val.length * 4);
			bb2.order(ByteOrder.nativeOrder());
			final FloatBuffer fb2 = bb2.asFloatBuffer();
			fb2.put(val);
			fb2.position(0);
	
			gl10.glShadeModel(GL10.GL_FLAT);
			gl10.glDisable(GL10.GL_DITHER);
			gl10.glDisable(GL10.GL_LIGHTING);
			gl10.glDisable(GL10.GL_DEPTH_TEST);
			gl10.glDisable(GL10.GL_MULTISAMPLE);
			gl10.glDisable(GL10.GL_CULL_FACE);
			gl10.glDisable(GL10.GL_POINT_SMOOTH);
			gl10.glDisable(GL10.GL_LINE_SMOOTH);
			gl10.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl10.glEnable(GL10.GL_BLEND);
			gl10.glEnable(GL10.GL_TEXTURE_2D);
			gl10.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl10.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	
			gl10.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl10.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
			gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, fb1);
			gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fb2);
	
			// The viewport uses the real pixel size, while the projection below uses game units,
			// so GL stretches game coordinates onto the screen.
			gl10.glViewport(0, 0, realw,realh);
			gl10.glMatrixMode(GL10.GL_PROJECTION);
			gl10.glLoadIdentity();
			// Margins are the offsets divided by `rg`, with `rg` 0 giving none. Example: `rg`=2
			// and `ox`=10 give `focalX`=5, so the visible x range is -5..`gamew`+5.
			final float focalLengthNormal = (rg==0)?0:1/rg;
			final float focalX = ox*focalLengthNormal;
			final float focalY = oy*focalLengthNormal;
			// Bottom and top are passed as `gameh`+`focalY` and -`focalY`, so y grows downward
			// from a top-left origin.
			GLU.gluOrtho2D(gl10, -focalX, gamew + focalX , gameh+focalY,-focalY);
			gl10.glMatrixMode(GL10.GL_MODELVIEW);
			gl10.glLoadIdentity();
		}
	}
	
	
	
	/**
	 * True only when no loader thread exists and no request is pending; `_removeList` is not
	 * consulted.
	 */
	public boolean chkTexSafe(){
		if(_loadingThread==null){
			synchronized (_sync) {
				_lockOwner="chkTexSafe";
				return (_CList.size()==0);
			}
		}
		
		return false;
	}
	
	
	public void createMessageTexture(String ID, String message,Paint paint){
		synchronized (_sync) {
			_lockOwner="createMessageTexture";
			if (message == null)
				return;

			// If the texture is already loaded, only its count rises. Otherwise a request is
			// queued and no count changes; `generateTexture` sets the count to 1 when the upload
			// completes.
			final int mid = EtexManageID.path2Manageid(ID);
			final Etexture tex = get(mid);
			if (tex == null) {
				MesPack request = new MesPack();
				request.ID = ID;
				request.MES = message;
				request.paint = paint;
				_CList.add(request);
			}

			if (tex != null) {
				tex.createCnt(tex.createCnt() + 1);
				MesPack pack = tex.pack();
				if (pack != null) {
					MyLogWriter.log("createMessageTexture", pack.ID + "   "+ tex.createCnt());
				}
			}
		}
	}



	public void createTexture(String ID){
		synchronized (_sync) {
			_lockOwner="createTexture";
			final int mid = EtexManageID.path2Manageid(ID);
			final Etexture tex = get(mid);
			if (tex == null) {
				MesPack request = new MesPack();
				request.ID = ID;
				request.MES = null;
				request.paint = null;
				_CList.add(request);
			}

			if (tex != null) {
				tex.createCnt(tex.createCnt() + 1);
				MesPack pack = tex.pack();
				if (pack != null) {
					MyLogWriter.log("createTexture", pack.ID + "   " + tex.createCnt());
				}
			}
		}
	}
	
	
	public void deleteTexture(String ID){
		synchronized (_sync) {
			_lockOwner="deleteTexture";
			final int mid = EtexManageID.path2Manageid(ID);
			final Etexture tex = _tex.get(mid);
			if (tex != null) {
				tex.createCnt(tex.createCnt()-1);
				if(tex.pack()!=null){
					MyLogWriter.log("deletetex", tex.pack().ID + "   " + tex.createCnt());
				}
				
				// A count below zero means more deletes than creates and throws. At zero, the GL
				// id is queued for `running` to delete on the GL thread, and the map entry and
				// cache are dropped.
				if (tex.createCnt() < 0) {
					throw new RuntimeException();
				} else if (tex.createCnt() == 0) {
					_removeList.add(tex.texid());
					_tex.remove(mid);
					_cache_tex = null;
				}
			}
		}
	}
	
	
	/**
	 * Empties the map and the cache only; it queues no GL deletions and leaves pending requests in
	 * place.
	 */
	public void destory(){
		synchronized (_sync) {
			_lockOwner="destory";
			if (_tex != null){
				_tex.clear();
				_cache_tex = null;
			}
		}
	}
		
	
	public int getTextureHeight(final int mid) {
		final Etexture tex = get(mid);
		// The stored pixel size is multiplied by the base scale and truncated, e.g. a height of
		// 100 at scale 1.5 gives 150; a texture that is not loaded gives 0.
		return (tex != null) ? (int) ((tex.height()) * _base_scale) : 0;
	}

	public int getTextureWidth(final int mid) {
		final Etexture tex = get(mid);
		return (tex != null) ? (int) ((tex.width()) * _base_scale) : 0;
	}
	
	
	public void pause(Context context){
		
		_cache_manageid = 0;
		_cache_tex = null;
		
		// Keeps raising `_pause` and polling until the loader thread has died, then joins it; the
		// thread checks the flag only at the top of its loop, so the current item finishes first.
		while(_loadingThread!=null){
			_pause = true;
			
			try {
				if (!_loadingThread.isAlive()) {
					_loadingThread.join();
					_loadingThread = null;
				}
			} catch (InterruptedException e) {
				Thread.interrupted();
				MyLogWriter.expLog(e);
			}
		}
		
		_pause = false;
		

		if(_waitDialog!=null){
			openFlg = false;
			
			// The dialog belongs to the UI thread, so it is dismissed through a post to the main
			// looper.
			new Handler(context.getMainLooper()).post(new Runnable() {
				public void run() {
					synchronized (_sync) {
						_lockOwner="pause";
						if(_waitDialog!=null){
							_waitDialog.dismiss();
							_waitDialog=null;
						}
					}
				}
			});
		}
	}
	
	public void render_basic(GL10 gl10,E2dKeyFrame key,int scrollx,int scrolly){
		if(_reCreate == false){
			final Etexture tex = get(key.tex_manageid());
			if (tex == null) {
				return;
			}
			
			// Alpha is given on a 0–255 scale; anything that maps below 0.001 is treated as
			// invisible and skipped.
			final float alpha = (key.alpha()/255.0f);
			if(alpha<0.001f){
				return;
			}
			
	
				
				final float x = key.x()+scrollx;
				final float y = key.y()+scrolly;
				final float ww = key.w();
				final float hh = key.h();
				// A negative key width or height means the texture's own size times the base
				// scale; the result is then multiplied by the key's scale.
				final float w = ((ww<0)?tex.width()*_base_scale:ww)*key.scalex();
				final float h = ((hh<0)?tex.height()*_base_scale:hh)*key.scaley();
				// The sprite is dropped when it lies wholly left of or above the screen. The right
				// and bottom tests compare `x-w` and `y-h`, which adds a margin of one sprite
				// size.
				if(x+w<0 || y+h<0 || BaseActivity.gameScreenW()<x-w || BaseActivity.gameScreenH()<y-h)
					return;
					
			
				synchronized (_sync) {
					_lockOwner="render_basic";
					
					final float R = key.R()/255.0f;
					final float G = key.G()/255.0f;
					final float B = key.B()/255.0f;
					
					gl10.glColor4f(R, G,B, alpha);
	
					int texid = tex.texid();

						gl10.glBindTexture(GL10.GL_TEXTURE_2D, texid);
						
						// Texture coordinates come from the key for this texture, replacing the
						// default set bound in `changeGL`; a null buffer skips the draw.
						final FloatBuffer fb = key.fb(tex, _base_scale);
						if(fb!=null){
							fb.position(0);
							gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, fb);
			
							final float lx = x + key.opx();
							final float ly = y + key.opy();
							final float lw = w * key.osx();
							final float lh = h * key.osy();
						
							
							// Half of the unscaled size is the rotation pivot; `osx`/`osy` scale
							// the quad but not this pivot.
							final float t1 = w*0.5f;
							final float t2 = h*0.5f;
							

							final boolean centering = key.center();
							final float rotation = key.rotate();
			
							gl10.glPushMatrix();
							
							// When centered, (`lx`,`ly`) is the sprite's centre; otherwise it is
							// the top-left corner. Example: `lx`=10, `ly`=20, 64×32, not centered:
							// move to (42,36), rotate, move back (-32,-16), so the unit quad
							// scaled by 64×32 covers 10..74 by 20..52.
							if(centering){
								gl10.glTranslatef(lx,ly, 0);
							}else{
								gl10.glTranslatef(lx+t1, ly+t2, 0);
							}
							
							gl10.glRotatef(rotation, 0, 0, 1);
							gl10.glTranslatef(-t1, -t2, 0);
							gl10.glScalef(lw, lh, 1);
							gl10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			
							gl10.glPopMatrix();
						}
				}
		}	
	}
		
	/**
	 * The GL surface and its textures went with the pause, so every texture is queued again at
	 * once: nothing counts as loaded until the new surface has them.
	 */
	public void resume(){
		surfaceCreated();
	}
	
	public void running(final GL10 gl10,final MyGLSurfaceView glView,final Context context){
		
		
		synchronized (_sync) {
			_lockOwner="running";
			if(_reCreate){
				// All requests are loaded, so recreation ends and the dialog is dismissed if one
				// was shown. Otherwise a dialog is posted once: a spinner below 50 queued
				// textures, or a bar with `_reCreateMax` steps at 50 or more.
				if(chkTexSafe()){
					_reCreate = false;
					
					if(openFlg){
						openFlg = false;
						
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								synchronized (_sync) {
									if(_waitDialog!=null){
										_waitDialog.dismiss();
										_waitDialog=null;
									}
								}
								
							}
						});
					}	
					
				}else{
					if(openFlg==false){
						openFlg = true;
						
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								synchronized (_sync) {
									if(_waitDialog==null){
										int MAX = _reCreateMax;
										ProgressDialog dialog = new ProgressDialog(context);
										dialog.setMessage("NowLoading…");
										dialog.setCancelable(false);
		
										if(MAX<50){
											dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										}else{
											dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
											dialog.setMax(MAX);
											dialog.setProgress(0);
										}
										
										dialog.show();
										_waitDialog = dialog;
									}
								}
							}
						});
						
						
					}
				}
			}
			
			
			if (gl10 == null || glView == null)
				return;
	
			// A new loader starts only in a frame that has no deletions queued, so queued
			// deletions go out first and loading begins on a later frame. A dead loader is joined
			// and cleared first, which lets a later request start a fresh one.
			if (_removeList.isEmpty() ) {
				if(_loadingThread != null){
					if (!_loadingThread.isAlive()) {
						try {
							_loadingThread.join();
							_loadingThread = null;
						} catch (InterruptedException e) {
							Thread.interrupted();
							MyLogWriter.expLog(e);
						}
					}
				}
				
				if(_CList.size() !=0 && _loadingThread==null){
					_pause = false;
					_loadingThread = new Thread(loadingThread(gl10,glView,context),"texloading");
					_loadingThread.start();
				}
				
				
			}
	
			while (!_removeList.isEmpty()) {
				final int texid = _removeList.get(0);
				_removeList.remove(0);
	
				// GL calls must run on the GL thread, so each deletion is queued to the view;
				// `texid` is captured per iteration.
				glView.queueEvent(new Runnable() {
					public void run() {
						final int[] textureN = new int[1];
						textureN[0] = texid;
						gl10.glDeleteTextures(1, textureN, 0);
					}
				});
			}
		}
		
		
	}
	
	public void setRenderAlphaType(final GL10 gl10,final int type){
		synchronized (_sync) {
			_lockOwner="setRenderAlphaType";
			switch (type) {
				case 0:
				default:
					// Type 0 and any unknown type use normal alpha blending; type 1 adds the
					// source onto the destination.
					gl10.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
					break;
		
				case 1:
					gl10.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE);
					break;
			}
		}
	}
	
	public void setTexState(boolean fillter,float base_scale){
		_fillter = fillter;
		_base_scale = base_scale;
	}
	
	public void surfaceCreated(){
		synchronized (_sync) {
			_lockOwner="surfaceCreated";
	
			// Every loaded texture is moved back into the request set and its GL id is dropped
			// without deletion. A reloaded texture starts again at a count of 1 in
			// `generateTexture`.
			while (1 <= _tex.size()) {
				final int key = _tex.keyAt(0);
				Etexture tex = _tex.get(key);
				_tex.remove(key);
				if (tex != null) {
					_CList.add(tex.pack());
				}
			}
	
			_tex.clear();
			_cache_tex = null;
			_reCreate = true;
			// Records how many requests the reload has, for the progress bar.
			_reCreateMax = _CList.size();
		}
	}


	private void generateTexture(final GL10 gl10,final Bitmap bmp,final Etexture tex,final int mid){
		synchronized (_sync) {
			_lockOwner="generateTexture";
			final int[] textureN = new int[1];
			gl10.glGenTextures(1, textureN, 0);
			gl10.glBindTexture(GL10.GL_TEXTURE_2D, textureN[0]);
			tex.texid(textureN[0]);
			// Both branches clamp at the edges; they differ only in linear versus nearest
			// filtering.
			if (tex.filter()) {
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_ENV_COLOR, -1.0f);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						GL10.GL_CLAMP_TO_EDGE);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						GL10.GL_CLAMP_TO_EDGE);
			} else {
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_ENV_COLOR, -1.0f);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D,
						GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						GL10.GL_CLAMP_TO_EDGE);
				gl10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						GL10.GL_CLAMP_TO_EDGE);
			}
	
			if (bmp != null) {
				int sizex = 8;
				int sizey = 8;
				final int w = bmp.getWidth();
				final int h = bmp.getHeight();
				// power-of-two texture size, capped at 1024
				while (sizex < 1024 && w > sizex)
					sizex *= 2;
				while (sizey < 1024 && h > sizey)
					sizey *= 2;
					
				tex.width(w);
				tex.height(h);
				tex.sizex(sizex);
				tex.sizey(sizey);
					
	
	
					
					
				// The pixels are copied out before `recycle`, so the bitmap cannot be used after
				// this point.
				final int[] pixels = new int[w*h];
				bmp.getPixels(pixels, 0, w,0,0, w, h);
				bmp.recycle();
				MyUtil.nativetexload(pixels, w, h, sizex, sizey);
			}
			
			// Registering happens only here, on the GL thread, so `get` finds a texture only once
			// its upload has run.
			tex.createCnt(1);
			this._tex.append(mid, tex);

				
			MesPack pack = tex.pack();
			if (pack != null) {
				MyLogWriter.log("texload", pack.ID + "   " + tex.createCnt());
			}
		}
	}
	
	private Etexture get(final int manageid){
		synchronized (_sync) {
			_lockOwner="get";
			if (_tex != null) {
				Etexture tex=null;
	
				// A cached null is not trusted, so the map is consulted again; each lookup
				// replaces the cache entry.
				if (_cache_manageid == manageid) {
					tex = _cache_tex;
				}
	
				if (tex == null) {
					tex = _tex.get(manageid);
					_cache_manageid = manageid;
					_cache_tex = tex;
				}
	
				if (tex != null) {
					return tex;
				}
			}
		}
		return null;
	}
	
	private Runnable loadingThread(final GL10 gl10,final MyGLSurfaceView glView,
			final Context context) {
		return new Runnable() {
			
			
			public void run() {
				// Sleeps 1 ms per item and takes one request under the lock, and only that part
				// holds the lock. The thread ends when the set is empty, when `_pause` is raised,
				// or when it is interrupted.
				while (_pause==false) {
					
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						Thread.interrupted();
						MyLogWriter.expLog(e);
						break;
					}
		
					Etexture tex = null;
					int mid=0;
					MesPack pack;
			
					synchronized (_sync) {
						_lockOwner="loadingThread";
						
						Iterator<MesPack> it = _CList.iterator();
						if(it.hasNext()){
							pack = it.next();
							it.remove();
						}else{
							break;
						}
			
						if (pack == null)
							continue;
						
						if(pack!=null){
							mid = EtexManageID.path2Manageid(pack.ID);
							tex = _tex.get(mid);
							// An id that is already loaded is skipped, and its request has already
							// been removed from the set.
							if (tex != null)
								continue;
						}
					}
		
					if (openFlg) {
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								if(_waitDialog!=null){
									// Progress is the recreate total minus requests left, e.g. 120
									// queued with 30 left shows 90.
									_waitDialog.setProgress(_reCreateMax - _CList.size());
								}	
							}
						});
					}
		
					if(pack==null)
						continue;
					
					String path = pack.ID;
					if (path == null)
						continue;
					
					if (path.equals(""))
						continue;
		
					
					
					// A leading '/' is stripped before the path is handed to
					// `BaseActivity.loadBitmap`.
					if (path.charAt(0) == '/') {
						path = path.substring(1, path.length());
					}
			
					final int MID = mid;
					final String mes = pack.MES;
					final Paint paint = pack.paint;
		
					if (paint!=null) {
						final float size = paint.getTextSize();
						final Paint.Align align = paint.getTextAlign();
		
						// Left alignment makes the text start at x=0. The bitmap is ascent+descent
						// tall and at least 1 wide, with the baseline drawn at y=ascent. The
						// caller's alignment and size are restored afterwards.
						paint.setTextAlign(Paint.Align.LEFT);
						Paint.FontMetrics fontMetrics = paint.getFontMetrics();
						final int ascent = (int) - Math.ceil(fontMetrics.ascent);
						final int descent = (int) Math.ceil(fontMetrics.descent);
						final float width = paint.measureText(mes);
						final Bitmap fontBitmap = Bitmap.createBitmap(Math.max(1, (int) width), ascent
								+ descent, Bitmap.Config.ARGB_8888);
						final Canvas canvas = new Canvas(fontBitmap);
						canvas.drawColor(0,PorterDuff.Mode.CLEAR);
						
						canvas.drawText(mes, 0, ascent, paint);
						paint.setTextAlign(align);
						paint.setTextSize(size);
							
		
						if (fontBitmap != null) {
							final Etexture tex2 = new Etexture();
							// The id stays -1 until `generateTexture` assigns a real one on the GL
							// thread.
							tex2.texid(-1);
							tex2.filter(_fillter);
							tex2.pack(pack);
							glView.queueEvent(new Runnable() {
								public void run() {
									generateTexture(gl10,fontBitmap,tex2,MID);
								}
							});
						}
		
					} else {
						// A request whose bitmap fails to load is dropped with no texture and no
						// retry.
						final Bitmap registBmp = BaseActivity.loadBitmap(path);
						if (registBmp != null) {
							final Etexture tex2 = new Etexture();
							tex2.texid(-1);
							tex2.filter(_fillter);
							tex2.pack(pack);
							glView.queueEvent(new Runnable() {
								public void run() {
									generateTexture(gl10,registBmp,tex2,MID);
								}
							});
						}
					}
		
				}
			}
		};
	}
}
