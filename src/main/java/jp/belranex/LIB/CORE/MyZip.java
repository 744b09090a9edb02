/*
 * Packs a byte array into a single-entry ZIP archive in memory and unpacks one back, using
 * java.util.zip streams over byte arrays. encode writes the bytes as the entry "src" and throws
 * IOException if any step failed. decode reads each entry through fileRead and returns the
 * contents of the last one. It returns null for null input or an archive with no entries.
 */
package jp.belranex.LIB.CORE;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <pre>
 * このクラスで保存する内容を圧縮・解凍します。
 * </pre>
 */

public class MyZip
{

    /**
     * 解凍
     */
    public static byte[] decode(byte[] srcbyte)
    {
        byte[] dst = null;

        if (srcbyte == null)
            return null;

        ByteArrayInputStream srcMemory = new ByteArrayInputStream(srcbyte);
        BufferedInputStream bis = new BufferedInputStream(srcMemory);

        ZipInputStream in = new ZipInputStream(bis);
        ZipEntry ze;
        try
        {
            // Each entry overwrites dst, so with several entries only the last one's bytes are
            // returned; entry names are printed to standard output.
            while ((ze = in.getNextEntry()) != null)
            {
                System.out.println(ze.getName());

                dst = fileRead(in);

                in.closeEntry();
            }
        } catch (IOException e)
        {
            // An IOException from getNextEntry or closeEntry ends the loop, and dst keeps whatever
            // was last assigned.
            e.printStackTrace();
        }

        // Each stream is closed in its own try block, so one failure does not skip the remaining
        // closes.
        try
        {
            in.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            bis.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        try
        {
            srcMemory.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }


        return dst;
    }

    /**
     * 圧縮
     */
    public static byte[] encode(byte[] srcBytes) throws IOException
    {
        ByteArrayOutputStream dstMemory = new ByteArrayOutputStream();

        // zip 出力ストリーム
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(dstMemory));

        // 圧縮エントリ名
        ZipEntry ze = new ZipEntry("src");

        // 例外が発生したか
        boolean error = false;

        // ZIP 書き込み
        try
        {
            zos.putNextEntry(ze);
            // srcBytes must be non-null; only IOException is caught here.
            zos.write(srcBytes, 0, srcBytes.length);
        } catch (IOException exception)
        {
            MyLogWriter.expLog(exception);
            error = true;
        }

        // ZIP 終了
        try
        {
            // closeEntry is still attempted after a failed write, and each failure is logged
            // through expLog and flagged.
            zos.closeEntry();
        } catch (IOException exception)
        {
            MyLogWriter.expLog(exception);
            error = true;
        }

        // ZIP 終了
        try
        {
            // Closing finishes the archive and flushes the BufferedOutputStream into dstMemory;
            // reading dstMemory before this would miss data.
            zos.close();
        } catch (IOException exception)
        {
            MyLogWriter.expLog(exception);
            error = true;
        }


        // エラー発生
        if (error) throw new IOException();

        // 返す
        return dstMemory.toByteArray();
    }


    /**
     * 現在のエントリの内容を読み込む
     */
    private static byte[] fileRead(ZipInputStream in)
    {

        byte buf[] = new byte[1024];

        byte[] ret = null;
        ByteArrayOutputStream dstMemory = null;

        try
        {
            dstMemory = new ByteArrayOutputStream();

            do
            {
                // ZipInputStream returns -1 at the end of the current entry, not the whole
                // archive, so this reads exactly one entry.
                int len = in.read(buf);

                if (len == -1)
                    break;

                dstMemory.write(buf, 0, len);
            }
            while (true);

            // If a read fails, ret stays null and any partial data is discarded.
            ret = dstMemory.toByteArray();

        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            try
            {
                if (dstMemory != null)
                {
                    // Closing a ByteArrayOutputStream has no effect, so any exception from it is
                    // ignored.
                    dstMemory.close();
                }
            } catch (IOException e)
            {
            }
        }

        return ret;
    }


}
