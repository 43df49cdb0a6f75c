package com.ibm.domo.util;

/**
 * Hash codes that are the same from run to run: successive ints from a counter.
 */
public class DeterministicHashCode {

  private static int next = 0;

  public static synchronized int get() {
    return next++;
  }
}
