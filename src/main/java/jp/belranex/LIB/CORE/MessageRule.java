package jp.belranex.LIB.CORE;

/**
 * How MessagePacket lays its characters out: characters a line, and the advance and line step as
 * factors of a character's size.
 */
public class MessageRule {
	public final int oneLineCharNum;
	public final float charPadding;
	public final float linePadding;

	public MessageRule( int oneLineCharNum, float charPadding, float linePadding ){
		this.oneLineCharNum = oneLineCharNum;
		this.charPadding = charPadding;
		this.linePadding = linePadding;
	}
}
