/*
 * Tracks one timed fade as an opacity that moves linearly from a start value to an end value,
 * along with the fill color to draw it in. setFade maps an effect constant to a start opacity, an
 * end opacity and sometimes a color, then starts the timer through wakeup. The caller polls update
 * once per frame and reads resultAlpha and color. After the end is reached, update keeps reporting
 * the final opacity for a few more calls, then release notifies the listener and clears the
 * last-type guard so the same effect can be set again.
 */
package jp.belranex.LIB.CORE;

/**
 * フェード状態
 */
public class FadeValue
{
    /**
     * フェード効果：なし
     */
    public static final int EFFECT_NONE = 0;

    /**
     * フェード効果：一旦黒で埋める
     */
    public static final int EFFECT_BLACKOUT = 1;

    /**
     * フェード効果：一旦白で埋める
     */
    public static final int EFFECT_WHITEOUT = 2;

    /**
     * フェード効果：現在の色で少しずつ塗りつぶしてゆく
     */
    public static final int EFFECT_FADEOUT = 3;

    /**
     * フェード効果：黒塗りつぶしされてる状態から少しずつ塗りつぶしをなくして黒見えしなくする
     */
    public static final int EFFECT_BLACKIN = 4;


    /**
     * フェード効果：白塗りつぶしされてる状態から少しずつ塗りつぶしをなくして白見えしなくする
     */
    public static final int EFFECT_WHITEIN = 5;


    /**
     * フェード効果：現在の色で塗りつぶされた状態から少しずつ透明になってゆく
     */
    public static final int EFFECT_FADEIN = 6;


    /**
     * Fill color as ARGB, starting opaque black. EFFECT_FADEIN and EFFECT_FADEOUT leave it
     * unchanged, so they reuse whatever color the previous effect set.
     */
    private int _color = 0xFF000000;

    /**
     * Last accepted effect type; setFade ignores a repeat of it. The value -1, set by release,
     * lets any type through.
     */
    private int _lasttype = -1;

    private float _fromFade = 0;

    private float _toFade = 0;

    /**
     * Opacity from 0 to 1 computed by update. It is not reset by release, so a finished blackout
     * keeps reporting 1 until another fade runs.
     */
    private float _resultAlpha = 0;

    private FunctionalViewListenar _currentListenar = null;

    private boolean _go = false;

    private long _start = 0;

    private long _interval = 0;

    /**
     * Counts update calls made at or past the end of the fade; release happens once it exceeds 10.
     */
    private int _cnt = 0;


    /**
     * コンストラクタ
     */
    public FadeValue(int initial_type)
    {
        // Starts with zero duration and no listener, so the first update jumps to the end opacity:
        // 0 for EFFECT_BLACKIN, 1 for EFFECT_BLACKOUT.
        setFade(initial_type, null, 0);
    }


    /**
     * 色
     */
    public int color()
    {
        return _color;
    }

    /**
     * 解放
     */
    public void destory()
    {
        release();
    }


    /**
     * フェード設定にエフェクトが付いてる状態かどうか
     */
    public boolean isWakeup()
    {
        return _go;
    }

    public float resultAlpha()
    {
        return _resultAlpha;
    }

    /**
     * フェード設定
     *
     * @param type フェードタイプ
     * @param mes  フェード終了時の通知先
     * @param msec 時間
     */
    public boolean setFade(final int type, FunctionalViewListenar mes, int msec)
    {
        boolean accepted = false;
        // Setting the type already running returns false and leaves the timer alone; the new
        // listener passed in is not registered.
        if (_lasttype == type)
        {
            accepted = false;
        } else
        {
            _lasttype = type;

            float fromval = 0;
            float toval = 0;
            switch (type)
            {
                // Unknown types behave like EFFECT_NONE: target opacity 0 with zero duration. A
                // fade still starts, so the listener is notified after the later update calls.
                case EFFECT_NONE:
                default:
                    msec = 0;
                    break;

                case EFFECT_BLACKIN:
                    _color = 0xFF000000;
                    fromval = 1;
                    toval = 0;
                    break;

                case EFFECT_WHITEIN:
                    _color = 0xFFFFFFFF;
                    fromval = 1;
                    toval = 0;
                    break;

                case EFFECT_FADEIN:
                    fromval = 1;
                    toval = 0;
                    break;

                case EFFECT_BLACKOUT:
                    _color = 0xFF000000;
                    fromval = 0;
                    toval = 1;
                    break;

                case EFFECT_WHITEOUT:
                    _color = 0xFFFFFFFF;
                    fromval = 0;
                    toval = 1;
                    break;


                case EFFECT_FADEOUT:
                    fromval = 0;
                    toval = 1;
                    break;
            }

            wakeup(mes, fromval, toval, msec);
            accepted = true;
        }

        return accepted;
    }


    /**
     * フェード効果を更新します
     */
    public void update()
    {
        if (_go)
        {
            long now = System.currentTimeMillis();
            _resultAlpha = 0;

            float progress = 1;
            // Worked example: for a 1000 ms fade from 1 to 0, after 250 ms progress is 0.25 and
            // the opacity is 0*0.25 + 1*0.75 = 0.75. Clamping keeps a clock jump or an overshoot
            // inside the start and end values.
            if (0 != _interval)
            {
                float a = now - _start;
                progress = a * 1.f / _interval;

                if (progress < 0.f)
                    progress = 0.f;
                if (1.f < progress)
                    progress = 1.f;

                _resultAlpha = _toFade * progress + (_fromFade * (1.f - progress));
            } else
            {
                _resultAlpha = _toFade;
            }


            // The release comes on the 11th call at full progress, so the final opacity is drawn
            // for several frames before onFadeEnd fires.
            if (1.f <= progress)
            {
                _cnt++;
                if (10 < _cnt)
                    release();
            }
        }
    }


    /**
     * 開放
     */
    private void release()
    {
        // _resultAlpha is kept, so the last opacity stays in effect after the fade stops.
        _go = false;
        _lasttype = -1;

        if (_currentListenar != null)
        {
            _currentListenar.onFadeEnd();
            _currentListenar = null;
        }
    }


    /**
     * フェードを開始する
     *
     * @param fromFade 開始時の不透明度
     * @param toFade   終了時の不透明度
     * @param msec     フェード時間
     */
    private void wakeup(FunctionalViewListenar mFunc, float fromFade, float toFade, float msec)
    {
        // Replacing the listener here drops any previous one without calling onFadeEnd on it.
        // Resetting _cnt stops an earlier fade's end count from cutting this one short.
        long now = System.currentTimeMillis();
        _start = now;
        _interval = (long) msec;
        _fromFade = fromFade;
        _toFade = toFade;
        _go = true;
        _currentListenar = mFunc;
        _cnt = 0;
    }

}
