/*
 * Draws a bottom tab bar made of a background strip and five buttons, and reports which tab was
 * tapped. create builds the sprites and must run before anything else, because the other methods
 * dereference its fields. restart and hidden add the same six sprites to a RenderHelper and remove
 * them again. update is called each frame with the touch state and returns the tab number 1 to 5,
 * or -1 when nothing was tapped.
 */
package jp.belranex.PARTS;

import com.brivivio.yasai.R;

import jp.belranex.BASE.Sound;
import jp.belranex.BASE._DEFINE;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;

public class ScreenTab {
	private static final String tabback = "bg_tabbar.png";
	private static final String tabicon1on = "btn_saibai_highlighted.png";
	private static final String tabicon1off = "btn_saibai.png";
	private static final String tabicon2on = "btn_store_highlighted.png";
	private static final String tabicon2off = "btn_store.png";
	private static final String tabicon3on = "btn_help_highlighted.png";
	private static final String tabicon3off = "btn_help.png";
	private static final String tabicon4on = "footer_link_1.png";
	private static final String tabicon4off = "footer_link_1.png";
	private static final String tabicon5on = "footer_link_2.png";
	private static final String tabicon5off = "footer_link_2.png";

	private E2dCharcter _tabback = null;
	private E2dButton _tabicon1 = null;
	private E2dButton _tabicon2 = null;
	private E2dButton _tabicon3 = null;
	private E2dButton _tabicon4 = null;
	private E2dButton _tabicon5 = null;

	/**
	 * The on argument selects which tab starts with its highlighted image; the background is
	 * pinned to the bottom edge, _DEFINE.SCREENTAB_HEIGHT tall.
	 */
	public void create(int zorder, int on) {
		int W = BaseActivity.gameScreenW();
		int H = BaseActivity.gameScreenH();

		_tabback = new E2dCharcter();
		_tabback.path(tabback);
		_tabback.x(0).y(H - _DEFINE.SCREENTAB_HEIGHT).zorder(zorder);

		// The icons are spread evenly from x=34 to x=W-34 in four equal gaps; for W=320, dist is
		// 252 and the centres fall at 34, 97, 160, 223 and 286.
		float dist = W - 68;
		_tabicon1 = new E2dButton(tabicon1off, true, (int) (34 + (0 * dist / 4)), H - 25, zorder - 1, 1.0f);
		_tabicon2 = new E2dButton(tabicon2off, true, (int) (34 + (1 * dist / 4)), H - 25, zorder - 1, 1.0f);
		_tabicon3 = new E2dButton(tabicon3off, true, (int) (34 + (2 * dist / 4)), H - 25, zorder - 1, 1.0f);
		// The last two buttons are built at scale 0.7 instead of 1.0.
		_tabicon4 = new E2dButton(tabicon4off, true, (int) (34 + (3 * dist / 4)), H - 25, zorder - 1, 0.7f);
		_tabicon5 = new E2dButton(tabicon5off, true, (int) (34 + (4 * dist / 4)), H - 25, zorder - 1, 0.7f);

		// Only one tab can be highlighted; an on value outside 1 to 5 leaves every tab showing its
		// plain image.
		if (1 == on) {
			_tabicon1.path(tabicon1on);
		}
		if (2 == on) {
			_tabicon2.path(tabicon2on);
		}
		if (3 == on) {
			_tabicon3.path(tabicon3on);
		}
		if (4 == on) {
			_tabicon4.path(tabicon4on);
		}
		if (5 == on) {
			_tabicon5.path(tabicon5on);
		}

	}

	public void hidden(RenderHelper screen) {
		screen.remove(_tabback);
		screen.remove(_tabicon1);
		screen.remove(_tabicon2);
		screen.remove(_tabicon3);
		screen.remove(_tabicon4);
		screen.remove(_tabicon5);
	}

	public void restart(RenderHelper screen) {
		screen.add(_tabback);
		screen.add(_tabicon1);
		screen.add(_tabicon2);
		screen.add(_tabicon3);
		screen.add(_tabicon4);
		screen.add(_tabicon5);
	}

	/**
	 * Every button is updated before any tap is checked, so all five see the same touch even when
	 * an earlier one wins. If several report a tap in one frame, the lowest-numbered tab is
	 * returned and the others keep their flags until a later call. resetTap is called before
	 * returning, and the shared select sound is played for any tab.
	 */
	public int update(long gameTime, int touch, float tx, float ty) {
		_tabicon1.update(gameTime, touch, tx, ty);
		_tabicon2.update(gameTime, touch, tx, ty);
		_tabicon3.update(gameTime, touch, tx, ty);
		_tabicon4.update(gameTime, touch, tx, ty);
		_tabicon5.update(gameTime, touch, tx, ty);

		if (_tabicon1.chkTap()) {
			_tabicon1.resetTap();
			Sound.instance().play(R.raw.tabbar_select, false);
			return 1;
		}
		if (_tabicon2.chkTap()) {
			_tabicon2.resetTap();
			Sound.instance().play(R.raw.tabbar_select, false);
			return 2;
		}
		if (_tabicon3.chkTap()) {
			_tabicon3.resetTap();
			Sound.instance().play(R.raw.tabbar_select, false);
			return 3;
		}
		if (_tabicon4.chkTap()) {
			_tabicon4.resetTap();
			Sound.instance().play(R.raw.tabbar_select, false);
			return 4;
		}
		if (_tabicon5.chkTap()) {
			_tabicon5.resetTap();
			Sound.instance().play(R.raw.tabbar_select, false);
			return 5;
		}
		return -1;
	}
}
