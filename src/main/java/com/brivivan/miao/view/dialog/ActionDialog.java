/*
 * Builds on OptionsDialog with no title and seven labels, so indexes 0 to 6 map to the seven
 * option buttons and the cancel button comes last. Each setter replaces the default close-on-click
 * listener of one button.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * Report choices on a profile page: six reasons, a seventh action (end the match) and cancel
 * (the eighth).
 */
public class ActionDialog extends OptionsDialog {

    public ActionDialog(Context context) {
        super(context, null, new String[]{"色情低俗", "骚扰", "广告", "欺诈", "头像不当", "政治敏感", "解除配对"});
    }

    public void setFirstOptionListener(View.OnClickListener l) {
        setOption(0, l);
    }

    public void setSecondOptionListener(View.OnClickListener l) {
        setOption(1, l);
    }

    public void setThirdOptionListener(View.OnClickListener l) {
        setOption(2, l);
    }

    public void setFourthOptionListener(View.OnClickListener l) {
        setOption(3, l);
    }

    public void setFifthOptionListener(View.OnClickListener l) {
        setOption(4, l);
    }

    public void setSixthOptionListener(View.OnClickListener l) {
        setOption(5, l);
    }

    public void setSeventhOptionListener(View.OnClickListener l) {
        setOption(6, l);
    }

    /**
     * The eighth button is OptionsDialog's cancel button, not an option index, so it goes through
     * setCancelListener.
     */
    public void setEighthOptionListener(View.OnClickListener l) {
        setCancelListener(l);
    }
}
