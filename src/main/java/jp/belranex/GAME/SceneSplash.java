/*
 * Startup scene that shows a full-screen splash image and spreads loading over its update count.
 * It loads all textures at update 35 and creates sound at 90. From update 100 on, it waits for
 * TextureManager to report ready and then requests SceneGame.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.brivivio.yasai.__Game;

import jp.belranex.BASE.Sound;
import jp.belranex.BASE._DEFINE;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.TextureManager;

public class SceneSplash extends Iscene {
	private static final String SPLASH = "splash.png";

	private E2dCharcter _back = null;
	private int _cnt = 0;

	@Override
	public void scene_boot(final FunctionalView funcView, final RenderHelper screen) {
		TextureManager.instance().createTexture(SPLASH);

		_back = new E2dCharcter();
		_back.path(SPLASH).x(0).y(0).w(BaseActivity.gameScreenW()).h(BaseActivity.gameScreenH());

		screen.add(_back);

		_cnt = 0;
	}

	@Override
	public void scene_destory(final RenderHelper screen) {

		// Only the splash texture is freed here. Its sprite needs no removal, because SceneManager
		// destroys the helper after this call.
		TextureManager.instance().deleteTexture(SPLASH);
	}

	@Override
	public void scene_resume(final Context context) {
		if (context instanceof __Game) {
			final __Game game = (__Game) context;
			game.viewVisible(false, false, 0, false, 0);
		}
		// Resume resets the count, so the steps at 35 and 90 run again after every resume.
		_cnt = 0;
		super.scene_resume(context);
	}

	@Override
	public void scene_update(final FunctionalView funcView, final RenderHelper screen, final long scene_total_runtime) {
		_cnt++;
		if (35 == _cnt) {
			_DEFINE.loadAllTexture();
		}
		if (90 == _cnt) {
			Sound.instance().create();
		}
		if (100 <= _cnt) {
			if (TextureManager.instance().chkTexSafe()) {
				_changeScene = new SceneGame();
			}
		}
	}
}
