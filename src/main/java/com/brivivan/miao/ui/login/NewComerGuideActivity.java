/*
 * Help-topic list under a non-selectable header. Clicking an item opens WebActivity with the help
 * URL for that list position and remembers the position in pos. When an activity result comes
 * back, the adapter is told to update the dot for that item and pos is cleared, so only the most
 * recent click is marked. The title-bar right button opens a message screen with a fixed user id.
 */
package com.brivivan.miao.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.net.Urls;
import com.brivivan.miao.ui.adapter.HelpAdapter;
import com.brivivan.miao.ui.msg.MessageActivity;
import com.brivivan.miao.ui.settings.WebActivity;
import com.brivivan.miao.utils.AppUtils;
import com.brivivan.miao.utils.PictureUtil;

public class NewComerGuideActivity extends BaseActivity {

    private TextView headBack;//返回
    private ListView helpList;
    private HelpAdapter adapter;
    /**
     * Last clicked list position, counting the header, or -1 when no click is waiting for its
     * result.
     */
    private int pos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newcomer_guide);
        initView();
        initList();

    }

    private void initList() {

        adapter = new HelpAdapter(this);
        helpList.setAdapter(adapter);
        helpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                Intent in = new Intent(NewComerGuideActivity.this, WebActivity.class);
                // The URL suffix is the header-inclusive position: the first help item is position
                // 1, so it loads HELP_URL followed by 1 and later notifies dot 0.
                in.putExtra("url", Urls.HELP_URL + position);
                in.putExtra("title", "新手进阶");
                startActivityForResult(in, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request and result code, including a cancelled WebActivity; the pos check
        // is the only guard.
        super.onActivityResult(requestCode, resultCode, data);
        // position 0 is the list header, so item indexes are shifted by one
        if (pos > 0) {
            adapter.notifyDot(pos - 1);
            pos = -1;
        }
    }

    private void initView() {
        headBack = (TextView) getView(R.id.back);
        helpList = (ListView) getView(R.id.guide_list);
        TextView right = (TextView) getView(R.id.right);
        right.setOnClickListener(this);
        right.setText("联系我们");


        headBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText("新手进阶");// 标题栏文字
        View listHeader = View.inflate(this, R.layout.new_comer_header, null);
        TextView versionName = (TextView) getView(listHeader, R.id.new_comer_version);
        ImageView imageBg = (ImageView) getView(listHeader, R.id.new_comer_header_bg_img);
        imageBg.setImageBitmap(PictureUtil.getBitmapFromResource(this, R.mipmap.new_comer_header_bg));
        versionName.setText(AppUtils.getAppName() + "  " + AppUtils.getVersionName());
        versionName.setVisibility(View.INVISIBLE);
        // Passing false makes the header unselectable, so the click listener fires only for help
        // items, at positions from 1.
        helpList.addHeaderView(listHeader, null, false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
                Intent in = new Intent(this, MessageActivity.class);
                in.putExtra("userName", "");
                in.putExtra("avatar", "");
                // Opens the conversation with user id "10000" and a blank name and avatar, then
                // closes this screen.
                in.putExtra("userId", String.valueOf(10000L));
                startActivity(in);
                finish();
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
