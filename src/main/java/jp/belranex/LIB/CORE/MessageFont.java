/*
 * Immutable paint settings for drawn message text: colour, size, typeface and alignment, all set
 * once in the constructor and final afterwards.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * How MessagePacket draws its characters.
 */
public class MessageFont {
	public final int color;
	public final float textSize;
	public final Typeface typeface;
	public final Paint.Align textAlign;

	public MessageFont( int color, float textSize, Typeface typeface, Paint.Align textAlign ){
		this.color = color;
		this.textSize = textSize;
		this.typeface = typeface;
		this.textAlign = textAlign;
	}
}
