/*
 * Resolves branding colors and logos for the active light or dark theme, preferring dealer values
 * held by a BrandingAdapter and falling back to app color resources. Each color getter first
 * checks that dealer branding is enabled and that the stored value is not the -1 "unset" marker,
 * then forces the alpha byte to opaque; otherwise it reads a resource color through ContextCompat.
 * Setters and clear methods pass straight through to the adapter, so the getters see whatever was
 * last stored there. The public color getters replace a null Context with the one given at
 * construction, either directly or through the getter they call.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.lorvirio.alarmmobile.android.R;
import com.lorvirio.alarmmobile.android.database.BrandingAdapter;
import com.lorvirio.alarmmobile.android.database.BrandingPreferencesAdapter;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.PoweredByFooterState;
import com.lorvirio.alarmmobile.branding.manager.BrandingManager;

public class AlarmBrandingManager implements BrandingManager {
	private final AlarmApplication mApplication;
	private final BrandingAdapter mBrandingAdapter;
	private final Context mContext;
	/**
	 * When false, every haveDealer check fails, so all colors come from resources; logos, messages
	 * and the other stored values are not affected.
	 */
	private final boolean mUseDealerSiteBranding;

	public AlarmBrandingManager(Context context, AlarmApplication alarmApplication) {
		// Uses the preferences-backed adapter, so stored dealer branding is read on each call, and
		// enables dealer colors.
		this(context, alarmApplication, new BrandingPreferencesAdapter(context), true);
	}

	public AlarmBrandingManager(Context context, AlarmApplication alarmApplication, BrandingAdapter brandingAdapter,
			boolean useDealerSiteBranding) {
		mContext = context;
		mBrandingAdapter = brandingAdapter;
		mApplication = alarmApplication;
		mUseDealerSiteBranding = useDealerSiteBranding;
	}


	@Override
	public boolean hasCustomBrandingColor(Context context) {
		// Compares the fully resolved color, including the resource fallback, against -1. Because
		// -1 is 0xffffffff, a resolved opaque white also gives false.
		return getBrandingColor(context) != -1;
	}

	private boolean haveDealerBrandingPrimaryColor() {
		// Each presence check tests the raw stored int before the alpha is added, since after the
		// OR the value could no longer be compared to the -1 marker.
		return mUseDealerSiteBranding && mBrandingAdapter.getPrimaryColor() != -1;
	}

	private boolean haveDealerBrandingPrimaryColorDark() {
		return mUseDealerSiteBranding && mBrandingAdapter.getPrimaryColorDark() != -1;
	}


	private boolean haveDealerBrandingAccentColor() {
		return mUseDealerSiteBranding && mBrandingAdapter.getAccentColor() != -1;
	}

	private boolean haveDealerBrandingAccentColorDark() {
		return mUseDealerSiteBranding && mBrandingAdapter.getAccentColorDark() != -1;
	}

	private boolean haveDealerBrandingActionColor() {
		return mUseDealerSiteBranding && mBrandingAdapter.getActionColor() != -1;
	}

	private boolean haveDealerBrandingActionColorDark() {
		return mUseDealerSiteBranding && mBrandingAdapter.getActionColorDark() != -1;
	}

	private boolean haveDealerToolbarTextColor() {
		return mUseDealerSiteBranding && mBrandingAdapter.getToolbarTextColor() != -1;
	}

	private int getDealerBrandingPrimaryColor() {
		// ORing with 0xff000000 sets alpha to 255 and keeps the RGB bits, so a stored 0x3366cc
		// becomes 0xff3366cc. Callers reach these helpers only after the matching presence check
		// has passed.
		return mBrandingAdapter.getPrimaryColor() | 0xff000000;
	}

	private int getDealerBrandingPrimaryColorDark() {
		return mBrandingAdapter.getPrimaryColorDark() | 0xff000000;
	}

	private int getDealerBrandingAccentColor() {
		return mBrandingAdapter.getAccentColor() | 0xff000000;
	}

	private int getDealerBrandingAccentColorDark() {
		return mBrandingAdapter.getAccentColorDark() | 0xff000000;
	}

	private int getDealerBrandingActionColor() {
		int actionColor = mBrandingAdapter.getActionColor();
		return actionColor | 0xff000000;
	}

	private int getDealerBrandingActionColorDark() {
		int actionColor = mBrandingAdapter.getActionColorDark();
		return actionColor | 0xff000000;
	}

	@Override
	public int getRefreshColor(Context context) {
		if (context == null) {
			// A null Context falls back to the constructor's Context, so callers without a view
			// Context still get themed colors.
			context = mContext;
		}
		return getAccentColor(context);
	}

	@Override
	public int getNotificationBarColor(Context context) {
		return getToolbarColor(context);
	}

	@Override
	public int getBrandingColor(Context context) {
		if (context == null) {
			context = mContext;
		}
		// Light and dark selection is strict. In dark theme only the dark dealer color counts; if
		// it is unset, the resource color is used, even when a light dealer color exists.
		boolean isDarkTheme = Utils.isDarkThemeActive(context.getResources());
		if (isDarkTheme && haveDealerBrandingPrimaryColorDark()) {
			return getDealerBrandingPrimaryColorDark();
		} else if (!isDarkTheme && haveDealerBrandingPrimaryColor()) {
			return getDealerBrandingPrimaryColor();
		} else {
			return getCustomAppPrimaryColor(context);
		}
	}

	@Override
	public int getAccentColor() {
		return getAccentColor(mContext);
	}

	@Override
	public int getAccentColor(Context context) {
		if (context == null) {
			context = mContext;
		}
		boolean isDarkTheme = Utils.isDarkThemeActive(context.getResources());
		// Same selection as the primary color, applied to the accent pair.
		int Color;
		if (isDarkTheme && haveDealerBrandingAccentColorDark()) {
			Color = getDealerBrandingAccentColorDark();
		} else if (!isDarkTheme && haveDealerBrandingAccentColor()) {
			Color = getDealerBrandingAccentColor();
		} else {
			Color = getCustomAppAccentColor(context);
		}
		return Color;
	}

	@Override
	public int getActionColor() {
		return getActionColor(mContext);
	}

	@Override
	public int getActionColor(Context context) {
		if (context == null) {
			context = mContext;
		}
		boolean isDarkTheme = Utils.isDarkThemeActive(context.getResources());
		// Same dark-only and light-only selection, applied to the action pair.
		if (isDarkTheme && haveDealerBrandingActionColorDark()) {
			return getDealerBrandingActionColorDark();
		} else if (!isDarkTheme && haveDealerBrandingActionColor()) {
			return getDealerBrandingActionColor();
		} else {
			return getCustomAppActionColor(context);
		}
	}

	@Override
	public int getToolbarColor(Context context) {
		if (context == null) {
			context = mContext;
		}
		// The alarm state overrides every branding choice, so the toolbar turns to the alarm color
		// whenever the application reports an alarm.
		if (mApplication.isInAlarm()) {
			return ContextCompat.getColor(context, R.color.card_bar_alarm_color);
		} else if (haveDealerBrandingPrimaryColor()) {
			// The gate tests only the light dealer primary color. In dark theme the toolbar uses
			// the plain toolbar resource. In light theme getBrandingColor returns that dealer
			// primary. The theme is read from the constructor's Context, not from the one passed
			// in.
			return Utils.isDarkThemeActive(mContext.getResources()) ?
					ContextCompat.getColor(context, R.color.toolbar_color) : getBrandingColor(context);
		} else {
			return getToolBarColorFromResources(context);
		}
	}

	@Override
	public int getSpinnerSwipeColor(Context context) {
		if (context == null) {
			context = mContext;
		}
		// Combines the resolved toolbar color, including any alarm override, with the branding
		// highlight resource; BrandingUtils picks the final shade.
		int primaryColor = getToolbarColor(context);
		int highlightColor = getToolbarHighlightColor(context);
		return BrandingUtils.getDarkerOrLighterColor(primaryColor, highlightColor, false);
	}

	private int getCustomAppPrimaryColor(Context context) {
		return ContextCompat.getColor(context, R.color.branding_primary);
	}

	private int getCustomAppAccentColor(Context context) {
		return ContextCompat.getColor(context, R.color.branding_accent);
	}

	private int getCustomAppActionColor(Context context) {
		return ContextCompat.getColor(context, R.color.branding_action);
	}

	private int getToolbarHighlightColor(Context context) {
		return ContextCompat.getColor(context, R.color.branding_toolbar_highlight);
	}

	private int getToolBarColorFromResources(Context context) {
		return ContextCompat.getColor(context, R.color.toolbar_color);
	}

	@Override
	public int getToolbarTextColor(Context context) {
		if (context == null) {
			context = mContext;
		}
		int actionBarTextColor;
		// A dealer text color applies only in light theme, read from the constructor's Context.
		// Dark theme always uses the icon color resource, matching the toolbar's dark-theme
		// fallback.
		if (haveDealerToolbarTextColor() && !Utils.isDarkThemeActive(mContext.getResources())) {
			actionBarTextColor = mBrandingAdapter.getToolbarTextColor() | 0xff000000;
		} else {
			actionBarTextColor = ContextCompat.getColor(context, R.color.action_bar_icon_color);
		}
		return actionBarTextColor;
	}

	@Override
	public String getDealerName() {
		return mBrandingAdapter.getDealerName();
	}

	@Override
	public boolean hasHeaderLogo() {
		// Tests only the light header logo; the dark variant has its own check.
		return mBrandingAdapter.getHeaderLogo() != null;
	}

	public boolean hasHeaderLogoDark() {
		return mBrandingAdapter.getHeaderLogoDark() != null;
	}

	@Override
	public byte[] getHeaderLogo() {
		// Falls back to the light logo when dark mode has no dark logo stored, so this can still
		// return null when neither logo is set.
		boolean isDarkMode = Utils.isDarkThemeActive(mContext.getResources());
		if (isDarkMode && hasHeaderLogoDark()) {
			return mBrandingAdapter.getHeaderLogoDark();
		}
		return mBrandingAdapter.getHeaderLogo();
	}

	@Override
	public byte[] getFooterLogo() {
		return mBrandingAdapter.getFooterLogo();
	}

	@Override
	public byte[] getLoginLogo() {
		return mBrandingAdapter.getLoginLogo();
	}

	@Override
	public int getHashCode() {
		// Returns the adapter's stored value, which is unrelated to Object.hashCode.
		return mBrandingAdapter.getHashCode();
	}

	@Override
	public String getInsufficientServicePlanMessage() {
		return mBrandingAdapter.getInsufficientServicePlanMessage();
	}

	@Override
	public String getLegalAgreementsMessage() {
		return mBrandingAdapter.getLegalAgreementsMessage();

	}

	@Override
	public PoweredByFooterState getPoweredByFooterState() {
		return mBrandingAdapter.getPoweredByFooterState();
	}

	@Override
	public void setDealerId(int id) {
		mBrandingAdapter.setDealerId(id);

	}

	@Override
	public void setPrimaryColor(int color) {
		// Colors are stored as given. The getters later treat -1 as unset and add full alpha, so a
		// value stored without an alpha byte still renders opaque.
		mBrandingAdapter.setPrimaryColor(color);

	}

	@Override
	public void setPrimaryColorDark(int color) {
		mBrandingAdapter.setPrimaryColorDark(color);

	}

	@Override
	public void setPrimaryColorHighContrast(int color) {
		mBrandingAdapter.setPrimaryColorHighContrast(color);
	}

	@Override
	public void setPrimaryColorDarkHighContrast(int color) {
		mBrandingAdapter.setPrimaryColorDarkHighContrast(color);
	}

	@Override
	public void setAccentColor(int color) { mBrandingAdapter.setAccentColor(color);
	}

	@Override
	public void setAccentColorDark(int color) {
		mBrandingAdapter.setAccentColorDark(color);
	}

	@Override
	public void setAccentColorHighContrast(int color) {
		mBrandingAdapter.setAccentColorHighContrast(color);
	}

	@Override
	public void setAccentColorDarkHighContrast(int color) {
		mBrandingAdapter.setAccentColorDarkHighContrast(color);
	}

	@Override
	public void setActionColor(int color) {
		mBrandingAdapter.setActionColor(color);
	}

	@Override
	public void setActionColorDark(int color) {
		mBrandingAdapter.setActionColorDark(color);
	}

	@Override
	public void setActionColorHighContrast(int color) {
		mBrandingAdapter.setActionColorHighContrast(color);
	}

	@Override
	public void setActionColorDarkHighContrast(int color) {
		mBrandingAdapter.setActionColorDarkHighContrast(color);
	}

	@Override
	public void setLoginLogo(byte[] logo) {
		// Logo setters store raw bytes. hasHeaderLogo and hasHeaderLogoDark base their answer on
		// what the adapter later returns for these.
		mBrandingAdapter.setLoginLogo(logo);

	}

	@Override
	public void setHeaderLogo(byte[] logo) {
		mBrandingAdapter.setHeaderLogo(logo);
	}

	@Override
	public void setHeaderLogoDark(byte[] logo) {
		mBrandingAdapter.setHeaderLogoDark(logo);
	}

	@Override
	public void setFooterLogo(byte[] logo) {
		mBrandingAdapter.setFooterLogo(logo);

	}

	@Override
	public void setHashCode(int hashCode) {
		mBrandingAdapter.setHashCode(hashCode);

	}

	@Override
	public void setInsufficientServicePlanMessage(String insufficientServicePlanMessage) {
		mBrandingAdapter.setInsufficientServicePlanMessage(insufficientServicePlanMessage);
	}

	@Override
	public void setLegalAgreementsMessage(String legalAgreementsMessage) {
		mBrandingAdapter.setLegalAgreementsMessage(legalAgreementsMessage);

	}

	@Override
	public void setToolbarTextColor(int toolbarTextColor) {
		// getToolbarTextColor uses this value only while dealer branding is enabled, the light
		// theme is active and the value is not -1.
		mBrandingAdapter.setToolbarTextColor(toolbarTextColor);

	}

	@Override
	public void setPoweredByFooterState(PoweredByFooterState footerState) {
		mBrandingAdapter.setPoweredByFooterState(footerState);

	}

	@Override
	public void setCommercial(boolean isCommercial) {
		// The adapter's setter name differs (setIsCommercial); the flag is only stored and is not
		// read by any getter here.
		mBrandingAdapter.setIsCommercial(isCommercial);
	}

	@Override
	public void clearLoginLogo() {
		// Clearing works through the adapter; what the matching getter returns afterwards depends
		// on how the adapter represents a removed logo.
		mBrandingAdapter.clearLoginLogo();

	}

	@Override
	public void clearHeaderLogo() {
		mBrandingAdapter.clearHeaderLogo();

	}

	@Override
	public void clearHeaderLogoDark() {
		// After clearing the dark header logo, getHeaderLogo in dark mode falls back to the light
		// logo if hasHeaderLogoDark then reports false.
		mBrandingAdapter.clearHeaderLogoDark();
	}

	@Override
	public void clearFooterLogo() {
		mBrandingAdapter.clearFooterLogo();
	}
}
