/*
 * Maps the two wrap modes to codes 0 and 1. fromInt converts back and throws
 * IllegalArgumentException for any other integer.
 */
package com.facebook.csslayout;

public enum CSSWrap {
  NO_WRAP(0),
  WRAP(1);

  private int mIntValue;

  private CSSWrap(int value) {
    mIntValue = value;
  }

  public int intValue() {
    return mIntValue;
  }

  public static CSSWrap fromInt(int value) {
    switch (value) {
      case 0: return NO_WRAP;
      case 1: return WRAP;
      default: throw new IllegalArgumentException("Unkown enum value: " + value);
    }
  }
}
