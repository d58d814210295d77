/*
 * Lists the professions from a string-array resource and returns the one tapped. It reuses the
 * province layout and its adapter in state THREE. A tap marks the row with an arrow, then finishes
 * at once with that text under "profession". The back button finishes without setting a result.
 */
package com.brivivan.miao.editactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.activity.BaseActivity;
import com.brivivan.miao.adapter.ProvinceAdapter;

public class ProfessionActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private ImageView backButton;
    /**
     * Built during field initialisation, before onCreate runs. It reads professions only when a
     * row is tapped, and by then onCreate has filled the array.
     */
    AdapterView.OnItemClickListener itemClickListener = new ProfessionItemClickListener(this);
    String[] professions;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_province);
        this.professions = getResources().getStringArray(R.array.profession);
        this.listView = (ListView) findViewById(R.id.provincelist);
        findViewById(R.id.chat_title).setBackgroundColor(Color.parseColor("#fafafa"));
        ((TextView) findViewById(R.id.title)).setTextColor(Color.parseColor("#666666"));
        this.backButton = (ImageView) findViewById(R.id.back);
        ((TextView) findViewById(R.id.title)).setText("职业");
        // INVISIBLE keeps the title bar spacing.
        findViewById(R.id.next).setVisibility(View.INVISIBLE);
        this.backButton.setOnClickListener(this);
        this.listView.setAdapter(new ProvinceAdapter(this, this.professions, ProvinceAdapter.State.THREE));
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    // Marks a list row as the chosen profession
    static void showChosenArrow(View view) {
        // Rows whose layout has no arrow view are left unchanged.
        ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
        if (arrow != null) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.profession_choose);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No setResult is called here, so the caller receives the activity's default cancelled
            // result.
            case R.id.back:
                finish();
                overridePendingTransition(0, R.anim.push_right_out);
                return;
            default:
                return;
        }
    }


    /** A tapped row is marked and returned as "profession". */
    static class ProfessionItemClickListener implements AdapterView.OnItemClickListener {
        private final ProfessionActivity activity;

        ProfessionItemClickListener(ProfessionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            showChosenArrow(view);
            android.content.Intent data = new android.content.Intent();
            // position indexes the same array the adapter was built from; tapping the third row,
            // position 2, returns professions[2].
            data.putExtra("profession", activity.professions[position]);
            activity.setResult(RESULT_OK, data);
            activity.finish();
            activity.overridePendingTransition(0, R.anim.push_right_out);
        }
    }
}
