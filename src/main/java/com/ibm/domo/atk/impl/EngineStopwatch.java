/*
 * Defines five timing categories for engine phases; each byte constant is an index into NAMES, so
 * the two must stay in the same order.
 */
package com.ibm.domo.atk.impl;

import com.ibm.domo.client.AbstractEngineStopwatch;

/**
 * Stopwatch with one category per engine phase.
 */
public class EngineStopwatch extends AbstractEngineStopwatch {
  final static byte CHA = 0;

  final static byte CALL_GRAPH = 1;

  final static byte TRANSACTIONS = 2;

  final static byte TALLY = 3;

  final static byte MISC = 4;

  /**
   * Names are padded to equal width so the printed columns line up.
   */
  private final static String[] NAMES = new String[] {"CHA         ", "CallGraph   ",
      "Transactions", "Tally       ", "Misc        ",};

  protected int getNumberOfCategories() {
    return NAMES.length;
  }

  protected String[] getCategoryNames() {
    return NAMES;
  }
}
