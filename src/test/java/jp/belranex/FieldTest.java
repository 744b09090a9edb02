/*
 * Drives the whole field through taps in game coordinates: planting and its refusals, the seed
 * tab's paging, growth, harvest and burning, saving and catching up across restarts, unlocking,
 * completion and effect volume. Saved state is seeded by writing the __Game preferences before
 * Play.launch, and results are read back through player() and private fields reached by name from
 * the activity down to the field. Dialog answers go through answer, where the tests use x 100 to
 * decline, x 220 to accept and x 160 for a one-button notice.
 */
package jp.belranex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Play.get;
import static stubs.Play.tap;
import static stubs.Play.until;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.webkit.WebView;

import com.brivivio.yasai.R;
import com.brivivio.yasai._PlayerData;

import jp.belranex.BASE.Sound;
import jp.belranex.BASE._DEFINE;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.TEXTURE.EtexManageID;
import jp.belranex.TEXTURE.TextureManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Play;

/** The field's jobs, played from __Game. */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {
  /**
   * POUCH_X[k] is the x of the seed pouch for kind k on the first tab page; every pouch sits at y
   * POUCH_Y.
   */
  static final int[] POUCH_X = {0, 53, 120, 188, 255};
  static final int POUCH_Y = 339;

  @After
  public void close() {
    Play.close();
  }

  static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("__Game", Context.MODE_PRIVATE);
  }

  static _PlayerData player() {
    return _PlayerData.instance();
  }

  /** Saves ridge r as planted with kind agoMs before the start, as the game saves it. */
  static void planted(int r, int kind, long agoMs) {
    // commit writes synchronously, so the saved planting is in place before the game reads it at
    // launch.
    prefs().edit().putInt("HatakeRidge_" + r + "_plantingCharcter", kind)
        .putLong("HatakeRidge_" + r + "_startTime", System.currentTimeMillis() - agoMs)
        .putLong("HatakeRidge_" + r + "_lastChkTime", 20000).commit();
  }

  static Object hatake(String... path) {
    // The path is walked again on each call, so it follows whichever scene is current.
    Object h = get(Play.game, "_system", "_scene", "_main_scene", "_hatake");
    return path.length == 0 ? h : get(h, path);
  }

  static Object ridge(int r) {
    return ((Object[]) hatake("_hatake"))[r];
  }

  static Object[] vegetables(int r) {
    return (Object[]) get(ridge(r), "_char");
  }

  static int liveVegetables(int r) {
    int n = 0;
    for (Object v : vegetables(r)) {
      // A kind of −1 marks an empty vegetable slot.
      if ((int) get(v, "_kind") != -1) n++;
    }
    return n;
  }

  static MediaPlayer clip(int res) {
    // Sound keys its clips by resource id; each clip's MediaPlayer is in its audio field.
    return (MediaPlayer) get(((SparseArray<?>) get(Sound.instance(), "_sound")).get(res), "audio");
  }

  static void answer(String expected, int x) {
    // Waits for the dialog, checks its text, taps at y 200 to choose a button, then waits for it
    // to close.
    until(() -> Play.fieldDialog() != null, 5000);
    assertTrue(Play.fieldDialog(), Play.fieldDialog().contains(expected));
    tap(x, 200);
    until(() -> Play.fieldDialog() == null, 5000);
  }

  @Test
  public void launchLoadsEverythingAndOpensTheField() throws Exception {
    Play.launch();
    assertEquals("field", Play.screen());
    // Every listed texture loads at half the bitmap's width; a 320-pixel image gives 160.
    for (String name : (String[]) get(new _DEFINE(), "ALLtexture")) {
      Point size = BaseActivity.loadBmpWH(name);
      assertEquals(name, size.x / 2,
          TextureManager.instance().getTextureWidth(EtexManageID.path2Manageid(name)));
    }
    SparseArray<?> sounds = (SparseArray<?>) get(Sound.instance(), "_sound");
    assertEquals(11, sounds.size());
    for (int i = 0; i < sounds.size(); i++) {
      assertTrue((boolean) get(sounds.valueAt(i), "_canUse"));
    }
    // A fresh start holds 100 points.
    assertEquals(100, player()._point);
  }

  @Test
  public void iconAdsOpenTheirPagesAndTheFieldStillTakesTaps() throws Exception {
    Play.launch();
    for (int n = 1; n <= 3; n++) {
      // The three icons are 45 apart, at x 40, 85 and 130, and each starts a view of its own
      // numbered page.
      tap(40 + 45 * (n - 1), 290);
      Intent it = shadowOf(Play.game).getNextStartedActivity();
      assertEquals("http://ads.example/apps/yasai_android/homeicon" + n + ".html", it.getDataString());
    }
    tap(POUCH_X[1], POUCH_Y);
    answer("30YP", 100);
  }

  @Test
  public void plantAsksAndPlantsOnYes() throws Exception {
    Play.launch();
    tap(POUCH_X[1], POUCH_Y);
    // Declining charges nothing and plants nothing.
    answer("30YP，还要1分钟", 100);
    assertEquals(100, player()._point);
    for (int r = 0; r < 4; r++) assertNull(get(ridge(r), "_planting"));

    tap(POUCH_X[1], POUCH_Y);
    // Accepting costs 30: 100 − 30 = 70, on exactly one free ridge.
    answer("种植新的蔬菜需要30YP", 220);
    assertEquals(70, player()._point);
    int planted = 0;
    for (int r = 0; r < 4; r++) {
      if (get(ridge(r), "_planting") != null) {
        planted++;
        assertEquals(1, get(ridge(r), "_planting", "number"));
        assertTrue((boolean) get(ridge(r), "_live"));
      }
    }
    assertEquals(1, planted);

    // The dialog names kind 2 only once it has been harvested.
    player()._getCnt[2] = 1; // harvested once: the name is shown
    tap(POUCH_X[2], POUCH_Y);
    answer("胡萝卜种植需要40YP，还要2分钟", 100);
    assertEquals(70, player()._point);
  }

  @Test
  public void plantRefusals() throws Exception {
    // Ridges 0 to 2 hold kinds 1 to 3, leaving ridge 3 free.
    planted(0, 1, 1000);
    planted(1, 2, 1000);
    planted(2, 3, 1000);
    Play.launch();
    tap(POUCH_X[4], POUCH_Y);
    answer("暂时还不能种这种蔬菜哦。", 160);
    tap(POUCH_X[1], POUCH_Y);
    answer("已经在别的田地里面种上这种种子了。", 160);
    player()._have[4] = true;
    player()._point = 10;
    tap(POUCH_X[4], POUCH_Y);
    // 10 points are below the 80 that kind 4 costs.
    answer("YP不足呢。", 160);
    player()._point = 100;
    tap(POUCH_X[4], POUCH_Y);
    answer("80YP", 220);
    // 100 − 80 = 20.
    assertEquals(20, player()._point);
    // Waits for ridge 3 to go live, so the next tap finds every ridge taken.
    until(() -> (boolean) get(ridge(3), "_live"), 3000);
    player()._point = 1000;
    tap(POUCH_X[4], POUCH_Y);
    answer("没有可以使用它的田地啦。", 160);
    // With no free ridge the refusal charges nothing.
    assertEquals(1000, player()._point);
  }

  @Test
  public void seedTabPagesWithButtonsAndDrags() throws Exception {
    Play.launch();
    Object tab = hatake("_taneTab");
    // x 310 goes a page forward and x 10 a page back; the second back tap stays on page 0.
    tap(310, 340);
    assertEquals(1, get(tab, "_toPage"));
    tap(10, 340);
    tap(10, 340);
    assertEquals(0, get(tab, "_toPage"));
    // Dragging leftward pages forward, and rightward pages back.
    Play.drag(250, 340, 100, 340);
    assertEquals(1, get(tab, "_toPage"));
    Play.drag(100, 340, 250, 340);
    assertEquals(0, get(tab, "_toPage"));
    for (int i = 0; i < 6; i++) tap(310, 340);
    // Six forward taps stop at page 4, the last of five.
    assertEquals(4, get(tab, "_toPage"));
    Play.waitMs(1500);
    // The scroll eases to 4 × 320 = 1280 within 10 pixels.
    assertEquals(4 * 320, (float) get(tab, "_scrollx"), 10);
  }

  @Test
  public void growsAndHarvests() throws Exception {
    planted(0, 1, 45000);
    Play.launch();
    // 45 s at one vegetable every 20 s gives 2.
    until(() -> liveVegetables(0) == 2, 3000); // one every 60 s / 3
    float gauge = (float) get(ridge(0), "_liveTimeRatio");
    assertTrue(0.1f < gauge && gauge < 0.3f);
    Object first = vegetables(0)[0];
    until(() -> (int) get(first, "_step") == 1, 10000);
    tap(80, 115);
    until(() -> player()._getCnt[1] == 1, 10000);
    // A kind 1 harvest is worth 15: 100 + 15 = 115.
    assertEquals(115, player()._point);
    assertTrue(clip(R.raw.new_bread).isPlaying());
  }

  @Test
  public void aVegetableLeftTwoHoursBurns() throws Exception {
    // Planted well over two hours ago, so the slots fill and the first vegetable has burned.
    planted(0, 1, 2 * 60 * 60 * 1000L + 70000);
    Play.launch();
    until(() -> liveVegetables(0) == 3, 3000);
    Object first = vegetables(0)[0];
    until(() -> (boolean) get(first, "_burned") && (int) get(first, "_step") == 1, 15000);
    tap(80, 115);
    until(() -> player()._getCnt[0] == 1, 10000);
    assertEquals(0, player()._getCnt[1]);
    // A burned harvest counts as kind 0, not kind 1, and adds 1 point: 100 + 1 = 101.
    assertEquals(101, player()._point);
  }

  @Test
  public void pauseSavesAndTheNextStartCatchesUp() throws Exception {
    Play.launch();
    tap(POUCH_X[1], POUCH_Y);
    answer("30YP", 220);
    Play.close();
    // Closing saved the 70 points left after planting.
    assertEquals(70, prefs().getInt("_point", 0));
    int r = 0;
    while (prefs().getInt("HatakeRidge_" + r + "_plantingCharcter", -1) != 1) r++;
    long start = prefs().getLong("HatakeRidge_" + r + "_startTime", 0);
    // Moving the start 50 s earlier lets the next launch catch up on the growth missed while
    // closed.
    prefs().edit().putLong("HatakeRidge_" + r + "_startTime", start - 50000).commit();

    Play.launch();
    assertEquals(70, player()._point);
    assertEquals(1, get(ridge(r), "_planting", "number"));
    final int ridge = r;
    until(() -> liveVegetables(ridge) == 2, 3000);
    Play.close();
    // Each vegetable slot's kind is saved under its ridge and slot index.
    assertEquals(1, prefs().getInt("HatakeSeedCharcter_" + r + "__0_kind", -1));
    assertEquals(1, prefs().getInt("HatakeSeedCharcter_" + r + "__1_kind", -1));
  }

  @Test
  public void seedsUnlockByPointsAndHarvests() throws Exception {
    // Kinds 1 to 3 harvested once each, with 120 points.
    prefs().edit().putInt("_getCnt1", 1).putInt("_getCnt2", 1).putInt("_getCnt3", 1)
        .putInt("_point", 120).commit();
    Play.launch();
    assertTrue(player()._have[4]); // 100 YP, kinds 1 and 2
    assertFalse(player()._have[5]); // 150 YP not reached
    assertFalse(player()._have[0]);
    player()._point = 1000;
    ScreensTest.goTo(2, "store");
    ScreensTest.goTo(1, "field");
    // The unlock check runs again when the field is re-entered, not when _point changes.
    assertTrue(player()._have[5]);
    assertFalse(player()._have[6]); // kind 4 not harvested yet
  }

  @Test
  public void completionOnceEveryKindIsHarvested() throws Exception {
    SharedPreferences.Editor e = prefs().edit();
    for (int k = 0; k < 19; k++) e.putInt("_getCnt" + k, 1);
    e.commit();
    Play.launch();
    assertFalse(player()._isComp);
    // Kinds 0 to 18 were seeded; harvesting kind 19 completes all 20, and the completion screen
    // opens by itself.
    player()._getCnt[19] = 1;
    until(() -> Play.screen().equals("completion"), 5000);
    assertTrue(player()._isComp);
    assertTrue(clip(R.raw.dictionary_complete).isPlaying());
    WebView page = (WebView) get(Play.game, "_compFrame", "_ending", "_webview");
    assertEquals("http://app.publisher.example/apps/yasai_android/fin.html",
        shadowOf(page).getLastLoadedUrl());
    // Completion goes back to the field without a tap and stays there.
    until(() -> Play.screen().equals("field"), 40000);
    Play.waitMs(1000);
    assertEquals("field", Play.screen());
  }

  @Test
  public void effectsFollowTheMasterVolume() throws Exception {
    Play.launch();
    player()._master_vol = 40;
    tap(POUCH_X[1], POUCH_Y);
    answer("30YP", 100);
    MediaPlayer select = clip(R.raw.medicine_select);
    assertTrue(select.isPlaying());
    // Master 40 plays the effect at 0.4.
    assertEquals(0.4f, shadowOf(select).getLeftVolume(), 0.001f);
    Sound.instance().stop(R.raw.medicine_select);
    player()._master_vol = 0;
    tap(POUCH_X[1], POUCH_Y);
    answer("30YP", 100);
    // At master 0 the effect does not start at all.
    assertFalse(select.isPlaying());
  }
}
