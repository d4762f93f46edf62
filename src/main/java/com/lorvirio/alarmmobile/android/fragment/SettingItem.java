/*
 * Abstract base for a settings row that holds a title resource, an optional subtitle resource and
 * a clickable flag, with subclasses supplying performClick. The single-argument constructor stores
 * a subtitle of 0, and every row starts clickable until setIsClickable(false) is called.
 */
package com.lorvirio.alarmmobile.android.fragment;

public abstract class SettingItem {

    private int mmTitle;
    private int mmSubtitle;
    private boolean mmIsClickable;

    public SettingItem(int title) {
        this(title, 0);
    }

    public SettingItem(int title, int subtitle) {
        mmTitle = title;
        mmSubtitle = subtitle;
        mmIsClickable = true;
    }

    public int getTitle() {
        return mmTitle;
    }

    public int getSubtitle() {
        return mmSubtitle;
    }

    public void setSubtitle(int sub) {
        mmSubtitle = sub;
    }

    public boolean isClickable() {
        return mmIsClickable;
    }

    public void setIsClickable(boolean flag) {
        mmIsClickable = flag;
    }

    public abstract void performClick();
}
