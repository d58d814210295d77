/*
 * Adds a title and seven reason buttons above cancel on top of OptionsDialog. Each setter maps a
 * reason to its index, 0 to 5 for the fixed reasons and 6 for "other", and replaces that button's
 * closing listener.
 */
package com.brivivan.miao.view.dialog;

import android.content.Context;
import android.view.View;

/**
 * Report reasons: six fixed ones and "other".
 */
public class ReportDialog extends OptionsDialog {

    public ReportDialog(Context context) {
        super(context, "举报", new String[]{"色情低俗", "骚扰", "广告", "欺诈", "头像不当", "政治敏感", "其他"});
    }

    public void setFirstReasonListener(View.OnClickListener l) {
        setOption(0, l);
    }

    public void setSecondReasonListener(View.OnClickListener l) {
        setOption(1, l);
    }

    public void setThirdReasonListener(View.OnClickListener l) {
        setOption(2, l);
    }

    public void setFourthReasonListener(View.OnClickListener l) {
        setOption(3, l);
    }

    public void setFifthReasonListener(View.OnClickListener l) {
        setOption(4, l);
    }

    public void setSixthReasonListener(View.OnClickListener l) {
        setOption(5, l);
    }

    /**
     * Index 6 is the last option; cancel is set through setCancelListener instead.
     */
    public void setOtherReasonListener(View.OnClickListener l) {
        setOption(6, l);
    }
}
