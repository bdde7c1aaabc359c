/*
 * Resource id of the debug attribute declared for this package.
 */
package com.galbero.sdkhls;

public final class R$attr {
  private R$attr() {}

  public static final int debug = 0x7f030121;
}
