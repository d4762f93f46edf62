/*
 * Card footer made of a row of tab headers and a content frame that slides open and closed,
 * showing one footer's content at a time. init inflates the layout and orders header and content;
 * setUpWithFooters then fills the header row, wires clicks and can open one footer at once. Clicks
 * consult an optional FooterTabClickListener that holds the selected index: the layout reads the
 * old tab, reports the new one, then either collapses or swaps and animates the content through
 * the SlideUpDownAnimationHelper made in init. All other methods rely on fields set in init, which
 * the constructor calls.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment;
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper;

import java.util.ArrayList;

public class CardFooterLayout extends LinearLayout
{
	private LayoutInflater mInflater;
	private LinearLayout mFooterHeaderLayout;
	private FrameLayout mFooterContentLayout;
	private SlideUpDownAnimationHelper mAnimationHelper;
	private ArrayList<CardFooter> mFooters;
	private View mFooterDivider;
	private FooterTabClickListener mTabClickListener;
	private boolean mIsContentAboveHeader;

	public CardFooterLayout(Context context, boolean isContentAboveHeader)
	{
		super(context);
		init(isContentAboveHeader);
	}

	public <T extends AlarmCardFragment> void init(boolean isContentFirst)
	{
		mIsContentAboveHeader = isContentFirst;
		mInflater = LayoutInflater.from(getContext());
		View rootView = inflate(getContext(), R.layout.card_footer_layout, this);
		mFooterDivider = rootView.findViewById(R.id.card_footer_view_divider);
		final LinearLayout footerContainer = (LinearLayout)rootView.findViewById(R.id.card_footer_container);
		mFooterHeaderLayout = (LinearLayout)mInflater.inflate(R.layout.card_footer_header, footerContainer, false);
		mFooterContentLayout = (FrameLayout)mInflater.inflate(R.layout.card_footer_content, footerContainer, false);

		// Emptied first so that only the two inflated parts remain, in the chosen order.
		footerContainer.removeAllViews();

		if (mIsContentAboveHeader)
		{
			footerContainer.addView(mFooterContentLayout);
			footerContainer.addView(mFooterHeaderLayout);
			// The content sits above the header here, so the divider is hidden, and showFooter
			// leaves it hidden too.
			mFooterDivider.setVisibility(GONE);
		}
		else
		{
			footerContainer.addView(mFooterHeaderLayout);
			footerContainer.addView(mFooterContentLayout);
		}

		mAnimationHelper = new SlideUpDownAnimationHelper(mFooterContentLayout, mFooterHeaderLayout, null);
	}

	/**
	 * Wraps the single footer in a list; initialFooter 0 opens it, and any other value leaves it
	 * closed.
	 */
	public void setUpWithFooter(final CardFooter footer, final int initialFooter)
	{
		ArrayList<CardFooter> footerAsList = new ArrayList<CardFooter>();
		footerAsList.add(footer);
		setUpWithFooters(footerAsList, initialFooter);
	}

	public void setUpWithFooters(ArrayList<CardFooter> footers, final int initialFooter)
	{
		mFooters = footers;
		mFooterHeaderLayout.removeAllViews();
		// Headers are rebuilt from scratch, with a vertical divider before each header except the
		// first. Footers that cannot open get a header but no click listener.
		for (int i = 0; i < mFooters.size(); i++)
		{
			final CardFooter currentFooter = mFooters.get(i);
			View currentHeader = currentFooter.getHeader();
			if (i != 0)
			{
				FrameLayout divider = (FrameLayout)mInflater.inflate(R.layout.vertical_line_divider,
						mFooterHeaderLayout,
						false
				);
				mFooterHeaderLayout.addView(divider);
			}
			mFooterHeaderLayout.addView(currentHeader);

			if (currentFooter.canOpen())
			{
				// An initialFooter that matches no openable index, such as -1, leaves all content
				// closed.
				if (initialFooter == i)
				{
					updateContentLayout(currentFooter.getContent());
					activateHeader(currentFooter, currentHeader);
					slideFooterContent(0);
				}

				final int finalI = i;
				currentHeader.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// With no listener, oldTabIndex stays 0: a click on the first tab
						// collapses the content, and a click on any other tab treats tab 0 as the
						// previous selection.
						int oldTabIndex = 0;
						// If there is a click listener go ahead and call to the fragment to set the selected
						// item and get the old value.
						if (mTabClickListener != null)
						{
							oldTabIndex = mTabClickListener.getSelectedTab();
							// onTabClick runs after the old index has been read and before the
							// comparison below.
							mTabClickListener.onTabClick(finalI);
						}

						// If the tab has clicked on the currently selected tab, deactivate header of currently
						// selected tab and collapse the footer content.
						if (oldTabIndex == finalI)
						{
							currentFooter.deactivateHeader();
							updateContentLayoutAndAnimate(null);
							return;
						}

						// If the old index is valid, deactivate the previously selected header and reset the glyph.
						if (oldTabIndex >= 0)
						{
							// The old index must be a valid position in mFooters for this get to
							// succeed.
							mFooters.get(oldTabIndex).deactivateHeader();
							mAnimationHelper.rotateToStartGlyph();
						}

						// Activate the new header, show its content animated and notify the footer.
						activateHeader(currentFooter, view);
						updateContentLayoutAndAnimate(currentFooter.getContent());
						currentFooter.onOpen();
					}
				});
			}
		}
	}

	/**
	 * Rotate header and highlight background.
	 *
	 * @param currentFooter Current selected footer item.
	 * @param currentHeader Footer item view root.
	 */
	private void activateHeader(CardFooter currentFooter, View currentHeader)
	{
		currentFooter.activateHeader();

		// The glyph is optional; headers without this id are activated but not rotated.
		ImageView footerGlyph = (ImageView)currentHeader.findViewById(R.id.footer_header_open_closed_glyph);

		if (footerGlyph != null)
		{
			mAnimationHelper.updateToggleButtonGlyph(footerGlyph);
		}
	}

	public LinearLayout getFooterHeaderLayout()
	{
		return mFooterHeaderLayout;
	}

	public FrameLayout getFooterContentLayout()
	{
		return mFooterContentLayout;
	}

	public void hideFooter()
	{
		mFooterHeaderLayout.setVisibility(GONE);
		mFooterContentLayout.setVisibility(GONE);
		mFooterDivider.setVisibility(GONE);
	}

	public void showFooter()
	{
		mFooterHeaderLayout.setVisibility(VISIBLE);
		mFooterContentLayout.setVisibility(VISIBLE);

		if (!mIsContentAboveHeader)
		{
			mFooterDivider.setVisibility(VISIBLE);
		}
	}

	public void setOpenAnimationListener(Animation.AnimationListener listener)
	{
		mAnimationHelper.setOpenAnimationListener(listener);
	}

	public void setCloseAnimationListener(Animation.AnimationListener listener)
	{
		mAnimationHelper.setCloseAnimationListener(listener);
	}

	/**
	 * Opens the footer at index without asking the tab listener, without deactivating another
	 * header, and without the glyph update that activateHeader performs. index must be within the
	 * list last given to setUpWithFooters.
	 */
	public void openFooter(int index)
	{
		CardFooter currentFooter = mFooters.get(index);
		updateContentLayout(currentFooter.getContent());
		currentFooter.activateHeader();
		currentFooter.onOpen();
		slideFooterContent(0);
	}

	/**
	 * Same as updateContentLayout but we perform open and collapse animation.
	 */
	private void updateContentLayoutAndAnimate(View newContentView)
	{
		// The height before the swap is the animation's start; a collapse animates from that
		// height to 0.
		int oldContentHeight = mFooterContentLayout.getMeasuredHeight();

		if (newContentView == null)
		{
			slideFooterContent(oldContentHeight, 0);
		}
		else
		{
			updateContentLayout(newContentView);

			// Need to measure the view so we can animate it.
			View parent = (View)mFooterContentLayout.getParent();
			// Measured at the parent's exact width with unbounded height to get the new content's
			// natural height as the animation's end. For example, swapping 120 px content for 300
			// px content animates from 120 to 300.
			mFooterContentLayout.measure(MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
			);
			slideFooterContent(oldContentHeight, mFooterContentLayout.getMeasuredHeight());
		}
	}

	private void updateContentLayout(View newContentView)
	{
		// The content frame holds at most one child, so the previous content is removed first.
		mFooterContentLayout.removeAllViews();
		mFooterContentLayout.addView(newContentView);
	}

	private void slideFooterContent(int startHeight, int endHeight)
	{
		mAnimationHelper.performAnimation(startHeight, endHeight);
	}

	private void slideFooterContent(float endY)
	{
		mAnimationHelper.performAnimation(endY);
	}

	public void setFooterTabClickListener(FooterTabClickListener clickListener)
	{
		this.mTabClickListener = clickListener;
	}

	public interface FooterTabClickListener
	{
		void onTabClick(int index);

		int getSelectedTab();
	}
}
