/*
 * Help scene with a volume slider and a tab bar. Dragging across the slider moves its knob and
 * sets a volume. When the touch ends, the volume is stored in _PlayerData and a sound confirms it.
 * Tab codes 1, 2, 4 and 5 switch to game, shop and the two recommendation scenes.
 */
package jp.belranex.GAME;

import android.content.Context;

import com.brivivio.yasai.R;
import com.brivivio.yasai._PlayerData;
import com.brivivio.yasai.__Game;

import jp.belranex.BASE.Sound;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.PARTS.ScreenTab;
import jp.belranex.TEXTURE.E2dCharcter;

public class SceneHelp extends Iscene {
	private static final String back = "bg_help.png";
	private static final String slider_back = "slider_back.png";
	private static final String slider_point = "slider_point.png";

	private E2dCharcter _back = null;
	private E2dCharcter _slider_back = null;
	private E2dCharcter _slider_point = null;
	private ScreenTab _screenTab = null;

	private int _nowvol = 0;
	/**
	 * True while a drag has changed the volume and the change is not yet committed.
	 */
	private boolean _chk = false;

	@Override
	public void scene_boot(final FunctionalView funcView, final RenderHelper screen) {
		_back = new E2dCharcter();
		_back.path(back).x(0).y(0).zorder(500);

		_slider_back = new E2dCharcter();
		_slider_back.path(slider_back).x(160).y(86).zorder(400).center(true).w(250);

		_slider_point = new E2dCharcter();
		_slider_point.path(slider_point).x(160).y(86).zorder(300).center(true);

		_screenTab = new ScreenTab();
		_screenTab.create(300, 3);

		screen.add(_back);
		screen.add(_slider_back);
		screen.add(_slider_point);
		_screenTab.restart(screen);

		_nowvol = _PlayerData.instance()._master_vol;

		// Maps the volume onto the slider, whose left edge is sx = 160 - 250/2 = 35. Volume 40
		// puts the knob at 40*250/100 + 35 = 135.
		final float xx = _slider_back.x();
		final float ww = _slider_back.w();
		final float sx = xx - ww / 2;
		_slider_point.x((int) (_nowvol * ww / 100 + sx));
	}

	@Override
	public void scene_destory(final RenderHelper screen) {
		screen.remove(_back);
		screen.remove(_slider_point);
		screen.remove(_slider_back);
		_screenTab.hidden(screen);
	}

	@Override
	public void scene_resume(final Context context) {
		if (context instanceof __Game) {
			final __Game game = (__Game) context;
			game.viewVisible(false, true, 0, false, 0);
		}
		super.scene_resume(context);
	}

	@Override
	public void scene_update(final FunctionalView funcView, final RenderHelper screen, final long scene_total_runtime) {

		final long gameTime = System.currentTimeMillis();
		final float xx = _slider_back.x();
		final float yy = _slider_back.y();
		final float ww = _slider_back.w();
		// The hit area is six times the slider's height and centered on it, so a touch near the
		// bar still counts.
		final float hh = _slider_back.h() * 6;

		final float sx = xx - ww / 2;
		final float sy = yy - hh / 2;

		if (_touch != 0) {
			if ((sx < _tx && _tx < sx + ww && (sy < _ty && _ty < sy + hh))) {
				// Volume is the touch's share of the width: tx 160 gives 100*125/250 = 50. The
				// strict bounds and truncation keep it within 0 to 99.
				_nowvol = (int) (100 * (_tx - sx) / ww);
				_slider_point.x((int) (_nowvol * ww / 100 + sx));
				_chk = true;
			}
		} else {
			// Runs once per drag, on the first update without a touch.
			if (_chk) {
				_chk = false;
				_PlayerData.instance()._master_vol = _nowvol;
				final Sound sound = Sound.instance();
				sound.play(R.raw.button, false);
			}
		}

		final int select = _screenTab.update(gameTime, _touch, _tx, _ty);
		if (1 == select) {
			_changeScene = new SceneGame();
		}
		if (2 == select) {
			_changeScene = new SceneShop();
		}
		if (4 == select) {
			_changeScene = new SceneOsusume1();
		}
		if (5 == select) {
			_changeScene = new SceneOsusume2();
		}
	}
}
