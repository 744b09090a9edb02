package jp.belranex.TEXTURE;

/**
 * A tween curve: progress 0..1 in, 0..1 out, held at 1 once the progress is past 1.
 */
public interface Easing {
	float doing( float t );
}
