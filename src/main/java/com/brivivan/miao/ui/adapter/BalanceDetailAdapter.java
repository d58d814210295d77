/*
 * Backs an expandable list in which each group is one BalanceDetailInfo labelled with its month,
 * and each child is one of that group's BalanceDetail entries showing weekday, date, amount,
 * remark and an icon chosen by entry type. The adapter holds the caller's list directly. Every
 * add, remove, replace and clear method edits that list and then calls notifyDataSetChanged, which
 * refreshes the view and then fires the optional OnNotifyChanged listener. Row views are recycled
 * through a ViewHolder stored in each view's tag.
 */
package com.brivivan.miao.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brivivan.miao.R;
import com.brivivan.miao.entity.BalanceDetail;
import com.brivivan.miao.entity.BalanceDetailInfo;
import com.brivivan.miao.utils.DateUtils;
import com.brivivan.miao.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collection;

public class BalanceDetailAdapter extends BaseExpandableListAdapter {
    /**
     * This is the same list object the caller passed in, so the caller's reference, getDate() and
     * the mutators below all share it.
     */
    private ArrayList<BalanceDetailInfo> mInfos;

    public BalanceDetailAdapter(Activity mActivity, ArrayList<BalanceDetailInfo> infos) {
        // A null argument becomes an empty list, so the other methods can use mInfos without
        // checking for null.
        mInfos = infos != null ? infos : new ArrayList<BalanceDetailInfo>();
    }

    /**
     * The base notification runs first and the extra listener second; each mutating method in this
     * class ends with this call.
     */
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (onNotifyChangedListener != null) {
            onNotifyChangedListener.onNotifyChanged();
        }
    }

    public int getGroupCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    public int getChildrenCount(int groupPosition) {
        BalanceDetailInfo groupInfo = getGroup(groupPosition);
        // A group whose details list is null counts as having no children instead of failing.
        return groupInfo != null && groupInfo.getDetails() != null ? groupInfo.getDetails().size() : 0;
    }

    public BalanceDetailInfo getGroup(int groupPosition) {
        // Out-of-range positions, including negative ones, give null instead of throwing.
        return groupPosition >= 0 && groupPosition < mInfos.size() ? mInfos.get(groupPosition) : null;
    }

    public BalanceDetail getChild(int groupPosition, int childPosition) {
        BalanceDetailInfo groupInfo = getGroup(groupPosition);
        return groupInfo != null && childPosition >= 0 && childPosition < groupInfo.getDetails().size() ? groupInfo.getDetails().get(childPosition) : null;
    }

    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: after an insert or a
        // removal, the same id can name a different row.
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View mConvertView, ViewGroup view) {
        ViewHolder holder;
        if (mConvertView == null) {
            mConvertView = View.inflate(view.getContext(), R.layout.layout_item_for_balance_detail_group, null);
            holder = new ViewHolder(mConvertView);
            mConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) mConvertView.getTag();
        }
        TextView tvMonth = holder.getView(R.id.tv_month);
        // The month value is multiplied by a long literal, so the product is computed as a long.
        // For example, 1500000000 becomes 1500000000000, a value that int arithmetic would
        // overflow.
        tvMonth.setText(DateUtils.getMonth(getGroup(groupPosition).getMonth() * 1000l));

        return mConvertView;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View mConvertView, ViewGroup view) {
        ViewHolder holder;
        if (mConvertView == null) {
            mConvertView = View.inflate(view.getContext(), R.layout.layout_item_for_balance_detail_child, null);
            holder = new ViewHolder(mConvertView);
            mConvertView.setTag(holder);
        } else {
            holder = (ViewHolder) mConvertView.getTag();
        }

        BalanceDetail info = getChild(groupPosition, childPosition);

        TextView tvWeekday = holder.getView(R.id.tv_weekday);
        TextView tvDate = holder.getView(R.id.tv_date);
        SimpleDraweeView ivIcon = holder.getView(R.id.iv_icon);
        TextView tvFee = holder.getView(R.id.tv_fee);
        TextView tvRemark = holder.getView(R.id.tv_remark);

        // This uses the same scaling by 1000 as the group header, and the one timestamp feeds both
        // the weekday label and the MM-dd date.
        tvWeekday.setText(DateUtils.getWeekDay(info.getCreate_time() * 1000l));
        tvDate.setText(DateUtils.format(info.getCreate_time() * 1000l, "MM-dd"));
        tvFee.setText(String.valueOf(info.getGlamour()));
        tvRemark.setText(info.getRemark());
        // Types 0 and 102 share one bundled icon and 101 uses another. Types 105, 106, 108 and 109
        // parse the entry's own resource string as a URI, and 201 uses a URI read from SPUtils.
        // Any other type falls back to a default bundled icon. Every branch sets the icon, so a
        // recycled row's old image is always replaced.
        switch (info.getType()) {
            case 0:
            case 102:
                ivIcon.setImageResource(R.mipmap.icon_heart);
                break;
            case 101:
                ivIcon.setImageResource(R.mipmap.icon_alipay);
                break;
            case 105:
            case 106:
            case 108:
            case 109:
                ivIcon.setImageURI(Uri.parse(info.getOuser_resource()));
                break;
            case 201:
                ivIcon.setImageURI(Uri.parse(SPUtils.Impl.getUrlFaceIcon()));
                break;
            default:
                ivIcon.setImageResource(R.mipmap.icon_liehuo);
                break;
        }

        return mConvertView;
    }

    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * The cache is checked first, and the view tree is searched only on a miss, with the
         * result then stored. The cast to E is unchecked, so asking for the wrong view type fails
         * with ClassCastException where the result is assigned.
         */
        public <E extends View> E getView(int id) {
            E t = (E) views.get(id);
            if (t == null) {
                t = (E) convertView.findViewById(id);
                views.put(id, t);
            }
            return t;
        }
    }

    /**
     * This listener is optional; while it is null, notifyDataSetChanged does only the base
     * refresh.
     */
    private OnNotifyChanged onNotifyChangedListener;

    public void setOnNotifyChanged(OnNotifyChanged changeListener) {
        onNotifyChangedListener = changeListener;
    }

    public interface OnNotifyChanged {
        void onNotifyChanged();
    }


    public ArrayList<BalanceDetailInfo> getDate() {
        return mInfos;
    }

    public boolean add(BalanceDetailInfo elem) {
        // Each mutator forwards to the backing ArrayList, returns its result and then notifies. If
        // the list call throws, for example on an out-of-range location, no notification is sent.
        boolean result = mInfos.add(elem);
        notifyDataSetChanged();
        return result;
    }

    public void add(int location, BalanceDetailInfo elem) {
        mInfos.add(location, elem);
        notifyDataSetChanged();
    }

    public boolean addAll(Collection collection) {
        boolean result = mInfos.addAll(collection);
        notifyDataSetChanged();
        return result;
    }

    public boolean addAll(int location, Collection collection) {
        boolean result = mInfos.addAll(location, collection);
        notifyDataSetChanged();
        return result;
    }

    public boolean remove(BalanceDetailInfo elem) {
        boolean result = mInfos.remove(elem);
        notifyDataSetChanged();
        return result;
    }

    public BalanceDetailInfo remove(int location) {
        BalanceDetailInfo t = mInfos.remove(location);
        notifyDataSetChanged();
        return t;
    }

    public boolean removeAll(Collection collection) {
        boolean result = mInfos.removeAll(collection);
        notifyDataSetChanged();
        return result;
    }

    public void replaceAll(ArrayList<BalanceDetailInfo> collection) {
        // A null collection just empties the list. Otherwise the elements are copied into the
        // existing list object, so references obtained from getDate() stay valid.
        if (collection != null) {
            mInfos.clear();
            mInfos.addAll(collection);
        } else {
            mInfos.clear();
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mInfos.clear();
        notifyDataSetChanged();
    }
}
