/*
 * Overlay adapter for one lock: the title is the lock name, the buttons depend on the lock state,
 * and button taps are forwarded to an optional listener with the device id, the button's desired
 * state and the name. getCardButtons rebuilds and keeps the button list, and
 * buttonAtPositionClicked reads from that kept list, so positions refer to the most recent build.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;

import java.util.ArrayList;

public class CardLockOverlayAdapter extends CardOverlayAdapter
{
	private LockOverlayClickListener mListener;

	/**
	 * Replaced on each getCardButtons call; null until the first one.
	 */
	private ArrayList<CardButton> mCardButtons;
	private CharSequence mLockName;
	private int mLockState;
	private int mLockDeviceId;
	private boolean mIsDeviceInMalfunction;
	private boolean mLockCanBeUnlatched;

	public CardLockOverlayAdapter(CardOverlay rootOverlay, Context context, CharSequence lockName, int lockState, int deviceId, boolean isDeviceInMalfunction, boolean canBeUnlatched)
	{
		super(rootOverlay, context);
		mLockName = lockName;
		mLockState = lockState;
		mLockDeviceId = deviceId;
		mIsDeviceInMalfunction = isDeviceInMalfunction;
		mLockCanBeUnlatched = canBeUnlatched;
	}

	public interface LockOverlayClickListener
	{
		void onOverlayTitleClick();

		void onOverlayLockButtonClick(int lockId, int lockState, CharSequence lockName);
	}

	public void setLockOverlayClickListener(LockOverlayClickListener listener)
	{
		mListener = listener;
	}

	@Override
	public ArrayList<CardButton> getCardButtons()
	{
		mCardButtons = new ArrayList<>();
		// States 0, 1000000 and 3 share one button set; any state other than these and 2 yields an
		// empty list.
		switch (mLockState)
		{
			case 0:
			case 1000000:
			case 3:
			{
				// Unlatch is added first when allowed, so it takes position 0 and the lock button
				// moves to position 1.
				if (mLockCanBeUnlatched)
				{
					// The unlatch and unlock buttons both carry desired state 3; the lock button
					// carries 2.
					CardLockButton unlatchButton = new CardLockButton(getString(R.string.unlatch), getColor(R.color.lock_unlocked), R.drawable.icn_lock_unlocked, 3);
					mCardButtons.add(unlatchButton);
				}

				CardLockButton lockButton = new CardLockButton(getString(R.string.lock), getColor(R.color.lock_locked), R.drawable.icn_lock_locked, 2);

				mCardButtons.add(lockButton);

				break;
			}
			// Locked: only offer unlocking
			case 2:
			{
				CardLockButton unlockButton = new CardLockButton(getString(R.string.unlock), getColor(R.color.lock_unlocked), R.drawable.icn_lock_unlocked, 3);
				mCardButtons.add(unlockButton);
			}
		}

		return mCardButtons;
	}

	@Override
	public ArrayList<CardCheckBox> getCardCheckBoxes()
	{
		return null;
	}

	@Override
	public CharSequence getTitleText()
	{
		return mLockName;
	}

	@Override
	public CharSequence getContentDescription()
	{
		// Joins the title and an accessibility hint on separate lines.
		return getTitleText() + "\n" + getString(R.string.accessibility_lock_options);
	}

	@Override
	public boolean isDeviceInMalfunction()
	{
		return mIsDeviceInMalfunction;
	}

	@Override
	public String deviceMalfunctionText()
	{
		return getString(R.string.locks_insecure_warning);
	}

	@Override
	public void buttonTitleClicked()
	{
		if (mListener != null)
		{
			mListener.onOverlayTitleClick();
		}
	}

	@Override
	public void buttonAtPositionClicked(int position)
	{
		if (mListener != null)
		{
			// position indexes mCardButtons, so getCardButtons must have run before any click;
			// every element there is a CardLockButton, so the cast holds.
			mListener.onOverlayLockButtonClick(mLockDeviceId, ((CardLockButton)mCardButtons.get(position)).getDesiredState(), mLockName);
		}
	}

	private class CardLockButton extends CardButton
	{
		private int mmDesiredState;

		CardLockButton(String name, int color, int resource, int desiredState)
		{
			super(name, color, resource);
			mmDesiredState = desiredState;
		}

		public int getDesiredState()
		{
			return mmDesiredState;
		}

	}
}
