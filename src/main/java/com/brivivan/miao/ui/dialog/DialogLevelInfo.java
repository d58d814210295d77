/*
 * Shows one honor level as a colored card with its name, paragraph, description, level badge and a
 * list of perks. setInfo, called after initView, recolors the card, the top area and the texts
 * from hex codes in the info. It then builds the perk list from the level's own powers, followed
 * by two built entries for super likes and likes.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.HonorLevelInfo;
import com.brivivan.miao.entity.LevelInfo;
import com.brivivan.miao.ui.adapter.HonorLevelDesAdapter;
import com.brivivan.miao.ui.widget.HonorLevelView;
import com.brivivan.miao.ui.widget.MyListView;

import java.util.ArrayList;

/**
 * 荣誉等级信息的dialog
 */
public class DialogLevelInfo extends BaseDialog {

    private MyListView lvList;
    private TextView tvLevelName, tvLevelParagraph, tvLevelDes;
    private HonorLevelView hlvLevel;
    private View top;
    private View card;

    public DialogLevelInfo(Context context) {
        super(context);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_level_info);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mWidthScale = 0.9f;
    }

    @Override
    protected void initView() {
        top = getView(R.id.fl_level_info_top);
        card = getView(R.id.rl_card);
        tvLevelName = (TextView) getView(R.id.tv_level_name);
        tvLevelParagraph = (TextView) getView(R.id.tv_level_paragraph);
        tvLevelDes = (TextView) getView(R.id.tv_level_des);
        hlvLevel = (HonorLevelView) getView(R.id.hlv_level);

        lvList = (MyListView) getView(R.id.lv_list);
    }

    public void setInfo(HonorLevelInfo info) {
        // The name is shown upper-cased, so gold becomes GOLD; getLevel_name must not return null.
        tvLevelName.setText(info.getLevel_name().toUpperCase());
        tvLevelParagraph.setText(info.getLevel_paragraph());
        tvLevelDes.setText(info.getLevel_desc());
        // The badge size comes from the padding_size_80 dimension in pixels and is set before the
        // level is applied.
        hlvLevel.setBgWH(getContext().getResources().getDimensionPixelSize(R.dimen.padding_size_80));
        hlvLevel.setLevelForCard(info.getLevel_start_grade());
        GradientDrawable card_gd = (GradientDrawable) card.getBackground();
        // Color codes arrive without a leading #, so one is added. Color.parseColor throws
        // IllegalArgumentException if the result is not a valid color such as #RRGGBB, and the
        // backgrounds must be GradientDrawables.
        card_gd.setColor(Color.parseColor("#" + info.getLevel_card_background()));
        GradientDrawable top_gd = (GradientDrawable) top.getBackground();
        top_gd.setColor(Color.parseColor("#" + info.getLevel_background()));
        int fontColor = Color.parseColor("#" + info.getLevel_font_color());
        tvLevelName.setTextColor(fontColor);
        tvLevelParagraph.setTextColor(fontColor);
        tvLevelDes.setTextColor(fontColor);
        String like;
        // A thumb_free of 1 selects the free-like string; any other value shows the daily string
        // formatted with thumb_num.
        if (info.getThumb_free() == 1)
            like = context.getString(R.string.honor_level_like_for_free);
        else
            like = context.getString(R.string.honor_level_like_for_free_everyday, info.getThumb_num());
        LevelInfo levelLike = new LevelInfo();
        // Type 2 is used for the like entry and type 1 for the super like entry.
        levelLike.setType(2);
        levelLike.setDesc(like);
        LevelInfo levelSuperLike = new LevelInfo();
        levelSuperLike.setType(1);
        levelSuperLike.setDesc(context.getString(R.string.honor_level_super_like_for_free_everyday, info.getLike_num()));
        ArrayList<LevelInfo> lists = new ArrayList<>();
        // A null powers list is skipped, so the two built entries always come last, super like
        // before like.
        if (info.getStart_powers_list() != null)
            lists.addAll(info.getStart_powers_list());
        lists.add(levelSuperLike);
        lists.add(levelLike);
        lvList.setAdapter(new HonorLevelDesAdapter(context, lists));

    }


}
