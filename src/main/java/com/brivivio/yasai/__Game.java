/*
 * Activity that hosts the game: onCreate stacks hidden ad, help and completion views in one
 * overlay frame, starts GameSystem on SceneSplash and shows it. Game code calls viewVisible to
 * toggle those views, and the change is posted to the main looper. onResume loads _PlayerData
 * before resuming the system and views, and onPause pauses them and saves. onDestroy releases
 * textures, sound, the system and each view. askReview reads and advances the boot count kept in
 * _PlayerData.
 */
package com.brivivio.yasai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.belranex.BASE.Sound;
import jp.belranex.BASE.ViewBannerAdFrame;
import jp.belranex.BASE.ViewEndingFrame;
import jp.belranex.BASE.ViewIconAdFrame;
import jp.belranex.BASE.ViewOverlayWebView;
import jp.belranex.BASE._DEFINE;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.Entry.GameDisplay;
import jp.belranex.Entry.GameSystem;
import jp.belranex.GAME.SceneSplash;
import jp.belranex.TEXTURE.TextureManager;

/**
 * ゲームアクティビティ
 */
public class __Game extends BaseActivity
{
	/**
	* 広告ビュー
	*/
	private ViewBannerAdFrame	_bannerAdFrame	= null;

	/**
	 * ヘルプビューアー
	 */
	private ViewOverlayWebView	_helpFrame		= null;

	/**
	 * コンプフレーム
	 */
	private ViewEndingFrame		_compFrame		= null;

	/**
	 * 広告ビュー
	 */
	private ViewIconAdFrame		_iconAdFrame	= null;

	/**
	 * ゲームシステム
	 */
	private GameSystem			_system			= null;
	
	// Submit review.
	public void askReview()
	{
		// 起動回数
		int boot_cnt	= _PlayerData.instance()._boot_cnt + 1;
		// The count includes this boot, so the prompt first appears when the stored count is 2 (3
		// with this boot) and repeats on every later boot until _can_ask turns false.
		boolean can_ask	= _PlayerData.instance()._can_ask;
		
		// Mainスレッドで実行
		if( (3<=boot_cnt) && can_ask ){
			// Dialogs must be built on the UI thread, so the work is posted to the main looper;
			// the caller may be on another thread.
			Handler han = new Handler( getMainLooper() );
			han.post(
				new Runnable(){
					@Override
					public void run(){
						// ダイアログ
						AlertDialog.Builder builder = new AlertDialog.Builder(__Game.this);
						builder.setMessage("为了今后也能提供免费的升级补丁，请给软件打５星评价，拜托了m(__)m");
						
						// 意味なし
						builder.setNegativeButton(		"以后再说",	null);
						// しない
						builder.setNeutralButton(		"不再表示",
						    new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									// The neutral choice stops future prompts; the negative choice
									// has no listener, only dismisses, and the prompt returns next
									// boot.
									_PlayerData.instance()._can_ask = false;
								}
							}
						);
						// する
						builder.setPositiveButton(		"实行",
						    new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									// フラグを変更
									_PlayerData.instance()._can_ask = false;
									// マーケットの問い合わせページを起動！
									Uri		uri	= Uri.parse( "https://play.google.com/store/apps/details?id=jp.iwww.yasainoen" );
									// ACTION_VIEW on the store URI lets the system open the app's
									// store page; _can_ask is cleared first so the prompt does not
									// return.
									Intent	it	= new Intent( Intent.ACTION_VIEW, uri );
									startActivity( it );
								}
							}
						);
						
						AlertDialog alert = builder.create();  
						alert.show();  								
					}
				}
			);
		}
		
		// カウントアップ
		_PlayerData.instance()._boot_cnt = boot_cnt;
	}
	
	/**
	* ボタンダウン
	* @param keyCode
	* @param event
	*/
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		boolean ret = false;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back is consumed on key down so the default back handling never runs; leaving
			// happens in onKeyUp.
			ret = true;
		}else{
			ret = super.onKeyDown( keyCode, event );
		}
		return ret;
	}

	/**
	 * ボタンアップ
	 * @param keyCode
	 * @param event
	 */
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		boolean ret = false;
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// finish runs only once the system exists; before that, back is still consumed and
			// does nothing.
			if( null != _system )
			{
				finish();	//アプリ終了
			}
			ret = true;
		}else{
			ret = super.onKeyUp( keyCode, event );
		}
		return ret;
	}
	
	/**
	* 広告ビューの表示・非表示
	*/
	public void viewVisible( final boolean comp, final boolean help, final int bannerAD, final boolean iconAD, final int iconAD_under_paddeing )
	{
		// Views may only be changed on the UI thread, so the whole update is posted; the
		// parameters are final so the anonymous Runnable can read them.
		Handler han = new Handler( getMainLooper() );
		han.post(
			new Runnable(){
				public void run(){
					// ローカルヒープ
					{
						// Each field is copied to a local so the null check and the later calls
						// use one reference even if onDestroy clears the field.
						ViewIconAdFrame iconad_ = _iconAdFrame;
						if( null != iconad_ ){
							// パディングを変更
							iconad_.changeUnderPadding( iconAD_under_paddeing );
							// 表示・非表示処理
							iconad_.setVisibility( (iconAD) ? View.VISIBLE : View.GONE );
						}

						ViewBannerAdFrame ad_ = _bannerAdFrame;
						if( ad_ != null )
						{
							// bannerAD 1 loads the game banner page, 2 loads the other banner
							// page, and any other value such as 0 hides the banner.
							if( 1 == bannerAD )
							{
								ad_.changeURL( "http://app.publisher.example/apps/yasai_android/ad_game.html" );
								ad_.setVisibility( View.VISIBLE );
							}else if( 2 == bannerAD ){
								ad_.changeURL( "http://app.publisher.example/apps/yasai_android/ad_zukan.html" );
								ad_.setVisibility( View.VISIBLE );
							}else{
								ad_.setVisibility( View.GONE );
							}
						}
						
						ViewOverlayWebView h_ = _helpFrame;
						if( h_ != null )
						{
							h_.setVisibility( (help) ? View.VISIBLE : View.GONE );
						}
						
						ViewEndingFrame c_ = _compFrame;
						if( c_ != null )
						{
							if( comp )
							{
								c_.setVisibility( View.VISIBLE );
							}else{
								c_.setVisibility( View.GONE );
							}
						}
					}
				}
			}
		);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Passes the game's design size 320 by 480 to the base activity; the offset and scale
		// later read from GameDisplay come from this setup.
		super.onCreate(savedInstanceState,320,480,30);
		
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display		  dp = wm.getDefaultDisplay();
		// Real display size and game screen size go to GameDisplay, which supplies the ox, oy and
		// rg values used to place the help view in onResume.
		GameDisplay.instance().setDisplayData( dp.getWidth(), dp.getHeight(), gameScreenW(), gameScreenH() );
		
		// オーバーレイ用フレーム
		FrameLayout overlayFrame = new FrameLayout( this );
		// In a FrameLayout the child added later draws on top, so the completion frame covers the
		// help view, which covers both ads.
		overlayFrame.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );

		// 広告表示
		_iconAdFrame = new ViewIconAdFrame( this );
		_iconAdFrame.setVisibility( View.GONE );
		overlayFrame.addView( _iconAdFrame );
		
		// バナー広告用フレーム
		_bannerAdFrame = new ViewBannerAdFrame( this );
		_bannerAdFrame.setVisibility( View.GONE );	//非表示
		_bannerAdFrame.changeURL( "http://app.publisher.example/apps/yasai_android/ad_game.html" );
		overlayFrame.addView( _bannerAdFrame );

		// ヘルプビューアー
		_helpFrame = new ViewOverlayWebView( this );
		_helpFrame.setVisibility( View.GONE );	//非表示
		_helpFrame.changeURL( "http://php.helppage.example/games/help.html" );
		overlayFrame.addView( _helpFrame );

		// コンプ用フレーム
		_compFrame = new ViewEndingFrame( this, "http://app.publisher.example/apps/yasai_android/fin.html" );
		_compFrame.setVisibility(	View.GONE );
		overlayFrame.addView( _compFrame );
		
		// ゲーム起動	
		_system = new GameSystem( this, overlayFrame, new SceneSplash(), null );
		TextureManager.instance().setTexState( true, 0.5f );
		setContentView(_system);
	}
	
	@Override
	protected void onDestroy()
	{
		// Shared textures and sound are freed first, then the system and each view; each field is
		// nulled so a Runnable still queued from viewVisible skips it.
		_DEFINE.destoryAllTexture();	// 各クラス共通管理のテクスチャを開放しておく
		Sound.instance().destroy();		// サウンド開放
	
		// システム削除
		if( _system != null )
		{
			_system.destory();
			_system = null;
		}
		
		// Help
		if( _helpFrame != null )
		{
			_helpFrame.destroy();
			_helpFrame = null;
		}
		
		// Adview
		if( null != _bannerAdFrame ){ _bannerAdFrame.destroy(); _bannerAdFrame = null; }
		if( null != _iconAdFrame ){ _iconAdFrame.destroy(); _iconAdFrame = null; }
		if( null != _compFrame ){ _compFrame.destroy(); _compFrame = null; }

		// 抜ける
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		if( null != _helpFrame ){ _helpFrame.pause(); }
		if( null != _bannerAdFrame ){ _bannerAdFrame.pause(); }
		if( null != _compFrame ){ _compFrame.pause(); }
		// Everything is paused, then player data is saved, so changes made this session, such as
		// the boot count, persist only through this call.
		if( null != _system ){ _system.pause(); }
		
		// セーブ
		_PlayerData.instance().save(this);

		// 抜ける
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// ロード
		_PlayerData.instance().load(this);

		// Data is loaded before the system resumes, so the resumed game reads the stored values.
		if( null != _system ){ _system.resume();  }
		if( null != _compFrame ){ _compFrame.resume(this); }
		if( null != _bannerAdFrame ) { _bannerAdFrame.resume(this); }
		if( null != _helpFrame )
		{
			// The help box is placed in screen pixels from design units: left ox+18*rg, top
			// oy+65*rg; e.g. rg 2, ox 0, oy 40 gives left 36, top 170, and size 280 by 280 goes
			// with design width 320.
			float rg = GameDisplay.instance().rg(); 
			int gl = (int)(GameDisplay.instance().ox() + 18 * rg);
			int gt = (int)(GameDisplay.instance().oy() + 65 * rg);
			int gw = 280;
			int gh = 280;
			int dw = 320;
			_helpFrame.resume( this, gl, gt, gw, gh, dw );
		}
	}
}
