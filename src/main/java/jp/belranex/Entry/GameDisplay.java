package jp.belranex.Entry;

/**
 * How the game screen fits the real display: the scale rg that fits the whole game in, and the
 * margins ox and oy left on each side.
 */
public class GameDisplay {
	private static GameDisplay _instance = new GameDisplay();
	public static GameDisplay instance(){ return _instance; }

	private float _rg = 1.0f;
	private float _ox = 0.0f;
	private float _oy = 0.0f;

	public synchronized void setDisplayData( int realW, int realH, int gameW, int gameH ){
		_rg = Math.min( (float)realW / gameW, (float)realH / gameH );
		_ox = ( realW - gameW * _rg ) / 2.0f;
		_oy = ( realH - gameH * _rg ) / 2.0f;
	}
	public synchronized float rg(){ return _rg; }
	public synchronized float ox(){ return _ox; }
	public synchronized float oy(){ return _oy; }
}
