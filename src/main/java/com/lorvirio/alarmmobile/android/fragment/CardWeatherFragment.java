/*
 * Shows a dashboard weather card built from the cached GetWeatherForecastSummariesResponse.
 * shouldRefreshCard must run first: it compares the cached response with the last one seen and
 * stores it in mLastResponse, which is the only thing doRefreshCard reads. doRefreshCard fills the
 * zip header and builds pager pages from the forecast list. The first page always holds the first
 * forecast alone, and a second page holds the whole list when it has more than one entry. The
 * adapter turns a one-item list into a single-day page and a longer list into a page with one
 * column per day. Both page classes share initWeatherIcon to map icon file names to drawables.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.common.view.BaseCardPagerAdapter;
import com.lorvirio.alarmmobile.android.feature.common.view.CardPagerPage;
import com.lorvirio.alarmmobile.android.feature.thermostat.util.ThermostatUtils;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.ViewExtensionsKt;
import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardWeatherFragment extends AlarmCardFragment {

    /**
     * Looked up in mContainer rather than in the content layout passed to init, so the zip text
     * sits in the card's header area.
     */
    private TextView mZipTextView;
    /**
     * Holds a copy of the latest forecast list. Its size before each update decides whether the
     * pager is rebuilt, and onResume checks it for emptiness.
     */
    private ArrayList<WeatherForecastSummaryItem> mWeatherForecasts;
    /**
     * Written only by shouldRefreshCard. doRefreshCard renders from this field, not from the cache
     * directly.
     */
    private GetWeatherForecastSummariesResponse mLastResponse;

    @Override
    protected int getContentLayoutResource() {
        return R.layout.card_weather_fragment;
    }

    @Override
    protected DashboardCard generateDashboardCard() {
        return new WeatherDashboardCard();
    }

    @Override
    protected void init(View layout) {
        mViewPagerPage = layout.findViewById(R.id.card_weather_pager);
        mPageIconLayout = (LinearLayout) layout.findViewById(R.id.card_weather_page_indicator_layout);
        mZipTextView = (TextView) mContainer.findViewById(R.id.card_extra_text);
        ((ImageView) mContainer.findViewById(R.id.card_arrow)).setImageResource(R.drawable.icn_location);
        mWeatherForecasts = new ArrayList<>();
        mLastResponse = null;

        // The card has nothing to open, since getFragmentToLaunch returns null, so taps on the
        // header are switched off and the header's activation text is cleared.
        mMainHeaderLayer.setClickable(false);
    }

    @Override
    protected void setHeaderTalkBackActionDescription(View header) {
        ViewExtensionsKt.updateClickActivationText(header, null);
    }

    @Override
    protected AlarmFragment getFragmentToLaunch() {
        return null;
    }

    @Override
    protected boolean usesCardOverlay() {
        return false;
    }

    @Override
    protected boolean shouldRefreshCard() {
        // Besides answering the question, this updates mLastResponse as a side effect, so calling
        // it twice in a row returns false the second time even when the first call returned true.
        GetWeatherForecastSummariesResponse response = getCachedResponse(GetWeatherForecastSummariesResponse.class);

        // If there's no response in the cache, there's nothing to do.
        if (response == null) {
            return false;
        }

        // The first time the card has been updated.
        if (mLastResponse == null) {
            mLastResponse = response;
            return true;
        }

        // We should refresh the card if there are differences between
        // our last seen response and what's in the cache.
        boolean responseChanged = !mLastResponse.equals(response);

        // Stored even when unchanged, so the next call compares against the newest cached
        // response.
        mLastResponse = response;
        return responseChanged;
    }

    @Override
    protected void doRefreshCard() {
        // An absent response or an empty forecast list hides the card instead of drawing empty
        // pages.
        if (mLastResponse != null && !mLastResponse.getForecasts().isEmpty()) {
            toggleCard(true);
            updateCardHeader(mLastResponse.getZip());
            updateForecastItems(mLastResponse.getForecasts());
        } else {
            toggleCard(false);
        }
    }

    private void updateCardHeader(String zipCode) {
        mZipTextView.setText(zipCode);
        mZipTextView.setContentDescription(getString(R.string.accessibility_zip_code, zipCode));
        mZipTextView.setVisibility(View.VISIBLE);
    }

    private void updateForecastItems(ArrayList<WeatherForecastSummaryItem> forecast) {
        // Computed before the copy below overwrites the list, and only sizes are compared. For
        // example, going from 5 to 5 forecasts reuses the adapter through refreshPages, while
        // going from 5 to 3 builds a new adapter. On the first update the list is still empty, so
        // any non-empty forecast takes the initViewPager branch.
        boolean forecastListChanged = forecast.size() != mWeatherForecasts.size();

        // Copy latest forecast
        mWeatherForecasts.clear();
        mWeatherForecasts.addAll(forecast);

        if (!mWeatherForecasts.isEmpty()) {
            ArrayList<ArrayList<WeatherForecastSummaryItem>> pages = new ArrayList<>();

            // Add page containing an item for today
            ArrayList<WeatherForecastSummaryItem> today = new ArrayList<>();
            today.add(mWeatherForecasts.get(0));
            pages.add(today);

            // Add a page summarizing the whole forecast
            if (mWeatherForecasts.size() > 1) {
                // The summary page includes today again. With 5 forecasts the pages are [[f0],
                // [f0, f1, f2, f3, f4]], and with 1 forecast there is only [[f0]].
                pages.add(mWeatherForecasts);
            }

            if (forecastListChanged) {
                initViewPager(new WeatherPagerAdapter(pages));
            } else {
                // The cast relies on an earlier initViewPager having installed a
                // WeatherPagerAdapter. This holds because the first non-empty update always
                // differs in size from the initially empty list.
                WeatherPagerAdapter currentAdapter = (WeatherPagerAdapter) mViewPagerPage.getAdapter();
                currentAdapter.refreshPages(getContext(), pages);
            }
        } else {
            toggleCard(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // We need to ensure the first page of the ViewPager always presents today's weather
        if (mViewPagerPage != null && !mWeatherForecasts.isEmpty()) {
            mViewPagerPage.setCurrentItem(0);
        }
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    /**
     * Narrows CardPagerPage to pages whose item is a list of forecasts, so the adapter can pick a
     * page class by list size.
     */
    interface WeatherCardPagerPage extends CardPagerPage<ArrayList<WeatherForecastSummaryItem>> {

    }

    private class WeatherPagerAdapter extends BaseCardPagerAdapter<WeatherCardPagerPage,
            ArrayList<WeatherForecastSummaryItem>> {

        WeatherPagerAdapter(List<ArrayList<WeatherForecastSummaryItem>> items) {
            super(items);
        }

        @Override
        public WeatherCardPagerPage getPageForItem(Context context, ArrayList<WeatherForecastSummaryItem> forecastItems) {
            // The pages built in updateForecastItems are either the one-item today list or the
            // full list when it has more than one entry, so this size test separates exactly those
            // two cases.
            if (forecastItems.size() > 1) {
                return new WeatherCardForecastSummaryPage(forecastItems);
            } else {
                return new WeatherCardSingleDayForecastPage(forecastItems);
            }

        }
    }

    /**
     * Unlike the single-day page, each refresh(items) call inflates a fresh view, so getPage
     * returns the view from the most recent refresh.
     */
    private class WeatherCardForecastSummaryPage implements WeatherCardPagerPage {
        private ArrayList<WeatherForecastSummaryItem> mmWeatherForecastSummaryItems;
        private View mmPage;


        WeatherCardForecastSummaryPage(ArrayList<WeatherForecastSummaryItem> weatherForecastSummaryItems) {
            this.mmWeatherForecastSummaryItems = new ArrayList<>();
            refresh(weatherForecastSummaryItems);
        }

        @Override
        public void refresh() {
            BaseLogger.i("weatherSummary refresh()");
            if (isActiveFragment()) {
                setViews(mmPage);
            }
        }

        @Override
        public void refresh(ArrayList<WeatherForecastSummaryItem> items) {

            BaseLogger.i("weatherSummary refresh(item)" + items.toString());
            // Inflated against the pager for layout parameters but not attached, which leaves
            // attaching to the pager adapter.
            mmPage = LayoutInflater.from(getActivity()).inflate(R.layout.card_weather_summary_page, mViewPagerPage, false);
            mmWeatherForecastSummaryItems.clear();
            mmWeatherForecastSummaryItems.addAll(items);
            refresh();
        }

        @Override
        public View getPage() {
            return mmPage;
        }

        private void setViews(View page) {
            LinearLayout parentLayout = page.findViewById(R.id.card_weather_summary_parent_layout);
            // The page is filled again each time the pager attaches it, so the old columns go first.
            parentLayout.removeAllViews();
            // The weight sum is one more than the number of columns, each of weight 1. With 5 days
            // the sum is 6, so each column takes a sixth of the width and one share stays empty.
            parentLayout.setWeightSum(mmWeatherForecastSummaryItems.size() + 1);

            for (int i = 0; i < mmWeatherForecastSummaryItems.size(); i++) {
                View dayColumnView = LayoutInflater.from(getActivity()).inflate(R.layout.card_weather_summary_day_column, mViewPagerPage, false);
                // Replaces the inflated layout params with a zero-width, weight-1 entry so the
                // parent's weights decide the column widths.
                dayColumnView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                initWeatherColumn(mmWeatherForecastSummaryItems.get(i), dayColumnView);
                parentLayout.addView(dayColumnView);
            }
        }


        /**
         * Fills one day column: the icon, a short upper-cased day name, and the formatted high and
         * low. It then sets a spoken description on the column container that uses the full day
         * name and the text description.
         */
        private void initWeatherColumn(WeatherForecastSummaryItem weatherData, View columnLayout) {
            LinearLayout columnContentLayout = columnLayout.findViewById(R.id.card_weather_column);
            ImageView columnIcon = columnLayout.findViewById(R.id.card_weather_column_icon);

            initWeatherIcon(weatherData.getWeatherIcon(), columnIcon);

            TextView weatherDay = columnLayout.findViewById(R.id.card_weather_column_day);
            TextView weatherDayMax = columnLayout.findViewById(R.id.card_weather_column_high);
            TextView weatherDayMin = columnLayout.findViewById(R.id.card_weather_column_low);

            // The forecast date string is parsed in the app's configured time zone. The single
            // timestamp then feeds both the visible short day name and the spoken full day name.
            Date currentTime = BaseStringUtils.parseXmlDateWithTimeZone(weatherData.getWeatherDate(), AlarmDateUtils.getTimeZone());
            long time = currentTime.getTime();

            String highTemp = ThermostatUtils.formatTemperature(weatherData.getMaxTemp(), true, getResources());
            String lowTemp = ThermostatUtils.formatTemperature(weatherData.getMinTemp(), true, getResources());

            weatherDay.setText(StringUtils.getDayOfWeekFormatted(getActivity(), time).toUpperCase());
            weatherDayMax.setText(highTemp);
            weatherDayMin.setText(lowTemp);

            String columnHeaderText = getString(R.string.accessibility_weather_column_text,
                    StringUtils.getFullDayOfWeekFormatted(getActivity(), time), weatherData.getWeatherDesc(), highTemp, lowTemp);
            columnContentLayout.setContentDescription(columnHeaderText);
        }
    }

    /**
     * Inflates its layout once in the constructor and reuses that view. Each refresh rewrites the
     * same widgets.
     */
    private class WeatherCardSingleDayForecastPage implements WeatherCardPagerPage {
        private WeatherForecastSummaryItem mmItem;
        private View mmPage;


        @Override
        public void refresh() {
            if (isActiveFragment()) {
                setViews(mmItem);
            }
        }

        @Override
        public void refresh(ArrayList<WeatherForecastSummaryItem> items) {
            // Only the first item is used. The pages built by updateForecastItems send one-item
            // lists here.
            mmItem = items.get(0);
            refresh();
        }

        WeatherCardSingleDayForecastPage(ArrayList<WeatherForecastSummaryItem> forecastItems) {
            // The layout must be inflated before refresh(forecastItems), because setViews looks up
            // widgets in mmPage.
            mmPage = LayoutInflater.from(getMainActivity()).inflate(R.layout.card_weather_day_page, mViewPagerPage, false);
            refresh(forecastItems);
        }

        @Override
        public View getPage() {
            return mmPage;
        }

        private void setViews(WeatherForecastSummaryItem weatherData) {
            String weatherIcon = weatherData.getWeatherIcon();
            ImageView iconView = (ImageView) mmPage.findViewById(R.id.card_weather_image);
            initWeatherIcon(weatherIcon, iconView);

            initDayForecastTexts(weatherData);
        }

        private void initDayForecastTexts(WeatherForecastSummaryItem weatherData) {
            TextView weatherDate = mmPage.findViewById(R.id.card_weather_date);
            LinearLayout weatherDetailsLayout = mmPage.findViewById(R.id.card_weather_details_layout);
            TextView weatherTempHigh = mmPage.findViewById(R.id.card_weather_temperature_high);
            TextView weatherTempLow = mmPage.findViewById(R.id.card_weather_temperature_low);
            TextView weatherDescription = mmPage.findViewById(R.id.card_weather_description);

            Date currentTime = BaseStringUtils.parseXmlDateWithTimeZone(weatherData.getWeatherDate(), AlarmDateUtils.getTimeZone());
            long time = currentTime.getTime();

            String highTemp = ThermostatUtils.formatTemperature(weatherData.getMaxTemp(), true, getResources());
            String lowTemp = ThermostatUtils.formatTemperature(weatherData.getMinTemp(), true, getResources());
            String weatherDesc = weatherData.getWeatherDesc();

            weatherDate.setText(StringUtils.getWeatherCardDateFormatted(getActivity(), time));
            weatherTempHigh.setText(highTemp);
            weatherTempLow.setText(lowTemp);
            weatherDescription.setText(weatherDesc);

            // The spoken summary uses a weekday-month-day date format, while the visible date uses
            // the weather card format.
            String accessibilityText = getString(R.string.accessibility_weather_summary_text,
                    StringUtils.getWeekdayMonthDayFormatted(getActivity(), time), weatherDesc, highTemp, lowTemp);
            weatherDetailsLayout.setContentDescription(accessibilityText);
        }
    }

    /**
     * Matches the icon file name exactly against a fixed set of names, some mapped to differently
     * named drawables, such as rain_light.png to the drizzle drawable. An unmatched name leaves
     * the ImageView unchanged, so the reused single-day view keeps whatever icon it showed before.
     */
    private void initWeatherIcon(String icon, ImageView view) {
        if(icon.contentEquals("sun_partly.png")) {
            view.setImageResource(R.drawable.weather_partly_sunny_alias);
        } else if(icon.contentEquals("cloudy_mostly.png")){
            view.setImageResource(R.drawable.weather_mostly_cloudy_alias);
        } else if(icon.contentEquals("cloudy_partly.png")){
            view.setImageResource(R.drawable.weather_partly_cloudy_alias);
        } else if(icon.contentEquals("fog.png")){
            view.setImageResource(R.drawable.weather_fog_alias);
        } else if(icon.contentEquals("freezing_wintry_precip.png")){
            view.setImageResource(R.drawable.weather_freezing_wintry_precip_alias);
        } else if(icon.contentEquals("rain_heavy.png")){
            view.setImageResource(R.drawable.weather_rain_alias);
        } else if(icon.contentEquals("rain_light.png")){
            view.setImageResource(R.drawable.weather_drizzle_alias);
        } else if(icon.contentEquals("snow_flurries.png")){
            view.setImageResource(R.drawable.weather_flurries_alias);
        } else if(icon.contentEquals("snow_heavy.png")){
            view.setImageResource(R.drawable.weather_snow_alias);
        } else if(icon.contentEquals("sun.png")){
            view.setImageResource(R.drawable.weather_sun_alias);
        } else if(icon.contentEquals("temperature_cold.png")){
            view.setImageResource(R.drawable.weather_temperature_cold_alias);
        } else if(icon.contentEquals("temperature_hot.png")){
            view.setImageResource(R.drawable.weather_temperature_hot_alias);
        } else if(icon.contentEquals("tstorms.png")){
            view.setImageResource(R.drawable.weather_thunder_storms_alias);
        } else if(icon.contentEquals("wind_strong_blustery.png")){
            view.setImageResource(R.drawable.weather_windy_alias);
        }
    }
}
