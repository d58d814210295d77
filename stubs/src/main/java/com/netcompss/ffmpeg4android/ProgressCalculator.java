// Stand-in for ffmpeg4android (com.netcompss), a native ffmpeg build that is not served: reads a
// run's log and tells how far it got, from ffmpeg's "Duration:" and last "time=" entries; a log
// that holds the final status counts as 100.
package com.netcompss.ffmpeg4android;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressCalculator {

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final String logPath;
    private double durationSeconds;
    private int lastProgress;

    public ProgressCalculator(String logPath) {
        this.logPath = logPath;
    }

    public int calcProgress() {
        BufferedReader reader = null;
        double time = -1;
        try {
            reader = new BufferedReader(new FileReader(logPath));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(GeneralUtils.STATUS_PREFIX)) {
                    lastProgress = 100;
                    return lastProgress;
                }
                Matcher d = DURATION.matcher(line);
                if (durationSeconds <= 0 && d.find()) {
                    durationSeconds = seconds(d);
                }
                Matcher t = TIME.matcher(line);
                while (t.find()) {
                    time = seconds(t);
                }
            }
        } catch (IOException e) {
            return lastProgress;
        } finally {
            GeneralUtils.close(reader);
        }
        if (durationSeconds > 0 && time >= 0) {
            lastProgress = Math.min(99, (int) (time * 100 / durationSeconds));
        }
        return lastProgress;
    }

    /** Forgets what was read, for the next run. */
    public void initCalcParamsForNextInter() {
        durationSeconds = 0;
        lastProgress = 0;
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
