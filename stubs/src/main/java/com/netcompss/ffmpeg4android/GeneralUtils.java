// Stand-in for ffmpeg4android (com.netcompss), a native ffmpeg build that is not served: its file
// helpers, and its licence check, which here always refuses.
package com.netcompss.ffmpeg4android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class GeneralUtils {

    /** Returned by isLicenseValid: no valid licence. */
    public static final int LICENSE_INVALID = -1;

    static final String STATUS_PREFIX = "Transcoding Status:";

    private GeneralUtils() {
    }

    /** The licence check: there is no licence, so it always refuses. */
    public static int isLicenseValid(Context context, String workFolder) {
        return LICENSE_INVALID;
    }

    /** Copies a file into a folder under the same name; a missing source is skipped. */
    public static void copyFileToFolder(String filePath, String folderPath) {
        File src = new File(filePath);
        if (!src.isFile()) {
            return;
        }
        File dir = new File(folderPath);
        dir.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(new File(dir, src.getName()));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    /** The last "Transcoding Status: ..." line of a run's log, or "Transcoding Status: Unknown". */
    public static String getReturnCodeFromLog(String logPath) {
        String status = STATUS_PREFIX + " Unknown";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logPath));
            String line;
            while ((line = reader.readLine()) != null) {
                int i = line.indexOf(STATUS_PREFIX);
                if (i >= 0) {
                    status = line.substring(i).trim();
                }
            }
        } catch (IOException e) {
            // no log: the run never started
        } finally {
            close(reader);
        }
        return status;
    }

    static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
