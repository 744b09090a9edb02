/*
 * Checks the engine pieces one at a time under Robolectric: display fitting and touch counting
 * traced with hand-worked numbers, a compression round trip, sound effect loading, throttling and
 * slot eviction, text textures that finish later, scene swaps heard through the page listener, and
 * the asset and vibrator helpers. Several tests start the app with Play.launch and read private
 * fields by name through Play.get, so renaming such a field breaks them. Play.close runs after
 * every test.
 */
package jp.belranex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Play.get;
import static stubs.Play.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.brivivio.yasai.R;

import java.lang.reflect.Constructor;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.belranex.Audio.AudioSEManager;
import jp.belranex.BASE.Script;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.GameSystem;
import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.MyINPUT;
import jp.belranex.LIB.CORE.MyZip;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.E2dKeyFrame;
import jp.belranex.TEXTURE.EtexManageID;
import jp.belranex.TEXTURE.Etexture;
import jp.belranex.TEXTURE.TextureManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import stubs.Play;

/** The engine's rules and the calls it offers to other callers. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
  @After
  public void close() {
    Play.close();
  }

  @Test
  public void displayFitsTheGameAndCentresIt() {
    GameDisplay d = GameDisplay.instance();
    // 640/320 = 2 and 1000/480 ≈ 2.08, so rg is the smaller, 2; ox = (640 − 320·2)/2 = 0 and oy =
    // (1000 − 480·2)/2 = 20.
    d.setDisplayData(640, 1000, 320, 480);
    assertEquals(2.0f, d.rg(), 0);
    assertEquals(0.0f, d.ox(), 0);
    assertEquals(20.0f, d.oy(), 0);
    // 800/320 = 2.5 and 480/480 = 1, so rg is 1 and ox = (800 − 320)/2 = 240.
    d.setDisplayData(800, 480, 320, 480);
    assertEquals(1.0f, d.rg(), 0);
    assertEquals(240.0f, d.ox(), 0);
    assertEquals(0.0f, d.oy(), 0);
  }

  static void touch(MyINPUT in, int action, float x, float y) {
    // A single-pointer event, so its pointer id is 0 and it lands in slot 0 of MyINPUT.
    MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
    // TOUCH never reads its view argument, so null is enough here.
    in.TOUCH(null, ev);
    ev.recycle();
  }

  @Test
  public void inputCountsPressesInGameCoordinates() {
    // GameDisplay is one shared instance, so the scale is set again here rather than relying on
    // another test's call.
    GameDisplay.instance().setDisplayData(640, 1000, 320, 480);
    MyINPUT in = new MyINPUT();
    in.init();
    in.update();
    assertEquals(0, in.touch(0));
    touch(in, MotionEvent.ACTION_DOWN, 100, 220);
    in.update();
    assertEquals(1, in.touch(0));
    // With rg 2, ox 0 and oy 20: tx = 100/2 = 50 and ty = (220 − 20)/2 = 100.
    assertEquals(50, in.tx(0));
    assertEquals(100, in.ty(0));
    touch(in, MotionEvent.ACTION_MOVE, 300, 420);
    in.update();
    assertEquals(2, in.touch(0));
    // tx = 300/2 = 150 and ty = (420 − 20)/2 = 200; the count keeps rising while the pointer is
    // held.
    assertEquals(150, in.tx(0));
    assertEquals(200, in.ty(0));
    touch(in, MotionEvent.ACTION_UP, 300, 420);
    in.update();
    // UP clears _pressed and no _down is pending, so update resets the count to 0.
    assertEquals(0, in.touch(0));
    // a tap that ends between two frames still shows for one
    touch(in, MotionEvent.ACTION_DOWN, 20, 20);
    // DOWN set _down; UP clears only _pressed, so the next update still counts 1 and then clears
    // _down.
    touch(in, MotionEvent.ACTION_UP, 20, 20);
    in.update();
    assertEquals(1, in.touch(0));
    in.update();
    assertEquals(0, in.touch(0));
  }

  @Test
  public void zipRoundTrip() throws Exception {
    // Repeated text with multi-byte characters gives the coder both non-ASCII bytes and long
    // repeats.
    byte[] data = "野菜農園 yasai 0123456789".repeat(50).getBytes(StandardCharsets.UTF_8);
    assertArrayEquals(data, MyZip.decode(MyZip.encode(data)));
    assertNull(MyZip.decode(null));
  }

  @Test
  public void soundEffectsLoadPlayAndMakeRoom() throws Exception {
    Play.launch();
    // The constructor is private, so reflection gives the test its own manager.
    Constructor<AudioSEManager> make = AudioSEManager.class.getDeclaredConstructor();
    make.setAccessible(true);
    AudioSEManager se = make.newInstance();
    // Robolectric's shadow of the manager's pool reports loads and playbacks.
    ShadowSoundPool pool = shadowOf((SoundPool) get(se, "_sp"));
    se.ready(1000, R.raw.button, false);
    se.startSound(1000, R.raw.button, 80);
    se.update(1000);
    // A start requested before the load has finished does not play.
    assertFalse(pool.wasResourcePlayed(R.raw.button)); // not loaded yet
    pool.notifyResourceLoaded(R.raw.button, true);
    se.changeMastervol(50);
    se.startSound(1100, R.raw.button, 80);
    se.update(1100);
    assertEquals(1, pool.getResourcePlaybacks(R.raw.button).size());
    // Volume 80 at master 50 gives 0.8 × 0.5 = 0.4.
    assertEquals(0.4f, pool.getResourcePlaybacks(R.raw.button).get(0).leftVolume, 0.001f);
    se.startSound(1150, R.raw.button, 80);
    se.update(1150); // within 70 ms: dropped
    // A later update still plays nothing, so the dropped start was not merely deferred.
    se.update(1300);
    assertEquals(1, pool.getResourcePlaybacks(R.raw.button).size());

    // 20 slots: the strong clip stays, the non-strong one played longest ago goes
    se.ready(500, R.raw.tabbar_select, true);
    // The strong clip, button and these 18 fill all 20 slots, so loading new_bread must evict one;
    // the ids only need to be distinct.
    for (int i = 0; i < 18; i++) se.ready(2000 + i, 0x7f100000 + i, false);
    se.ready(5000, R.raw.new_bread, false);
    List<Integer> held = new ArrayList<>();
    for (Object clip : (Object[]) get(se, "_sound")) held.add((int) get(clip, "_resID"));
    assertTrue(held.contains(R.raw.tabbar_select));
    assertTrue(held.contains(R.raw.new_bread));
    assertFalse(held.contains(R.raw.button));

    // after 220 loads the pool is rebuilt with one clip past empty slots; it keeps the master
    Object first = get(se, "_sp");
    int res = 0x7f200000;
    while (get(se, "_sp") == first) se.ready(6000 + res, ++res, false);
    ShadowSoundPool pool2 = shadowOf((SoundPool) get(se, "_sp"));
    pool2.notifyResourceLoaded(res, true);
    se.startSound(7000 + res, res, 80);
    se.update(7100 + res);
    se.changeMastervol(50);
    // This start is 100 ms after the last played one, past the 70 ms gap, so it plays.
    se.startSound(7200 + res, res, 80);
    se.update(7200 + res);
    // Index 1 is the playback after changeMastervol; 80 at master 50 gives 0.4 on the new pool.
    assertEquals(0.4f, pool2.getResourcePlaybacks(res).get(1).leftVolume, 0.001f);
  }

  @Test
  public void texturesDrawTheirCutAndReloadAfterDelete() throws Exception {
    Etexture tex = new Etexture();
    tex.width(64);
    tex.height(64);
    tex.sizex(64);
    tex.sizey(64);
    FloatBuffer fb = new E2dKeyFrame().texCut(0.25f, 0, 0.75f, 1).fb(tex, 1);
    assertEquals(0.25f, fb.get(0), 0.0001f);
    assertEquals(0.75f, fb.get(4), 0.0001f); // the far edge is the cut's end

    Play.launch();
    TextureManager tm = TextureManager.instance();
    Paint paint = new Paint();
    // path2Manageid maps a name to the id the size getters take.
    int empty = EtexManageID.path2Manageid("test_empty");
    int text = EtexManageID.path2Manageid("test_text");
    tm.createMessageTexture("test_empty", "", paint);
    tm.createMessageTexture("test_text", "yasai", paint);
    // Creation finishes after the call returns, so the test polls; even the empty text yields a
    // texture with a height.
    until(() -> 0 < tm.getTextureHeight(empty) && 0 < tm.getTextureWidth(text), 5000);
    tm.deleteTexture("test_text");
    // Deleting resets the width to 0 at once, and the same name can then be created again.
    assertEquals(0, tm.getTextureWidth(text));
    tm.createMessageTexture("test_text", "yasai", paint);
    until(() -> 0 < tm.getTextureWidth(text), 5000);
  }

  @Test
  public void nextSceneSwapsWithoutFadeAndPagesAreHeard() throws Exception {
    Play.launch();
    // Pauses the launched activity before the test builds its own GameSystem.
    Play.controller.pause();
    List<String> pages = new ArrayList<>();
    List<String> booted = new ArrayList<>();
    class Page extends Iscene {
      final String name;
      long bootedAt, runtime;

      Page(String name) {
        this.name = name;
      }

      @Override public void scene_boot(FunctionalView view, RenderHelper screen) {
        booted.add(name);
        bootedAt = System.currentTimeMillis();
      }

      @Override public void scene_destory(RenderHelper screen) {}

      @Override public void scene_update(FunctionalView view, RenderHelper screen, long time) {
        // Each frame asks for the scene's own name as the page, so the listener learns which scene
        // is running.
        _changePage = name;
        runtime = time;
      }
    }
    // The listener skips null and repeats, so pages records each page once, in the order first
    // heard.
    GameSystem system = new GameSystem(Play.game, null, new Page("A"), p -> {
      if (p != null && !pages.contains(p)) pages.add(p);
    });
    Play.game.setContentView(system);
    system.resume();
    until(() -> pages.contains("A"), 10000);
    Page b = new Page("B");
    system.setNextScene(b);
    until(() -> pages.contains("B"), 10000);
    Play.waitMs(1500);
    long runtime = b.runtime;
    // More than 1000 ms after 1500 ms of waiting, but no more than the time since B booted, so B's
    // time counts from its own boot.
    assertTrue(runtime > 1000 && runtime <= System.currentTimeMillis() - b.bootedAt);
    // Each scene booted exactly once, A before B.
    assertEquals(List.of("A", "B"), booted);
    // A fade interval of 0 shows setNextScene swapped without a fade.
    assertEquals(0L, get(system, "_funcView", "_sceneFade", "_interval"));
    system.pause();
    system.destory();
  }

  @Test
  public void assetAndVibratorHelpers() throws Exception {
    Play.launch();
    Point size = BaseActivity.loadBmpWH("bg_point.png");
    // loadBmpWH gives the image's real size; a missing file gives 0 by 0.
    assertEquals(new Point(320, 80), size);
    Bitmap bmp = BaseActivity.loadBitmap("bg_point.png");
    assertEquals(320, bmp.getWidth());
    assertEquals(0xFFFFF4C2, bmp.getPixel(160, 40));
    assertEquals(new Point(0, 0), BaseActivity.loadBmpWH("none.png"));
    // An unreadable script asset yields no steps rather than an exception.
    assertEquals(0, new Script("none.csv").getScriptCnt()); // an asset that can't be read
    // A 50 ms request shows on the system vibrator as 50 ms.
    BaseActivity.setVibrator(50);
    Vibrator v = (Vibrator) Play.game.getSystemService(Context.VIBRATOR_SERVICE);
    assertTrue(shadowOf(v).isVibrating());
    assertEquals(50, shadowOf(v).getMilliseconds());
  }
}
