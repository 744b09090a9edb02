/*
 * Reads a comma-separated asset into a list of ScriptData records and serves them by position or
 * by ID. The constructor runs the whole pipeline once: it decodes the bytes as UTF-8, readCSV
 * turns each line into a ScriptStep of raw tokens, and loadScriptData converts each ScriptStep
 * into a ScriptData. A missing asset or a read failure leaves the list empty instead of throwing.
 */
package jp.belranex.BASE;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Vector;

import jp.belranex.LIB.CORE.MyAssest;

public class Script {
	private boolean					_isLoaded;
	final private ArrayList<ScriptData> 	_senario;

	public Script(String fname)
	{
		_isLoaded             = false;
		_senario              = new ArrayList<ScriptData>();
		Vector<ScriptStep>	senario = new Vector<ScriptStep>();
		String full_script    = null;

		try {
			// アセットロード
			byte[] script_data = MyAssest.load(fname,"UTF-8","UTF-8");
			// A null result is only logged with the file name, so readCSV adds no rows and the
			// list stays empty.
			if( script_data == null ) {
				Log.e("loaderror", fname);
				full_script = null; // error
			}
			else
			{
				full_script  = new String( script_data, "UTF-8" );
			}
		} catch (UnsupportedEncodingException e) {
		}

		try {
			// Rows read before a failure are dropped, so the list holds either every line or none.
			readCSV( full_script , senario );
		} catch (IOException e) {
			// スクリプト読み込み失敗
			senario.clear();
		}
		// スクリプトロード
		_senario.clear();
		loadScriptData( senario );
		_isLoaded = true;
	}

	/**
	 * Searches from the first record, so with duplicate IDs the first row wins, and an unknown ID
	 * returns null. Rows whose ID column is not a number carry -1, so asking for -1 finds the
	 * first of them.
	 */
	public final synchronized ScriptData getNumberScriptData(int no)
	{
		if (_isLoaded == true) {
			int cnt = _senario.size();
			for (int i = 0; i < cnt ; i++) {
				ScriptData sd = _senario.get(i);
				if (sd.number == no) {
					return sd;
				}
			}
			return null;
		}
		else {
			throw new RuntimeException();
		}
	}

	public final synchronized int getScriptCnt()
	{
		if (_isLoaded == true) {
			return _senario.size();
		}
		else {
			throw new RuntimeException();
		}
	}

	public final synchronized ScriptData getScriptData(int posScript)
	{
		if (_isLoaded == true) {
			return _senario.get(posScript);
		}
		else {
			throw new RuntimeException();
		}
	}
	
	/**
	 * A column past the end of the row gives an empty string, but record itself must be in range.
	 */
	private String getString( Vector<ScriptStep> data , int record , int pos )
	{
		ScriptStep step = data.get(record);
		return (pos >= 0 && pos < step._scriptStep.size()) ? step._scriptStep.get(pos): "";
	}
	
	/**
	 * Any text that is not a plain decimal integer, including the empty string from a missing
	 * column, becomes -1.
	 */
	private int getValue( String data )
	{
		int result = -1;
		try {
			result = Integer.parseInt( data );
		}
		catch( NumberFormatException e )
		{ }
		return result;
	}

	// スクリプトCSVから各データを構造体(クラス)に格納
	private synchronized void loadScriptData( Vector<ScriptStep> data )
	{
		if( data != null ) {
			int cnt =  data.size();
			
			// Fewer than two lines load nothing, and otherwise every line, the first included,
			// becomes a record. For example, the row 3,Bread,Soft,10,5 has only five columns, so
			// needTime, condition1 and maxAppend become -1 and condition2 stays empty.
			if( cnt > 1 )
			{
				for( int i=0;i<cnt;i++)
				{
					ScriptData sd    = new ScriptData();
					sd.number        = getValue ( getString( data , i , 0 ) );
					sd.name          = getString( data , i ,  1 );
					sd.info          = getString( data , i ,  2 );
					sd.getPoint      = getValue( getString( data , i ,  3 ) );
					sd.needPoint     = getValue( getString( data , i ,  4 ) );
					sd.needTime      = getValue ( getString( data , i ,  5 ) );
					sd.condition1    = getValue ( getString( data , i ,  6 ) );
					sd.condition2    = getString( data , i ,  7 );
					sd.maxAppend     = getValue ( getString( data , i ,  8 ) );
					
					_senario.add( sd );
				}
			}
		} 
	}
	
	// csv読み込み
	private void readCSV( String src , Vector<ScriptStep> data ) throws IOException {
		if( src != null )
		{
			src = src.replaceAll("　"," ");
			src = src.replaceAll("\t"," ");

			boolean error = false;
			StringReader fr = null;
			BufferedReader br = null;
			try {
				fr = new StringReader(src);
				br = new BufferedReader(fr);

				String line;
				while ((line = br.readLine()) != null) {
					ScriptStep step = new ScriptStep();
					// Splits on every comma with no quoting, so a comma inside a field splits that
					// field. Trailing empty fields are dropped, so a,b,, yields two tokens.
					String[] token = line.split(",");
					for (String element : token) {
						step._scriptStep.add(element);
					}
					data.add(step);
				}

			} catch (IOException e) {
				error = true;
			}

			try {
				br.close();
			} catch (IOException e) {
				error = true;
			}

			if (error) {
				throw new IOException();
			}
		}
	}
}
