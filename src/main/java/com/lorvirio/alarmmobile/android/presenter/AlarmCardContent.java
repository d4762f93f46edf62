/*
 * Supplies a default piece of card content for AlarmCard. It inflates its own layout once, keeps
 * the context and view, and removes the view from its container on tear-down. When the host
 * activity is a MainActivity it can also start a fragment through that activity. update and
 * handleClick do nothing and there is no overlay, so a subclass overrides only what it needs.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

public class AlarmCardContent implements AlarmCard.Content {

    protected View mView;
    protected Context mContext;
    protected BaseAlarmFragmentActivity mActivity;

    @Override
    public void setup(Context context, LayoutInflater inflater, ViewGroup container) {
        // Inflates only when no view is held, so a view already given through setup(Context, View)
        // is kept. Passing false leaves the view unattached, and AlarmCard.createView adds it to
        // the container itself.
        if (mView == null) {
            mView = inflater.inflate(getContentLayoutResource(), container, false);
        }

        // This call dispatches virtually, so a subclass override of the two-argument setup also
        // runs on this path.
        setup(context, mView);
    }

    public void setup(Context context, View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void tearDown(ViewGroup container) {
        // With a null container the view is dropped without being removed from any parent.
        if (container != null) {
            container.removeView(mView);
        }

        mView = null;
    }

    @Override
    public void update() {
        /* implemented in subclass */
    }

    @Override
    public void handleClick() {
        /* implemented in subclass */
    }

    @Override
    public boolean hasOverlay() {
        return false;
    }

    @Override
    public AlarmCard.Content getOverlay() {
        return null;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void attachClickListener(View.OnClickListener clickListener) {
        // Needs setup to have run first, because mView is null before setup and after tearDown.
        mView.setOnClickListener(clickListener);
    }

    /**
     * Read during setup, and only when no view is held yet.
     */
    public int getContentLayoutResource() {
        return R.layout.dashboard_card_content;
    }

    public void startNewFragment(AlarmFragment fragment, boolean relinquishPrimaryFragment, boolean clearCardSelection) {
        // When no activity has been set, or the activity is not a MainActivity, the call does
        // nothing.
        if (mActivity != null && mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).attachFragment(fragment, relinquishPrimaryFragment, clearCardSelection);
        }
    }

    public void setActivity(BaseAlarmFragmentActivity activity) {
        mActivity = activity;
    }
}
