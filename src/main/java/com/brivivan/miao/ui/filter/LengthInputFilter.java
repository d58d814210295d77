/*
 * Limits a text field by the GB18030 byte size of its content: an edit is kept only if the bytes
 * left after it plus the inserted bytes stay within twice the given limit, otherwise the whole
 * insertion is dropped rather than trimmed.
 */
package com.brivivan.miao.ui.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public class LengthInputFilter implements InputFilter {
    private int max;

    public LengthInputFilter(int maxLenth) {
        max = maxLenth * 2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        try {
            // Bytes that stay after the edit: the whole field minus the replaced range, e.g. a
            // 10-byte field replacing 2 bytes leaves 8, so an insert of up to max minus 8 bytes
            // passes.
            int destLen = dest.toString().getBytes("GB18030").length
                    - dest.subSequence(dstart, dend).toString().getBytes("GB18030").length;
            int sourceLen = source.toString().getBytes("GB18030").length;
            if (destLen + sourceLen > max) {
                return "";// 已经超过最大长度
            }
            if (source.length() < 1 && (dend - dstart) >= 1) {
                return "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return source;
    }
}
