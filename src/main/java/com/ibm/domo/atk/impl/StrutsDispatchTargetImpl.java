/*
 * Marks a method reference as a Struts dispatch target; every behavior comes from MethodImpl.
 */
package com.ibm.domo.atk.impl;

import com.ibm.domo.atk.StrutsDispatchTarget;
import com.ibm.domo.j2ee.client.impl.MethodImpl;
import com.ibm.domo.types.MethodReference;

/**
 * @see com.ibm.domo.atk.StrutsDispatchTarget
 */
public class StrutsDispatchTargetImpl extends MethodImpl implements StrutsDispatchTarget {
  StrutsDispatchTargetImpl(MethodReference M) {
    super(M);
  }
}
