package com.ibm.domo.j2ee;

import com.ibm.domo.types.MethodReference;

import java.util.Set;

/**
 * The methods that Struts dispatches requests to.
 */
public class StrutsEntrypoints {

  private final Set targets;

  /**
   * @param targets Set of MethodReferences
   */
  public StrutsEntrypoints(Set targets) {
    this.targets = targets;
  }

  public boolean contains(MethodReference m) {
    return targets.contains(m);
  }
}
