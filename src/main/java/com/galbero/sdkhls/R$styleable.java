/*
 * Attribute array and index for BradburyGlWidget's single debug attribute.
 */
package com.galbero.sdkhls;

public final class R$styleable {
  private R$styleable() {}

  public static final int BradburyGlWidget_debug = 0;

  public static final int[] BradburyGlWidget = {
      0x7f030121
  };

}
