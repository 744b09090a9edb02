package jp.belranex.TEXTURE;

import android.graphics.Paint;

/**
 * One texture request: an asset path, or with MES and paint a text drawn under the ID.
 */
public class MesPack {
	public String ID = null;
	public String MES = null;
	public Paint paint = null;
}
