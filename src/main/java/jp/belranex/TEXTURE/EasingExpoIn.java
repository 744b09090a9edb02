package jp.belranex.TEXTURE;

/**
 * Starts slowly and speeds up: 2^(10(t-1)), 0 at the start and 1 at the end.
 */
public class EasingExpoIn implements Easing {
	public float doing( float t ){
		if( t <= 0.0f ){ return 0.0f; }
		if( 1.0f <= t ){ return 1.0f; }
		return (float)Math.pow( 2.0, 10.0 * ( t - 1.0 ) );
	}
}
