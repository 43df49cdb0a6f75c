/*
 * Wraps a given set and exposes only an emptiness test and an iterator over it.
 */
package com.ibm.capa.util.intset;

import java.util.Iterator;
import java.util.Set;

/**
 * A read-only set of nodes.
 */
public class OrdinalSet {

  private final Set S;

  public OrdinalSet(Set S) {
    this.S = S;
  }

  public boolean isEmpty() {
    return S.isEmpty();
  }

  public Iterator iterator() {
    return S.iterator();
  }
}
