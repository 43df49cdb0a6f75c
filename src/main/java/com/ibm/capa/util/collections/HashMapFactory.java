package com.ibm.capa.util.collections;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Makes hash maps that iterate in insertion order, so results are the same from run to run.
 */
public class HashMapFactory {

  public static HashMap make() {
    return new LinkedHashMap();
  }

  public static HashMap make(int size) {
    return new LinkedHashMap(size);
  }
}
