package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;

/**
 * Abstract class defining a basic flexible contract for an AlarmCard.  Designed
 * as a composer pattern.  It allows for generalized override of the card classes
 * depending on the card's exact feature.
 *
 * The applicable interfaces are passed through during construction thereby hiding
 * the creation and composition of the View to the AlarmCard itself.
 */
@Deprecated
public abstract class AlarmCard {

    /**
     * Interface applied to Content implementations.
     */
    @Deprecated
    public interface Content  {
        void setup(Context context, LayoutInflater inflater, ViewGroup container);
        void update();
        void handleClick();
        void tearDown(ViewGroup container);
        View getView();
        void attachClickListener(View.OnClickListener clickListener);

        boolean hasOverlay();
        Content getOverlay();
    }

    /**
     * Interface applied to Header implementations.
     */
    @Deprecated
    public interface Header extends Content {}

    /**
     * Interface applied to Footer implementations.
     */
    @Deprecated
    public interface Footer extends Content {}

    private Content mContent;
    private Header mHeader;
    private Footer mFooter;
    protected ViewGroup mView;
    protected ViewGroup mContainer;

    @Deprecated
    public AlarmCard(Header header, Content content, Footer footer) {
        mHeader = header;
        mContent = content;
        mFooter = footer;
    }

    /**
     * Creates a View for later rendering within a ViewContainer.
     * @param inflater Inflater used to generate the Views
     */
    public void createView(Context context, LayoutInflater inflater) {
        // The card view is built only once; later calls reuse it until destroyView clears it, so
        // parts are never set up twice.
        if (mView == null) {
            // Inflated with no parent, so the card stays unattached until attachView adds it to a
            // parent.
            mView = (ViewGroup) inflater.inflate(R.layout.adc_dashboard_card, null, false);

            // Header, content and footer are added to this inner container in that order, which
            // sets their vertical order on the card.
            mContainer = (ViewGroup) mView.findViewById(R.id.container);

            if (hasHeader()) {
                mHeader.setup(context, inflater, mContainer);
                mHeader.attachClickListener(getHeaderClickListener());

                mContainer.addView(mHeader.getView());
            }

            if (hasContent()) {
                mContent.setup(context, inflater, mContainer);
                mContent.attachClickListener(getContentClickListener());

                mContainer.addView(mContent.getView());

                if (mContent.hasOverlay()) {
                    // The overlay goes into the card root rather than the inner container, so it
                    // sits on top of the stacked parts; destroyView tears it down against the same
                    // root.
                    mContent.getOverlay().setup(context, inflater, mView);
                    mView.addView(mContent.getOverlay().getView());
                }
            }

            if (hasFooter()) {
                mFooter.setup(context, inflater, mContainer);
                mFooter.attachClickListener(getFooterClickListener());

                mContainer.addView(mFooter.getView());
            }
        }
    }

    /**
     * Attaches a previously created card view to a parent view.
     * @param parent Parent View in which to attach
     */
    public void attachView(ViewGroup parent) {
        // Does nothing before createView or after destroyView, when there is no view to attach.
        if (mView != null) {
            parent.addView(mView);
        }
    }


    public void createAndAttachView(Context context, LayoutInflater inflater, ViewGroup parent) {
        createView(context, inflater);
        attachView(parent);
    }

    /**
     * Detaches view from its parent if it's still attached
     */
    public void detachView() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /**
     * Updates Header, Content and Footer if they are attached.
     */
    public void update() {
        // A part whose view was torn down or never set up is skipped, so update is harmless before
        // createView or after destroyView.
        if (hasHeader() && mHeader.getView() != null) {
            mHeader.update();
        }

        if (hasContent() && mContent.getView() != null) {
            mContent.update();
        }

        if (hasFooter() && mFooter.getView() != null) {
            mFooter.update();
        }
    }

    /**
     * Tears down the composed View.
     */
    public void destroyView() {
        // Each part removes its own view from the container before the card detaches from its
        // parent.
        if (hasHeader()) {
            mHeader.tearDown(mContainer);
        }

        if (hasContent()) {
            if (mContent.hasOverlay()) {
                mContent.getOverlay().tearDown(mView);
            }

            mContent.tearDown(mContainer);
        }

        if (hasFooter()) {
            mFooter.tearDown(mContainer);
        }

        detachView();
        // Clearing the view lets a later createView build the card again from scratch.
        mView = null;
    }

    public Content getContent() {
        return mContent;
    }

    public boolean hasFooter() {
        return (mFooter != null);
    }

    public boolean hasHeader() {
        return (mHeader != null);
    }

    public boolean hasContent() {
        return (mContent != null);
    }

    public View.OnClickListener getHeaderClickListener() {
        // Each call returns a new listener that forwards clicks to the part's handleClick.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeader.handleClick();
            }
        };
    }

    public View.OnClickListener getContentClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContent.handleClick();
            }
        };
    }

    public View.OnClickListener getFooterClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFooter.handleClick();
            }
        };
    }

    public abstract PermissionsChecker getPermissionsChecker();
}
