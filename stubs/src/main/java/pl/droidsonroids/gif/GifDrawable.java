// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoding is native and not
// available here: a drawable of the file's first frame, decoded with BitmapFactory (no animation).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), firstFrame(filePath));
    }

    private static Bitmap firstFrame(String filePath) throws IOException {
        Bitmap bitmap = filePath == null ? null : BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("cannot decode " + filePath);
        }
        return bitmap;
    }
}
