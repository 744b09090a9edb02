/*
 * Draws one seed's picture and a "new" badge inside a paged store grid that holds four seeds per
 * screen width. restart chooses the full picture or the shadow picture from ownership, and allows
 * touch only for owned seeds. update recomputes the position every frame from the seed index and
 * scrollx, hit-tests a tap against a circle and sets the badge's visibility.
 */
package jp.belranex.PARTS;

import com.brivivio.yasai.R;
import com.brivivio.yasai._PlayerData;

import jp.belranex.BASE.Sound;
import jp.belranex.Entry.BaseActivity;
import jp.belranex.LIB.CORE.RenderHelper;
import jp.belranex.TEXTURE.E2dCharcter;

public class StoreSeedCharcter 
{
	private static final float SCALE = 1.0f;
	
	private static final String newIcon = "icon_new.png";
	/**
	 * There are twenty entries indexed by seed kind, which matches the 0 to 19 range that restart
	 * clamps to.
	 */
	private static final String[] charcter = {
		"img_s00.png",
		"img_s01.png",
		"img_s02.png",
		"img_s03.png",
		"img_s04.png",
		"img_s05.png",
		"img_s06.png",
		"img_s07.png",
		"img_s08.png",
		"img_s09.png",
		"img_s10.png",
		"img_s11.png",
		"img_s12.png",
		"img_s13.png",
		"img_s14.png",
		"img_s15.png",
		"img_s16.png",
		"img_s17.png",
		"img_s18.png",
		"img_s19.png",
	};
	private static final String[] shadow = {
		"img_s00_black.png",
		"img_s01_black.png",
		"img_s02_black.png",
		"img_s03_black.png",
		"img_s04_black.png",
		"img_s05_black.png",
		"img_s06_black.png",
		"img_s07_black.png",
		"img_s08_black.png",
		"img_s09_black.png",
		"img_s10_black.png",
		"img_s11_black.png",
		"img_s12_black.png",
		"img_s13_black.png",
		"img_s14_black.png",
		"img_s15_black.png",
		"img_s16_black.png",
		"img_s17_black.png",
		"img_s18_black.png",
		"img_s19_black.png",
	};
	
	private boolean _canTouch = false;
	private E2dCharcter _char = null;
	private int _kind = 0;
	private E2dCharcter _newIcon = null;
	
	/**
	 * This increments the shared per-seed open count in player data; once it is non-zero, update
	 * hides the badge.
	 */
	public void addOpenCnt(){_PlayerData.instance()._dialogOpenCnt[_kind]++;}
	public void create(int zorder){
		_char = new E2dCharcter();
		_char.zorder(zorder).center(true).scalex(SCALE).scaley(SCALE);
		
		_newIcon = new E2dCharcter();
		_newIcon.zorder(zorder-1).center(true).path(newIcon);
	}
	public void hidden(RenderHelper screen){
		screen.remove(_char);
		screen.remove(_newIcon);
	}
	public void restart(RenderHelper screen,int kind, boolean have){
		screen.add(_char);
		screen.add(_newIcon);
		
		// A kind below 0 or above 19 falls back to 0, so the array lookups below stay in bounds.
		if (kind < 0 ){ kind = 0 ;}
		if (19 < kind ){ kind = 0 ; }
		_kind = kind;
		
		if (have){
			_char.path(charcter[kind]);
			_canTouch = true;
		}else{
			_char.path(shadow[kind]);
			_canTouch = false;
		}
	}
	public boolean update(int scrollx,int touch,float tx,float ty)
	{
		boolean press = false;
		final int sw = BaseActivity.gameScreenW();
		// The seed index picks the page and the slot. For kind 6 with sw=320, index is 2 and
		// offsetx is 320, giving x=80+320=400 and y=230 before scrollx shifts the page.
		int index = _kind % 4;
		int offsetx = (_kind / 4) * sw;

		// slot position in the 2x2 grid of its page
		int x = 0;
		int y = 0;
		if (index == 0){x = sw/4;y = 80;}
		if (1 == index){x = sw/4 + sw/2;y = 80;}
		if (2 == index){x = sw/4;y = 230;}
		if (3 == index){x = sw/4 + sw/2;y = 230;}
		
		_char.x( x + offsetx + scrollx).y( y);
		// The badge sits 15 px left of and 25 px above the picture's centre.
		_newIcon.x(x + offsetx + scrollx - 15).y( y - 25);
		
		if (_canTouch){
			// A press is registered only when touch equals 1 and the seed is owned.
			if (1 == touch){
				float lx = tx - (x + offsetx + scrollx);
				float ly = ty - y;

				float ll = (float)Math.sqrt( lx * lx + ly * ly );
				// The hit area is a circle of radius sw/4 around the centre, and the distance is
				// truncated before comparing. With sw=320 the radius is 80, so a distance of 79.9
				// becomes 79 and counts as a press.
				if ((int)ll < (sw / 4))
				{
					press = true;
					Sound.instance().play(R.raw.button,false);
				}
			}
		}
		
		int openCnt = _PlayerData.instance()._dialogOpenCnt[_kind];
		// The badge shows only for an owned seed whose dialog has never been opened.
		if (openCnt ==0 && _canTouch){
			_newIcon.visible(true);
		}else{
			_newIcon.visible(false);
		}
		
		return press;
	}
}
