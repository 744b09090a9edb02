/*
 * Reads a whole asset through BaseActivity into memory and re-encodes it from one charset to
 * another, logging and returning null on an I/O error.
 */
package jp.belranex.LIB.CORE;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.belranex.Entry.BaseActivity;

public class MyAssest {
	/**
	 * The asset's bytes, read in fromCharset and given back in toCharset; null when it can't be
	 * read.
	 */
	public static byte[] load( String name, String fromCharset, String toCharset ){
		InputStream is = null;
		try {
			is = BaseActivity.loadFromAssets( name );
			if( is == null ){ return null; }
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while( ( len = is.read( buf ) ) != -1 ){ out.write( buf, 0, len ); }
			// Decoding only after every chunk is collected keeps a multi-byte character split
			// across two 4096-byte reads intact.
			return new String( out.toByteArray(), fromCharset ).getBytes( toCharset );
		} catch( IOException e ) {
			MyLogWriter.expLog( e );
			return null;
		} finally {
			// is stays null when loadFromAssets throws or returns null, so close is only tried on
			// an opened stream.
			if( is != null ){
				try { is.close(); } catch( IOException e ) { MyLogWriter.expLog( e ); }
			}
		}
	}
}
