/*
 * Composes a vertical layout in code: a row holding an optional icon, an optional phone prefix and
 * a weighted field, with a red error line beneath. The view is the field's own TextWatcher. Each
 * edit hides the error, switches the head icon between headIcon and successIcon against minLength,
 * then reports the length. Length filters are built in applyLength, which setInputType and
 * setMaxLength both rerun because the phone rule depends on the input type. setOnClickListener
 * turns the row into a non-editable picker.
 */
package com.brivivan.miao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivan.miao.R;

/**
 * Input row of the login and registration screens: a head (icon, or "+86" for a phone number),
 * the text field and an error line under it. Every edit reports the text length to the
 * ITextWatcher. A field of the phone input class takes an 11-digit number; setMaxLength limits
 * the other fields.
 */
public class SuperEditText extends LinearLayout implements TextWatcher {

    /** Length of a mainland mobile number, what the phone fields must accept. */
    public static final int PHONE_LENGTH = 11;

    private final ImageView ivHead;
    private final TextView tvHead;
    private final EditText etInput;
    private final TextView tvError;
    /**
     * 0 means no length filter for a field that is not of the phone class.
     */
    private int maxLength = 0;
    /**
     * With the default 1, the success icon appears as soon as one character is entered.
     */
    private int minLength = 1;
    /**
     * Kept so afterTextChanged can switch back when the text drops below minLength.
     */
    private int headIcon = 0;
    /**
     * 0 leaves the head icon unchanged while typing.
     */
    private int successIcon = 0;
    private ITextWatcher iTextWatcher;

    public SuperEditText(Context context) {
        this(context, null);
    }

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ivHead = new ImageView(context);
        ivHead.setVisibility(GONE);
        tvHead = new TextView(context);
        tvHead.setText(R.string.super_edit_phone_head);
        tvHead.setVisibility(GONE);
        etInput = new EditText(context);
        etInput.setSingleLine(true);
        etInput.setBackgroundColor(Color.TRANSPARENT);
        etInput.addTextChangedListener(this);
        if (attrs != null) {
            // The layouts give the text size and colour of the field.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
            // Indexes follow the order of the attribute array: 0 is textSize, 1 is textColor.
            if (a.hasValue(0))
                etInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, etInput.getTextSize()));
            if (a.hasValue(1))
                etInput.setTextColor(a.getColorStateList(1));
            a.recycle();
        }
        row.addView(ivHead, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(tvHead, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(etInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvError = new TextView(context);
        tvError.setTextColor(Color.RED);
        tvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvError.setVisibility(GONE);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(tvError, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Editable getText() {
        return etInput.getText();
    }

    public void setText(CharSequence text) {
        // null becomes empty text, and the cursor moves to the end so typing continues after the
        // set text.
        etInput.setText(text == null ? "" : text);
        etInput.setSelection(etInput.length());
    }

    public void setTextHint(String hint) {
        etInput.setHint(hint);
    }

    public boolean isNull() {
        // Text of only spaces counts as empty.
        return TextUtils.isEmpty(etInput.getText().toString().trim());
    }

    public void setInputType(int type) {
        etInput.setInputType(type);
        // Reapplied because whether the phone minimum applies depends on the new input type.
        applyLength();
    }

    public void setMaxLength(int length) {
        maxLength = length;
        applyLength();
    }

    public void setMinLength(int length) {
        minLength = length;
    }

    /** Characters the field accepts; null keeps those of the input type. */
    public void setTextFormat(String digits) {
        if (digits != null)
            etInput.setKeyListener(DigitsKeyListener.getInstance(digits));
        else
            etInput.setInputType(etInput.getInputType());
    }

    private boolean isPhone() {
        // Compares only the class bits, so variation and flag bits in the type don't matter.
        return (etInput.getInputType() & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE;
    }

    private void applyLength() {
        // A phone field gets at least 11 characters: maxLength 0 gives 11, 13 gives 13. Other
        // fields with 0 get no filter, as setFilters replaces the whole filter list.
        int limit = isPhone() ? Math.max(maxLength, PHONE_LENGTH) : maxLength;
        etInput.setFilters(limit > 0 ? new InputFilter[]{new InputFilter.LengthFilter(limit)} : new InputFilter[0]);
    }

    /** Shows the phone number head, the country code. */
    public void showHead() {
        tvHead.setVisibility(VISIBLE);
    }

    public void showHeadIcon(int resId) {
        showHeadIcon(resId, true);
    }

    public void showHeadIcon(int resId, boolean show) {
        headIcon = resId;
        ivHead.setImageResource(resId);
        ivHead.setVisibility(show ? VISIBLE : GONE);
    }

    /** Head icon shown once the text reaches the minimum length. */
    public void setSuccessIcon(int resId) {
        successIcon = resId;
    }

    public void showError(String error) {
        tvError.setText(error);
        tvError.setVisibility(VISIBLE);
        // Moves focus to the field so the user can correct the entry.
        etInput.requestFocus();
    }

    public void showError(int resId) {
        showError(getContext().getString(resId));
    }

    public void setiTextWatcher(ITextWatcher watcher) {
        this.iTextWatcher = watcher;
    }

    /** Turns the row into a picker button: the text is not typed, a tap calls the listener. */
    public void setOnClickListener(final IViewClickListener listener) {
        // A field that can't take focus opens no keyboard, so a tap only reaches the click
        // listener.
        etInput.setFocusable(false);
        etInput.setCursorVisible(false);
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                tvError.setVisibility(GONE);
                listener.onClick(SuperEditText.this);
            }
        };
        etInput.setOnClickListener(click);
        // The same handler on the whole row makes taps on the icon or prefix act as picks too.
        super.setOnClickListener(click);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears a shown error.
        tvError.setVisibility(GONE);
        // Swaps icons only while the head icon is shown; with minLength 6, five characters show
        // headIcon and six show successIcon.
        if (successIcon != 0 && ivHead.getVisibility() == VISIBLE)
            ivHead.setImageResource(s.length() >= minLength ? successIcon : headIcon);
        if (iTextWatcher != null)
            iTextWatcher.textLenght(this, s.length());
    }

    public interface ITextWatcher {
        void textLenght(View v, int lenght);
    }

    public interface IViewClickListener {
        void onClick(View v);
    }
}
