package com.ibm.domo.ipa.callgraph;

import com.ibm.domo.classLoader.IMethod;

/**
 * A node of a call graph: one method.
 */
public class CGNode {

  private final IMethod method;

  CGNode(IMethod method) {
    this.method = method;
  }

  public IMethod getMethod() {
    return method;
  }

  public String toString() {
    return "Node: " + method.getReference();
  }
}
