package com.ibm.domo.j2ee;

import com.ibm.domo.types.MethodReference;

import java.util.Set;

/**
 * The main methods of the application clients.
 */
public class AppClientEntrypoints {

  private final Set mains;

  /**
   * @param mains Set of MethodReferences
   */
  public AppClientEntrypoints(Set mains) {
    this.mains = mains;
  }

  public boolean contains(MethodReference m) {
    return mains.contains(m);
  }
}
