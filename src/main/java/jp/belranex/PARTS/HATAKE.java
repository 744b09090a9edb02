/*
 * Runs the field screen: a background, a point display, screen and seed tabs, four ridges and a
 * popup dialog. create builds the parts; restart adds them to a RenderHelper and hidden removes
 * them, while load and save persist each ridge by its index. Each frame, update reads the seed tab
 * and the dialog, then opens a message or a planting confirmation, or plants a seed once the
 * player confirms. It also advances every ridge, refreshes the player's points and checks for
 * completion. Player points, unlock flags and harvest counts are read from and written to the
 * shared _PlayerData instance.
 */
package jp.belranex.PARTS;

import android.content.SharedPreferences;
import android.graphics.Color;

import com.brivivio.yasai._PlayerData;

import jp.belranex.BASE.Script;
import jp.belranex.BASE.ScriptData;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class HATAKE {
	private static final String back = "bg_top.png";

	private static final String point_back = "bg_point.png";

	private Script _script=null;

	private E2dCharcter _back=null;

	/**
	 * Read from script entry 0 at create and passed to every ridge's updateChar each frame.
	 */
	private int _burned_point=0;

	private HatakeDialog _dialog=null;

	private HatakeRidge[] _hatake=null;

	private MyNumberYp _point=null;
	private E2dCharcter _point_back=null;

	private ScreenTab _screenTab=null;
	/**
	 * Seed number waiting for the player to confirm in the dialog, or -1 for none.
	 */
	private int _taneSelect=-1;
	private TaneTab _taneTab=null;

	public void create(RenderHelper screen,final Script script) {
		this._script=script;

		_back = new E2dCharcter();
		_back.path(back).x(0).y(0).w(320).h(480);
		// The highest z-order here, so the background is drawn first and sits behind the other
		// parts.
		_back.zorder(900);

		_point_back = new E2dCharcter();
		_point_back.path(point_back).x(160).y(270);
		_point_back.zorder(850);

		_point = new MyNumberYp();
		_point.create(800);

		_screenTab = new ScreenTab();
		_screenTab.create(800, 1);

		_taneTab = new TaneTab();
		_taneTab.create(script, 500);

		_hatake = new HatakeRidge[4];
		_hatake[0] = new HatakeRidge();
		_hatake[1] = new HatakeRidge();
		_hatake[2] = new HatakeRidge();
		_hatake[3] = new HatakeRidge();

		_hatake[0].create(700, 550 );
		_hatake[1].create(700, 550 );
		_hatake[2].create(700, 550 );
		_hatake[3].create(700, 550 );

		_dialog = new HatakeDialog();
		_dialog.create(screen);

		_burned_point = this._script.getScriptData(0).getPoint;
	}

	public void hidden(RenderHelper screen) {
		screen.remove(_back);
		screen.remove(_point_back);

		_point.hidden(screen);

		_screenTab.hidden(screen);

		_taneTab.hidden(screen);

		_dialog.hidden(screen);

		for(HatakeRidge element:_hatake){
			element.hidden(screen);
		}

	}

	public void load(final SharedPreferences pref) {
		final int length = _hatake.length;
		for(int i=0;i<length;i++){
			_hatake[i].load(pref, this._script, i);
		}
	}

	public void restart(RenderHelper screen) {
		screen.add(_back);
		screen.add(_point_back);

		_point.restart(screen,Color.YELLOW);

		_screenTab.restart(screen);

		_taneTab.restart(screen);

		_dialog.restart(screen);

		for(HatakeRidge element:_hatake){
			element.restart(screen);
		}

		final int count=this._script.getScriptCnt();

		for(int i=0;i<count;i++){
			ScriptData sd=this._script.getScriptData(i);
			// OR-ing means a seed is marked once its conditions are met and is never cleared here.
			_PlayerData.instance()._have[sd.number]|=this.__chkCanUse(sd);//データがない場合が未出荷なので 条件を達成していれば出荷にする
		}

	}

	public void save(SharedPreferences pref) {
		final int length = _hatake.length;
		for(int i=0;i<length;i++){
			_hatake[i].save(pref, i);
		}
	}


	public int update(final long realtime,final long game_gametime,final int touch,final float tx,final float ty) {

		int state=-1;
		// Seed number the player picked on the tab this frame, or -1.
		final int taneSelect = _taneTab.update(_hatake, touch, tx, ty);
		if(-1 != taneSelect){
			state=_taneTab.pouchState(taneSelect);
		}

		final int dialogRes = _dialog.update(game_gametime, touch, tx, ty);

		// While the dialog is open, a seed tap opens nothing new; only the dialog result is acted
		// on.
		if(_dialog.isOpen()){
			this.updateDialogOpen(dialogRes,realtime,touch,tx,ty);
		}else if(-1 != taneSelect){
			// Checks run in order and the first match opens its dialog. State 4 and any unmatched
			// state both ask for confirmation, but only the unmatched state names the vegetable.
			boolean pending=true;
			if(pending){
				int cnt=0;
				for(HatakeRidge element:_hatake){
					if(element.live()){
						++cnt;
					}
				}
				// Four live ridges means no free field, whatever the seed's state.
				if(4<=cnt){
					pending=false;
					_dialog.open("没有可以使用它的田地啦。",1);
				}
			}
			if(pending){
				if(1==state){
					pending=false;
					_dialog.open("暂时还不能种这种蔬菜哦。",1);
				}
			}
			if(pending){
				if(2==state){
					pending=false;
					_dialog.open("已经在别的田地里面种上这种种子了。",1);
				}
			}
			if(pending){
				if(3==state){
					pending=false;
					_dialog.open("YP不足呢。",1);
				}
			}
			if(pending){
				if(4==state){
					pending=false;
					_taneSelect=taneSelect;
					final ScriptData sd=this._script.getNumberScriptData(taneSelect);
					final int point=sd.needPoint;
					final int min=sd.needTime;
					_dialog.open("种植新的蔬菜需要"+point+"YP，还要"+min+"分钟才能成熟。确定要使用吗？",0);
				}
			}

			if(pending){
				_taneSelect=taneSelect;
				final ScriptData sd=this._script.getNumberScriptData(taneSelect);
				final String name=sd.name;
				final int point=sd.needPoint;
				final int min=sd.needTime;
				_dialog.open(name+"种植需要"+point+"YP，还要"+min+"分钟才能成熟。确定要使用吗？",0);
			}


		}

		// Seed growth, visuals and touch are advanced for all ridges every frame, whether or not
		// the dialog is open.
		for(int i=0;i<this._hatake.length;i++){
			this._hatake[i].updateSeed(i, realtime, this._script);
			this._hatake[i].updateVisual(i);
			this._hatake[i].updateChar(realtime, touch, tx, ty, this._burned_point);
		}

		_point.update( _PlayerData.instance()._point , 270, 290, 1.0f);

		// Completion is reported once: the first frame in which every harvest count is non-zero
		// sets _isComp and returns 99, skipping the screen tab for that frame.
		if(!_PlayerData.instance()._isComp){
			final int[] getCnt=_PlayerData.instance()._getCnt;
			final int count=getCnt.length;
			boolean allHarvested=true;
			for(int i=0;i<count;i++){
				if(getCnt[i]==0){
					allHarvested=false;
					break;
				}
			}
			if(allHarvested){
				_PlayerData.instance()._isComp=true;
				return 99;
			}
		}

		// Otherwise the screen tab's result is returned to the caller.
		return _screenTab.update(game_gametime, touch, tx, ty);
	}

	/**
	 * True when the player's points reach condition1 and every "+"-separated index in condition2
	 * lies in 1..length-1 with a harvest count above 0. For example, "3+5" needs both getCnt[3]
	 * and getCnt[5] to be positive. Index 0 or an out-of-range index fails the check, and a
	 * non-numeric token makes parseInt throw NumberFormatException.
	 */
	private boolean __chkCanUse(final ScriptData sd){
		boolean can=false;

		final int playerPoint = _PlayerData.instance()._point;
		final int[] getCnt = _PlayerData.instance()._getCnt;
		final int condPoint = sd.condition1;

		if( playerPoint >= condPoint ){
			boolean met=true;
			final String[] token = sd.condition2.split("\\+");
			for(String element:token){
				final int val=Integer.parseInt(element);
				if(val<=0 || val>=getCnt.length){
					met=false;
					break;
				}
				if(getCnt[val]<=0){
					met=false;
					break;
				}
			}
			if(met){
				can=true;
			}
		}

		return can;
	}


	private void updateDialogOpen(final int dialogRes,final long realtime,final int touch,final float tx,final float ty) {
		if(2 == dialogRes ){
			_dialog.close();
		}
		if( 1 == dialogRes ){
			_dialog.close();

			final int select=_taneSelect;
			// Cleared before planting so a confirmed seed is planted only once.
			_taneSelect=-1;

			if(-1!=select){

				// start at a random ridge and plant in the next free one
				int index=(int)(Math.random()*9999);

				// Tries four ridges starting after the random index: 9998 gives 3, then 0, 1 and
				// 2. If all four are live, nothing is planted.
				int chkCnt=4;
				while(--chkCnt>=0){
					++index;
					index%=this._hatake.length;

					if( !_hatake[index].live()){
						_hatake[index].planting( this._script.getNumberScriptData(select), realtime);
						break;
					}
				}
			}

		}
	}

}
