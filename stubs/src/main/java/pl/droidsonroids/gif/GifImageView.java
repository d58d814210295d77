// Stand-in for android-gif-drawable (pl.droidsonroids.gif), whose decoding is native and not
// available here: a plain ImageView that shows what it is given (a GifDrawable shows the first
// frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
