package stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stand-in for the GL surface (a renderer, not available here), registered for every run in
 * robolectric.properties. setRenderer starts one render thread; the surface comes with onResume
 * (onSurfaceCreated, then onSurfaceChanged with the view's size, the display's while it has none)
 * and goes with onPause; the thread runs queued events in order and draws one frame
 * (onDrawFrame) for each requestRender while it has a surface; detaching the view ends it. The GL
 * is a stand-in too: glGenTextures hands out fresh names, every other call does nothing.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
  private static final AtomicInteger textureNames = new AtomicInteger();

  @RealObject private GLSurfaceView view;
  private final Object lock = new Object();
  private final ArrayDeque<Runnable> events = new ArrayDeque<>();
  private GLSurfaceView.Renderer renderer;
  private Thread thread;
  private boolean hasSurface, newSurface, renderRequested, exit;

  public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
      new Class<?>[] {GL10.class}, (proxy, method, args) -> {
        if (method.getName().equals("glGenTextures")) {
          int[] names = (int[]) args[1];
          for (int i = 0; i < (int) args[0]; i++) {
            names[(int) args[2] + i] = textureNames.incrementAndGet();
          }
        }
        return null;
      });

  @Implementation
  protected void setRenderer(GLSurfaceView.Renderer renderer) {
    this.renderer = renderer;
    thread = new Thread(this::loop, "GLThread");
    thread.setDaemon(true);
    thread.start();
  }

  @Implementation
  protected void setEGLConfigChooser(boolean needDepth) {}

  @Implementation
  protected void setRenderMode(int renderMode) {}

  @Implementation
  protected void queueEvent(Runnable r) {
    synchronized (lock) {
      events.add(r);
      lock.notifyAll();
    }
  }

  @Implementation
  protected void requestRender() {
    synchronized (lock) {
      renderRequested = true;
      lock.notifyAll();
    }
  }

  @Implementation
  protected void onResume() {
    synchronized (lock) {
      if (!hasSurface) {
        hasSurface = true;
        newSurface = true;
        lock.notifyAll();
      }
    }
  }

  @Implementation
  protected void onPause() {
    synchronized (lock) {
      hasSurface = false;
      newSurface = false;
    }
  }

  @Implementation
  protected void onDetachedFromWindow() {
    synchronized (lock) {
      exit = true;
      lock.notifyAll();
    }
    reflector(GLSurfaceViewReflector.class, view).onDetachedFromWindow();
  }

  private void loop() {
    while (true) {
      Runnable event = null;
      boolean create = false;
      boolean draw = false;
      synchronized (lock) {
        while (!exit && events.isEmpty() && !(hasSurface && (newSurface || renderRequested))) {
          try {
            lock.wait();
          } catch (InterruptedException e) {
            return;
          }
        }
        if (exit) {
          return;
        }
        if (!events.isEmpty()) {
          event = events.poll();
        } else if (newSurface) {
          newSurface = false;
          create = true;
        } else {
          renderRequested = false;
          draw = true;
        }
      }
      if (event != null) {
        event.run();
      } else if (create) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
          DisplayMetrics dm = view.getResources().getDisplayMetrics();
          w = dm.widthPixels;
          h = dm.heightPixels;
        }
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, w, h);
      } else if (draw) {
        renderer.onDrawFrame(GL);
      }
    }
  }

  @ForType(GLSurfaceView.class)
  interface GLSurfaceViewReflector {
    @Direct
    void onDetachedFromWindow();
  }
}
