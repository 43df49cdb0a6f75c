/*
 * Models the synthetic root method of a call graph as fakeRootMethod()V on a class with no
 * superclass or interfaces. Every instance yields the same reference, so isFakeRootMethod
 * recognizes the root by comparing references.
 */
package com.ibm.domo.ipa.callgraph.impl;

import com.ibm.domo.classLoader.SimpleClass;
import com.ibm.domo.classLoader.SimpleMethod;
import com.ibm.domo.types.MethodReference;
import com.ibm.domo.types.TypeReference;

/**
 * The synthetic method at the root of a call graph, which calls the program's entrypoints.
 */
public class FakeRootMethod extends SimpleMethod {

  private final static SimpleClass FAKE_ROOT_CLASS = new SimpleClass("com.ibm.domo.FakeRootClass", null,
      new TypeReference[0]);

  /**
   * This must come after FAKE_ROOT_CLASS because static fields are set in textual order, and the
   * constructor needs that class already set.
   */
  private final static MethodReference REFERENCE = new FakeRootMethod().getReference();

  public FakeRootMethod() {
    super(FAKE_ROOT_CLASS, "fakeRootMethod", "()V");
  }

  public boolean isSynthetic() {
    return true;
  }

  public static boolean isFakeRootMethod(MethodReference m) {
    return REFERENCE.equals(m);
  }
}
