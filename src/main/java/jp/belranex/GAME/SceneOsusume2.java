/*
 * Second recommendation scene with the same flow: it launches a view intent on its first resume
 * and goes back to SceneGame on the tenth update after each resume.
 */
package jp.belranex.GAME;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.brivivio.yasai.__Game;

import jp.belranex.LIB.CORE.FunctionalView;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.LIB.View.Iscene;

public class SceneOsusume2 extends Iscene {

	private int _cnt = 0;
	private boolean _firstResume = true;

	@Override
	public void scene_boot(final FunctionalView funcView, final RenderHelper screen) {
		_cnt = 0;
	}

	@Override
	public void scene_destory(final RenderHelper screen) {
	}

	@Override
	public void scene_resume(final Context context) {
		if (context instanceof __Game) {
			final __Game game = (__Game) context;
			game.viewVisible(false, false, 0, false, 0);
		}
		if (_firstResume) {
			_firstResume = false;
			// The Handler hands startActivity to the main thread, and the _firstResume flag limits
			// the launch to one per instance.
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					final Uri uri = Uri.parse("market://details?id=com.example.recommend2");
					final Intent i = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(i);
				}
			});
		}
		_cnt = 0;
		super.scene_resume(context);
	}

	@Override
	public void scene_update(final FunctionalView funcView, final RenderHelper screen, final long scene_total_runtime) {
		_cnt++;
		// Because resume resets _cnt, the return is counted from the most recent resume, not from
		// boot.
		if (10 == _cnt) {
			_changeScene = new SceneGame();
		}
	}
}
