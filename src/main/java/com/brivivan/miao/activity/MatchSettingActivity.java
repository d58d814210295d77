/*
 * Edits the match filters (wanted gender, maximum distance and age range) and the switch for being
 * shown nearby. onCreate loads the stored MatchSetting into savedMatchSetting, copies it into
 * currentMatchSetting and draws the controls from it; the click handler and the two bar listeners
 * change only currentMatchSetting. Save compares the two as JSON and stores the edited copy under
 * "KEY_MATCH_SETTING" only when they differ. The nearby switch is not changed locally until the
 * server accepts it: EnableMatchResponseHandler then flips the shared NoticeSetting and saves it
 * under "KEY_NOTICE_SETTING".
 */
package com.brivivan.miao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.brivivan.miao.R;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.setting.MatchSetting;
import com.brivivan.miao.setting.NoticeSetting;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.Logger;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.view.OnDistanceChangedListener;
import com.loopj.android.http.RequestParams;

public class MatchSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The working copy edited by the controls; it is written back only on save.
     */
    MatchSetting currentMatchSetting;
    NoticeSetting noticeSetting;
    /**
     * The last stored values; save compares against this object and copies into it.
     */
    private MatchSetting savedMatchSetting;

    private ImageView enableMatchIcon;
    private TextView saveText;
    private RelativeLayout femaleLayout;
    private RelativeLayout maleLayout;
    private RelativeLayout allLayout;
    private ImageView allIcon;
    private ImageView maleIcon;
    private ImageView femaleIcon;

    /**
     * Clamped to 0 to 100 and mirrored into currentMatchSetting by DistanceChangeListener.
     */
    private int distance;
    TextView distanceText;
    private SeekBar distanceBar;
    TextView ageText;
    private RangeBar ageBar;
    private String userId;
    LinearLayout pairLayout;
    OnDistanceChangedListener distanceListener = new DistanceChangeListener(this);
    com.edmodo.rangebar.c ageListener = new AgeChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matchsetting);
        enableMatchIcon = (ImageView) findViewById(R.id.enablematch);
        saveText = (TextView) findViewById(R.id.save);
        pairLayout = (LinearLayout) findViewById(R.id.ll_pair);
        allIcon = (ImageView) findViewById(R.id.sexall);
        maleIcon = (ImageView) findViewById(R.id.sexmale);
        femaleIcon = (ImageView) findViewById(R.id.sexfemale);
        allLayout = (RelativeLayout) findViewById(R.id.sexallclick);
        maleLayout = (RelativeLayout) findViewById(R.id.sexmaleclick);
        femaleLayout = (RelativeLayout) findViewById(R.id.sexfemaleclick);
        distanceText = (TextView) findViewById(R.id.distancetip);
        distanceBar = (SeekBar) findViewById(R.id.distancebar);
        distanceBar.setOnSeekBarChangeListener(distanceListener);
        ageText = (TextView) findViewById(R.id.agetip);
        ageBar = (RangeBar) findViewById(R.id.agebar);
        enableMatchIcon.setOnClickListener(this);
        saveText.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        // userId is read from PrefsManager, while the match and notice settings come from the
        // per-user AppPreferences.
        userId = PrefsManager.getInstance().getString("KEY_UID");
        String savedMatchSettingStr = AppPreferences.getInstance().getString("KEY_MATCH_SETTING");
        savedMatchSetting = MatchSetting.fromJson(savedMatchSettingStr);
        // With nothing stored, the default gender filter is the opposite of the user's own sex: 1
        // becomes 2 and 2 becomes 1, and any other value is kept. An exception while reading the
        // profile is logged, and the setting stays as parsed.
        if (savedMatchSettingStr == null) {
            try {
                int sex = AppPreferences.getInstance().getUserInformation(userId).getSex();
                if (sex == 1) {
                    sex = 2;
                } else if (sex == 2) {
                    sex = 1;
                }
                savedMatchSetting.setSex(sex);
            } catch (Exception e) {
                Logger.getInstance().error(e.toString());
            }
        }
        currentMatchSetting = new MatchSetting();
        // Editing a copy leaves savedMatchSetting untouched until save, so the JSON comparison
        // there can detect changes.
        MatchSetting.copy(savedMatchSetting, currentMatchSetting);
        noticeSetting = NoticeSetting.fromJson(AppPreferences.getInstance().getString("KEY_NOTICE_SETTING"));
        // The pair options are INVISIBLE rather than GONE when the switch is off, so the layout
        // keeps its size.
        if (noticeSetting.isNearShow()) {
            enableMatchIcon.setBackgroundResource(R.drawable.notifi_on);
            pairLayout.setVisibility(View.VISIBLE);
        } else {
            enableMatchIcon.setBackgroundResource(R.drawable.notifi_off);
            pairLayout.setVisibility(View.INVISIBLE);
        }
        allIcon.setVisibility(View.INVISIBLE);
        maleIcon.setVisibility(View.INVISIBLE);
        femaleIcon.setVisibility(View.INVISIBLE);

        // 0 shows the "all" mark, 1 the male mark and 2 the female mark, matching the values the
        // three click cases set; any other value leaves every mark hidden.
        int gender = currentMatchSetting.getSex();
        if (gender == 0) {
            allIcon.setVisibility(View.VISIBLE);
        } else if (gender == 1) {
            maleIcon.setVisibility(View.VISIBLE);
        } else if (gender == 2) {
            femaleIcon.setVisibility(View.VISIBLE);
        }
        distance = currentMatchSetting.getDistance();
        // Example: a stored 150 becomes 100 and reads "100KM+", and -5 becomes 0 and reads "0KM".
        // The clamped value is not written back to currentMatchSetting here.
        distance = Math.min(100, distance);
        distance = Math.max(0, distance);
        if (distance == 100) {
            distanceText.setText(String.valueOf(distance) + "KM+");
        } else {
            distanceText.setText(String.valueOf(distance) + "KM");
        }
        distanceBar.setProgress(distance);

        ageBar.a();
        ageBar.a(ageListener);
        // minAge receives the setting's maximum age and maxAge its minimum; the text and bar below
        // use maxAge as the lower end and minAge as the upper.
        int minAge = currentMatchSetting.getMaxAge();
        int maxAge = currentMatchSetting.getMinAge();
        maxAge = Math.max(18, maxAge);
        minAge = Math.min(50, minAge);
        if (minAge == 50) {
            ageText.setText(String.valueOf(maxAge) + "-" + String.valueOf(minAge) + "+");
        } else {
            ageText.setText(String.valueOf(maxAge) + "-" + String.valueOf(minAge));
        }
        // Bar indices are the age minus 16. Example: stored ages 20 to 30 read "20-30" and place
        // the thumbs at 4 and 14. A stored upper age of 50 or more is capped at 50 and shown as
        // "50+".
        ageBar.a(maxAge - 18 + 2, minAge - 18 + 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //不需要保存
            case R.id.save:
                // Only a change in the JSON form triggers a write; either way the screen closes
                // with the slide-down exit.
                if (!currentMatchSetting.toJson().equals(savedMatchSetting.toJson())) {
                    MatchSetting.copy(currentMatchSetting, savedMatchSetting);
                    AppPreferences.getInstance().putString("KEY_MATCH_SETTING", savedMatchSetting.toJson());
                }
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
                break;
            //需要保存
            case R.id.enablematch:
                showLoading(true, "请稍后...");
                RequestParams params = new RequestParams();
                // near_show is sent as the opposite of the current state, as a string, while the
                // two notify flags go unchanged as ints; noticeSetting itself changes only in the
                // success handler.
                params.put("near_show", String.valueOf(!noticeSetting.isNearShow() ? 1 : 0));
                params.put("notify_near", (noticeSetting.isNotifyNear()) ? 1 : 0);
                params.put("notify", (noticeSetting.isNotify()) ? 1 : 0);
                // The switch stays disabled until the response arrives, so a second tap cannot
                // send another request built from the same unflipped state.
                v.setEnabled(false);
                HttpClient.post(this, ApiUrls.ENABLE_MATCH_URL, params, new EnableMatchResponseHandler(this, HttpBaseResponse.class, noticeSetting, v));
                break;
            case R.id.sexallclick:
                allIcon.setVisibility(View.VISIBLE);
                maleIcon.setVisibility(View.INVISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
                currentMatchSetting.setSex(0);
                break;
            case R.id.sexmaleclick:
                allIcon.setVisibility(View.INVISIBLE);
                maleIcon.setVisibility(View.VISIBLE);
                femaleIcon.setVisibility(View.INVISIBLE);
                currentMatchSetting.setSex(1);
                break;
            case R.id.sexfemaleclick:
                allIcon.setVisibility(View.INVISIBLE);
                maleIcon.setVisibility(View.INVISIBLE);
                femaleIcon.setVisibility(View.VISIBLE);
                currentMatchSetting.setSex(2);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The slide-down exit animation replaces the default one for back, as it does on save.
        super.onBackPressed();
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }


    /** The bar picks 0 to 100 km; 100 reads "100KM+". */
    static class DistanceChangeListener implements OnDistanceChangedListener {
        private final MatchSettingActivity activity;

        DistanceChangeListener(MatchSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: progress 37 stores 37 and reads "37KM"; 100 reads "100KM+".
            int km = Math.max(0, Math.min(100, progress));
            activity.distance = km;
            activity.currentMatchSetting.setDistance(km);
            activity.distanceText.setText(km == 100 ? km + "KM+" : km + "KM");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** Bar index i stands for age i + 16 (as the bar is set up): 18 at least, 50 shown as "50+". */
    static class AgeChangeListener implements com.edmodo.rangebar.c {
        private final MatchSettingActivity activity;

        AgeChangeListener(MatchSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onIndexChange(RangeBar rangeBar, int leftIndex, int rightIndex) {
            // Example: indices 4 and 14 give ages 20 and 30 and the text "20-30"; an index of 34
            // or more gives 50 and "50+".
            int lower = Math.min(50, Math.max(18, leftIndex + 18 - 2));
            int upper = Math.min(50, Math.max(18, rightIndex + 18 - 2));
            activity.currentMatchSetting.setMinAge(lower);
            activity.currentMatchSetting.setMaxAge(upper);
            activity.ageText.setText(lower + "-" + upper + (upper == 50 ? "+" : ""));
        }
    }

    /** The server took the switch: it flips here, is stored, and the view can be tapped again. */
    static class EnableMatchResponseHandler extends com.brivivan.miao.net.http.JSONHttpResponseHandler {
        private final MatchSettingActivity activity;
        private final NoticeSetting setting;
        private final View view;

        EnableMatchResponseHandler(MatchSettingActivity activity, Class cls, NoticeSetting setting, View view) {
            super(cls);
            this.activity = activity;
            this.setting = setting;
            this.view = view;
        }

        @Override
        public void onSuccess(HttpBaseResponse response) {
            activity.showLoading(false, null);
            view.setEnabled(true);
            // The flip uses the same NoticeSetting instance the request was built from, so the
            // stored near_show ends up equal to the value that was sent.
            setting.setNearShow(!setting.isNearShow());
            AppPreferences.getInstance().putString("KEY_NOTICE_SETTING", setting.toJson());
            if (setting.isNearShow()) {
                activity.enableMatchIcon.setBackgroundResource(R.drawable.notifi_on);
                activity.pairLayout.setVisibility(View.VISIBLE);
            } else {
                activity.enableMatchIcon.setBackgroundResource(R.drawable.notifi_off);
                activity.pairLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFailure(String errorMsg) {
            activity.showLoading(false, null);
            // On failure nothing is flipped or stored; only the loading state and the view are
            // restored.
            view.setEnabled(true);
        }
    }
}
