package com.ibm.capa.impl.debug;

/**
 * Assertions that are always checked; a failed one throws an unchecked exception.
 */
public class Assertions {

  public static void _assert(boolean b) {
    _assert(b, "assertion failed");
  }

  public static void _assert(boolean b, String msg) {
    if (!b) {
      throw new IllegalStateException(msg);
    }
  }

  public static void UNREACHABLE() {
    throw new IllegalStateException("unreachable");
  }
}
