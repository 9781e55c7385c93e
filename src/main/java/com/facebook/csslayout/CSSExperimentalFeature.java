/*
 * Maps each experimental layout feature to a fixed integer code. fromInt maps the code back and
 * throws for any unlisted value.
 */
package com.facebook.csslayout;

public enum CSSExperimentalFeature {
  ROUNDING(0);

  private int mIntValue;

  private CSSExperimentalFeature(int value) {
    mIntValue = value;
  }

  public int intValue() {
    return mIntValue;
  }

  public static CSSExperimentalFeature fromInt(int value) {
    switch (value) {
      case 0: return ROUNDING;
      default: throw new IllegalArgumentException("Unkown enum value: " + value);
    }
  }
}
