package jp.belranex.BASE;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A blank square spacer, size by size pixels, laid out in a LinearLayout.
 */
public class ViewPadding extends View {
	public ViewPadding( Context context, int size ){
		super( context );
		setLayoutParams( new LinearLayout.LayoutParams( size, size ) );
	}

	public void change( int size ){
		setLayoutParams( new LinearLayout.LayoutParams( size, size ) );
	}
}
