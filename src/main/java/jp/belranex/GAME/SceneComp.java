/*
 * Completion scene: it plays a sound once on boot and, after 500 updates, requests SceneGame.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.brivivio.yasai.R;
import com.brivivio.yasai.__Game;

import jp.belranex.BASE.Sound;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;

public class SceneComp extends Iscene {
	private int _cnt = 0;

	@Override
	public void scene_boot(final FunctionalView funcView, final RenderHelper screen) {
		_cnt = 0;
		
		final Sound sound = Sound.instance();
		sound.play(R.raw.dictionary_complete, false);
	}

	@Override
	public void scene_destory(final RenderHelper screen) {
	}

	@Override
	public void scene_resume(final Context context) {
		if (context instanceof __Game) {
			final __Game game = (__Game) context;
			game.viewVisible(true, false, 0, false, 0);
		}
		super.scene_resume(context);
	}

	@Override
	public void scene_update(final FunctionalView funcView, final RenderHelper screen, final long scene_total_runtime) {
		// Counts update calls. From the 501st call on, it sets _changeScene to a new SceneGame on
		// each call until the manager switches scenes.
		_cnt++;
		if (500 < _cnt) {
			_changeScene = new SceneGame();
		}
	}
}
