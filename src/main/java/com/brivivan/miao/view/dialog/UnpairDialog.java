/*
 * Adds a title, six reason buttons and a confirm button at index 6, above cancel, on top of
 * OptionsDialog. Each setter replaces one button's closing listener with the caller's.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * Why the user ends a match: six reasons, then confirm or cancel.
 */
public class UnpairDialog extends OptionsDialog {

    public UnpairDialog(Context context) {
        super(context, "解除配对的原因", new String[]{"聊不来", "不喜欢TA", "TA骚扰我", "广告", "虚假资料", "其他", "确定解除"});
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

    /**
     * Confirm is an option like the reasons, so without a listener it only closes the dialog, just
     * as they do.
     */
    public void setConfirmListener(View.OnClickListener l) {
        setOption(6, l);
    }
}
