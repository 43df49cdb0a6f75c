package com.ibm.domo.j2ee.client.impl;

import com.ibm.domo.j2ee.client.IMethod;
import com.ibm.domo.types.MethodReference;

/**
 * A method as a client of the analysis sees it, by its reference.
 */
public class MethodImpl implements IMethod {

  private final MethodReference method;

  public MethodImpl(MethodReference method) {
    this.method = method;
  }

  public boolean equals(Object o) {
    return o instanceof MethodImpl && ((MethodImpl) o).method.equals(method);
  }

  public int hashCode() {
    return method.hashCode();
  }

  public String toString() {
    return method.toString();
  }
}
