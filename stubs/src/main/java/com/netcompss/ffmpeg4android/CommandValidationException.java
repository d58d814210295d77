// Stand-in for ffmpeg4android (com.netcompss), a native ffmpeg build that is not served: thrown
// when a command line is not an ffmpeg command.
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {

    public CommandValidationException(String message) {
        super(message);
    }
}
