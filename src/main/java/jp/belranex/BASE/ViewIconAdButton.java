/*
 * Fetches a button's icon over HTTP on a background thread and, on click, opens a numbered page in
 * an external viewer. start builds the image address from PATH, the button number and .png. A
 * worker thread downloads and decodes the image, then posts it to the main looper to set it on the
 * view. Any download failure leaves the image unchanged.
 */
package jp.belranex.BASE;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("ViewConstructor")
public class ViewIconAdButton extends ImageView implements OnClickListener {
	final private static String PATH = "http://ads.example/apps/yasai_android/img/homeicon";
	final private static String GOTO = "http://ads.example/apps/yasai_android/homeicon";
	private int	 _number = 0;

	public ViewIconAdButton(Context context,int number,float rg ) {
		super(context);
		this._number = number;
		// The side is 40 scaled units, so it is 60 pixels when rg is 1.5.
		setLayoutParams(new ViewGroup.LayoutParams((int)(40.0f * rg ),(int)(40.0f * rg)));
		setOnClickListener(this);
	}
	
	public void destroy()
	{
		setImageDrawable(null);
		setOnClickListener(null);
	}
	
	@Override
	public void onClick(View view) {
		try {
			// Button 2 opens GOTO followed by 2.html, and failures such as having no app for the
			// intent are only printed.
			Uri uri = Uri.parse(GOTO + _number + ".html");
			Intent intent= new Intent(Intent.ACTION_VIEW,uri);
			getContext().startActivity( intent );
		}
		catch( Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start()
	{
		String url = PATH + _number + ".png";
		new Thread( new LoadAsync( url ) ).start();
	}
	
	class LoadAsync implements Runnable 
	{
		private String _url = "";
		public LoadAsync(String url)
		{
			_url = url;
		}

		@Override
		public void run() {
			Drawable drawable = null;
			InputStream istr = null;
			try 
			{
				URL url = new URL(_url);
				URLConnection conn = url.openConnection();
				conn.setReadTimeout( 30000 );
				conn.setConnectTimeout( 30000 );
				conn.connect();
				istr = conn.getInputStream();
				drawable = Drawable.createFromStream(istr, "");
				istr.close();
			} 
			catch (MalformedURLException e1) {
				drawable = null;
			}
			catch (IOException e2) {
				drawable = null;
			}
			
			try {
				if( istr != null ) {
					istr.close();
				}
			}
			catch (IOException e3)
			{
				drawable = null;
			}
			
			if( drawable != null )
			{
				final Drawable loaded = drawable;
				// Views may only be changed on the main thread, so the decoded image is handed
				// over through a Handler on the main looper.
				Handler handler =new Handler (getContext().getMainLooper());
				handler.post(new Runnable() {
				    public void run() {
				    	if( ViewIconAdButton.this != null ) 
				    	{
				    		ViewIconAdButton.this.setImageDrawable( loaded );
				    	}
				    }
				});
			}
		}
	}
}
