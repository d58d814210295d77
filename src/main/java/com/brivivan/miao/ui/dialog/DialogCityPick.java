/*
 * Presents a city picker as a full-width sheet anchored to the bottom of the screen, with a dimmed
 * background and a roll animation. The constructor builds the layout and views instead of
 * onCreate, so the picker and its default city are ready as soon as the object exists. OK passes
 * the picker's string to the listener only when it splits into at least two parts on a double
 * space, then dismisses; Cancel just dismisses.
 */
package com.brivivan.miao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brivivan.miao.R;
import com.brivivan.miao.ui.widget.citypicker.CityPicker;

/**
 * 城市选择
 */

public class DialogCityPick extends Dialog implements View.OnClickListener {
    private String defProvinceCity = null;
    private CityPicker picker;
    private CityPickSelectListener listener;

    public DialogCityPick(Context context, String defProvinceCity) {
        super(context, R.style.customDialog);
        this.defProvinceCity = defProvinceCity;
        this.init();
        this.setAnimation();
    }


    private void init() {
        this.setContentView(R.layout.dialog_pick_city);
        this.initView();
    }

    private void initView() {
        findViewById(R.id.dlg_cancle).setOnClickListener(this);
        findViewById(R.id.dlg_ok).setOnClickListener(this);
        picker = (CityPicker) findViewById(R.id.citypicker);
        // Hands the constructor's default string to the picker as its initial choice.
        picker.setCityDefString(defProvinceCity);
    }

    private void setAnimation() {
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.dimAmount = 0.5f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.roll_anim_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_cancle:
                dismiss();
                break;
            case R.id.dlg_ok:
                if (null != this.listener) {
                    String city = picker.getCity_string();
                    // Two names joined by a double space split into two parts and are passed on
                    // whole; a single name leaves one part, so the method returns and the dialog
                    // stays open.
                    String[] selections = city.split("  ");
                    if (null == selections || selections.length < 2) {
                        return;
                    } else {
                        this.listener.onCitySelect(city);
                    }
                }
                // Also reached when no listener is set, so OK then simply closes the dialog.
                dismiss();
                break;
        }
    }

    public void setOnCityPickSelectListener(CityPickSelectListener listener) {
        this.listener = listener;
    }

    public interface CityPickSelectListener {
        void onCitySelect(String city);
    }
}
