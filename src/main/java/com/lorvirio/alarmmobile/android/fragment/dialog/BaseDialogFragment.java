/*
 * Base for home-view dialogs. A shared shell holds a header title, a subclass-supplied content
 * layout and an optional footer. getCustomView inflates the shell, shows the title, or hides the
 * header when getTitleStringResId returns 0, and routes header and footer presses to
 * sendResultAndDismiss. onCreateDialog then colors the window and, for titled dialogs, makes the
 * content container and all of its ancestors transparent. Subclasses must supply the content
 * layout and title resource and may override the press, glyph, click and footer hooks.
 */
package com.lorvirio.alarmmobile.android.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;

import kotlin.Unit;

public abstract class BaseDialogFragment extends AlarmDialogFragmentNew
{
    private View mContentView;
    private View mHeaderView;
    private View mFooterView;
    private TextView mDialogTitle;

    /**
     * The device id is stored both at the top level and inside "extra_args". Dialogs built from
     * these arguments are always cancelable and always use the custom view.
     */
    protected static Bundle buildBasicHomeViewDialogArguments(int deviceId, String tag, int requestCode, String viewMetricLocation)
    {
        Bundle arguments = new Bundle();
        Bundle extraArgs = new Bundle();

        extraArgs.putInt("EXTRA_DEVICE_ID", deviceId);
        arguments.putBoolean("cancelable", true);
        arguments.putBoolean("custom_view", true);
        arguments.putInt("EXTRA_DEVICE_ID", deviceId);
        arguments.putInt("request_code", requestCode);
        arguments.putString("tag", tag);
        arguments.putBundle("extra_args", extraArgs);
        arguments.putString("view_metric_location", viewMetricLocation);
        return arguments;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.getWindow().setBackgroundDrawableResource(R.color.device_dialog_header_background_color);

        // Headerless dialogs (title id 0) keep the default container background.
        if(getTitleStringResId() != 0)
        {
            View fragmentView = dialog.findViewById(R.id.dialog_fragment_container);
            fragmentView.setBackgroundResource(R.color.transparent);
            setColorOnParent(fragmentView, R.color.transparent);
        }

        return dialog;
    }

    /**
     * Walks up the tree recursively and sets the background on every ViewGroup ancestor until a
     * parent that is not a ViewGroup is reached. The color argument is a resource id.
     */
    protected void setColorOnParent(View childView, int color)
    {
        ViewParent parentView = childView.getParent();

        if (!(parentView instanceof ViewGroup))
        {
            return;
        }

        ViewGroup viewGroup = (ViewGroup)parentView;
        viewGroup.setBackgroundResource(color);
        setColorOnParent(viewGroup, color);
    }

    @Override
    public View getCustomView(Bundle savedInstanceState)
    {
        LayoutInflater inflater   = LayoutInflater.from(getActivity());
        View           layout     = inflater.inflate(R.layout.home_view_base_dialog_fragment, null);

        mDialogTitle = layout.findViewById(R.id.device_dialog_title);
        mHeaderView = layout.findViewById(R.id.device_dialog_header_layout);

        //Check for dialogs that are headerless
        if(getTitleStringResId() != 0)
        {
            mDialogTitle.setText(getTitleStringResId());
        }
        else
        {
            mHeaderView.setVisibility(View.GONE);
        }

        // Visibility comes from the "header_glyph" argument and defaults to visible. The view is
        // looked up through getHeaderView, which subclasses may override.
        View glyphImageView = getHeaderView().findViewById(R.id.device_dialog_header_glyph);
        glyphImageView.setVisibility(isHeaderGlyphVisible() ? View.VISIBLE: View.GONE);

        if (shouldEnableHeaderClickListener()) {
            mHeaderView.setOnClickListener(view -> handleHeaderPress());
        }
        // Gives the glyph an accessibility action that announces the dialog title and runs
        // handleHeaderPress. The action is set even when shouldEnableHeaderClickListener returns
        // false.
        ViewExtensionsKt.updateAccessibilityDelegate(
                glyphImageView,
                getResources().getString(R.string.open_full_list_of_options_and_actions, mDialogTitle.getText()),
                (v, action, arguments) -> {
                    handleHeaderPress();
                    return Unit.INSTANCE;
                },
                null,
                null,
                false,
                false);

        LinearLayout fragmentContainer = layout.findViewById(R.id.dialog_fragment_container);
        // Inflated without attaching and then added explicitly, so that the container's layout
        // params apply to the content.
        mContentView = inflater.inflate(getContentLayoutResource(), fragmentContainer, false);
        fragmentContainer.addView(mContentView);

        // A footer is inflated and made clickable only when a subclass returns true from
        // hasFooterView.
        if(hasFooterView())
        {
           mFooterView = inflater.inflate(getFooterLayoutResource(), fragmentContainer, false);
           mFooterView.setOnClickListener(view -> handleFooterPress());

           fragmentContainer.addView(mFooterView);
        }

        return layout;
    }

    protected View getHeaderView()
    {
        return mHeaderView;
    }

    protected boolean hasFooterView()
    {
        return false;
    }

    protected boolean shouldEnableHeaderClickListener()
    {
        return true;
    }

    protected void handleHeaderPress()
    {
        // The header and footer report different result codes (4 and 3) and then dismiss;
        // subclasses override these methods to change that.
        sendResultAndDismiss(4);
    }

    protected void handleFooterPress()
    {
        sendResultAndDismiss(3);
    }

    protected boolean isHeaderGlyphVisible()
    {
        return getArguments().getBoolean("header_glyph", true);
    }

    private int getFooterLayoutResource()
    {
        return 0; //No footer layout
    }

    protected abstract int getContentLayoutResource();
    protected abstract int getTitleStringResId();

    public String getViewMetricLocation()
    {
        // Returns null when there are no arguments or when the key is absent.
        return (getArguments() != null) ? getArguments().getString("view_metric_location", null)
                                        : null;
    }
}
