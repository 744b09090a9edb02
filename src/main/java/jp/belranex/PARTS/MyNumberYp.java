/*
 * Draws a non-negative integer of up to six digits with a unit sprite placed at the anchor x, the
 * digits running leftward from there. create builds the sprites, restart adds them and sets their
 * colour, hidden removes them. update rebuilds digit textures only when the value changes and
 * repositions when the scale or anchor changes. While visible(false) is in effect, update does
 * nothing.
 */
package jp.belranex.PARTS;

import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class MyNumberYp {
  private static final String n0 = "n0.png";
  private static final String n1 = "n1.png";
  private static final String n2 = "n2.png";
  private static final String n3 = "n3.png";
  private static final String n4 = "n4.png";
  private static final String n5 = "n5.png";
  private static final String n6 = "n6.png";
  private static final String n7 = "n7.png";
  private static final String n8 = "n8.png";
  private static final String n9 = "n9.png";
  private static final String tanni = "tanni.png";

  private E2dCharcter _tanni = null;
  public void create(int zorder) {
    digits = new E2dCharcter[6];
    for (int i = 0; i < digits.length; i++) {
      digits[i] = new E2dCharcter();
    }
    _tanni = new E2dCharcter();
    for (E2dCharcter c : digits) {
      c.zorder(zorder);
    }
    _tanni.zorder(zorder);
  }

  private E2dCharcter[] digits = null;
  private float _lastScale = -1;
  private int _lastval = -1;
  private int _lastX = -1;
  private int _lastY = -1;
  private final int _unitSizex = -1;
  private final int _unitSizey = -1;

  public void hidden(RenderHelper screen) {
    for (E2dCharcter c : digits) {
      screen.remove(c);
    }
    screen.remove(_tanni);
  }

  public void restart(RenderHelper screen, int color) {
    for (E2dCharcter c : digits) {
      screen.add(c);
    }
    screen.add(_tanni);
    // Clearing the cached value and anchor forces a full rebuild and reposition on the next
    // update.
    _lastval = -1;
    _lastX = -1;
    _lastY = -1;

    // ARGB split into 0 to 255 channels, applied to every digit.
    int red = (color >> 16) & 0xff;
    int green = (color >> 8) & 0xff;
    int blue = (color >> 0) & 0xff;
    for (E2dCharcter c : digits) {
      c.R(red).G(green).B(blue);
    }
    // 単位の色を設定
    _tanni.R(red).G(green).B(blue);
  }

  public void update(int val, int x, int y, float _scale) {
    if (_visible == false) {
      return;
    }

    if (_lastval != val) {
      _lastval = val;

      // 1ケタ目
      int n = val % 10;
      set(digits[0], n);

      int nIndex = 10;
      for (int i = 1; i < digits.length; i++) {
        // Place values run 10 to 100000, so values over 999999 lose their leading digits.
        if (nIndex <= val) {
          n = (val / nIndex) % 10;
          set(digits[i], n);
        } else {
          digits[i].visible(false);
        }
        nIndex = nIndex * 10;
      }

      // 単位
      _tanni.path(tanni);
    }

    boolean change = false;
    // Thousandth precision stops float drift from rescaling every frame.
    if ((int)(_lastScale * 1000) != (int)(_scale * 1000)) {
      change = true;
      _lastScale = _scale;
      _tanni.scalex(_scale).scaley(_scale);
      for (E2dCharcter c : digits) {
        c.scalex(_scale).scaley(_scale);
      }
    }
    int unitSizex = (int)(digits[0].w() * _scale + 1.0f);
    int unitSizey = (int)(digits[0].h() * _scale + 1.0f);

    if (change == true || _lastX != x || _lastY != y || (_unitSizex != unitSizex) || (_unitSizey != unitSizey)) {
      _lastX = x;
      _lastY = y;

      float tempval;

      // 単位処理
      {
        // No centring here: the unit goes at x whatever the digit count.
        tempval = x;
        _tanni.x((int)(tempval)).y((int)(y - unitSizey * 0.5f));
      }

      // 数桁処理
      tempval = (int)tempval;
      for (E2dCharcter c : digits) {
        // e.g. x 100 and unitSizex 20 put the ones at 80 and the tens at 60, down to 0 for the
        // sixth digit.
        tempval -= unitSizex;
        c.x((int)(tempval)).y((int)(y - unitSizey * 0.5f));
      }
    }
  }

  private boolean _visible = true;
  public void visible(boolean b) {
    _visible = b;
    for (E2dCharcter c : digits) {
      c.visible(b);
    }
    _tanni.visible(b);
  }

  /**
   * Maps 0 to 9 to a digit texture and shows the sprite; any other value hides it.
   */
  private void set(E2dCharcter c, int v) {
    switch (v) {
      case 0:
        c.visible(true).path(n0);
        break;
      case 1:
        c.visible(true).path(n1);
        break;
      case 2:
        c.visible(true).path(n2);
        break;
      case 3:
        c.visible(true).path(n3);
        break;
      case 4:
        c.visible(true).path(n4);
        break;
      case 5:
        c.visible(true).path(n5);
        break;
      case 6:
        c.visible(true).path(n6);
        break;
      case 7:
        c.visible(true).path(n7);
        break;
      case 8:
        c.visible(true).path(n8);
        break;
      case 9:
        c.visible(true).path(n9);
        break;
      default:
        c.visible(false);
        break;
    }
  }
}
