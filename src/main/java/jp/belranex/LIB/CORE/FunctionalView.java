/*
 * Full-screen overlay: a FrameLayout holding one ImageView whose background color is the blend of
 * three FadeValue instances (effect, scene and resume). Each update call advances all three fades
 * and sums their opacity-weighted color channels and opacities. Only when the rounded opacity or
 * the color changes does it post a background update to the main looper. pause and resume raise a
 * flag; while it is set, later updates hold the resume fade at black until
 * TextureManager.chkTexSafe returns true, then fade it in over 2000 ms.
 */
package jp.belranex.LIB.CORE;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.belranex.TEXTURE.TextureManager;

public class FunctionalView extends FrameLayout
{

    private ImageView _fadeFrame = null;

    /**
     * The value -1 gives the key -1000, which a clamped opacity never produces, so the next update
     * always posts a redraw.
     */
    private float _lastAlpha = -1;

    /**
     * pause and resume set this to -1, which no packed 24-bit color equals, forcing the next
     * redraw.
     */
    private int _lastColor = 0;

    private FadeValue _effectFade = null;

    private FadeValue _sceneFade = null;

    private FadeValue _resumeFade = null;

    private boolean _resume = false;


    public FunctionalView(Context context)
    {
        super(context);

        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // フェードフレーム
        _fadeFrame = new ImageView(context);
        _fadeFrame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _fadeFrame.setBackgroundColor(Color.TRANSPARENT);
        addView(_fadeFrame);


        // The scene and resume fades start as zero-length blackouts reporting opacity 1. The
        // overlay therefore stays opaque black until both are switched to a fade-in.
        _effectFade = new FadeValue(FadeValue.EFFECT_BLACKIN);
        _sceneFade = new FadeValue(FadeValue.EFFECT_BLACKOUT);
        _resumeFade = new FadeValue(FadeValue.EFFECT_BLACKOUT);

    }


    /**
     * Only the effect fade is released here, which calls its listener if one is pending; the other
     * two fades are left as they are.
     */
    public void destory()
    {
        if (_effectFade != null)
        {
            _effectFade.destory();
        }

    }


    /**
     * フェード設定にエフェクトが付いてる状態かどうか
     */
    public boolean isWakeup()
    {
        // True while any of the three fades is still running.
        boolean wakeup = false;

        if (_effectFade != null)
            wakeup |= _effectFade.isWakeup();

        if (_sceneFade != null)
            wakeup |= _sceneFade.isWakeup();

        if (_resumeFade != null)
            wakeup |= _resumeFade.isWakeup();

        return wakeup;
    }


    public void pause()
    {
        _lastAlpha = -1;
        _lastColor = -1;

        if (_resumeFade != null)
        {
            // This immediate blackout is skipped when the resume fade's last type is already
            // EFFECT_BLACKOUT, because of FadeValue's repeat guard.
            _resumeFade.setFade(FadeValue.EFFECT_BLACKOUT, null, 0);
        }
        _resume = true;
    }

    public void resume()
    {
        _lastAlpha = -1;
        _lastColor = -1;
        _resume = true;
    }

    /**
     * フェード効果を設定
     *
     * @param type エフェクトタイプ
     * @param mes  フェード終了時の通知先
     * @param msec フェード時間
     */
    public boolean setEffectFade(final int type, FunctionalViewListenar mes, int msec)
    {
        return _effectFade != null ? _effectFade.setFade(type, mes, msec) : false;
    }


    /**
     * フェード効果を設定。このメソッドは普段使わない。resume後のupdateの中で勝手に黒塗りつぶしの解除を行うため。
     *
     * @param type エフェクトタイプ
     * @param mes  フェード終了時の通知先
     * @param msec フェード時間
     */
    public boolean setResumeFade(final int type, FunctionalViewListenar mes, int msec)
    {
        return _resumeFade != null ? _resumeFade.setFade(type, mes, msec) : false;
    }


    /**
     * フェード効果を設定
     *
     * @param type エフェクトタイプ
     * @param mes  フェード終了時の通知先
     * @param msec フェード時間
     */
    public boolean setSceneFade(final int type, FunctionalViewListenar mes, int msec)
    {
        return _sceneFade != null ? _sceneFade.setFade(type, mes, msec) : false;
    }


    /**
     * フェード効果を更新します
     */
    public void update()
    {
        int red = 0;
        int green = 0;
        int blue = 0;
        float alpha = 0;

        // Once chkTexSafe passes, a 2000 ms fade-in starts and the flag clears. Until then the
        // blackout is requested every frame, and the repeat guard keeps that from restarting its
        // timer.
        if (_resume)
        {
            TextureManager tm = TextureManager.instance();
            if (tm.chkTexSafe())
            {
                _resume = false;
                _resumeFade.setFade(FadeValue.EFFECT_BLACKIN, null, 2000);
            } else
            {

                _resumeFade.setFade(FadeValue.EFFECT_BLACKOUT, null, 0);
            }
        }


        if (_effectFade != null)
        {
            _effectFade.update();
            float a = _effectFade.resultAlpha();
            int c = _effectFade.color();
            // Each fade adds its color weighted by its opacity; a white fade at 0.5 adds
            // (int)127.5 = 127 to each channel. Black adds nothing to the channels but still adds
            // opacity.
            red += (int) (((c >> 16) & 0xFF) * a);
            green += (int) (((c >> 8) & 0xFF) * a);
            blue += (int) ((c & 0xFF) * a);
            alpha += a;
        }


        if (_sceneFade != null)
        {
            _sceneFade.update();
            float a = _sceneFade.resultAlpha();
            int c = _sceneFade.color();
            red += (int) (((c >> 16) & 0xFF) * a);
            green += (int) (((c >> 8) & 0xFF) * a);
            blue += (int) ((c & 0xFF) * a);
            alpha += a;
        }

        if (_resumeFade != null)
        {
            _resumeFade.update();
            float a = _resumeFade.resultAlpha();
            int c = _resumeFade.color();
            red += (int) (((c >> 16) & 0xFF) * a);
            green += (int) (((c >> 8) & 0xFF) * a);
            blue += (int) ((c & 0xFF) * a);
            alpha += a;
        }

        boolean changed = false;

        // Summed opacity can exceed 1 when fades overlap, so it is clamped; channels are capped at
        // 255 when packed below.
        if (alpha < 0.f)
            alpha = 0.f;
        if (1.f < alpha)
            alpha = 1.f;

        // Opacity is compared in thousandths, so a change within the same thousandth does not post
        // a redraw.
        int key1 = (int) (_lastAlpha * 1000);
        int key2 = (int) (alpha * 1000);
        if (key1 != key2)
        {
            _lastAlpha = alpha;
            changed = true;
        }

        int color = (Math.min(red, 0xFF) << 16) | (Math.min(green, 0xFF) << 8) | Math.min(blue, 0xFF);

        if (_lastColor != color)
        {
            _lastColor = color;
            changed = true;
        }

        if (changed)
        {
            // The Runnable reads _lastColor and _lastAlpha when it runs, not when it is posted, so
            // it applies the latest values.
            new Handler(getContext().getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    int colvalue = _lastColor & 0xFFFFFF;
                    // Example: opacity 0.5 gives (int)127.5 = 127, which becomes 0x7F000000 when
                    // combined with the color.
                    int alphavalue = ((int) (_lastAlpha * 0xFF) & 0xFF) << 24;
                    _fadeFrame.setBackgroundColor(colvalue | alphavalue);
                    _fadeFrame.invalidate();
                }
            });
        }
    }

}
