// Stand-in for the maker's RoundedImageView library (com.brivivan.lib.view.roundedimageview), which
// is not served: a plain ImageView (image loaders display into it like any other).
package com.brivivan.lib.view.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
