package com.brivivan.miao.ui.widget.label;

import java.io.Serializable;

/**
 * One label of a TagListView: its text, whether it is checked, whether it can be picked (select)
 * and, optionally, its own text colour and background resources (0 keeps the list's).
 */
public class Tag implements Serializable {

    private String title;
    private boolean checked;
    private boolean select;
    private int titleColorResId;
    private int backgroundResId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getTitleColorResId() {
        return titleColorResId;
    }

    public void setTitleColorResId(int titleColorResId) {
        this.titleColorResId = titleColorResId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }
}
