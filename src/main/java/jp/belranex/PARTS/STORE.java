/*
 * Runs a paged store screen: a background, a title bar with the percentage of seeds grown, five
 * pages scrolled by left and right buttons, and one StoreSeed per script entry. create builds
 * everything once. restart re-adds the sprites, recomputes the percentage and resets the page, and
 * hidden removes the sprites and destroys the message packets. update runs each frame: it passes
 * the page scroll to every StoreSeed and disables the page buttons while any seed reports an open
 * dialog.
 */
package jp.belranex.PARTS;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brivivio.yasai.R;
import com.brivivio.yasai._PlayerData;

import jp.belranex.BASE.Script;
import jp.belranex.BASE.Sound;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.MessageFont;
import jp.belranex.LIB.CORE.MessagePacket;
import jp.belranex.LIB.CORE.MessageRule;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dButton;
import jp.belranex.TEXTURE.E2dCharcter;

public class STORE {

  private static final String back = "bg_store.png";
  private static final String bar = "bar_store.png";
  private static final String lButton = "btn_pageback.png";
  private static final String rButton = "btn_pagenext.png";
  private static final String black = "bg_page.png";
  /**
   * The page counter, its plate and both page buttons share this y.
   */
  private static final int infoY = 350;

  private E2dCharcter _back = null;
  private E2dCharcter _bar = null;
  private MessagePacket _barMes = null;

  private E2dCharcter _pageBack = null;
  private MessagePacket _pageCnt = null;

  private E2dButton _lButton = null;
  private E2dButton _rButton = null;

  private StoreSeed[] _storeSeed = null;


  public void create(RenderHelper screen, Script script, int zorder) {
    _back = new E2dCharcter();
    _back.zorder(zorder).path(back);

    _bar = new E2dCharcter();
    _bar.zorder(zorder - 5).path(bar);

    _pageBack = new E2dCharcter();
    _pageBack.zorder(zorder - 50).path(black).center(true);
    // Dark plate centred behind the page counter text.
    _pageBack.x(BaseActivity.gameScreenW() / 2).y(infoY).w(60).h(30);

    {
      MessageRule rule = new MessageRule(15, 1.0f, 1.0f);
      MessageFont font = new MessageFont(Color.WHITE, 45, Typeface.DEFAULT, Paint.Align.CENTER);
      _pageCnt = new MessagePacket(screen, BaseActivity.gameScreenW() / 2, infoY, zorder - 55, 0.0f, rule, font);
    }

    _lButton = new E2dButton(lButton, true, 50, infoY, zorder - 100, 1.0f);
    _rButton = new E2dButton(rButton, true, BaseActivity.gameScreenW() - 50, infoY, zorder - 100, 1.0f);

    {
      MessageRule rule = new MessageRule(15, 1.0f, 1.0f);
      MessageFont font = new MessageFont(Color.WHITE, 60, Typeface.DEFAULT, Paint.Align.CENTER);
      _barMes = new MessagePacket(screen, BaseActivity.gameScreenW() / 2, 19, 5, 0.0f, rule, font);
    }

    int scriptCnt = script.getScriptCnt();
    _storeSeed = new StoreSeed[scriptCnt];
    for (int i = 0; i < scriptCnt; i++) {
      _storeSeed[i] = new StoreSeed();
      // Seeds sit 50 below the background's zorder.
      _storeSeed[i].create(screen, script.getScriptData(i), zorder - 50);
    }
  }

  public void hidden(RenderHelper screen) {
    screen.remove(_back);
    screen.remove(_bar);
    screen.remove(_lButton);
    screen.remove(_rButton);
    screen.remove(_pageBack);
    _pageCnt.destory();
    _barMes.destory();

    for (StoreSeed s : _storeSeed) {
      s.hidden(screen);
    }
  }

  public void restart(RenderHelper screen) {
    screen.add(_back);
    screen.add(_bar);
    screen.add(_lButton);
    screen.add(_rButton);
    screen.add(_pageBack);

    for (StoreSeed s : _storeSeed) {
      s.restart(screen);
    }

    int max = _storeSeed.length;
    int now = 0;
    for (int i = 0; i < max; i++) {
      // Counts seed slots whose harvest count is above zero, indexed from 0.
      if (_PlayerData.instance()._getCnt[i] > 0) {
        now++;
      }
    }
    // Integer percentage, e.g. 7 of 20 gives 35; with no seeds max is 0 and the division throws
    // ArithmeticException.
    int persent = (now * 100) / max;
    _barMes.setGameMes("\u5546\u5e97\u3000" + persent + "%", 0L);
    // -1 makes the next update clamp to 0 and see a page change, so "1/5" gets written; on that
    // frame scrollx is one screen width.
    _page = -1;
  }

  /**
   * Whether any seed reported an open dialog on the previous frame.
   */
  private boolean _lastDialogOpen = false;
  private int _page = -1;
  /**
   * Highest page index: pages run 0 to 4 and display as 1/5 to 5/5.
   */
  private static final int PAGEMAX = 4;

  public void update(long gameTime, int touch, float tx, float ty) {
    _pageCnt.update(gameTime);
    _barMes.update(gameTime);

    // スクロール実態
    int scrollx = -(_page * BaseActivity.gameScreenW());

    // 下部種子だ
    boolean dialogOpen = false;
    for (StoreSeed s : _storeSeed) {
      // A seed is blocked if a dialog was open last frame or an earlier seed in this loop reported
      // one.
      if (s.update(scrollx, gameTime, touch, tx, ty, _lastDialogOpen | dialogOpen) == true) {
        dialogOpen = true;
      }
    }

    // ダイアログ開いている時操作できない
    if (_lastDialogOpen != dialogOpen) {
      _lastDialogOpen = dialogOpen;
      if (dialogOpen == true) {
        _lButton.enable(false);
        _rButton.enable(false);
      } else {
        _lButton.enable(true);
        _rButton.enable(true);
      }
    }

    // ページ変更ボタンだ
    _lButton.update(gameTime, touch, tx, ty);
    _rButton.update(gameTime, touch, tx, ty);

    int lastPage = _page;
    if (_lButton.chkTap() == true) {
      _lButton.resetTap();
      Sound.instance().play(R.raw.button, false);
      _page--;
      // Left wraps from page 0 to 4; right wraps from 4 to 0.
      if (_page < 0) {
        _page = PAGEMAX;
      }
    }
    if (_rButton.chkTap() == true) {
      _rButton.resetTap();
      Sound.instance().play(R.raw.button, false);
      _page++;
      if (PAGEMAX < _page) {
        _page = 0;
      }
    }

    // チェックコード
    if (_page < 0) {
      // Catches the -1 left by restart, since both button branches already wrap.
      _page = 0;
    }

    if (lastPage != _page) {
      // The counter text is rewritten only when the page changed.
      _pageCnt.setGameMes((_page + 1) + "/" + (PAGEMAX + 1), 0L);
    }
  }
}
