/*
 * Lets the user pick a reason from a single-choice list and confirm it with one button. The list
 * holds a fixed no-reason entry followed by the entries of a string array. The outer fields select
 * and progress are shared with the inner adapter, which reads them to draw each row. A row tap
 * moves select, and the button marks the chosen row as in progress and passes its position to the
 * callback, leaving dismissal to the caller.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class DialogUnMatch extends BaseDialog {

    private OnClickListener mListenerCancel;
    private TextView mBtn;
    private ListView mList;
    private DialogAdapter adapter;
    private ArrayList<String> mData = new ArrayList<String>();
    /**
     * This is the index into mData of the highlighted row, and it defaults to 0, the no-reason
     * entry.
     */
    private int select = 0;
    /**
     * This is the index of the row that shows a spinner instead of its icon, and -1 matches no
     * row.
     */
    private int progress = -1;

    public DialogUnMatch(Context context) {
        super(context, R.style.customDialog_roll_up_down);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_unmatch);
        setCanceledOnTouchOutside(true);
        mWidthScale = 0.9f;
    }

    @Override
    protected void initView() {
        mBtn = (TextView) getView(R.id.dissolv_match_bt);
        mList = (ListView) getView(R.id.dialog_black_lv);
        setListAdapter();
    }

    private void setListAdapter() {

        String[] arrs = context.getResources().getStringArray(R.array.dialog_black_content);
        // The no-reason entry goes first, so list positions are one more than array indexes. With
        // three array entries there are four rows, and position 2 is the array's second entry.
        mData.add(context.getString(R.string.dialog_unmatch_noreason));
        for (int i = 0; i < arrs.length; i++) {
            mData.add(arrs[i]);
        }
        adapter = new DialogAdapter();
        adapter.setSelect(select);
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // This line and adapter.setSelect both write the same outer field, and the redraw
                // then moves the red highlight to the tapped row.
                select = position;
                adapter.setSelect(position);
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 类的描述：获取数据列表适配器
     */
    class DialogAdapter extends BaseAdapter {

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int position) {
            return mData.get(position);
        }

        /**
         * Every row reports id 0, so clicks are handled by position.
         */
        public long getItemId(int position) {
            return 0;
        }

        public void setSelect(int selectedIndex) {
            select = selectedIndex;
        }

        public void setSelectProgress(int select){
            progress = select;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.dialog_black_list_item, null);
            }
            TextView text = (TextView) convertView
                    .findViewById(R.id.dialog_black_item_text);
            ImageView img = (ImageView) convertView
                    .findViewById(R.id.dialog_black_item_img);
            CircularProgressBar progressBar = (CircularProgressBar) convertView
                    .findViewById(R.id.dialog_black_item_progress);
            text.setText(mData.get(position));
            // The selected row is red and shows the spinner if it is also the progress row, or its
            // icon otherwise. Other rows are gray, with the icon hidden but still taking its
            // space.
            if (position == select) {
                text.setTextColor(context.getResources().getColor(
                        R.color.app_red_color));
                if(position == progress){
                    progressBar.setVisibility(View.VISIBLE);
                    img.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.GONE);
                    img.setVisibility(View.VISIBLE);
                }
            } else {
                text.setTextColor(context.getResources().getColor(
                        R.color.text_gray));
                img.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which);
    }

    /**
     * Call this only after initView has run, because it dereferences mBtn.
     */
    public void setOnBtClickListener(OnClickListener listener) {
        mListenerCancel = listener;
        mBtn.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dissolv_match_bt) {
                if (mListenerCancel != null) {
                    // The spinner appears on the chosen row before the callback runs. The callback
                    // receives the row position as which and must dismiss the dialog itself, while
                    // with no callback the button only dismisses.
                    adapter.setSelectProgress(select);
                    mListenerCancel.onClick(DialogUnMatch.this, select);
                }else{
                    dismiss();
                }
            }
        }
    };

}
