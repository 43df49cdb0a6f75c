/*
 * Hands out an iterator with no elements, drawn from the empty set.
 */
package com.ibm.capa.util.collections;

import java.util.Collections;
import java.util.Iterator;

/**
 * An iterator over nothing.
 */
public class EmptyIterator {

  public static Iterator instance() {
    return Collections.EMPTY_SET.iterator();
  }
}
