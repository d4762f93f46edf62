/*
 * Holds one toolbar button described by a JSON object from the web page: display text,
 * description, icon, a JavaScript action path and a type string. SetToolbarButtons builds these
 * and attaches a click listener. It then uses the type checks to sort each button into the back
 * call, the cancel listener, the add listener or the ordinary context buttons.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

import android.view.View;

import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import org.json.JSONObject;

public class ToolbarButton {
    private String mText;
    private String mDescription;
    private String mIcon;
    private String mActionPath;
    private String mType;
    private View.OnClickListener mOnClickListener;


    //region Constructors
    public ToolbarButton(JSONObject properties) {
        // optString yields an empty string rather than throwing when a key is absent, so a button
        // with missing fields is still built.
        mText = properties.optString("text");
        mDescription = properties.optString("description");
        mIcon = properties.optString("icon");
        mActionPath = properties.optString("actionPath");
        mType = properties.optString("type");
    }
    //endregion

    //region Getters/Setters

    public String getText() {
        return mText;
    }

    public String getActionPath() {
        return mActionPath;
    }

    /**
     * Turns a null or empty type into "", so the equals checks below never run on null and all
     * simply return false.
     */
    private String getType() {
        return BaseStringUtils.isNullOrEmpty(mType) ? "" : mType;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Type matches are exact and case-sensitive, so "Add" or " add" counts as none of the four
     * types.
     */
    public boolean isAddType() {
        return getType().equals("add");
    }

    public boolean isCancelType() {
        return getType().equals("cancel");
    }

    public boolean isBackType() {
        return getType().equals("back");
    }

    public boolean isConfirmType() {
        return getType().equals("confirm");
    }

    /**
     * Parameterless logging for easily checking contents of the ToolbarButton
     * @return A log-friendly represenation of this ToolbarButton
     */
    public String toString() {
        // The click listener is shown only as present or null, not by its own string form.
        return String.format("ToolbarButton {text = %1$s, description = %2$s, icon = %3$s, actionPath = %4$s, type = %5$s, clickListener = %6$s}",
            mText,
            mDescription,
            mIcon,
            mActionPath,
            getType(),
            mOnClickListener == null ? "null" : "present");
    }

    //endregion
}
