/*
 * Holds one script row in a plain mutable record, defaulting number and condition1 to -1, the
 * other numbers to 0 and the text fields to empty strings.
 */
package jp.belranex.BASE;

public class ScriptData {
	public int    number;      // ID
	public String name;        // 名前
	public String info;        // 説明文
	public int    getPoint;    // もらえるポイントの量
	public int    needPoint;   // 消費するポイント
	public int    needTime;    // 必要時間
	public int    condition1;  // 条件にするID
	public String condition2;
	public int    maxAppend;
	
	public ScriptData()
	{
		number     = -1;
		name      = "";
		info      = "";
		getPoint  = 0;
		needPoint = 0;
		needTime  = 0;
		condition1 = -1;
		condition2 = "";
		maxAppend = 0;
	}
}
