/*
 * Holds the state of one audio zone: its own device id and its controller's id, name, power, mute
 * and do-not-disturb flags, volume settings, display settings, a last-updated date, and
 * malfunction and fixed-volume flags. Callers fill it through setters, and only some fields have
 * getters. equals compares every field. The Parcelable methods write and read the fields in one
 * fixed sequence, so an item can be handed between Android components and rebuilt intact. Since it
 * also implements AudioVolumeView.VolumeItem, it can be passed wherever that view expects a volume
 * item.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.feature.audio.ui.view.AudioVolumeView;

import java.util.Date;

public class AudioZoneItem
implements Parcelable, AudioVolumeView.VolumeItem
{
  private int mDeviceId;
  private int mControllerDeviceId;
  private String mName;
  private boolean mPower;
  private boolean mMute;
  private String mRemoteZoneId;
  private String mRemoteSourceId;
  private boolean mDnd;
  private int mVolume;
  private int mMaxVolume;
  private int mTurnOnVolume;
  private boolean mMono;
  private int mBrightness;
  private int mIndicatorBrightness;
  private int mInactivityTimeout;
  private boolean mSupportsOnOffToggle;
  /**
   * May stay null. The parcel code carries that null across with a presence byte, and equals
   * treats two null dates as equal.
   */
  private Date mLastUpdatedDate;
  private boolean mIsInMalfunction;
  private boolean mIsVolumeFixed;

  /**
   * Leaves ints at 0, booleans false and the strings and date null until setters run. An item
   * parceled in this state comes back equal, because null strings are read back as null and an
   * absent date stays null.
   */
  public AudioZoneItem()
  {
  }

  public int getDeviceId()
  {
    return mDeviceId;
  }

  public void setDeviceId(int pId)
  {
    mDeviceId = pId;
  }


  public int getControllerDeviceId()
  {
    return mControllerDeviceId;
  }

  public void setControllerDeviceId(int pId)
  {
    mControllerDeviceId = pId;
  }

  public String getName()
  {
    return mName;
  }

  public void setName(String pName)
  {
    mName = pName;
  }

  public boolean isPowered()
  {
    return mPower;
  }

  public void setPower(boolean pPower)
  {
    mPower = pPower;
  }

  public boolean isMuted()
  {
    return mMute;
  }

  public void setMute(boolean pMute)
  {
    mMute = pMute;
  }

  public void setRemoteZoneId(String pRemoteZoneId)
  {
    mRemoteZoneId = pRemoteZoneId;
  }

  public String getRemoteSourceId()
  {
    return mRemoteSourceId;
  }

  public void setRemoteSourceId(String pSourceId)
  {
    mRemoteSourceId = pSourceId;
  }

  public void setDnd(boolean pDnd)
  {
    mDnd = pDnd;
  }

  public int getVolume()
  {
    return mVolume;
  }

  public void setVolume(int pVolume)
  {
    mVolume = pVolume;
  }

  public void setMaxVolume(int pMaxVolume)
  {
    mMaxVolume = pMaxVolume;
  }

  public int getTurnOnVolume()
  {
    return mTurnOnVolume;
  }

  public void setTurnOnVolume(int pTurnonVolume)
  {
    mTurnOnVolume = pTurnonVolume;
  }

  public void setMono(boolean pMono)
  {
    mMono = pMono;
  }

  public void setBrightness(int pBrightness)
  {
    mBrightness = pBrightness;
  }

  public void setIndicatorBrightness(int pIndicatorBrightness)
  {
    mIndicatorBrightness = pIndicatorBrightness;
  }

  public void setInactivityTimeout(int pInactivityTimeout)
  {
    mInactivityTimeout = pInactivityTimeout;
  }

  public void setSupportsOnOffToggle(boolean pSupportsOnOffToggle)
  {
    mSupportsOnOffToggle = pSupportsOnOffToggle;
  }

  public void setLastUpdatedDate(Date pLastUpdatedDate)
  {
    mLastUpdatedDate = pLastUpdatedDate;
  }

  public boolean isInMalfunction()
  {
    return mIsInMalfunction;
  }

  public void setIsInMalfunction(boolean pIsInMalfunction)
  {
    mIsInMalfunction = pIsInMalfunction;
  }

  public boolean isVolumeFixed()
  {
    return mIsVolumeFixed;
  }

  public void setIsVolumeFixed(boolean pIsVolumeFixed)
  {
    mIsVolumeFixed = pIsVolumeFixed;
  }

  /**
   * Equal only when every field matches. Primitive fields are checked first, then the strings and
   * the date, where null matches only null.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;

    // An exact class check rather than instanceof, so an instance of a subclass never equals a
    // plain AudioZoneItem.
    if (obj == null || AudioZoneItem.class != obj.getClass())
      return false;

    AudioZoneItem that = (AudioZoneItem) obj;

    if (mDeviceId != that.mDeviceId)
    {
      return false;
    }
    if (mControllerDeviceId != that.mControllerDeviceId)
    {
      return false;
    }

    if (mPower != that.mPower)
    {
      return false;
    }

    if (mMute != that.mMute)
    {
      return false;
    }

    if (mDnd != that.mDnd)
    {
      return false;
    }
    if (mVolume != that.mVolume)
    {
      return false;
    }
    if (mMaxVolume != that.mMaxVolume)
    {
      return false;
    }
    if (mTurnOnVolume != that.mTurnOnVolume)
    {
      return false;
    }
    if (mMono != that.mMono)
    {
      return false;
    }
    if (mBrightness != that.mBrightness)
    {
      return false;
    }
    if (mIndicatorBrightness != that.mIndicatorBrightness)
    {
      return false;
    }
    if (mInactivityTimeout != that.mInactivityTimeout)
    {
      return false;
    }

    if (mSupportsOnOffToggle != that.mSupportsOnOffToggle)
    {
      return false;
    }
    if (mIsInMalfunction != that.mIsInMalfunction)
    {
      return false;
    }
    if (mIsVolumeFixed != that.mIsVolumeFixed)
    {
      return false;
    }

    if (mName != null ? !mName.equals(that.mName) : that.mName != null)
    {
      return false;
    }
    if (mRemoteZoneId != null ? !mRemoteZoneId.equals(that.mRemoteZoneId) : that.mRemoteZoneId != null)
    {
      return false;
    }
    if (mRemoteSourceId != null ? !mRemoteSourceId.equals(that.mRemoteSourceId) : that.mRemoteSourceId != null)
    {
      return false;
    }
    // Date.equals compares millisecond times, so a date rebuilt from a parcel equals the one that
    // was written.
    return !(mLastUpdatedDate != null ? !mLastUpdatedDate.equals(that.mLastUpdatedDate) : that.mLastUpdatedDate != null);
  }

  /**
   * 0 means the parcel carries no file descriptors.
   */
  @Override
  public int describeContents()
  {
    return 0;
  }

  /**
   * The order of writes here is the parcel format. The parcel constructor reads the same sequence,
   * so adding or moving a field means changing both places together, or every later field is read
   * from the wrong position. Each boolean takes one byte: 1 for true, 0 for false.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(mDeviceId);
    dest.writeInt(mControllerDeviceId);
    dest.writeString(mName);
    dest.writeByte((byte) (mPower ? 1 : 0));
    dest.writeByte((byte) (mMute ? 1 : 0));
    dest.writeString(mRemoteZoneId);
    dest.writeString(mRemoteSourceId);
    dest.writeByte((byte) (mDnd ? 1 : 0));
    dest.writeInt(mVolume);
    dest.writeInt(mMaxVolume);
    dest.writeInt(mTurnOnVolume);
    dest.writeByte((byte) (mMono ? 1 : 0));
    dest.writeInt(mBrightness);
    dest.writeInt(mIndicatorBrightness);
    dest.writeInt(mInactivityTimeout);
    dest.writeByte((byte) (mSupportsOnOffToggle ? 1 : 0));
    // A byte marks whether a date follows, so an item whose last-updated date was never set writes
    // no date.
    dest.writeByte((byte) (mLastUpdatedDate != null ? 1 : 0));
    if (mLastUpdatedDate != null)
      dest.writeLong(mLastUpdatedDate.getTime());
    dest.writeByte((byte) (mIsInMalfunction ? 1 : 0));
    dest.writeByte((byte) (mIsVolumeFixed ? 1 : 0));
  }

  /**
   * Reads the fields in exactly the order writeToParcel wrote them. Any nonzero byte reads as
   * true.
   */
  protected AudioZoneItem(Parcel in)
  {
    mDeviceId = in.readInt();
    mControllerDeviceId = in.readInt();
    mName = in.readString();
    mPower = in.readByte() != 0;
    mMute = in.readByte() != 0;
    mRemoteZoneId = in.readString();
    mRemoteSourceId = in.readString();
    mDnd = in.readByte() != 0;
    mVolume = in.readInt();
    mMaxVolume = in.readInt();
    mTurnOnVolume = in.readInt();
    mMono = in.readByte() != 0;
    mBrightness = in.readInt();
    mIndicatorBrightness = in.readInt();
    mInactivityTimeout = in.readInt();
    mSupportsOnOffToggle = in.readByte() != 0;
    // The date comes back null when none was written, else rebuilt from the epoch milliseconds.
    if (in.readByte() != 0)
    {
      mLastUpdatedDate = new Date();
      mLastUpdatedDate.setTime(in.readLong());
    }
    mIsInMalfunction = in.readByte() != 0;
    mIsVolumeFixed = in.readByte() != 0;
  }

  /**
   * Android finds this static field by name to rebuild items from a parcel. newArray supplies
   * typed arrays for parceled lists.
   */
  public static final Creator<AudioZoneItem> CREATOR = new Creator<AudioZoneItem>()
  {
    @Override
    public AudioZoneItem createFromParcel(Parcel source)
    {
      return new AudioZoneItem(source);
    }

    @Override
    public AudioZoneItem[] newArray(int size)
    {
      return new AudioZoneItem[size];
    }
  };
}
