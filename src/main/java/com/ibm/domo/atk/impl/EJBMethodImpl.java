/*
 * Pairs an enterprise bean method with its bean, its jar and the callers found for it in the call
 * graph. The callers are computed once, at construction. computeCallers walks the predecessors of
 * the method's node. It records the method reference of each non-synthetic caller and recurses
 * through synthetic callers to reach the real callers behind them. The collected references become
 * a MethodImpl array, and getCallers hands out a copy of it.
 */
package com.ibm.domo.atk.impl;

import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.domo.atk.EJBMethod;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;
import com.ibm.domo.j2ee.client.IMethod;
import com.ibm.domo.j2ee.client.impl.MethodImpl;
import com.ibm.domo.types.MethodReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.EnterpriseBean;

/**
 * A method of an EnterpriseBean, together with its non-synthetic callers.
 */
public class EJBMethodImpl extends MethodImpl implements EJBMethod {

  private final EJBJar ejbJar;

  private final EnterpriseBean bean;

  private final IMethod[] callers;

  public EJBMethodImpl(EnterpriseBean bean, EJBJar ejbJar, CallGraph G, CGNode N) {
    super(N.getMethod().getReference());
    this.bean = bean;
    this.ejbJar = ejbJar;
    HashSet S = HashSetFactory.make();
    // The second set records synthetic nodes already expanded; it guards the recursion against
    // cycles.
    computeCallers(G, N, S, HashSetFactory.make());
    callers = new IMethod[S.size()];
    int i = 0;
    for (Iterator it = S.iterator(); it.hasNext();) {
      MethodReference m = (MethodReference) it.next();
      callers[i++] = new MethodImpl(m);
    }
  }

  /**
   * Record all non-synthetic methods that call a node; synthetic callers are looked through to
   * their own callers, each once.
   */
  private void computeCallers(CallGraph G, CGNode N, Set S, Set visitedSynthetic) {
    for (Iterator it = G.getPredNodes(N); it.hasNext();) {
      CGNode caller = (CGNode) it.next();
      // Skips a caller whose method is already recorded.
      if (S.contains(caller.getMethod().getReference())) {
        continue;
      }
      if (caller.getMethod().isSynthetic()) {
        // add returns false for a synthetic node already seen, so the recursion ends. If N is
        // called by synthetic S, and S is called by real R and by itself, S is expanded once and
        // only R is recorded.
        if (visitedSynthetic.add(caller)) {
          computeCallers(G, caller, S, visitedSynthetic);
        }
      } else {
        S.add(caller.getMethod().getReference());
      }
    }
  }

  public EnterpriseBean getBean() {
    return bean;
  }

  public String toString() {
    StringBuffer result = new StringBuffer(getBean().toString() + " ");
    result.append(super.toString());
    result.append("\n");
    result.append("  Callers of EJB Method:\n");
    for (int i = 0; i < callers.length; i++) {
      result.append("    " + callers[i] + "\n");
    }
    return result.toString();
  }

  /*
   * @see com.ibm.domo.atk.EJBMethod#getCallers()
   */
  public IMethod[] getCallers() {
    // Returns a copy, so callers cannot change the stored array.
    return callers.clone();
  }

  /*
   * @see com.ibm.domo.atk.EJBMethod#getEJBJar()
   */
  public EJBJar getEJBJar() {
    return ejbJar;
  }
}
