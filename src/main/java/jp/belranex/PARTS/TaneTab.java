/*
 * Runs a horizontally paged strip of seed pouches with left and right arrow buttons over a
 * background bar. create builds one pouch per script entry, and hidden and restart take the parts
 * off a RenderHelper and put them back. update runs once per frame with the touch state. It
 * highlights pouches whose number matches a live planting in any ridge and passes the scroll
 * offset to each pouch. Arrow presses or horizontal swipes in the bar become page changes on
 * release, and a tapped pouch index is returned.
 */
package jp.belranex.PARTS;

import jp.belranex.BASE.Script;
import jp.belranex.BASE.ScriptData;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class TaneTab {
	
	// 部品
	private E2dCharcter _lButton = null;
	private E2dCharcter _rButton = null;
	private E2dCharcter _tabback = null;
	
	// 制御
	private boolean _pressL = false;
	private boolean _pressR = false;
	private boolean _canSelect = false;
	private boolean _canSwaip = false;
	private int _select = 0;
	/**
	 * _toPage is the target page, clamped to 0..4. _select carries the pouch under the finger from
	 * the previous frame, or -1 for none.
	 */
	private int _toPage = 0;
	
	// ボタン類
	private HatakeSeedPouch[] _pouch = null;
	
	// X値管理
	private float _scrollx = 0;
	/**
	 * _scrollx eases toward _toPage * screen width. _tox is the x where a swipe started.
	 */
	private float _tox = 0;
	
	// 固定値
	private static final int TAB_Y = 365;
	private static final String leftOn = "btn_tane_left_highlighted.png";
	private static final String leftOff = "btn_tane_left.png";
	private static final String rightOn = "btn_tane_right_highlighted.png";
	private static final String rightOff = "btn_tane_right.png";
	private static final String tabback = "bg_tane.png";
	
	/**
	 * 生成
	 */
	public void create(Script plans, int zorder) {
		// 部品生成
		_tabback = new E2dCharcter();
		_tabback.path(tabback).zorder(zorder + 1);
		_lButton = new E2dCharcter();
		_rButton = new E2dCharcter();
		_lButton.path(leftOn).zorder(zorder - 10);
		_rButton.path(rightOn).zorder(zorder - 10);
		int count = plans.getScriptCnt();
		_pouch = new HatakeSeedPouch[count];
		
		// ボタン生成
		for ( int i = 0 ; i < count ; i++ ) {
			_pouch[i] = new HatakeSeedPouch();
			_pouch[i].create( plans.getScriptData(i), 500 );
		}
	}
	
	/**
	 * 隠す
	 */
	public void hidden(RenderHelper screen) {
		for ( HatakeSeedPouch b : _pouch ) {
			b.hidden( screen );
		}
		screen.remove( _tabback );
		screen.remove( _lButton );
		screen.remove( _rButton );
	}
	
	/**
	 * 種ポーチの状態を取得
	 */
	public int pouchState( int bag_number ) {
		return _pouch[bag_number].state();
	}
	
	/**
	 * 中身を再開
	 */
	public void restart(  RenderHelper screen  ) {
		screen.add(_tabback);
		screen.add(_lButton);
		screen.add(_rButton);
		
		for (HatakeSeedPouch b : _pouch) {
			b.restart( screen );
		}
	}
	
	
	
	/**
	 * touch 0 means no finger and 1 starts a touch; every non-zero value counts as touching.
	 * Returns the pouch index chosen on release, or -1.
	 */
	public int update(HatakeRidge[] field, int touch, float tx, float ty ) {
		int scrW = BaseActivity.gameScreenW();

		// チェックメモリ
		boolean pressL = false;
		boolean pressR = false;
		int select = -1;
		int toPage = -1;

		// ページ合わせ
		_tabback.x(0).y(TAB_Y - 50);
		_lButton.x(0).y(TAB_Y - 50);
		_rButton.x(scrW - _rButton.w()).y(TAB_Y - 50);

		// 今何が植わっているかを取得して、リストに入っていたら強調表示
		int count = _pouch.length;
		// Index 0 is skipped, so pouch 0 is never updated, highlighted or hit-tested here.
		for (int i = 1; i < count; i++) {
			boolean useNow = false;
			for (HatakeRidge h : field) {
				ScriptData sa = h.plantingCharcter();
				if (null != sa) {
					int inum = sa.number;
					if (h.live()) {
						if (i == inum) {
							useNow = true;
							break;
						}
					}
				}
			}
			_pouch[i].useNow(useNow);

			_pouch[i].update(_scrollx, _lButton.w(), _rButton.w(),
					TAB_Y);
			boolean res = _pouch[i].hitChk(tx, ty);

			if (true == res) {
				select = i;
			}
		}
		
		float drag = 0.0f;
		if ( 1 == touch ) {
			// どこかをタッチしたらドラッグの時選択されてもOK
			_canSelect = true;
		}
		
		// ボタンチェック
		if ( 0 != touch ) {
			// The arrow and swipe band is 315 < ty < 365, that is TAB_Y - 50 to TAB_Y.
			if ( TAB_Y - 50 < ty ) {
				if ( ty < TAB_Y ) {
					// ボタントップ
					if ( tx < _lButton.w() ) {
						// 左ボタン
						pressL = true;
						_canSelect = false;
					} else if ( scrW - _rButton.w() < tx ) {
						// 右ボタン
						pressR = true;
						_canSelect = false;
					}
				}
			}
		}

		
		// Page steps happen on the release frame. They use the pressed flags kept from the
		// previous frame, before this frame's flags are stored below.
		if ( 0 == touch ) {
			// 左ボタン
			if ( true == _pressL ) {
				_pressL = false;
				_toPage--;
				if (_toPage < 0) {
					_toPage = 0;
				}
			}
			// 右ボタン
			if ( true == _pressR ) {
				_pressR = false;
				_toPage++;
				if (4 < _toPage) {
					_toPage = 4;
				}
			}
		}
		
		// スワイプチェック
		if ( 0 != touch ) {
			if ( TAB_Y - 50 < ty ) {
				if ( ty < TAB_Y ) {
					if ( 1 == touch ) {
						_canSwaip = true;
						_tox = tx;
					}
				}
			}
			if ( true == _canSwaip ) {
				// drag is positive when the finger moved left. Starting at 200 and now at 180
				// gives 20, which is past 15, so the right arrow counts as pressed and the page
				// advances on release.
				drag = _tox - tx;
				if ( drag < -15 ) {
					select = -1;
					pressL = true;
					_canSelect = false;
				}
				if ( 15 < drag ) {
					select = -1;
					pressR = true;
					_canSelect = false;
				}
			}
		}
		

		// A release returns the pouch that was under the finger on the last held frame, unless an
		// arrow press or swipe cleared _canSelect.
		if ( 0 == touch ) {
			_canSwaip = false;
			if ( true == _canSelect ) {
				if ( -1 != _select ) {
					toPage = _select;
					_select = -1;
				}
			}
		}
		
		
		if ( _select != select ) {
			_select = select;
		}

		if ( _pressL != pressL ) {
			_pressL = pressL;
		}
		
		if ( _pressR != pressR ) {
			_pressR = pressR;
		}
		
		// ボタン切り替え
		if ( true == _pressL ) {
			// While pressed the _highlighted image is shown, otherwise the plain one.
			_lButton.path(leftOn);
		} else {
			_lButton.path(leftOff);
		}
		
		if ( true == _pressR ) {
			_rButton.path(rightOn);
		} else {
			_rButton.path(rightOff);
		}
		
		// イージング
		// Eases 10% of the remaining gap each frame. With scrW 480, page 1 and _scrollx 0, the
		// target is 480 and the step is 48.
		float tox = _toPage * scrW + drag;
		float t = (tox - _scrollx) *  0.10f;
		_scrollx = _scrollx + t;
		
		return toPage;
	}

	
}
