/*
 * Shows a report dialog that lists reasons from a string array plus a free-text "other" footer,
 * then submits the chosen reason. Picking a row or the footer sets curType and selectPos. The left
 * button then validates the choice, puts a spinner on the chosen entry, sends a forbid-user packet
 * over the IM socket and posts the report through AppApis with this dialog as the
 * ResponseListener. onSuccess either switches to a confirmation state, closes the dialog, or
 * restores the selection for a retry; in the confirmation state the left button reports the
 * outcome to the listener and closes. The commiting flag blocks repeat submits while a request is
 * in flight.
 */
package com.brivivan.miao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivan.miao.R;
import com.brivivan.miao.entity.General;
import com.brivivan.miao.entity.MessageInfo;
import com.brivivan.miao.im.RequestPacket;
import com.brivivan.miao.im.manager.IMLoginManager;
import com.brivivan.miao.im.netty.ChujianSocketThread;
import com.brivivan.miao.net.AppApis;
import com.brivivan.miao.net.okhttp.ResponseListener;
import com.brivivan.miao.utils.SPUtils;
import com.brivivan.miao.utils.T;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogBlack extends BaseDialog implements ResponseListener {

    private DialogAdapter adapter;
    private TextView mBtnCancel;
    private TextView tvCount;
    private ListView mList;
    private OnClickListener mListenerCancel;
    private TextView mTxtTips;
    private EditText etContent;
    private TextView tvOther;
    private View viewOther;
    private ImageView ivOther;
    private CircularProgressBar progressOther;
    /**
     * Reason code sent with the report: -1 when nothing is chosen, position + 6 for a list row,
     * and 100 for the other footer.
     */
    private int curType = -1;
    /**
     * Index of the chosen entry: values below mData.size() are list rows, and mData.size() itself
     * stands for the footer.
     */
    private int selectPos = -1;
    /**
     * Set once the server accepts the report, and passed to the close listener.
     */
    private boolean success = false;
    /**
     * True from submit until onSuccess runs; while it is set, left-button presses do nothing.
     */
    private boolean commiting = false;
    private String oid = "";
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public DialogBlack(Context context) {
        super(context, R.style.customDialog_roll_up_down);
    }

    private ArrayList<String> mData = new ArrayList<>();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.countdown_left_btn:
                if (!commiting) {
                    // A visible list means no report has succeeded yet, so the press submits; once
                    // onSuccess hides the list, the same button just closes the dialog.
                    if (mList.getVisibility() == View.VISIBLE) {
                        // Rejects both an empty choice and the other footer with an empty text
                        // box.
                        if ((curType == 100 && TextUtils.isEmpty(etContent.getText())) || curType == -1) {
                            T.show("请选择举报原因");
                            return;
                        }
                        commiting = true;
                        if (adapter != null) {
                            // selectPos equal to mData.size() means the footer was chosen, so the
                            // footer's own spinner is shown instead of a row's.
                            if (selectPos < mData.size()) {
                                adapter.setSelectProgress(selectPos);
                            } else {
                                setOtherSelectedProgress(true);
                            }
                        }
                        // oid must parse as a long, or Long.valueOf inside forbidUser throws
                        // NumberFormatException.
                        forbidUser(oid);
                        AppApis.blackReport(oid, curType, etContent.getText().toString(), this);
                    } else {
                        if (mListenerCancel != null)
                            mListenerCancel.onClick(this, this.success);
                        this.dismiss();
                    }
                }
                break;
            case R.id.layout_other:
                // Choosing the footer clears any row highlight; with 5 reasons loaded, selectPos
                // becomes 5.
                curType = 100;
                adapter.setSelect(-1);
                setOtherSelected(true);
                mList.setSelection(130);
                selectPos = mData.size();
                break;
        }
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_black);
        setCanceledOnTouchOutside(true);
        mWidthScale = 0.9f;
    }

    private void doNothing() {
    }

    @Override
    protected void initView() {
        mTxtTips = (TextView) getView(R.id.dialog_black_tips);
        mBtnCancel = (TextView) getView(R.id.countdown_left_btn);
        mList = (ListView) getView(R.id.dialog_black_lv);
        // The footer is inflated apart from the dialog content, so its views are looked up inside
        // it rather than through the dialog.
        View footer = View.inflate(getContext(), R.layout.layout_dialog_black_footer, null);
        etContent = (EditText) getView(footer, R.id.et_content);
        tvCount = (TextView) getView(footer, R.id.tv_count);
        tvOther = (TextView) getView(footer, R.id.tv_other);
        ivOther = (ImageView) getView(footer, R.id.iv_other);
        progressOther = (CircularProgressBar) getView(footer, R.id.progress_other);
        viewOther = getView(footer, R.id.layout_other);
        // The footer is added before setAdapter, which older ListView versions require.
        mList.addFooterView(footer);
        // Binds the handlers for the left button and the footer, so it must stay after mBtnCancel
        // and viewOther are found; a later call with the real oid and listener replaces these
        // values.
        setOnItemSelectListener(this.oid, null);
        setListAdapter();
    }

    private void setListAdapter() {
        // Rows come from the dialog_black_content string array, in array order.
        String[] arrs = context.getResources().getStringArray(R.array.dialog_black_content);
        for (int i = 0; i < arrs.length; i++) {
            this.mData.add(arrs[i]);
        }
        setOtherSelected(false);
        adapter = new DialogAdapter();
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map to codes from 6 upward: the third row, position 2, gives curType 8.
                curType = position + 6;
                selectPos = position;
                adapter.setSelect(position);
                setOtherSelected(false);
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows how many of 50 characters remain: typing 12 characters displays 38, and an
                // empty box shows 50.
                int max = 50;
                if (!TextUtils.isEmpty(s)) {
                    max = max - s.length();
                }
                tvCount.setText(String.valueOf(max));
            }
        });
    }

    private void setOtherSelected(boolean isSelected) {
        // Highlights the footer label and shows its check image when selected, and hides the image
        // otherwise.
        tvOther.setSelected(isSelected);
        if (isSelected) {
            ivOther.setVisibility(View.VISIBLE);
        } else {
            ivOther.setVisibility(View.GONE);
        }
    }

    private void setOtherSelectedProgress(boolean isProgress) {
        // Acts only when passed true: the footer stays highlighted and a spinner replaces its
        // check image.
        tvOther.setSelected(isProgress);
        if (isProgress) {
            ivOther.setVisibility(View.GONE);
            progressOther.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the reported user id and the listener called when the dialog is closed.
     */
    public void setOnItemSelectListener(String oid, OnClickListener listener) {
        this.oid = oid;
        this.mListenerCancel = listener;
        // Dereferences views bound in initView, so it may be called only after the dialog's views
        // exist.
        this.mBtnCancel.setOnClickListener(this);
        this.viewOther.setOnClickListener(this);
    }

    public interface OnClickListener {
        void onClick(DialogInterface dialog, boolean isSucess);
    }

    /**
     * Renders each reason row; select is the highlighted row and progress is the row whose spinner
     * is shown, with -1 meaning none for both.
     */
    class DialogAdapter extends BaseAdapter {
        private int select = -1;
        private int progress = -1;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelect(int s) {
            this.select = s;
            notifyDataSetChanged();
        }

        public void setSelectProgress(int select) {
            this.select = select;
            this.progress = select;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every branch below sets the text selection and both icon
            // visibilities.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.dialog_black_list_item, null);
            }
            TextView tvText = (TextView) convertView.findViewById(R.id.dialog_black_item_text);
            ImageView ivImg = (ImageView) convertView.findViewById(R.id.dialog_black_item_img);
            CircularProgressBar progressBar = (CircularProgressBar) convertView.findViewById(R.id.dialog_black_item_progress);
            tvText.setText(mData.get(position));
            if (position == select) {
                tvText.setSelected(true);
                // A row that is both selected and being submitted shows the spinner in place of
                // its check image.
                if (progress == position) {
                    progressBar.setVisibility(View.VISIBLE);
                    ivImg.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    ivImg.setVisibility(View.VISIBLE);
                }
            } else {
                tvText.setSelected(false);
                ivImg.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            return convertView;
        }

    }

    /**
     * Sends the forbid request only when the IM socket exists, and returns whether the packet was
     * handed to sendPacket. The packet carries command 514, the sender uid from SPUtils and the
     * serialized ForbidUser message with type ET_SET.
     */
    private boolean forbidUser(String uid) {
        boolean senSuccess = false;
        ChujianSocketThread messageSocket = IMLoginManager.instance().getChujianSocket();
        if (messageSocket != null) {
            MessageInfo.ForbidUser packetInfo = MessageInfo.ForbidUser.newBuilder()
                    .setType(General.ESetType.ET_SET)
                    .setForbidUser(Long.valueOf(uid))
                    .build();
            RequestPacket mP = new RequestPacket((short) 514,
                    Long.valueOf(SPUtils.Impl.getUid()), packetInfo.toByteArray());
            messageSocket.sendPacket(mP);
            senSuccess = true;
        }
        return senSuccess;
    }

    @Override
    public void onSuccess(String url, Object tag) {
        // Cleared first so the left button works again whatever the outcome.
        commiting = false;
        try {
            // The response body arrives in tag as a JSON string.
            JSONObject js = new JSONObject((String) tag);
            int status = js.getInt("status");
            // Status 1 hides the reason list, the footer label and fl_content, and shows the
            // success text, leaving the left button to close the dialog.
            if (status == 1) {
                this.success = true;
                mList.setVisibility(View.GONE);
                tvOther.setVisibility(View.GONE);
                getView(R.id.fl_content).setVisibility(View.GONE);
                mTxtTips.setText(R.string.dialog_black_commit_success);
            } else {
                T.show(js.getString("error"));
                // Errno 2101 also counts as success: the dialog closes at once, without calling
                // the close listener.
                if (js.getInt("errno") == 2101) {
                    this.success = true;
                    T.show(R.string.dialog_black_commit_success2);
                    this.dismiss();
                } else {
                    this.success = false;
                    // Other errors clear the spinner but keep the chosen entry highlighted so the
                    // user can submit again.
                    adapter.progress = -1;
                    adapter.setSelect(selectPos);
                    progressOther.setVisibility(View.GONE);
                    setOtherSelected(selectPos == mData.size());
                }
            }
        } catch (JSONException e) {
            // A malformed response counts as a failure; the spinner state is left as it was.
            this.success = false;
            T.show(getContext().getString(R.string.dialog_black_commit_fail));
        }
    }

    @Override
    public void onFailure(int errorCode, String url, String errorMsg) {
        // A network failure shows a message and closes the dialog with cancel.
        T.show(getContext().getString(R.string.check_faile));
        cancel();
    }
}
