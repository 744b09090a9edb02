/*
 * Draws one seed's tab in a paged row: a tab sprite with a point count (MyNumberYp) and a minute
 * count (MyNumberMin) placed relative to it, all read from the seed's ScriptData and the shared
 * _PlayerData singleton. create must run first to build the sprites, restart adds them to a
 * RenderHelper and hidden removes them. Each frame, update picks the tab texture from ownership,
 * harvest count and the useNow flag, then positions the tab and both counters; state reports the
 * same conditions as a numeric code.
 */
package jp.belranex.PARTS;

import android.graphics.Color;

import com.brivivio.yasai._PlayerData;

import jp.belranex.BASE.ScriptData;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class HatakeSeedPouch {

  /**
   * Texture for a seed the player does not own, used whatever the seed number.
   */
  private static final String taneSec = "icon_tane00_2.png";

  /**
   * Unselected textures indexed by seed number; entry 0 is used instead when the harvest count is
   * zero or less.
   */
  private static final String taneOff[] = { "icon_tane00.png", "icon_tane01.png", "icon_tane02.png",
      "icon_tane03.png", "icon_tane04.png", "icon_tane05.png", "icon_tane06.png", "icon_tane07.png",
      "icon_tane08.png", "icon_tane09.png", "icon_tane10.png", "icon_tane11.png", "icon_tane12.png",
      "icon_tane13.png", "icon_tane14.png", "icon_tane15.png", "icon_tane16.png", "icon_tane17.png",
      "icon_tane18.png", "icon_tane19.png", };

  private static final String taneOn[] = { "icon_tane00_highlighted.png",
      "icon_tane01_highlighted.png", "icon_tane02_highlighted.png",
      "icon_tane03_highlighted.png", "icon_tane04_highlighted.png",
      "icon_tane05_highlighted.png", "icon_tane06_highlighted.png",
      "icon_tane07_highlighted.png", "icon_tane08_highlighted.png",
      "icon_tane09_highlighted.png", "icon_tane10_highlighted.png",
      "icon_tane11_highlighted.png", "icon_tane12_highlighted.png",
      "icon_tane13_highlighted.png", "icon_tane14_highlighted.png",
      "icon_tane15_highlighted.png", "icon_tane16_highlighted.png",
      "icon_tane17_highlighted.png", "icon_tane18_highlighted.png",
      "icon_tane19_highlighted.png", };

  private MyNumberMin _iconMin = null;
  private MyNumberYp _iconPoint = null;
  private E2dCharcter _tabicon = null;// タブテクスチャ

  private ScriptData seedData = null;
  /**
   * Set through useNow; it makes update pick taneOn, and it makes state return 2 for an owned
   * seed.
   */
  private boolean _useNow = false;


  public void create(ScriptData sd, int zorder) {
    seedData = sd;
    _tabicon = new E2dCharcter();
    _tabicon.zorder(zorder);
    _tabicon.visible(false);
    _iconPoint = new MyNumberYp();
    _iconPoint.create(zorder - 5);
    _iconMin = new MyNumberMin();
    _iconMin.create(zorder - 5);
  }

  public void hidden(RenderHelper screen) {
    screen.remove(_tabicon);
    _iconPoint.hidden(screen);
    _iconMin.hidden(screen);
  }

  /**
   * Strict comparisons, so a touch exactly on an edge misses; the rectangle only means something
   * after update has placed the tab.
   */
  public boolean hitChk(float tx, float ty) {
    return (_tabicon.x() < tx && tx < _tabicon.x() + _tabicon.w() && _tabicon.y() < ty && ty < _tabicon.y()
        + _tabicon.h());
  }

  public void restart(RenderHelper screen) {
    screen.add(_tabicon);
    _iconPoint.restart(screen, Color.WHITE);
    _iconMin.restart(screen, Color.WHITE);
  }

  /**
   * Codes are 1 not owned, 2 owned and selected, 3 points below needPoint, 4 harvest count zero or
   * less, 5 otherwise; ownership and count are looked up by seed number, not by number minus one.
   */
  public int state() {
    int myState = 1;
    boolean have = _PlayerData.instance()._have[seedData.number];
    int getCnt = _PlayerData.instance()._getCnt[seedData.number];
    if (have == false) {
      // 未所持だ
      myState = 1;
    } else if (_useNow == true) {
      // 装着だ
      myState = 2;
    } else {
      // 所持だ
      if (_PlayerData.instance()._point < seedData.needPoint) {
        // ポイントが足りず植えれない
        myState = 3;
      } else if (getCnt <= 0) {
        // 栽培待ち。とってきてね
        myState = 4;
      } else {
        // 新しく植えれるよ
        myState = 5;
      }
    }
    return myState;
  }

  public void update(float scrollx, float lButtonW, float rButtonW, float tabY) {
    // 種番号は1から始まるので0基準に直す
    int index = seedData.number - 1;
    // Four tabs per page and one screen width per page; e.g. screen width 640, both buttons 80 and
    // seed number 6 give index 5, page 1, leftX 720, widthX 120 and offsetX 120, so x is 840 minus
    // scrollx.
    float leftX = lButtonW + (BaseActivity.gameScreenW() * (index / 4));
    float widthX = (BaseActivity.gameScreenW() - lButtonW - rButtonW) / 4;
    float offsetX = widthX * (index % 4);
    int x = (int)(leftX + offsetX - scrollx);
    int y = (int)(tabY - 50);
    boolean have = _PlayerData.instance()._have[seedData.number];
    int getCnt = _PlayerData.instance()._getCnt[seedData.number];
    int needTime = seedData.needTime;
    int needPoint = seedData.needPoint;

    if (have == false) {
      // 未所持だ
      _tabicon.path(taneSec);
      // Hidden counters also return early from their update, so their digits are not rebuilt while
      // the seed is not owned.
      _iconPoint.visible(false);
      _iconMin.visible(false);

    } else {
      // 所持だ

      int imgNo = seedData.number;
      if (getCnt <= 0) {
        // 収穫出来ない
        imgNo = 0;
      }

      if (_useNow == true) {
        // 装着だ
        _tabicon.path(taneOn[imgNo]);
        _iconPoint.visible(true);
        _iconMin.visible(true);

      } else {
        // 未装着だ
        _tabicon.path(taneOff[imgNo]);
        _iconPoint.visible(true);
        _iconMin.visible(true);
      }
    }

    // スケール表示
    float ps = 0.4f;
    // Smaller scales keep five-digit point costs and four-digit minute counts inside the tab.
    if (10000 <= needPoint) ps = 0.3f;
    float ms = 0.55f;
    if (1000 <= needTime) ms = 0.45f;

    // The tab becomes visible on the first update, overriding the false set in create.
    _tabicon.visible(true).x(x).y(y);
    _iconPoint.update(needPoint, x + 39, y + 19, ps);
    _iconMin.update(needTime, x + 35, y + 57, ms);
  }

  public void useNow(boolean isTrue) {
    _useNow = isTrue;
  }
}
