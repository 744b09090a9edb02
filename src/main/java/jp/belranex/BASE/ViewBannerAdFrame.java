/*
 * Shows the overlay web view as a banner 50 scaled units tall, with 320 as the base width. It sits
 * at the game area's left offset, with padding below equal to the vertical offset plus 50 scaled
 * units.
 */
package jp.belranex.BASE;

import android.content.Context;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;

public class ViewBannerAdFrame extends ViewOverlayWebView {

	public ViewBannerAdFrame(Context context)
	{
		super(context);
	}

	public void resume(Context context)
	{
		float sw    = BaseActivity.gameScreenW();
		float ox    = GameDisplay.instance().ox();
		float rg    = GameDisplay.instance().rg();
		float lift  = (rg*50.0f);

		float oy    = GameDisplay.instance().oy() + lift;

		super.resume(context,(int)ox,(int)oy,(int)sw,50,320);
	}
}
