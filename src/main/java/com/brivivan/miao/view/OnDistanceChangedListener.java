package com.brivivan.miao.view;

import android.widget.SeekBar;

/** Follows the match distance bar. */
public interface OnDistanceChangedListener extends SeekBar.OnSeekBarChangeListener {
}
