/*
 * Draws the name plate under each seed in the store's paged grid, with its number and name as
 * text. restart sets the texts once, and update repositions the plate and both text packets each
 * frame from the seed number and scrollx.
 */
package jp.belranex.PARTS;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class StoreSeedFuda {
	private static final float SCALE = 1.0f;
	private static final String fuda = "bg_fuda.png";
	/**
	 * The zorder is kept so that update can place the texts five steps below the plate each time
	 * it repositions them.
	 */
	private int _zorder = 0;

	private E2dCharcter _fuda = null;
	private MessagePacket _name = null;
	private MessagePacket _no = null;

	public void create(RenderHelper screen, int zorder) {
		_zorder = zorder;
		_fuda = new E2dCharcter();
		_fuda.zorder(zorder).path(fuda).center(true).scalex(SCALE).scaley(SCALE);
		{
			MessageRule rule = new MessageRule(10, 0.80f, 1.00f);
			MessageFont fo = new MessageFont(Color.BLACK, 24, Typeface.DEFAULT_BOLD, Paint.Align.LEFT);
			// The initial position 0,0 is replaced by update every frame.
			_no = new MessagePacket(screen, 0, 0, zorder - 5, 0, rule, fo);
		}
		{
			MessageRule rule = new MessageRule(10, 1.00f, 1.00f);
			MessageFont fo = new MessageFont(Color.BLACK, 24, Typeface.DEFAULT_BOLD, Paint.Align.CENTER);
			_name = new MessagePacket(screen, 0, 0, zorder - 5, 0, rule, fo);
		}
	}

	public void hidden(RenderHelper screen) {
		screen.remove(_fuda);
		_no.destory();
		_name.destory();
	}

	public void restart(RenderHelper screen, int number, String name) {
		screen.add(_fuda);
		_no.setGameMes("No." + String.format("%02d", number), 0);
		_name.setGameMes(name, 0);
	}

	public void update(int scrollx, int number) {
		final int sw = BaseActivity.gameScreenW();
		// The layout matches the seed picture's grid but sits 60 px lower, at y=140 and y=290
		// instead of 80 and 230.
		int index = number % 4;
		int offsetx = (number / 4) * sw;

		// slot position in the 2x2 grid of its page
		int x = 0;
		int y = 0;
		if (index == 0) {
			x = sw / 4;
			y = 140;
		}
		if (1 == index) {
			x = sw / 4 + sw / 2;
			y = 140;
		}
		if (2 == index) {
			x = sw / 4;
			y = 290;
		}
		if (3 == index) {
			x = sw / 4 + sw / 2;
			y = 290;
		}

		_fuda.x(x + offsetx + scrollx).y(y);
		// The left-aligned number starts 40 px left of the plate's centre and 5 px up; the centred
		// name sits 11 px below the centre.
		_no.position(x + offsetx + scrollx - 40, y - 5, _zorder - 5);
		_name.position(x + offsetx + scrollx, y + 11, _zorder - 5);

		// A game time of zero is passed, because this text is never animated.
		_no.update(0);
		_name.update(0);
	}
}
