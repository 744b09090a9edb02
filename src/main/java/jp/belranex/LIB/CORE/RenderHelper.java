/*
 * Keeps a registry of characters keyed by hash code and draws them with TextureManager each frame.
 * add and remove register or unregister a character and set or clear its back-reference to this
 * helper. zSortRequest marks the draw list stale, so the next rendering call rebuilds it from the
 * visible characters and sorts it by z-order, highest first. Without a request, rendering redraws
 * the previous list unchanged. Every public method is synchronized on the instance, so the render
 * thread and game thread see one consistent state.
 */
package jp.belranex.LIB.CORE;

import android.util.SparseArray;

import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.E2dKeyFrame;
import jp.belranex.TEXTURE.TextureManager;

public class RenderHelper {
	/**
	 * Draw list in sorted order; slots past the live entries are null and are skipped when
	 * drawing.
	 */
	private E2dKeyFrame[] _order=null;
	private SparseArray<E2dCharcter> _manage_buf=null;
	private boolean _zsortRequest=false;
	private boolean _renderRequest=false;

	private static final int ORDER_LIMIT = 600;

	public RenderHelper(){
		_order=new E2dKeyFrame[10];
		_manage_buf = new SparseArray<E2dCharcter>();
	}

	public synchronized void add(E2dCharcter oj){
		// Keyed by hashCode, so adding the same object again just replaces its entry.
		_manage_buf.put(oj.hashCode(), oj);
		oj.setRHC(this);
	}

	public synchronized void destory() {
		this._order=null;
		if(null!=_manage_buf){
			int size = this._manage_buf.size();
			int key=0;
			E2dCharcter vec=null;
			for(int i=0;i<size;++i){
				key = this._manage_buf.keyAt(i);
				vec = this._manage_buf.get(key);
				vec.setRHC(null);
			}
			this._manage_buf.clear();
			this._manage_buf=null;
		}
	}

	public synchronized void remove(E2dCharcter oj){
		oj.setRHC(null);
		_manage_buf.remove(oj.hashCode());
	}

	//----------------------------------------------------------------------------------
	// Sorts by z-order, highest first; null entries count as z-order 0
	private final Comparator comp=new Comparator(){
		public int compare(final Object lhs, final Object rhs) {
			int lhs_zorder=0;
			int rhs_zorder=0;
			E2dCharcter l=(E2dCharcter)lhs;
			E2dCharcter r=(E2dCharcter)rhs;
			if(null!=l){
				lhs_zorder=l.zorder();
			}
			if(null!=r){
				rhs_zorder=r.zorder();
			}
			return rhs_zorder-lhs_zorder;
		}
	};

	public synchronized void rendering(GL10 gl,int scrollx,int scrolly) {
		//ここに関しては同期をとってもそこまで問題はない..はず。
		if ( _zsortRequest) {
			_zsortRequest = false;
			int cnt = 0;
			if (null != _manage_buf && null != _order) {
				E2dCharcter c = null;
				int key = 0;
				final int size = this._manage_buf.size();

				for (int i = 0; i < size; ++i) {
					key = this._manage_buf.keyAt(i);
					c = this._manage_buf.get(key);
					// Only visible characters with alpha above 1.0 are drawn; fully faded ones
					// drop out at the next sort.
					if (c.visible() && 1.0f < c.alpha()) {
						_order[cnt] = c;
						++cnt;
						// Grows by 20 once the count reaches length-1: with 10 slots, the 9th
						// entry grows the array to 30.
						if( (_order.length -1)<=cnt){
							E2dKeyFrame[] dup= new E2dKeyFrame[_order.length+20];
							for (int j=0; j<_order.length; ++j) {
								dup[j]=_order[j];
							}
							_order=dup;
						}
						
						// Only logs while the array exceeds 600 slots; the list is not capped.
						if (ORDER_LIMIT < _order.length) {
							MyLogWriter.log("RenderHelper", "(ORDER_LIMIT<SIZE)");
						}
					}
				}

				// Clears leftovers from an earlier, longer list so removed characters are not
				// drawn again.
				for (int i = cnt; i < _order.length; ++i) {
					_order[i] = null;
				}
				// Nulls count as z-order 0, so higher z-orders are drawn first and end up behind
				// later entries.
				Arrays.sort(_order,comp);
			}
		}
		if(null!=_order){
			for(E2dKeyFrame k:_order){
				if(null!=k){
					TextureManager tm = TextureManager.instance();
					tm.render_basic(gl, k, scrollx,scrolly);
				}
			}
		}

		// Lets update report false until renderRequest is called again.
		_renderRequest = false;
	}

	public synchronized void zSortRequest() {_zsortRequest=true;}
	public synchronized void renderRequest(){
		_renderRequest=true;
	}

	public synchronized boolean update() {
		return _renderRequest;
	}
}
