/*
 * Builds every chat row in code on each call and ignores convertView. Ownership comes from mine().
 * The friend's rows get a 36dp face before the bubble, loaded only for a non-stranger whose info
 * has a face. The bubble stacks a 160dp photo above the text and takes its colour from extent when
 * that is a parseable "#" colour. This user's messages that are not yet SENT get a trailing state
 * label.
 */
package com.brivivan.miao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.bean.common.MsgBean;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.net.tcp.MessageStatus;
import com.brivivan.miao.utils.ApiUrls;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The messages of a chat: the friend's on the left with the friend's face, this user's on the
 * right with their send state. A text bubble takes the colour kept in the message's extent; a
 * photo message shows the photo with its caption.
 */
public class MsgAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final, because setData replaces the list and then refreshes.
     */
    private List<MsgBean> messages;
    private final UserInformation friendInfo;
    private final boolean stranger;

    public MsgAdapter(Context context, List<MsgBean> messages, UserInformation friendInfo, boolean stranger) {
        this.context = context;
        this.messages = messages;
        this.friendInfo = friendInfo;
        this.stranger = stranger;
    }

    public void setData(List<MsgBean> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public MsgBean getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean mine(MsgBean m) {
        String me = PrefsManager.getInstance().getString("KEY_UID");
        // && binds before ||. A message is mine when self is 1 and its status is not RECEIVED, or
        // when its sender uid equals the stored KEY_UID, so a self-0 message from this uid still
        // counts as mine.
        return m.getSelf() == 1 && m.getIs_send() != MessageStatus.RECEIVED || me.equals(m.getSender_uid());
    }

    private static int bubbleColour(String extent, boolean mine) {
        try {
            // Only values that start with "#" are tried. A malformed one such as "#zz" makes
            // parseColor throw, which is caught here so the defaults apply: blue for mine, light
            // grey for the friend's.
            if (extent != null && extent.startsWith("#")) {
                return Color.parseColor(extent);
            }
        } catch (IllegalArgumentException ignored) {
        }
        return mine ? Color.rgb(0x7A, 0xB8, 0xFF) : Color.rgb(0xEE, 0xEE, 0xEE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MsgBean m = getItem(position);
        boolean mine = mine(m);
        int pad = ViewUtils.dpToPx(context, 8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // END pushes this user's messages to the right; START keeps the friend's on the left.
        row.setGravity(mine ? Gravity.END : Gravity.START);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        if (!mine) {
            ImageView face = new ImageView(context);
            int size = ViewUtils.dpToPx(context, 36);
            row.addView(face, new LinearLayout.LayoutParams(size, size));
            // A stranger always gets the placeholder face, even when friendInfo has a face.
            if (!stranger && friendInfo != null && friendInfo.getFace() != null && friendInfo.getFace().length() > 0) {
                ImageLoader.getInstance().displayImage(ApiUrls.IMAGE_HOST + friendInfo.getFace(), face,
                        ViewUtils.getDisplayOptions(R.drawable.white_shape, 360));
            } else {
                face.setImageResource(R.drawable.white_shape);
            }
        }
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setPadding(pad, pad, pad, pad);
        bubble.setBackgroundColor(bubbleColour(m.getExtent(), mine));
        if (m.getMsg_img() != null && m.getMsg_img().length() > 0) {
            ImageView photo = new ImageView(context);
            int size = ViewUtils.dpToPx(context, 160);
            String img = m.getMsg_img();
            String uri = img.startsWith("/") ? "file://" + img : (img.startsWith("http") ? img : ApiUrls.IMAGE_HOST + img);
            ImageLoader.getInstance().displayImage(uri, photo, ViewUtils.getDisplayOptions(R.drawable.white_shape, 10));
            bubble.addView(photo, new LinearLayout.LayoutParams(size, size));
        }
        if (m.getMsg_text() != null && m.getMsg_text().length() > 0) {
            TextView text = new TextView(context);
            text.setText(m.getMsg_text());
            text.setTextColor(Color.rgb(0x22, 0x22, 0x22));
            text.setTextSize(15);
            bubble.addView(text);
        }
        row.addView(bubble, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // No label once SENT. FAILED shows the failure text, and any other status shows the
        // sending text.
        if (mine && m.getIs_send() != MessageStatus.SENT) {
            TextView state = new TextView(context);
            state.setTextSize(11);
            state.setText(m.getIs_send() == MessageStatus.FAILED ? "发送失败" : "发送中");
            state.setPadding(pad / 2, 0, 0, 0);
            row.addView(state);
        }
        return row;
    }
}
