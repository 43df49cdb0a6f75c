package com.ibm.capa.util.collections;

import java.util.HashSet;
import java.util.LinkedHashSet;

/**
 * Makes hash sets that iterate in insertion order, so results are the same from run to run.
 */
public class HashSetFactory {

  public static HashSet make() {
    return new LinkedHashSet();
  }

  public static HashSet make(int size) {
    return new LinkedHashSet(size);
  }
}
