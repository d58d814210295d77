/*
 * Shows a bottom-anchored, full-width date picker dialog and reports the chosen date as a string.
 * The constructor sets the layout, hands the default date to the picker and sets up the window, so
 * the picker is ready as soon as the object exists. OK passes the date to DatePickSelectListener
 * only after it parses as yyyy-MM-dd.
 */
package com.brivivan.miao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.widget.datepicker.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DialogDatePick extends Dialog implements android.view.View.OnClickListener {

    private DatePicker picker;
    private DatePickSelectListener listener; //回调 - 选中的事件
    private  String defDate = null;

    public DialogDatePick(Context context, String defDate) {
        super(context, R.style.customDialog);

        this.defDate = defDate;

        init();
        setAnimation();
    }

    private void init() {
        setContentView(R.layout.dialog_picker_date);
        initView();
    }


    private void initView() {

        findViewById(R.id.dlg_cancle).setOnClickListener(this);
        findViewById(R.id.dlg_ok).setOnClickListener(this);

        picker = (DatePicker) findViewById(R.id.datePicker);

        picker.setDateDefString(defDate);
    }

    private void setAnimation() {
        Window dialogWindow = this.getWindow();
        // A transparent window background lets the layout's own background show. Bottom gravity
        // with full width, plus FLAG_DIM_BEHIND at 0.5, places the dialog along the screen's
        // bottom edge over a half-dimmed screen.
        dialogWindow.setBackgroundDrawableResource(android.R.drawable.screen_background_light_transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.5f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT; // 设置Dialog宽度 这里为全宽
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialogWindow.setWindowAnimations(R.style.roll_anim_style);
    }


    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.dlg_cancle:
                dismiss();
                break;
            case R.id.dlg_ok:

                // Without a listener OK simply dismisses and the date is never checked.
                if (listener != null) {
                    // Any Throwable from reading or parsing the date breaks out of the switch
                    // before dismiss, so a bad date leaves the dialog open and the listener
                    // uncalled.
                    try {
                        String date = picker.getDate_string();
                        // Used only as a format check: the parsed Date is discarded and the
                        // original string is passed on.
                        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date); //判断格式
                        listener.onDateSelect(date);
                    } catch (Throwable E) {
                        // 格式错误时不关闭
                        break;
                    }
                }

                dismiss();
                break;
        }
    }

    // ----------事件监听
    public interface DatePickSelectListener {
        public void onDateSelect(String date);
    }

    public void setOnDatePickSelectListener(DatePickSelectListener listener) {
        this.listener = listener;
    }


}
