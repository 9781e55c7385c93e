/*
 * Gives each print option a distinct power-of-two code. fromInt accepts only these single codes,
 * so a combined value such as 3 throws IllegalArgumentException.
 */
package com.facebook.csslayout;

public enum CSSPrintOptions {
  LAYOUT(1),
  STYLE(2),
  CHILDREN(4);

  private int mIntValue;

  private CSSPrintOptions(int value) {
    mIntValue = value;
  }

  public int intValue() {
    return mIntValue;
  }

  public static CSSPrintOptions fromInt(int value) {
    switch (value) {
      case 1: return LAYOUT;
      case 2: return STYLE;
      case 4: return CHILDREN;
      default: throw new IllegalArgumentException("Unkown enum value: " + value);
    }
  }
}
