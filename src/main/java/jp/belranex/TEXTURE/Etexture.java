/*
 * Holds a texture's metadata through plain getters and setters with no checks. E2dKeyFrame.fb
 * reads width and height against sizex and sizey as the image's share of the allocated size, and
 * returns null when any of them is 0.
 */
package jp.belranex.TEXTURE;

public class Etexture {

	private int _sizex;
	private int _sizey;
	private int _width;
	private int _height;
	private int _createCnt;

	private MesPack _pack = null;
	/**
	 * texid starts at -1 and the other ints at 0 until set.
	 */
	private int _texid = -1;
	private boolean _filter = false;
	
	public int createCnt(){
		return _createCnt;
	}
	public void createCnt( int createCnt){
		_createCnt = createCnt;
	}
	public boolean filter(){
		return _filter;
	}
	public void filter( boolean filter){
		_filter = filter;
	}
	public int height(){
		return _height;
	}
	public void height( int height){
		_height = height;
	}
	public MesPack pack(){
		return _pack;
	}
	public void pack( MesPack pack){
		_pack = pack;
	}
	public int sizex(){
		return _sizex;
	}
	public void sizex( int sizex){
		_sizex = sizex;
	}
	public int sizey(){
		return _sizey;
	}
	public void sizey( int sizey){
		_sizey = sizey;
	}
	public int texid(){
		return _texid;
	}
	public void texid( int texid){
		_texid = texid;
	}
	public int width(){
		return _width;
	}
	public void width( int width){
		_width = width;
	}
}
