/*
 * Loads the native tex library at class initialization and declares nativetexload.
 */
package jp.belranex.LIB.CORE;

public class MyUtil
{
    static
    {
        System.loadLibrary("tex");
    }

    public static final native void nativetexload(int[] pixels, int width, int height, int sizex, int sizey);
}
