package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivivio.yasai._PlayerData;
import com.brivivio.yasai.__Game;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.belranex.BASE.ViewBannerAdFrame;
import jp.belranex.BASE.ViewEndingFrame;
import jp.belranex.BASE.ViewIconAdFrame;
import jp.belranex.BASE.ViewOverlayWebView;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.GAME.SceneGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start (host stand-in): launches the manifest's launcher activity through Robolectric the way
 * Android does, runs it to the field screen, replays the touch file named by -Dtouch (one step a
 * line: tap X Y, drag X1 Y1 X2 Y2, wait MS, back, pause, resume; X Y in game units of the 320x480
 * screen; each touch goes to the activity, which hands it to the view under the point) and prints
 * after each step what a player sees. The tests drive the game with the same calls.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
  public static ActivityController<? extends __Game> controller;
  public static __Game game;
  private static boolean fieldSeen;

  @Test
  public void play() throws Exception {
    start();
    System.out.println(describe());
    until(() -> screen().equals("field"), 60000);
    System.out.println(describe());
    List<String> steps = new ArrayList<>();
    String file = System.getProperty("touch");
    if (file != null) {
      steps = Files.readAllLines(Paths.get(file));
    }
    for (String step : steps) {
      String[] s = step.trim().split("\\s+");
      switch (s[0]) {
        case "tap": tap(i(s[1]), i(s[2])); break;
        case "drag": drag(i(s[1]), i(s[2]), i(s[3]), i(s[4])); break;
        case "wait": waitMs(i(s[1])); break;
        case "back": back(); break;
        case "pause": controller.pause(); waitMs(100); break;
        case "resume": controller.resume(); waitMs(500); break;
        default: continue;
      }
      System.out.println("> " + step.trim() + "\n" + describe());
    }
  }

  private static int i(String s) {
    return Integer.parseInt(s);
  }

  /** Starts the game from the launcher intent and plays until the field screen is up. */
  public static __Game launch() throws Exception {
    start();
    until(() -> screen().equals("field"), 60000);
    return game;
  }

  /** Starts the game from the launcher intent, as Android does. */
  @SuppressWarnings("unchecked")
  public static void start() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    fieldSeen = false;
    android.content.Context app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends __Game> cls =
        (Class<? extends __Game>) Class.forName(intent.getComponent().getClassName());
    // a start is a new process: the game's one-per-process review check is fresh
    Field first = SceneGame.class.getDeclaredField("_first");
    first.setAccessible(true);
    first.set(null, true);
    controller = Robolectric.buildActivity(cls, intent).setup();
    game = controller.get();
  }

  /** Ends the activity as Android does when the game is left. */
  public static void close() {
    if (controller != null) {
      controller.pause().stop().destroy();
      controller = null;
    }
  }

  /** Lets the game run for ms, serving its main-thread posts. */
  public static void waitMs(long ms) {
    long end = System.currentTimeMillis() + ms;
    do {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(5);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    } while (System.currentTimeMillis() < end);
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static void until(BooleanSupplier done, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    while (!done.getAsBoolean()) {
      if (end < System.currentTimeMillis()) {
        throw new AssertionError("timed out; " + describe());
      }
      waitMs(20);
    }
  }

  private static void touch(int action, float x, float y) {
    GameDisplay d = GameDisplay.instance();
    long now = SystemClock.uptimeMillis();
    MotionEvent ev = MotionEvent.obtain(now, now, action, d.ox() + x * d.rg(), d.oy() + y * d.rg(), 0);
    game.dispatchTouchEvent(ev);
    ev.recycle();
  }

  public static void tap(int x, int y) {
    touch(MotionEvent.ACTION_DOWN, x, y);
    waitMs(120);
    touch(MotionEvent.ACTION_UP, x, y);
    waitMs(300);
  }

  public static void drag(int x1, int y1, int x2, int y2) {
    touch(MotionEvent.ACTION_DOWN, x1, y1);
    waitMs(70);
    for (int n = 1; n <= 10; n++) {
      touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * n / 10f, y1 + (y2 - y1) * n / 10f);
      waitMs(40);
    }
    touch(MotionEvent.ACTION_UP, x2, y2);
    waitMs(300);
  }

  public static void back() {
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    waitMs(100);
  }

  /** Which screen the overlays show: completion, help, store, field, or splash before the field. */
  public static String screen() {
    if (game.isFinishing()) {
      return "closed";
    }
    boolean banner = false, icons = false, help = false, comp = false;
    for (View v : views(game.getWindow().getDecorView(), new ArrayList<>())) {
      boolean shown = v.isShown();
      if (v instanceof ViewEndingFrame) comp |= shown;
      else if (v instanceof ViewBannerAdFrame) banner |= shown;
      else if (v instanceof ViewIconAdFrame) icons |= shown;
      else if (v.getClass() == ViewOverlayWebView.class) help |= shown;
    }
    String s = comp ? "completion" : help ? "help" : banner ? (icons ? "field" : "store")
        : fieldSeen ? "none" : "splash";
    fieldSeen |= s.equals("field");
    return s;
  }

  private static List<View> views(View v, List<View> out) {
    out.add(v);
    if (v instanceof ViewGroup) {
      for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
        views(((ViewGroup) v).getChildAt(n), out);
      }
    }
    return out;
  }

  /** The game's own field of an object, by name (for what it shows in GL). */
  public static Object get(Object o, String... names) {
    try {
      for (String name : names) {
        if (o == null) return null;
        Class<?> c = o.getClass();
        Field f = null;
        while (f == null) {
          try {
            f = c.getDeclaredField(name);
          } catch (NoSuchFieldException e) {
            c = c.getSuperclass();
            if (c == null) throw e;
          }
        }
        f.setAccessible(true);
        o = f.get(o);
      }
      return o;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The field's open dialog text, or null. */
  public static String fieldDialog() {
    Object scene = get(game, "_system", "_scene", "_main_scene");
    Object dialog = scene instanceof SceneGame ? get(scene, "_hatake", "_dialog") : null;
    return dialog != null && -1 != (int) get(dialog, "_dialogType")
        ? (String) get(dialog, "_mes", "_mes") : null;
  }

  public static String describe() {
    _PlayerData p = _PlayerData.instance();
    StringBuilder b = new StringBuilder("screen: " + screen() + " | YP " + p._point + " | harvested:");
    for (int k = 0; k < p._getCnt.length; k++) {
      if (0 < p._getCnt[k]) b.append(" ").append(k).append("x").append(p._getCnt[k]);
    }
    b.append(" | owned:");
    for (int k = 0; k < p._have.length; k++) {
      if (p._have[k]) b.append(" ").append(k);
    }
    if (game.getClass().getName().equals("com.brivivio.yasai.__Game") && !game.isFinishing()) {
      String field = fieldDialog();
      if (field != null) b.append("\n  field dialog: ").append(field);
    }
    Dialog d = ShadowDialog.getLatestDialog();
    if (d != null && d.isShowing()) {
      b.append("\n  dialog: ").append(shadowOf(d).getClass().getSimpleName());
      if (d instanceof android.app.AlertDialog) {
        b.append(" ").append(shadowOf((android.app.AlertDialog) d).getMessage());
      }
    }
    for (Intent it; (it = shadowOf(game).getNextStartedActivity()) != null; ) {
      b.append("\n  started: ").append(it.getAction()).append(" ").append(it.getData());
    }
    return b.toString();
  }
}
