// Stand-in for ffmpeg4android (com.netcompss), a native ffmpeg build that is not served and would
// need a licence: run() checks the command line, then, with the licence refused and no native
// transcoder, writes the run's log (vk.log in the work folder) with a failed status.
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LoadJNI {

    public void run(String[] command, String workFolder, Context context) throws CommandValidationException {
        if (command == null || command.length < 2 || !"ffmpeg".equals(command[0])) {
            throw new CommandValidationException("not an ffmpeg command");
        }
        for (String arg : command) {
            if (arg == null) {
                throw new CommandValidationException("empty argument");
            }
        }
        File log = new File(workFolder, "vk.log");
        log.delete();
        String reason = GeneralUtils.isLicenseValid(context, workFolder) < 0
                ? "no valid licence" : "no native transcoder";
        FileWriter w = null;
        try {
            w = new FileWriter(log);
            w.write("Transcoding Status: Failed (" + reason + ")\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Stops a running transcode: none runs here. */
    public void fExit(Context context) {
    }
}
