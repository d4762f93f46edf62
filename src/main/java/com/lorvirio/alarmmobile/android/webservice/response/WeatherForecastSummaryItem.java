/*
 * Holds one forecast summary entry as settable fields and defines value equality over all five of
 * them.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class WeatherForecastSummaryItem
{
	private String mWeatherIcon;
	private String mWeatherDesc;
	/**
	 * The temperatures are shorts with no unit recorded here; both are 0 until set.
	 */
	private short mMinTemp;
	private short mMaxTemp;
	/**
	 * The date stays a string, so equality compares it as text, not as a point in time.
	 */
	private String mWeatherDate;
	
	
	public String getWeatherIcon()
	{
		return this.mWeatherIcon;
	}

	public void setWeatherIcon(String weatherIcon)
	{
		this.mWeatherIcon = weatherIcon;
	}

	
	public String getWeatherDesc()
	{
		return this.mWeatherDesc;
	}

	public void setWeatherDesc(String weatherDesc)
	{
		this.mWeatherDesc = weatherDesc;
	}

	
	public short getMinTemp()
	{
		return this.mMinTemp;
	}

	public void setMinTemp(short minTemp)
	{
		this.mMinTemp = minTemp;
	}

	
	public short getMaxTemp()
	{
		return this.mMaxTemp;
	}

	public void setMaxTemp(short maxTemp)
	{
		this.mMaxTemp = maxTemp;
	}

	
	public String getWeatherDate()
	{
		return this.mWeatherDate;
	}

	public void setWeatherDate(String weatherDate)
	{
		this.mWeatherDate = weatherDate;
	}
	
	
	@Override
	public boolean equals(Object object) 
	 {
        if (this == object)
     		return true;
        
        // Requires the exact class, so a subclass instance never equals a base instance even when
        // every field matches.
        if (object == null || WeatherForecastSummaryItem.class != object.getClass())
        	return false;

        WeatherForecastSummaryItem that = (WeatherForecastSummaryItem) object;

        // The primitive temperatures are compared first; the string fields then treat two nulls as
        // equal and a null against a non-null as different.
        if (this.mMinTemp != that.mMinTemp)
            return false;
        
        if (this.mMaxTemp != that.mMaxTemp)
            return false;
        
        if (this.mWeatherIcon != null ? !this.mWeatherIcon.equals(that.mWeatherIcon) : that.mWeatherIcon != null)
            return false;
        
        if (this.mWeatherDesc != null ? !this.mWeatherDesc.equals(that.mWeatherDesc) : that.mWeatherDesc != null)
        	return false;
        
        
        return this.mWeatherDate != null ? this.mWeatherDate.equals(that.mWeatherDate) : that.mWeatherDate == null;
	 }
}
