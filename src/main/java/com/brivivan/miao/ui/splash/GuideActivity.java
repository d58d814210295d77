/*
 * Shows three guide images in a swipeable pager with a dot indicator, and shows the enter button
 * only while the last page is selected. Tapping that button starts location, stores isFirst as
 * false, opens MainActivity and calls exitAll on the application to close earlier activities.
 */
package com.brivivan.miao.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.brivivan.miao.R;
import com.brivivan.miao.base.AppApplication;
import com.brivivan.miao.base.BaseActivity;
import com.brivivan.miao.ui.adapter.PagerGuideAdapter;
import com.brivivan.miao.ui.home.MainActivity;
import com.brivivan.miao.ui.widget.circleindicator.CircleIndicator;
import com.brivivan.miao.utils.FuncUtils;
import com.brivivan.miao.utils.SPUtils;

import java.util.ArrayList;

/**
 * 类描述：引导界面
 * 功能描述:使用ViewPager等实现
 */
public class GuideActivity extends BaseActivity {
    private ViewPager imgDefault;//引导图界面
    private Button btnEnter;//进入
    private CircleIndicator mIndicator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
    }

    /**
     * 方法描述：实例化控件
     */
    private void initView() {
        btnEnter = (Button) getView(R.id.guide_enter_btn);
        btnEnter.setOnClickListener(this);
        imgDefault = (ViewPager) getView(R.id.guide_default_pager);
        mIndicator = (CircleIndicator) findViewById(R.id.indicator);
        // The enter button starts hidden, because the pager opens on the first page.
        btnEnter.setVisibility(View.INVISIBLE);
        initPager();
    }

    /**
     * 方法描述：viewpager和轮播图小点
     */
    private void initPager() {
        ArrayList<Integer> pagers = new ArrayList<>();
        pagers.add(R.mipmap.guide_1);
        pagers.add(R.mipmap.guide_2);
        pagers.add(R.mipmap.guide_3);
        final ArrayList<Integer> imgs = pagers;

        PagerGuideAdapter pagerAdapter = new PagerGuideAdapter(this, pagers);
        imgDefault.setAdapter(pagerAdapter);
        mIndicator.setViewPager(imgDefault);
        // The page listener is registered on the indicator, which is already bound to the pager,
        // so page changes reach it through the indicator.
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With three images the last index is 2; swiping back to page 0 or 1 hides the
                // button again.
                if (position == imgs.size() - 1) {
                    btnEnter.setVisibility(View.VISIBLE);
                } else {
                    btnEnter.setVisibility(View.INVISIBLE);
                }
            }
        });
        imgDefault.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // btnEnter is the only view that registers this listener, so every click here means
        // "enter".
        goMainActivity();
    }

    /**
     * 方法描述：跳转主界面
     */
    private void goMainActivity() {
        FuncUtils.startLoacation();
        SPUtils.putBoolean("isFirst", false);
        Intent mIntent = new Intent(this, MainActivity.class);
        startActivity(mIntent);
        AppApplication.getInstance().exitAll();// 关闭前面所有的Activity
    }
}
