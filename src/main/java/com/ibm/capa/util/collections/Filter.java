package com.ibm.capa.util.collections;

/**
 * A predicate on objects.
 */
public interface Filter {
  boolean accepts(Object o);
}
