/*
 * GLSurfaceView subclass that only passes the context to its superclass.
 */
package jp.belranex.LIB.CORE;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view.
 */
public class MyGLSurfaceView extends GLSurfaceView {
	public MyGLSurfaceView( Context context ){
		super( context );
	}
}
