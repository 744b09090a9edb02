/*
 * A keyframe sprite that takes a unique id, starting at 1, from a synchronized static counter.
 */
package jp.belranex.TEXTURE;

public class E2dCharcter extends E2dKeyFrame{
	
	// 静的なキー情報
	private static int _unique_key_manageid = 0;
	private static synchronized int add(){
		return ++_unique_key_manageid; 
	}
	
	
	private int _unique = 0; 

	public E2dCharcter() {
		super();
		init();
		_unique = add();
	}
	public int unique(){
		return _unique;
	}

}
