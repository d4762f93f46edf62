/*
 * Maps play-control states, including back and next steps, to codes 0 to 4. fromInt searches
 * values() and returns UNKNOWN for any other code, so fromInt(-1) gives UNKNOWN.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum SourcePlayStateEnum
{
  UNKNOWN(0),
  PLAY(1),
  PAUSE(2),
  BACK(3),
  NEXT(4);

  private final int value;
  SourcePlayStateEnum(int value)
  {
    this.value = value;
  }
  public int getValue()
  {
    return value;
  }
  public static SourcePlayStateEnum fromInt(int value)
  {
    SourcePlayStateEnum[] list = SourcePlayStateEnum.values();
    for (SourcePlayStateEnum currentItem: list)
    {
      if (currentItem.getValue() == value)
      {
        return currentItem;
      }
    }

    return UNKNOWN;
  }
}
