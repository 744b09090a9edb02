package jp.belranex.LIB.CORE;

/**
 * Told when a fade has ended.
 */
public interface FunctionalViewListenar {
	void onFadeEnd();
}
