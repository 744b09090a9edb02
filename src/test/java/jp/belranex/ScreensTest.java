/*
 * Plays the screens besides the field through taps in game coordinates: the tab bar, the store's
 * collection pages and detail dialog, the help volume slider, the recommendation tabs, the review
 * prompt across restarts, and pause, resume and back. Tabs sit along y 455, and goTo waits until
 * Play.screen reports the expected name. Results are read from private fields reached by name from
 * the activity's current scene, and FieldTest's helpers are reused for planting and dialogs.
 */
package jp.belranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Play.get;
import static stubs.Play.tap;
import static stubs.Play.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.brivivio.yasai.R;
import com.brivivio.yasai._PlayerData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Play;

/** The other screens' jobs, played from __Game. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  @After
  public void close() {
    Play.close();
  }

  static Object scene() {
    return get(Play.game, "_system", "_scene", "_main_scene");
  }

  static String text(Object packet) {
    // A message packet keeps its current text in _mes.
    return (String) get(packet, "_mes");
  }

  static void goTo(int tab, String screen) {
    // Tab n is at x 34 + 63(n − 1): 34, 97, 160, 223 and 286.
    tap(34 + 63 * (tab - 1), 455);
    until(() -> Play.screen().equals(screen), 5000);
  }

  static void staysOn(int tab) {
    Object now = scene();
    tap(34 + 63 * (tab - 1), 455);
    Play.waitMs(1000);
    // Tapping the open tab keeps the very same scene object instead of rebuilding it.
    assertSame(now, scene());
  }

  @Test
  public void tabBarSwitchesScreens() throws Exception {
    Play.launch();
    goTo(2, "store");
    staysOn(2);
    goTo(1, "field");
    goTo(3, "help");
    staysOn(3);
    goTo(1, "field");
  }

  @Test
  public void storeShowsTheCollectionAndDetails() throws Exception {
    // Kind 1 harvested three times and kind 3 once.
    FieldTest.prefs().edit().putInt("_getCnt1", 3).putInt("_getCnt3", 1).commit();
    Play.launch();
    goTo(2, "store");
    Object store = get(scene(), "_store");
    // Two of the 20 kinds harvested gives 10%.
    assertEquals("\u5546\u5e97\u3000" + "10%", text(get(store, "_barMes")));
    until(() -> "1/5".equals(text(get(store, "_pageCnt"))), 3000);
    tap(270, 350);
    assertEquals("2/5", text(get(store, "_pageCnt")));
    tap(50, 350);
    tap(50, 350);
    // From page 2, x 50 goes back to 1 and then wraps to 5.
    assertEquals("5/5", text(get(store, "_pageCnt")));
    tap(270, 350);
    // From page 5, x 270 wraps forward to 1.
    assertEquals("1/5", text(get(store, "_pageCnt")));

    Object[] seeds = (Object[]) get(store, "_storeSeed");
    // A harvested kind shows its picture; an unharvested one shows the black image and ??? as its
    // name.
    assertEquals("img_s01.png", get(seeds[1], "_char", "_char", "_path"));
    assertEquals("\u841d\u535c", text(get(seeds[1], "_fuda", "_name")));
    assertEquals("No.01", text(get(seeds[1], "_fuda", "_no")));
    assertEquals("img_s02_black.png", get(seeds[2], "_char", "_char", "_path"));
    assertEquals("???", text(get(seeds[2], "_fuda", "_name")));
    // The new icon marks harvested kind 1, whose detail has not been opened yet.
    assertTrue((boolean) get(seeds[1], "_char", "_newIcon", "_visible"));
    assertFalse((boolean) get(seeds[2], "_char", "_newIcon", "_visible"));

    tap(80, 230); // kind 2: a shadow, does not open
    // Kind 2 is unharvested, so its detail does not open.
    assertFalse((boolean) get(seeds[2], "_dialog", "_isOpen"));
    tap(240, 80); // kind 1
    Object dialog = get(seeds[1], "_dialog");
    assertTrue((boolean) get(dialog, "_isOpen"));
    // Opening a detail counts the opening for that kind.
    assertEquals(1, _PlayerData.instance()._dialogOpenCnt[1]);
    assertEquals("No.01", text(get(dialog, "_no")));
    assertEquals("\u841d\u535c", text(get(dialog, "_name")));
    assertEquals("15YP", text(get(dialog, "_worthVal")));
    assertEquals("3", text(get(dialog, "_getCntVal")));
    // The description appears a little at a time until _full is set.
    until(() -> (boolean) get(dialog, "_mes", "_full"), 10000);
    assertTrue(text(get(dialog, "_mes")).startsWith("\u53c8\u767d"));
    // The page buttons are disabled while a detail is open.
    assertFalse((boolean) get(store, "_lButton", "_enable"));
    tap(240, 230); // kind 3 stays shut while the detail is open
    assertFalse((boolean) get(seeds[3], "_dialog", "_isOpen"));
    tap(160, 350);
    assertFalse((boolean) get(dialog, "_isOpen"));
    assertTrue((boolean) get(store, "_lButton", "_enable"));
    // Closing re-enables them and removes kind 1's new icon.
    assertFalse((boolean) get(seeds[1], "_char", "_newIcon", "_visible"));
    assertEquals("store", Play.screen());
  }

  @Test
  public void helpSliderSetsTheMasterVolume() throws Exception {
    Play.launch();
    goTo(3, "help");
    // This drag sets the master to 66; the button clip then plays at 0.66, and the value survives
    // a restart.
    Play.drag(100, 86, 200, 86);
    assertEquals(66, _PlayerData.instance()._master_vol);
    assertEquals(0.66f, shadowOf(FieldTest.clip(R.raw.button)).getLeftVolume(), 0.001f);
    Play.close();
    Play.launch();
    assertEquals(66, _PlayerData.instance()._master_vol);
  }

  @Test
  public void recommendationTabsOpenTheirStorePages() throws Exception {
    Play.launch();
    // Tabs 4 and 5 open store pages in another activity, and the field is shown again afterwards.
    tap(223, 455);
    until(() -> shadowOf(Play.game).peekNextStartedActivity() != null, 5000);
    Intent it = shadowOf(Play.game).getNextStartedActivity();
    assertEquals("market://details?id=com.example.recommend1", it.getDataString());
    until(() -> Play.screen().equals("field"), 5000);
    tap(286, 455);
    until(() -> shadowOf(Play.game).peekNextStartedActivity() != null, 5000);
    it = shadowOf(Play.game).getNextStartedActivity();
    assertEquals("market://details?id=com.example.recommend2", it.getDataString());
    until(() -> Play.screen().equals("field"), 5000);
    // No extra activity was started.
    assertNull(shadowOf(Play.game).getNextStartedActivity());
  }

  static AlertDialog review(AlertDialog before) {
    Play.waitMs(500);
    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
    // Waits 500 ms, then returns the latest alert only when it is new and showing; before filters
    // out a dialog from an earlier launch.
    return d != before && d != null && d.isShowing() ? d : null;
  }

  @Test
  public void reviewIsAskedFromTheThirdStart() throws Exception {
    // The stored count of 1 makes this launch the second start, which does not ask yet.
    FieldTest.prefs().edit().putInt("boot_cnt", 1).commit();
    Play.launch();
    assertNull(review(null));
    Play.close();
    Play.launch();
    AlertDialog ask = review(null);
    assertTrue(shadowOf(ask).getMessage().toString().contains("m(__)m"));
    ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // later
    Play.close();
    Play.launch();
    // Answering later asks again on the next start, in a new dialog.
    AlertDialog again = review(ask);
    assertNotSame(ask, again);
    again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // never
    Play.close();
    Play.launch();
    // Answering never stops the question.
    assertNull(review(again));
    Play.close();

    // Setting can_ask brings the question back; rating starts a view activity and clears _can_ask.
    FieldTest.prefs().edit().putBoolean("can_ask", true).commit();
    Play.launch();
    review(again).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // rate
    Play.waitMs(100);
    assertEquals(Intent.ACTION_VIEW, shadowOf(Play.game).getNextStartedActivity().getAction());
    assertFalse(_PlayerData.instance()._can_ask);
  }

  @Test
  public void pauseResumeReloadsAndBackLeaves() throws Exception {
    Play.launch();
    tap(FieldTest.POUCH_X[1], FieldTest.POUCH_Y);
    FieldTest.answer("30YP", 220);
    Dialog before = ShadowDialog.getLatestDialog();
    Play.controller.pause();
    Play.controller.resume();
    View fade = (View) get(Play.game, "_system", "_funcView", "_fadeFrame");
    boolean[] black = {false};
    until(() -> {
      int c = ((ColorDrawable) fade.getBackground()).getColor();
      // The top byte is the alpha: at least 0xC0 of 0xFF with a zero colour is almost opaque
      // black.
      black[0] |= 0xC0 <= c >>> 24 && (c & 0xFFFFFF) == 0;
      Dialog d = ShadowDialog.getLatestDialog();
      return black[0] && d != before && !d.isShowing();
    }, 20000);
    assertEquals("NowLoading…",
        shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    // The fade clears to fully transparent after loading.
    until(() -> ((ColorDrawable) fade.getBackground()).getColor() == 0, 5000);
    assertEquals(70, _PlayerData.instance()._point);
    tap(FieldTest.POUCH_X[1], FieldTest.POUCH_Y);
    // The planted ridge and its points survived pause and resume.
    FieldTest.answer("已经在别的田地", 160);
    Play.back();
    // Back finishes the activity.
    assertTrue(Play.game.isFinishing());
  }
}
