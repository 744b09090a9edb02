package jp.belranex.LIB.View;

/**
 * Hears the page a scene asks for (null while it asks for none).
 */
public interface ChangePageListenar {
	void changeView( String page );
}
