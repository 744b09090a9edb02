/*
 * Base class for a scene: a subclass sets _changePage or _changeScene to ask the caller to switch,
 * and the caller reads it and then resets it. setTouch stores the latest touch in scene
 * coordinates by taking away the scroll offset.
 */
package jp.belranex.LIB.View;

import android.content.Context;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.RenderHelper;

public abstract class Iscene {
	public void scene_pause(final Context con){}
	public void scene_resume(final Context con){}

	protected String _changePage = null;
	protected Iscene _changeScene = null;
	protected int _touch=0;
	protected int _tx=0;
	protected int _ty=0;

	public final String changePage() {
		return _changePage;
	}
	public final void resetChangePage() {
		_changePage = null;
	}

	public final Iscene changeScene() {
		return _changeScene;
	}
	public final void resetChangeScene() {
		_changeScene = null;
	}

	public float scrollx(){return 0.0f;}
	public float scrolly(){return 0.0f;}

	/**
	 * tx 200 with scrollx 50 gives _tx 150; the default scroll of 0 leaves coordinates unchanged,
	 * and the result is truncated to int.
	 */
	public final void setTouch(final int touch,final int tx,final int ty){
		_touch=touch;
		_tx=(int)(tx-scrollx());
		_ty=(int)(ty-scrolly());
	}

	public abstract void scene_boot(FunctionalView view, RenderHelper screen);
	public abstract void scene_destory(RenderHelper screen);
	public abstract void scene_update(FunctionalView view, RenderHelper screen, final long framework_the_time);
}
