/*
 * Identity tween curve: returns t clamped to the range 0 to 1.
 */
package jp.belranex.TEXTURE;

public class EasingLinear implements Easing {
	public float doing( float t ){
		return Math.max( 0.0f, Math.min( 1.0f, t ) );
	}
}
