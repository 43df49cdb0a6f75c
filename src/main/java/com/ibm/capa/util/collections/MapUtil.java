package com.ibm.capa.util.collections;

import java.util.Map;
import java.util.Set;

/**
 * Utilities for maps whose values are sets.
 */
public class MapUtil {

  /**
   * @return the set M holds for key, stored there new if M held none
   */
  public static Set findOrCreateSet(Map M, Object key) {
    Set result = (Set) M.get(key);
    if (result == null) {
      result = HashSetFactory.make(2);
      M.put(key, result);
    }
    return result;
  }
}
