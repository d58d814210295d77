// Stand-in for PinEntryView (me.philio.pinentry), whose served version lacks toggle() and
// hideInput(): a masked digits-only field that holds up to android:maxLength digits (6 if not
// set) and tells its TextWatchers of each change; toggle() shows or hides the keyboard for it.
package me.philio.pinentry;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class PinEntryView extends EditText {

    private static final int DEFAULT_DIGITS = 6;

    private boolean inputShown;

    public PinEntryView(Context context) {
        this(context, null);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int digits = attrs == null ? DEFAULT_DIGITS
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", DEFAULT_DIGITS);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
    }

    public void clearText() {
        setText("");
    }

    /** Shows the keyboard for this field, or hides it when it is shown. */
    public void toggle() {
        if (inputShown) {
            hideInput();
            return;
        }
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        inputShown = true;
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        inputShown = false;
    }
}
