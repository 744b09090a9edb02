/*
 * A base Activity that publishes a static Context, game resolution and frame rate, so code outside
 * the Activity can load sounds, raw resources, assets and bitmaps, vibrate the device and log
 * memory through static synchronized helpers. A subclass must use the four-argument onCreate,
 * which stores the context and settings and gives display sizes to GameDisplay. onDestroy releases
 * textures and audio and then clears the context, after which the helpers return -1 or null, or do
 * nothing. onPause and onResume forward to TextureManager.
 */
package jp.belranex.Entry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Vibrator;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import jp.belranex.Audio.AudioSEManager;
import jp.belranex.LIB.CORE.MyLogWriter;
import jp.belranex.TEXTURE.TextureManager;

public class BaseActivity extends Activity {
	
	/**
	 * Defaults in effect until activitySetting runs from the four-argument onCreate.
	 */
	private static int _gameScreenW = 320;
	private static int _gameScreenH = 480;
	private static int _fps = 30;
	static public int fps(){ return _fps; }
	/**
	 * Milliseconds per frame, truncated to whole milliseconds: at 30 fps, 1000 / 30 = 33.33, which
	 * becomes 33.
	 */
	static public long fpsi(){ return (long) (1000.0f/ _fps); }
	static public int gameScreenH(){ return _gameScreenH; }
	static public int gameScreenW(){ return _gameScreenW; }
	static public boolean logging(){ return false; }
	static public boolean loggingFile(){ return false; }

	/**
	 * No shown code assigns this, so loadFromAssets reads packaged assets. When true, it reads
	 * from a folder on external storage instead.
	 */
	private static boolean _resource_from_sd = false; 
	
	private static Context _context = null;
	/**
	 * Returns the SoundPool id from load with priority 0, or -1 when no context is set.
	 */
	public static final synchronized int loadSoundPool(SoundPool sp, int resid){
		return ( _context != null )?( sp.load(_context, resid, 0) ):( -1 );
	}
	/**
	 * Returns null when no context is set. The caller owns the returned descriptor and must close
	 * it.
	 */
	public static final synchronized AssetFileDescriptor getAssetFileDescriptor(int resid)
	{
		AssetFileDescriptor af = null;
		if( _context != null )
		{ af = _context.getResources().openRawResourceFd(resid); }
		return af;
	}
	
	public static final synchronized void setVibrator(int mills){
		if( _context != null ){
	        Vibrator  vibrator = (Vibrator)(_context.getSystemService( Context.VIBRATOR_SERVICE ));
		    vibrator.vibrate(mills);
		}
	}
	/**
	 * Logs available memory, the low-memory flag (printed as "ng" when low), the threshold, native
	 * heap and Java heap, each divided by 1024 (so in KB), under the tag "createtex".
	 */
	public static final synchronized void viewHeap()
	{
		if( _context != null ){
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
			am.getMemoryInfo(info);
	
			long nativeHeap = Debug.getNativeHeapAllocatedSize();
			Runtime runtime = Runtime.getRuntime();
			// Java heap in use: total heap reserved minus its free part.
			long javaHeap = runtime.totalMemory() - runtime.freeMemory(); 

					MyLogWriter.log( "createtex", "  availMem:" + (info.availMem/1024)
						+ "   low:" + ( info.lowMemory?"ng":"ok" )
						+ "   threshold:" + (info.threshold/1024)
						+ "    nativeHeap:" + (nativeHeap/1024)
						+ "     javaHeap:" + (javaHeap/1024)
						);	
		}
	}

	/**
	 * The caller must close the returned stream. The result is null when assets are the source and
	 * no context is set. A missing file on external storage raises FileNotFoundException instead.
	 */
	public static synchronized InputStream loadFromAssets( String filename ) throws FileNotFoundException, IOException
	{
		InputStream stream = null;
		
		if( _resource_from_sd ){
			String filePath = Environment.getExternalStorageDirectory() + "/renai/assets/" + filename;
			File file = new File(filePath);
			stream = new FileInputStream( file ); 
		}else{
			stream = ( _context != null )? _context.getAssets().open( filename ): null; 
		}		
		return stream;
	}
	/**
	 * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated. p stays (0,0)
	 * when no stream is obtained or an IOException happens before the size is read.
	 */
	public final synchronized static Point loadBmpWH(String filename){
		Point p = new Point();
		InputStream is = null;
		
		try {
			is = loadFromAssets( filename );
			if( is != null ){
				BitmapFactory.Options before_op = new BitmapFactory.Options();
				before_op.inJustDecodeBounds = true;
				before_op.inPurgeable = true;
				BitmapFactory.decodeStream( is, null, before_op );
				p.x = before_op.outWidth;
				p.y = before_op.outHeight;
				// The stream is closed and nulled on success, so the cleanup below closes it only
				// when an exception came after opening.
				is.close();
				is = null;
			}
		} catch (IOException e) {
			MyLogWriter.expLog(e);
		}
		if( is != null ){
			try {
				is.close();
			} catch (IOException e) {
				MyLogWriter.expLog(e);
			}
		}
		return p;
	}
	
	/**
	 * ビットマップ読み込み
	 */
	public final synchronized static Bitmap loadBitmap(String filename){

		// Decodes as ARGB_8888 with inScaled false, so the bitmap keeps the file's pixel size
		// regardless of screen density. Returns null when there is no stream, on an IOException,
		// or when decodeStream cannot decode the data.
		Bitmap bmp = null;
		InputStream is = null;
		
		try {
			is = loadFromAssets(filename);
			if( is != null ){
				BitmapFactory.Options load_op = new BitmapFactory.Options();
				load_op.inPreferredConfig = Bitmap.Config.ARGB_8888;
				load_op.inScaled = false;
				load_op.inPurgeable = true;
				bmp = BitmapFactory.decodeStream( is, null, load_op );
				is.close();
				is = null;
			}
		} catch (IOException e) {
			MyLogWriter.expLog(e);
			bmp = null;
		}
		if( is != null ){
			try {
				is.close();
			} catch (IOException e) {
				MyLogWriter.expLog(e);
				// A failure while closing also discards the decoded bitmap.
				bmp = null;
			}
		}
		return bmp;
	}
	
	private static void activitySetting(int gameW,int gameH,int fps) {
		_gameScreenW = gameW;
		_gameScreenH = gameH;
		_fps = fps;
	}
	
	private static synchronized void setStaticContext( Context context ){
		_context = context;
	}

	/**
	 * Calls only super, so the context stays null and the default 320x480 at 30 fps stays in
	 * effect.
	 */
	@Deprecated @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Window flags and requestWindowFeature come first, because Android requires window features
	 * to be requested before content is set. The context must be stored before any static helper
	 * is used.
	 */
	protected void onCreate(Bundle savedInstanceState, int gameW,int gameH,int fps) {
		super.onCreate(savedInstanceState);
		//全画面表示にする
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //タイトルバー非表示にする
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //スリープを許可する
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setStaticContext( this );
		activitySetting(gameW, gameH, fps);
		
	    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	    Display dp = wm.getDefaultDisplay();
	    // Seeds GameDisplay with the default display's size. GameSystem's onSurfaceChanged calls
	    // setDisplayData again with the actual surface size.
	    GameDisplay.instance().setDisplayData(dp.getWidth(), dp.getHeight(), gameScreenW(), gameScreenH());
	}
	
	@Override
	protected void onDestroy() {
		// Textures and audio are released while the context is still set; clearing it afterwards
		// makes later static helper calls no-ops.
		TextureManager.instance().destory();
		AudioSEManager.instance().release();
		setStaticContext( null );
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		TextureManager.instance().pause( this );
		super.onPause();
	}
	

	@Override
	protected void onResume() {
		// Keeps the soft keyboard hidden and makes the volume keys adjust the music stream.
		int mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
		this.getWindow().setSoftInputMode( mode );
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		TextureManager.instance().resume();
		super.onResume();
	}
}
