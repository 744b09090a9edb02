/*
 * Hashes a prefixed path into a texture id; equal paths give equal ids.
 */
package jp.belranex.TEXTURE;

public class EtexManageID {
	public static int path2Manageid( String path ){
		String str = "!!path_" + path;
		return str.hashCode();
	}
}
