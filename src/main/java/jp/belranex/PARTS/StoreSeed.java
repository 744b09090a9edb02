/*
 * Combines one seed's picture, its name plate and its detail dialog into one store slot, all fed
 * from a ScriptData record. The call order is create, then restart, then update once per frame.
 * update returns whether this slot's dialog is open, so the caller can pass that as otherOpen to
 * the other slots and stop them reacting to the same touch.
 */
package jp.belranex.PARTS;

import com.brivivio.yasai._PlayerData;

import jp.belranex.BASE.ScriptData;
import jp.belranex.LIB.CORE.RenderHelper;

public class StoreSeed 
{
	private StoreSeedCharcter _char = null;
	private StoreSeedDialog _dialog = null;
	private StoreSeedFuda _fuda = null;
	private ScriptData _sd = null;
	
	public void create(RenderHelper screen, ScriptData sd, int zorder)
	{
		_sd = sd;
		
		_char = new StoreSeedCharcter();
		_char.create(zorder);
		
		_fuda = new StoreSeedFuda();
		// The plate is placed five zorder steps below the given zorder.
		_fuda.create(screen, zorder-5);
		
		_dialog = new StoreSeedDialog();
		_dialog.create(screen,_sd.number,_sd.name,_sd.info,_sd.getPoint);
	}
	                   
	public void hidden(RenderHelper screen)
	{
		_char.hidden(screen);
		_fuda.hidden(screen);
		_dialog.hidden(screen);
	}
	
	public String name(){return _sd.name;}
	public int needPoint(){return _sd.needPoint;}
	public int needTime(){return _sd.needTime;}
	
	public void restart(RenderHelper screen)
	{
		boolean have = false;
		// The seed counts as owned once the player's count for its number is above zero; an
		// unowned seed shows a shadow image and "???" instead of its name.
		if (0 < _PlayerData.instance()._getCnt[_sd.number]){
			have = true;
		}
		_char.restart(screen,_sd.number,have);
		_dialog.restart(screen);
		_fuda.restart(screen,_sd.number, have ? _sd.name : "???");
	}
	
	public boolean update(
		int scrollx,
		long gameTime, 
		int touch, 
		float tx, 
		float ty,
		boolean otherOpen)
	{
		// The plate is repositioned every frame, even while the dialog is open, so it follows
		// scrollx.
		_fuda.update(scrollx, _sd.number);
		if (!_dialog.isOpen()){
			// another dialog is open: the character must not react to the touch
			int t = touch;
			if (otherOpen){
				t = 0;
			}
			if (_char.update(scrollx, t, tx, ty)){
				// In the shown dialog, open always returns true, so each opening increments the
				// open count, and that count is what hides the "new" badge.
				if (_dialog.open(_PlayerData.instance()._getCnt[_sd.number])){
					_char.addOpenCnt();
				}
			}
		}
		// The dialog receives the real touch even when otherOpen is set, so its close button still
		// works.
		if (_dialog.update(gameTime, touch,tx,ty)){
			_dialog.close();
		}
		return _dialog.isOpen();
	}
}
