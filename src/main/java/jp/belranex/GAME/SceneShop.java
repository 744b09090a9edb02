/*
 * Shop scene that pairs a STORE built from yasai_info.csv with a tab bar. Each update passes the
 * current time and touch to both. Tab codes 1, 3, 4 and 5 switch to game, help and the two
 * recommendation scenes.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.brivivio.yasai.__Game;

import jp.belranex.BASE.Script;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.PARTS.STORE;
import jp.belranex.PARTS.ScreenTab;

public class SceneShop extends Iscene {

	private ScreenTab _screenTab = null;
	private STORE _store = null;

	@Override
	public void scene_boot(final FunctionalView funcView, final RenderHelper screen) {
		_store = new STORE();
		_store.create(screen, new Script("yasai_info.csv"), 500);

		_screenTab = new ScreenTab();
		_screenTab.create(300, 2);

		_store.restart(screen);
		_screenTab.restart(screen);
	}

	@Override
	public void scene_destory(final RenderHelper screen) {
		// Both parts are hidden on the helper, which SceneManager destroys right after this call.
		_store.hidden(screen);
		_screenTab.hidden(screen);
	}

	@Override
	public void scene_resume(final Context context) {
		if (context instanceof __Game) {
			final __Game game = (__Game) context;
			game.viewVisible(false, false, 2, false, 0);
		}
		super.scene_resume(context);
	}

	@Override
	public void scene_update(final FunctionalView funcView, final RenderHelper screen, final long scene_total_runtime) {
		final long gameTime = System.currentTimeMillis();
		// The store gets the touch before the tab bar, so both see the same touch state in one
		// frame.
		_store.update(gameTime, _touch, _tx, _ty);

		final int select = _screenTab.update(gameTime, _touch, _tx, _ty);
		if (1 == select) {
			_changeScene = new SceneGame();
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
	}
}
