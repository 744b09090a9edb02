/*
 * Main play scene built around a HATAKE loaded from yasai_info.csv. Each frame it updates the
 * HATAKE with the touch and the current time, and the code it returns picks the next scene. On
 * pause it saves the HATAKE state to the activity's private preferences together with _PlayerData,
 * and on resume it loads that state.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.brivivio.yasai._PlayerData;
import com.brivivio.yasai.__Game;

import jp.belranex.BASE.Script;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.PARTS.HATAKE;

public class SceneGame extends Iscene {
	/**
	 * Static, so askReview runs only on the first resume of any SceneGame in the process.
	 */
	private static boolean _first = true;
	private HATAKE _hatake = null;

	private static void resetFirst() {
		_first = false;
	}

	@Override
	public void scene_boot(final FunctionalView funcView, final RenderHelper screen) {
		_hatake = new HATAKE();
		_hatake.create(screen, new Script("yasai_info.csv"));
		_hatake.restart(screen);
	}

	@Override
	public void scene_destory(final RenderHelper screen) {
		_hatake.hidden(screen);
	}

	@Override
	public void scene_pause(final Context context) {
		if (context instanceof __Game) {
			final __Game game = (__Game) context;
			_PlayerData.instance().save(game);
			if (_hatake != null) {
				_hatake.save(game.getPreferences(Context.MODE_PRIVATE));
			}
		}
		super.scene_pause(context);
	}

	@Override
	public void scene_resume(final Context context) {
		if (context instanceof __Game) {
			final __Game game = (__Game) context;
			game.viewVisible(false, false, 1, true, 170);
			// SceneManager boots a scene before resuming it, so the saved state is loaded over the
			// one that restart set.
			if (_hatake != null) {
				_hatake.load(game.getPreferences(Context.MODE_PRIVATE));
			}
		}
		if (_first) {
			resetFirst();
			if (context instanceof __Game) {
				((__Game) context).askReview();
			}
		}
		super.scene_resume(context);
	}

	@Override
	public void scene_update(final FunctionalView funcView, final RenderHelper screen, final long scene_total_runtime) {
		final long realTime = System.currentTimeMillis();
		final long gameTime = System.currentTimeMillis();
		// Codes 2, 3, 4, 5 and 99 choose shop, help, the two recommendation scenes and completion.
		// Any other code keeps this scene.
		final int select = _hatake.update(realTime, gameTime, _touch, _tx, _ty);

		if (2 == select) {
			_changeScene = new SceneShop();
		}
		if (3 == select) {
			_changeScene = new SceneHelp();
		}
		if (4 == select) {
			_changeScene = new SceneOsusume1();
		}
		if (5 == select) {
			_changeScene = new SceneOsusume2();
		}

		if (99 == select) {
			_changeScene = new SceneComp();
		}
	}
}
