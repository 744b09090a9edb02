/*
 * Reveals a string one character at a time, using one E2dCharcter sprite per character registered
 * with a RenderHelper. setGameMes stores the text and marks it changed. The next update rebuilds
 * the sprites and gets one texture per distinct paint-and-character pair from TextureManager. Each
 * update then sets every character's alpha from the elapsed time and lays the characters out in
 * rows using the MessageRule padding and characters-per-line limit. width measures the widest row
 * from the sprite sizes, and layout waits until that width is positive. destory removes the
 * sprites and deletes the textures this object created.
 */
package jp.belranex.LIB.CORE;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import jp.belranex.TEXTURE.E2dCharcter;
import jp.belranex.TEXTURE.TextureManager;

/**
 * <pre>
 * 一文字ずつ表示してゆくメッセージオブジェクト
 * </pre>
 */
public class MessagePacket
{

    /**
     * Width, in characters, of the fading edge: the last five revealed characters get alpha 255,
     * 204, 153, 102 and 51.
     */
    private static final int ALPHA_OVER = 5;

    protected String _mes = null;

    protected char[] _gamemes = null;

    protected int gamex = 0;

    protected int gamey = 0;

    protected int zorder = 0;

    /**
     * Milliseconds between the first update after setGameMes and the first character appearing.
     */
    protected long _delay = 0;

    /**
     * The value 0 means the reveal timer has not started; update sets it to the current time plus
     * _delay.
     */
    protected long _start = 0;

    /**
     * Seconds per revealed character; 0 shows the whole text on the next update.
     */
    protected float onecchar_delay_sec = 0;

    private boolean _change = false;

    private boolean _full = false;

    private MessageFont _font = null;

    private MessageRule _rule = null;

    private final Paint _paint = new Paint();

    private RenderHelper _parent = null;

    private ArrayList<E2dCharcter> _charlist = null;

    /**
     * Ids of the textures created here, used to skip creating a texture twice and to delete each
     * one in destory.
     */
    private HashSet<String> _texlist = null;

    private Paint.Align _align;


    /**
     * @param parent 文字の登録先
     * @param rule   マージンパラメータ
     * @param font   文字フォントパラメータ
     */
    public MessagePacket(RenderHelper parent, int x, int y, int zorder, float onecchar_delay_sec, MessageRule rule, MessageFont font)
    {
        _parent = parent;
        _charlist = new ArrayList<>();
        _texlist = new HashSet<>();
        gamex = x;
        gamey = y;
        this.zorder = zorder;

        _rule = rule;
        _font = font;
        this.onecchar_delay_sec = onecchar_delay_sec;

        _paint.setAntiAlias(true);
        _paint.setColor(_font.color);
        _paint.setTypeface(_font.typeface);
        _align = _font.textAlign;
        // Each glyph texture is drawn centered; the font's own alignment in _align is applied to
        // whole lines during layout instead.
        _paint.setTextAlign(Paint.Align.CENTER);

        _paint.setTextSize(_font.textSize);
    }


    /**
     * 表示を消す
     */
    public synchronized void clear()
    {
        // An empty text makes the next update register no sprites and set every cached sprite's
        // path to "".
        setGameMes("", 0);
    }

    /**
     * 解放
     */
    public synchronized void destory()
    {
        TextureManager tm = TextureManager.instance();


        int count = _charlist.size();
        for (int i = 0; i < count; i++)
        {
            E2dCharcter chr = _charlist.get(i);
            if (chr != null)
            {
                _parent.remove(chr);
            }
        }
        _charlist.clear();


        Iterator<String> it = _texlist.iterator();
        while (it.hasNext())
        {
            String texName = it.next();
            tm.deleteTexture(texName);
        }
        _texlist.clear();

    }

    /**
     * 現在の文字列の表示値
     *
     * @return 文字列の全文が見えてる状態の場合はtrueが返ります
     */
    public synchronized boolean full()
    {
        return _full;
    }


    /**
     * 文字列の全文が見えてる状態かどうかを設定する
     *
     * @param full 全文が見えてる状態ならtrue
     */
    public synchronized void full(boolean full)
    {
        _full = full;
    }


    /**
     * パレットを得る。ここで適切なメッセージになるためのパレットを生成することを求められる
     */
    public synchronized Paint paint()
    {
        return _paint;
    }

    /**
     * 座標のセット
     *
     * @param x      ゲーム内座標
     * @param y      ゲーム内座標
     * @param zorder 描画優先順
     */
    public synchronized void position(int x, int y, int zorder)
    {
        gamex = x;
        gamey = y;
        this.zorder = zorder;
    }

    /**
     * メッセージの設定を行うだけ
     *
     * @param msg           表示するメッセージ
     * @param delayTimeMSec 表示開始までの遅延時間
     */
    public synchronized void setGameMes(String msg, long delayTimeMSec)
    {
        _mes = msg;
        // msg must be non-null, since toCharArray is called on it.
        _gamemes = _mes.toCharArray();
        _delay = delayTimeMSec;
        _start = 0;
        _change = true;
        _full = false;

        // Old sprites are unregistered right away so the previous text vanishes before the next
        // update; they stay in _charlist for reuse.
        int count = _charlist.size();
        for (int i = 0; i < count; i++)
        {
            E2dCharcter chr = _charlist.get(i);
            if (chr != null)
            {
                _parent.remove(chr);
            }
        }
    }

    public synchronized void update(long timenow)
    {

        // The rebuild waits until a parent exists, and the flag is cleared first so the rebuild
        // runs once per text change.
        if (_change && _parent != null)
        {
            _change = false;

            TextureManager tm = TextureManager.instance();

            // 色々削除
            int count = _charlist.size();
            // Every registration is cleared so that only as many sprites as the new text has
            // characters get added back. Extra sprites left from a longer earlier text stay
            // unregistered.
            for (int i = 0; i < count; i++)
            {
                E2dCharcter chr = _charlist.get(i);
                if (chr != null)
                {
                    _parent.remove(chr);
                }
            }

            count = _gamemes.length;
            // Sprites are reused by index and created only when the list is too short. Each one
            // starts at alpha 0 so it does not flash before its reveal.
            for (int i = 0; i < count; i++)
            {
                E2dCharcter chr = null;

                if (i < _charlist.size())
                    chr = _charlist.get(i);

                if (chr == null)
                {
                    chr = new E2dCharcter();
                    _charlist.add(chr);
                }

                chr.alpha(0);
                chr.zorder(zorder);
                chr.visible(true);
                _parent.add(chr);
            }

            count = _charlist.size();
            for (int i = 0; i < count; i++)
            {
                E2dCharcter chr = _charlist.get(i);

                if (i < _gamemes.length)
                {
                    String s = String.valueOf(_gamemes[i]);
                    // Example: 'A' with a paint whose hashCode is 12345 gives the id "12345__A".
                    // Repeated characters share one texture.
                    String id = _paint.hashCode() + "__" + s;

                    if (!_texlist.contains(id))
                    {
                        _texlist.add(id);

                        tm.createMessageTexture(id, s, _paint);
                    }

                    chr.path(id);
                } else
                    chr.path("");

            }

        }

        // 文字ごとの表示アルファと配置を管理する
        if (_gamemes != null)
        {
            int count = _gamemes.length;
            // When _full is already true this default makes every character fully opaque.
            int charcnt = count + ALPHA_OVER;

            if (!_full)
            {
                if (0 != onecchar_delay_sec)
                {
                    // With a delay of 500 ms and 0.1 s per character, 350 ms after the start gives
                    // charcnt 3 and alpha_start -2. Characters 0 to 2 then get alpha 153, 102 and
                    // 51, and character 3 gets 0. Before the start time, temp is negative and
                    // nothing shows.
                    if (0 == _start)
                    {
                        _start = _delay + timenow;
                    }

                    float temp = (timenow - _start) / 1000.f;
                    charcnt = (int) (temp / onecchar_delay_sec);
                }

                // Once the fading edge passes the last character, the reveal is marked full and
                // timing stops.
                if (count + ALPHA_OVER <= charcnt)
                {
                    charcnt = count + ALPHA_OVER;
                    _full = true;
                }
            }


            int alpha_start = charcnt - ALPHA_OVER;

            float totalWidth = width();
            // Returns before any alpha or position is set while a glyph size is unknown, so
            // freshly rebuilt sprites stay at alpha 0.
            if (totalWidth <= 0)
                return;

            // Every row starts at the same offset, derived from the widest row: 0 for left, half
            // the width for center, and the full width for right.
            float draw_start = 0;
            if (_align == Paint.Align.CENTER)
                draw_start = totalWidth / 2;
            else if (_align == Paint.Align.RIGHT)
                draw_start = totalWidth;


            float px = 0 - draw_start;
            float py = 0;
            for (int i = 0, colCount = 0; i < count + ALPHA_OVER; i++)
            {
                E2dCharcter chr = null;

                if (i < _charlist.size())
                    chr = _charlist.get(i);

                if (chr == null)
                    continue;

                int alpha = (int) (255 * (ALPHA_OVER - (i - alpha_start)) / (float) ALPHA_OVER);
                if (alpha < 0)
                    alpha = 0;
                else if (0xFF < alpha)
                    alpha = 0xFF;

                chr.alpha(alpha);

                // Only characters with positive alpha are positioned, and alpha never rises with
                // the index. Layout therefore advances along with the reveal, and hidden
                // characters keep their old positions.
                if (i < count && 0 < alpha)
                {
                    char nowchar = _gamemes[i];

                    if (nowchar == '\n')
                    {
                        colCount = 0;

                        // A newline moves down by its own sprite height times linePadding and
                        // hides that sprite.
                        py += chr.h() * _rule.linePadding;
                        px = 0 - draw_start;

                        chr.visible(false);
                    } else
                    {
                        // Wraps after oneLineCharNum characters, using the same rule as width so
                        // the measured row width matches the layout.
                        if (_rule.oneLineCharNum <= colCount)
                        {
                            colCount = 0;

                            py += chr.h() * _rule.linePadding;
                            px = 0 - draw_start;
                        }

                        float x = gamex + px;
                        // gamey is the vertical center of the first row, because each glyph is
                        // shifted up by half its height.
                        float y = gamey + py - (chr.h() / 2.0f);
                        chr.x((int) x).y((int) y);

                        px += chr.w() * _rule.charPadding;
                        colCount++;
                    }
                }
            }


        }

    }


    /**
     * メッセージの全体的なw幅を返す
     *
     * @return 最も長い行の幅。文字の大きさが確定していない場合は0
     */
    public synchronized float width()
    {
        // Example: with oneLineCharNum 3, charPadding 1 and glyphs 10 wide, "abcde" forms rows of
        // 30 and 20, so the result is 30. Each addition truncates to int.
        int maxwidth = 0;

        if (_charlist != null)
        {
            int x = 0;
            int colCount = 0;
            int count = _charlist.size();


            int i = 0;
            for (; i < count && i < _gamemes.length; i++)
            {

                if (_gamemes[i] == '\n')
                {
                    if (maxwidth < x)
                        maxwidth = x;

                    x = 0;
                    colCount = 0;
                } else
                {
                    if (_rule.oneLineCharNum <= colCount)
                    {
                        if (maxwidth < x)
                            maxwidth = x;

                        x = 0;
                        colCount = 0;
                    }

                    E2dCharcter chr = _charlist.get(i);
                    if (chr != null)
                    {
                        int w = chr.w();
                        int h = chr.h();

                        // A character whose texture has no size yet returns 0 and postpones layout
                        // in update.
                        if (w <= 0 || h <= 0)
                            return 0;

                        x += (w * _rule.charPadding);
                        colCount++;
                    }
                }
            }

            if (maxwidth < x)
                maxwidth = x;
        }

        return maxwidth;
    }

}
