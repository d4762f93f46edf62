/*
 * Shows a list of digital locker items in a RecyclerView, along with a floating add button, a
 * progress bar and an empty-list message. The presenter comes from createPresenter, and it drives
 * the screen through the overridden view methods: it fills the list, toggles the widgets and
 * receives add and item clicks. onCreateView looks up every widget, so the view methods need the
 * layout to exist first. initializeRecyclerView creates the adapter, so setListItems relies on it
 * having run. onResume forwards each resume to the presenter.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerClient;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenter;
import com.lorvirio.alarmmobile.android.presenter.digitallocker.DigitalLockerPresenterImpl;
import com.lorvirio.alarmmobile.android.webservice.request.GetDigitalLockerRequest;
import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class DigitalLockerFragment extends AlarmMvpFragment<DigitalLockerClient, DigitalLockerView, DigitalLockerPresenter> implements DigitalLockerView {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private DigitalLockerSetupWizardAdapter mAdapter;
    private TextView mNoItemsText;
    private ProgressBar mProgressBar;
    private FloatingActionButton mFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View digitalLockerView = inflater.inflate(R.layout.digital_locker_layout, container, false);
        mRecyclerView = digitalLockerView.findViewById(R.id.digital_locker_recycler_view);
        mNoItemsText = digitalLockerView.findViewById(R.id.no_digital_locker_items);
        mProgressBar = digitalLockerView.findViewById(R.id.progress_bar);
        mFab = digitalLockerView.findViewById(R.id.fabButton);
        return digitalLockerView;
    }

    @Override
    public DigitalLockerPresenter createPresenter() { return new DigitalLockerPresenterImpl(AlarmMobile.getApplicationInstance()); }

    @Override
    public String getTitleString() {
        return getString(R.string.digital_locker);
    }

    @Override
    public boolean isUpdateRelevant(String s) {
        // Only updates tagged with the canonical name of GetDigitalLockerRequest count as
        // relevant. A null tag yields false, because equals(null) is false.
        return (GetDigitalLockerRequest.class.getCanonicalName().equals(s));
    }

    public void initializeAdapter() {
        mAdapter =  new DigitalLockerSetupWizardAdapter();
    }

    @Override
    public void initFab() {
        // Tints the button with the app's branding colour instead of a fixed theme colour.
        mFab.setBackgroundTintList(ColorStateList.valueOf(AlarmMobile
                .getApplicationInstance().getBrandingManager().getBrandingColor()));

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment does no navigation here; the presenter decides what creating a new
                // item means.
                getPresenter().createNewDigitalLockerItem();
            }
        });
    }

    @Override
    public void showFab(boolean shouldShow) {
        if (shouldShow) {
            // The check skips the animation when the button is already visible, so repeated
            // showFab(true) calls don't replay the scale-in. A button that is GONE or INVISIBLE
            // both get animated.
            if (mFab.getVisibility() != View.VISIBLE) {
                // anim in
                scaleFab();
            }
        } else {
            // hide
            mFab.setVisibility(View.GONE);
        }
    }

    @Override
    public void launchAddItemFragment() {
    }

    @Override
    public void launchEditItemFragment(DigitalLockerItem item) {
    }

    private void scaleFab(){
        // do anim
        mFab.setVisibility(View.INVISIBLE);
        Animation scaleUpAnim = AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.scale_in);
        mFab.setVisibility(View.VISIBLE);
        // The animation is a view animation run on the button itself; the visibility set just
        // before keeps the button drawable while it plays.
        mFab.startAnimation(scaleUpAnim);
    }

    @Override
    public void initializeRecyclerView() {
        // The default LinearLayoutManager lays items out as a vertical list.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        initializeAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setListItems(final List<DigitalLockerItem> items) {
        // The update is posted through runOnUiThread, so setListItems can be called off the main
        // thread while the adapter and RecyclerView are still touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setItems(items);
                // Every row is rebound after the list is swapped, which also refreshes the
                // positions captured by the click listeners.
                mAdapter.notifyDataSetChanged();
            }
        });

    }
    @Override
    public void setNoItemsTextVisible(boolean isVisible) {
        if (isVisible) {
            mNoItemsText.setVisibility(View.VISIBLE);
        } else {
            mNoItemsText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgressBarVisible(boolean isVisible) {
        if (isVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter holds the caller's list by reference; it never copies it, so later changes to
     * that list show up on the next rebind.
     */
    private class DigitalLockerSetupWizardAdapter extends RecyclerView.Adapter<DigitalLockerSetupWizardAdapter.ViewHolder> {
        private List<DigitalLockerItem> digitalLockerItems;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout view;
            private ImageView glyph;
            private TextView itemName;
            private TextView manufacturer;
            private TextView model;

            public ViewHolder(LinearLayout v) {
                super(v);
                view = v;
                glyph = v.findViewById(R.id.item_glyph);
                itemName = v.findViewById(R.id.item_name);
                manufacturer = v.findViewById(R.id.item_manufacturer);
                model = v.findViewById(R.id.item_model);
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public DigitalLockerSetupWizardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.digital_locker_list_item, parent, false);
            DigitalLockerSetupWizardAdapter.ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(DigitalLockerSetupWizardAdapter.ViewHolder holder, final int position) {
            // This is only reached for positions below getItemCount, so the list is non-null here.
            final DigitalLockerItem item = this.digitalLockerItems.get(position);
            holder.glyph.setImageResource(R.drawable.icn_warning);
            holder.itemName.setText(item.getItemName());
            // The manufacturer and model texts come from the item's field entries under keys 1 and
            // 2 respectively.
            holder.manufacturer.setText(item.getFieldsMap().get(1).getValue());
            holder.model.setText(item.getFieldsMap().get(2).getValue());
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row index captured at bind time is passed to the presenter, which
                    // resolves it against its own copy of the items.
                    getPresenter().itemClicked(position);
                }
            });
        }

        public void setItems(List<DigitalLockerItem> digitalLockerItems) {
            this.digitalLockerItems = digitalLockerItems;
        }
        @Override
        public int getItemCount() {
            // A null list, before setItems has run, reports 0 rows, so no binding is attempted.
            return (this.digitalLockerItems == null) ? 0 : this.digitalLockerItems.size();
        }
    }




    @Override
    public void onResume() {
        super.onResume();
        // super runs first so the fragment's own resume work is finished before the presenter
        // reacts, for example by reloading items.
        getPresenter().onResume();
    }


    @Override
    public int getTitleResource() {
        // This is the same string resource that getTitleString resolves to text.
        return R.string.digital_locker;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }



}
