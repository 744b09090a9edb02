/*
 * Static helpers that report an exception or a named message in two ways. When
 * BaseActivity.logging() is on, they go to the platform log or standard error. When
 * BaseActivity.loggingFile() is on, they are appended with a timestamp line to exception.txt in
 * the external storage root. Each call opens, writes and closes the file itself, so no stream
 * stays open between calls. IO failures while opening, encoding or closing are printed and not
 * rethrown.
 */
package jp.belranex.LIB.CORE;

import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import jp.belranex.Entry.BaseActivity;

/**
 * エラー管理
 */
public class MyLogWriter
{

    /**
     * エラーログの書き込み
     */
    public static void expLog(Exception exception)
    {
        // Without the logging flag, nothing goes to standard error.
        if (BaseActivity.logging())
            exception.printStackTrace();

        if (BaseActivity.loggingFile())
        {
            FileOutputStream file = null;
            OutputStreamWriter mySimpleLog = null;

            try
            {
                String path = Environment.getExternalStorageDirectory().getPath();
                path += "/exception.txt";
                // Entries are appended to exception.txt. If opening fails, only the trace is printed
                // and nothing is written.
                file = new FileOutputStream(path, true);
            } catch (IOException ioe)
            {
                ioe.printStackTrace();
            }

            if (file != null)
            {
                try
                {
                    // If the UTF-8 writer cannot be created, nothing is written, but the file is
                    // still closed below.
                    mySimpleLog = new OutputStreamWriter(file, "UTF-8");
                } catch (UnsupportedEncodingException ioe)
                {
                    ioe.printStackTrace();
                }
            }

            if (file != null && mySimpleLog != null)
            {

                // getYear counts from 1900 and getMonth from 0, which explains the +1900 and +1.
                // Fields are not zero-padded, so five minutes prints as 5. The timestamp line ends
                // with a tab and a newline.
                Date now = new Date();
                PrintWriter pw = new PrintWriter(mySimpleLog);
                pw.append(now.getYear() + 1900 + "/" + (now.getMonth() + 1) + "/" + now.getDate() + " " + now.getHours() + ":" + now.getMinutes() + ":" + now.getSeconds() + "\t" + "\n");
                // Closing the PrintWriter also closes mySimpleLog and file beneath it, so the
                // later close calls act on streams that are already closed.
                exception.printStackTrace(pw);
                pw.close();
            }

            if (mySimpleLog != null)
            {
                try
                {
                    mySimpleLog.close();
                } catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }

            if (file != null)
            {
                try
                {
                    file.close();
                } catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }
    }


    /**
     * エラーログの書き込み
     */
    public static void log(String name, String msg)
    {
        // Logs at error level with name as the tag.
        if (BaseActivity.logging())
            Log.e(name, msg);


        if (BaseActivity.loggingFile())
        {
            FileOutputStream file = null;
            OutputStreamWriter mySimpleLog = null;

            try
            {
                String path = Environment.getExternalStorageDirectory().getPath();
                path += "/exception.txt";
                file = new FileOutputStream(path, true);
            } catch (IOException ioe)
            {
                ioe.printStackTrace();
            }

            if (file != null)
            {
                try
                {
                    mySimpleLog = new OutputStreamWriter(file, "UTF-8");
                } catch (UnsupportedEncodingException ioe)
                {
                    ioe.printStackTrace();
                }
            }

            if (file != null && mySimpleLog != null)
            {
                try
                {
                    Date now = new Date();
                    mySimpleLog.append(now.getYear() + 1900 + "/" + (now.getMonth() + 1) + "/" + now.getDate() + " " + now.getHours() + ":" + now.getMinutes() + ":" + now.getSeconds() + "\t" + "\n");
                    // The tag and message are joined by "___", and no newline follows. The next
                    // entry's timestamp therefore starts on the same line.
                    mySimpleLog.append(name + "___" + msg);
                } catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }

            // Closing the writer flushes its encoded buffer into the file; without this the
            // appended text could remain unwritten.
            if (mySimpleLog != null)
            {
                try
                {
                    mySimpleLog.close();
                } catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }

            if (file != null)
            {
                try
                {
                    file.close();
                } catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }
    }
}
