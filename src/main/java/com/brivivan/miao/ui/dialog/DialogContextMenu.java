/*
 * A list dialog 70% of the screen width, built on BaseDialog. create sets the layout and width,
 * initView sends the ListView's item clicks to DialogOnClickListener with the tapped position, and
 * setItemsTitle fills an ArrayAdapter. Titles set before show() are kept in the field and applied
 * in initView.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivivan.miao.R;

/**
 * Context menu listing the given titles; a tap reports the item index. The listener decides
 * whether to dismiss.
 */
public class DialogContextMenu extends BaseDialog {

    private ListView mList;
    /**
     * Starts empty so that initView can bind an adapter even when no titles were set.
     */
    private String[] titles = new String[0];
    private DialogOnClickListener mListener;

    public DialogContextMenu(Context context) {
        super(context, R.style.customDialog);
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_context_menu);
        setCanceledOnTouchOutside(true);
        mWidthScale = 0.7f;
    }

    @Override
    protected void initView() {
        mList = (ListView) getView(R.id.dialog_context_list);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing.
                if (mListener != null)
                    mListener.onItemClick(position);
            }
        });
        setItemsTitle(titles);
    }

    public void setItemsTitle(String[] titles) {
        this.titles = titles;
        // mList stays null until onCreate runs initView, so titles set earlier are only stored
        // here and bound then.
        if (mList != null)
            mList.setAdapter(new ArrayAdapter<>(context, R.layout.item_dialog_context_menu, titles));
    }

    public void setListtener(DialogOnClickListener listener) {
        this.mListener = listener;
    }

    public interface DialogOnClickListener {
        void onItemClick(int which);
    }
}
