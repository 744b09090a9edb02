/*
 * Drives the active Iscene and switches scenes through a step counter that four callers advance.
 * sceneChange starts a fade and swaps the scene, the fade-out listener and rendering move the
 * early steps, and update moves the late one while it passes touch and time to the scene. A change
 * is queued in _next_scene, either by setNextScene without a fade or by the scene's changeScene()
 * with a fade, and it is taken up only while the manager is idle. _sync guards scene and helper
 * replacement.
 */
package jp.belranex.Entry;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.FunctionalViewListenar;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;
import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.TextureManager;

public class SceneManager {

	private static final String blackPath = "black.png";
	private final Object _sync = new Object();
	private RenderHelper _helperRender = null;
	private RenderHelper _mainHelper = null;
	private Iscene _main_scene = null;
	private Iscene _next_scene = null;
	private boolean _needSceneFade = true;
	protected String _changePage = null;
	private long _runtime = 0;

	// -1: idle, 0-1: fading out, 2: swap scene, 3: wait for textures, 4-5: fade in
	private int _scene_chnage_step = -1;
	/**
	 * Only moves step 0 to 1, so a fade end that arrives in any other step is ignored.
	 */
	private final FunctionalViewListenar fadeOutFunction = new FunctionalViewListenar() {
		@Override
		public void onFadeEnd() {
			if (0 == _scene_chnage_step) {
				_scene_chnage_step = 1;
			}
		}
	};

	/**
	 * The first scene is queued with _needSceneFade false, so it appears without the 300 fade-out.
	 * The black texture that setFrame uses is created here.
	 */
	public SceneManager(final Iscene currentScene) {
		_next_scene = currentScene;
		_needSceneFade = false;
		TextureManager.instance().createTexture(blackPath);
	}

	/**
	 * True on every frame of a transition. Otherwise it returns the helper's update result, or
	 * false before any scene is booted.
	 */
	public boolean bRender() {
		return (-1 != _scene_chnage_step) ? true : (_mainHelper != null ? _mainHelper
				.update() : false);
	}

	public void destroy() {
		synchronized (_sync)
		{
			if (null != _main_scene) {
				// The scene is torn down before its helper, because scene_destory still receives
				// that helper.
				_main_scene.scene_destory(_mainHelper);
				_main_scene = null;
			}
			if (_mainHelper != null) {
				_mainHelper.destory();
				_mainHelper = null;
			}
			if (_helperRender != null) {
				_helperRender.destory();
				_helperRender = null;
			}
		}
	}

	public void pause(final Context context) {
		if (_main_scene != null)
			_main_scene.scene_pause(context);
	}

	public void rendering(final GL10 gl10) {
		float scrollx = 0;
		float scrolly = 0;
		if (_main_scene != null) {
			scrollx = _main_scene.scrollx();
			scrolly = _main_scene.scrolly();
		}
		if (_mainHelper != null) {
			// Scroll offsets are truncated to int, so 12.7 becomes 12 and -3.9 becomes -3.
			_mainHelper.rendering(gl10, (int) scrollx, (int) scrolly);
		}
		// Step 1 becomes 2 only after a rendering pass, so the swap in sceneChange follows a drawn
		// frame.
		if (1 == _scene_chnage_step) {
			_scene_chnage_step = 2;
		}
		// The border is drawn last and without scroll. It is null until setFrame runs.
		_helperRender.rendering(gl10, 0, 0);
	}

	public void resume(final Context context) {
		if (_main_scene != null)
			_main_scene.scene_resume(context);
	}

	public void sceneChange(final Context context,
			final FunctionalView funcView) {
		if (-1 == _scene_chnage_step) {
			if (null != _next_scene) {
				// If setSceneFade returns false, the step stays -1 and the fade is tried again on
				// the next call.
				if (_needSceneFade) {
					if (funcView.setSceneFade(1,
							fadeOutFunction, 300)) {
						_scene_chnage_step = 0;
					}
				} else {
					// Without a fade, the return value is ignored and the swap waits only for the
					// next rendering.
					funcView.setSceneFade(1,
							fadeOutFunction, 0);
					_scene_chnage_step = 1;
				}
			}
		} else if (0 == _scene_chnage_step) {
			// /フェード待ち
		} else if (1 == _scene_chnage_step) {
			// /フェード待ち
		} else if (2 == _scene_chnage_step) {
			// The step leaves 2 at once, so the swap runs one time. Under _sync the old scene is
			// paused and destroyed before its helper, and the new scene gets a fresh helper and a
			// zeroed runtime.
			_scene_chnage_step = 3;
			synchronized (_sync) {
				if (null != _main_scene) {
					_main_scene.scene_pause(context);
					_main_scene.scene_destory(_mainHelper);
					_main_scene = null;
				}
				if (_mainHelper != null) {
					_mainHelper.destory();
					_mainHelper = null;
				}
				_mainHelper = new RenderHelper();
				_main_scene = _next_scene;
				_next_scene = null;
				_runtime = 0;

				// Boot runs before resume, so a scene's resume code can use objects built in boot.
				_main_scene.scene_boot(funcView, _mainHelper);
				_main_scene.scene_resume(context);
			}
		} else if (3 == _scene_chnage_step) {
			final TextureManager tm = TextureManager.instance();
			if (tm.chkTexSafe()) {
				_scene_chnage_step = 4;
			}
		} else if (4 == _scene_chnage_step) {

		} else if (5 == _scene_chnage_step) {

			// The fade-in copies the fade-out choice: 300 after a scene-requested change, and 0
			// after setNextScene or for the first scene.
			if (_needSceneFade) {
				funcView.setEffectFade(4, null, 0);
				funcView.setSceneFade(4, null, 300);
			} else {
				funcView.setEffectFade(4, null, 0);
				funcView.setSceneFade(4, null, 0);
			}
			_scene_chnage_step = -1;
		}

	}

	/**
	 * Rebuilds the border from four black quads, each one frame in size and offset by a full width
	 * or height. For 320x480, the upper quad sits at y -480 and the right quad at x 320.
	 */
	public void setFrame(final int w, final int h) {
		if (_helperRender != null) {
			_helperRender.destory();
			_helperRender = null;
		}
		_helperRender = new RenderHelper();
		final E2dCharcter up = new E2dCharcter();
		final E2dCharcter left = new E2dCharcter();
		final E2dCharcter down = new E2dCharcter();
		final E2dCharcter right = new E2dCharcter();
		up.w(w).h(h).x(0).y(-h).path(blackPath).zorder(0);
		down.w(w).h(h).x(0).y(h).path(blackPath).zorder(0);
		right.w(w).h(h).x(w).y(0).path(blackPath).zorder(0);
		left.w(w).h(h).x(-w).y(0).path(blackPath).zorder(0);
		_helperRender.add(up);
		_helperRender.add(down);
		_helperRender.add(right);
		_helperRender.add(left);
		_helperRender.update();
	}

	public void setNextScene(final Iscene next) {
		synchronized (_sync) {
			// A change that is already queued wins, and a later call is dropped.
			if (null == _next_scene) {
				_needSceneFade = false;
				_next_scene = next;
			}
		}
	}

	public String update(final FunctionalView funcView, final long diff,
			final int touch, final int tx, final int ty) {
		String changePagePath = null;

		synchronized (_sync) {
			if (_main_scene != null) {
				// _runtime sums diff only while idle, so time spent in a transition is not
				// counted.
				if (-1 == _scene_chnage_step) {
					_runtime += diff;
				}
				_main_scene.setTouch(touch, tx, ty);
				// The scene keeps updating during a transition, but its page and scene requests
				// are read only when idle.
				_main_scene.scene_update(funcView, _mainHelper, _runtime);
				if (-1 == _scene_chnage_step) {
					changePagePath = _main_scene.changePage();
					_main_scene.resetChangePage();

					final Iscene next = _main_scene.changeScene();
					if (null != next) {
						_needSceneFade = true;
						_next_scene = next;
						_main_scene.resetChangeScene();
					}
				}
			}
			// Step 4 becomes 5 only after the new scene has had one update.
			if (4 == _scene_chnage_step) {
				_scene_chnage_step = 5;
			}
		}
		return changePagePath;
	}

	public void resetPageFlow() {
		_changePage = null;
	}
}
