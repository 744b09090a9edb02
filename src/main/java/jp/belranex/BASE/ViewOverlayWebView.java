/*
 * Hosts a WebView that exists only from resume until pause or destroy, and shows it only after a
 * page finishes loading with no reported error. changeURL stores the target address, and
 * setVisibility starts or stops loading it. resume rebuilds the web view, its client and the
 * padding layout, then reapplies the current visibility to start the load. Links to any other
 * address go to an external viewer instead of loading in place.
 */
package jp.belranex.BASE;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.belranex.Entry.GameDisplay;

public class ViewOverlayWebView extends LinearLayout {
	private WebViewClient 		_client      = null;
	private WebView        		_webview     = null;
	private String         		_toURL       = null;
	/**
	 * The client sets this on a load error, and setVisibility clears it before each new load.
	 */
	private boolean        		_error       = false;        
	private int                 _resumeVisiblity = View.VISIBLE;


	public ViewOverlayWebView(Context context)
	{
		super(context);
	}

	/**
	 * urlstr must not be null. A new URL is stored and loaded at once only if the web view exists
	 * and this view is visible. Otherwise it loads on the next setVisibility(VISIBLE) or resume.
	 */
	public void changeURL( String urlstr )
	{
		// equals(null) is false, so the first call always stores the address, while repeating the
		// current address does not reload.
		if( !urlstr.equals(_toURL) )
		{
			_toURL = urlstr;
			if ((_webview != null) && (getVisibility() == View.VISIBLE)) 
			{
				_webview.loadUrl(_toURL);
			}
		}
	}

	public void destroy()
	{
		if( _webview != null )
		{
			_webview.clearCache(true);
			_webview.stopLoading();
			_webview.setWebChromeClient(null);
			_webview.setWebViewClient(null);
			_webview.destroy();
			_webview = null;
		}
		_client = null;
	}

	public void pause()
	{
		// pause releases the web view the same way destroy does, and also saves the visibility and
		// empties the layout so resume can rebuild it.
		_resumeVisiblity = getVisibility();

		_client      = null;
		if( _webview != null )
		{
			_webview.clearCache(true);
			_webview.stopLoading();
			_webview.setWebChromeClient(null);
			_webview.setWebViewClient(null);
			_webview.destroy();
			_webview = null;
		}
		removeAllViews();
	}

	public void resume(Context context,int ox,int oy,int sw,int sh,int baseW)
	{
		// create must run first, because pause nulls _client and the new web view is given it
		// below.
		create(context);
		float rg = GameDisplay.instance().rg(); 

		int   rw = (int)(sw * rg);
		int   rh = (int)(sh * rg);

		removeAllViews();

		View view_x_padding =  new View( context );
		view_x_padding.setLayoutParams( new LayoutParams( ox  , 5 ) );
		addView(view_x_padding);

		LinearLayout vertical= new LinearLayout(context);
		vertical.setOrientation( LinearLayout.VERTICAL );
		vertical.setBackgroundColor(Color.TRANSPARENT);
		addView( vertical );

		_webview = new WebView( context );

		// The initial scale is a percentage that fits baseW into the scaled width: sw 320, rg 2
		// and baseW 320 give 64000/321 = 199.
		int scale = rw * 100 / (baseW + 1);
		_webview.setInitialScale( scale );

		_webview.setLayoutParams(new LayoutParams( rw , rh ));
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.getSettings().setBuiltInZoomControls(true);
		_webview.setWebViewClient(_client);
		_webview.loadUrl(null);

		// 拡大縮小はできない
		_webview.getSettings().setBuiltInZoomControls(false);
		_webview.getSettings().setSupportZoom(false);
		// Kept hidden here, and onPageFinished shows it only if no error was reported.
		_webview.setVisibility(View.GONE);
		vertical.addView( _webview );
		
		View view_y_padding =  new View( context );
		view_y_padding.setLayoutParams( new LayoutParams( 5 , oy ) );
		vertical.addView(view_y_padding);
		// Reapplying the current visibility makes the new web view load _toURL when visible, or
		// stay stopped otherwise.
		setVisibility(getVisibility());
	}

	@Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);

		_error = false;
		if( _webview != null )
		{
			if( visibility != View.VISIBLE )
			{
				_webview.getSettings().setJavaScriptEnabled(false);
				_webview.stopLoading();
				_webview.loadUrl(null);
				_webview.setVisibility(View.GONE);
			}
			else{
				_webview.getSettings().setJavaScriptEnabled(true);
				_webview.loadUrl(_toURL);
				_webview.setVisibility(View.GONE);
			}
		}
	}

	private void create(final Context context)
	{

		// WebViewの準備
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		setGravity (Gravity.LEFT | Gravity.BOTTOM);
		setOrientation( LinearLayout.HORIZONTAL );

		_client = new WebViewClient(){

			@Override
			public void onPageFinished(WebView view,String url) {
				super.onPageFinished(view, url);

				if( _error )
				{
					view.getSettings().setJavaScriptEnabled(false);
					view.stopLoading();
					view.loadUrl(null);
					view.setVisibility(View.GONE);
				}
				else {
					view.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
			{
				_error = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean result = false;
				if( url.equals(_toURL ) ) {
					super.shouldOverrideUrlLoading(view, url);
				}
				else {
					// 別のブラウザで表示
					Uri uri = Uri.parse(url);
					Intent intent= new Intent(Intent.ACTION_VIEW,uri);
					context.startActivity( intent );
					result = true;
				}
				return result;
			}
		};
	}
}
