package com.ibm.domo.atk.impl;

import com.ibm.capa.impl.debug.Assertions;
import com.ibm.capa.util.collections.Filter;
import com.ibm.capa.util.collections.HashMapFactory;
import com.ibm.capa.util.collections.MapUtil;
import com.ibm.capa.util.intset.OrdinalSet;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;
import com.ibm.domo.ipa.callgraph.util.CallGraphReachability;
import com.ibm.domo.j2ee.J2EEUtil;
import com.ibm.domo.j2ee.transactions.TransactionContext;
import com.ibm.domo.types.MethodReference;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class to compute reachability from entrypoints to transaction methods.
 */
public class EntrypointReachability {
  private final static boolean DEBUG = false;

  private final CallGraph cg;

  private final Set transactions;

  public EntrypointReachability(CallGraph cg, Set transactions) {
    this.cg = cg;
    this.transactions = transactions;
  }

  /**
   * @return Map from CGNode N -> Set of TransactionContexts that might be started from N
   */
  public Map performAnalysis() {
    // get a Filter f that accepts CGNodes that call transactions
    Map xactionCallers = getTransactionCallers();
    // The keys are MethodReferences, so every node of an initiating method counts as a target,
    // whatever its context.
    Collection targets = xactionCallers.keySet();
    Filter f = new Filter() {
      public boolean accepts(Object o) {
        CGNode n = (CGNode) o;
        return targets.contains(n.getMethod().getReference());
      }
    };
    // compute which accepted nodes each call graph node can reach.
    CallGraphReachability s = new CallGraphReachability(cg, f);
    s.solve();
    return extractResult(s, xactionCallers);
  }

  private Map extractResult(CallGraphReachability reach, Map xactionCallers) {
    Map result = HashMapFactory.make();
    // for each logical entrypoint, add the transactions of the callers it reaches.
    for (Iterator it = J2EEUtil.getLogicalEntrypointNodes(cg).iterator(); it.hasNext();) {
      CGNode node = (CGNode) it.next();
      OrdinalSet reachable = reach.getReachableSet(node);
      // Entrypoints that reach no target get no entry in the result.
      if (!reachable.isEmpty()) {
        Set S = MapUtil.findOrCreateSet(result, node);
        for (Iterator it2 = reachable.iterator(); it2.hasNext();) {
          CGNode n = (CGNode) it2.next();
          MethodReference m = n.getMethod().getReference();
          // Every reachable node passed the filter, so its method is a key and the set is
          // non-null. The assertion guards this.
          Set transactions = (Set) xactionCallers.get(m);
          if (transactions == null) {
            Assertions._assert(transactions != null, "null set for " + m);
          }
          S.addAll(transactions);
        }
      }
    }
    // handle the fakeRoot node if it reaches any transactions
    CGNode fakeRoot = cg.getFakeRootNode();
    MethodReference fakeRootMethod = fakeRoot.getMethod().getReference();
    Set transactions = (Set) xactionCallers.get(fakeRootMethod);
    if (transactions != null) {
      Set S = MapUtil.findOrCreateSet(result, fakeRoot);
      S.addAll(transactions);
    }
    return result;
  }

  /**
   * @return Map from MethodReference -> Set of TransactionContexts rooted at the method. Iff the
   *         Map has no entry for a MethodReference, the method does not call (or define) a
   *         transaction.
   */
  private Map getTransactionCallers() {
    Map result = HashMapFactory.make();
    // for each transaction T, record its initiator.
    for (Iterator it = transactions.iterator(); it.hasNext();) {
      TransactionContext T = (TransactionContext) it.next();
      // The EMPTY context is skipped so it never makes a method a target.
      if (TransactionContext.EMPTY.equals(T)) {
        continue;
      }
      CGNode src = T.getInitiator();
      MethodReference M = src.getMethod().getReference();
      // Several transactions may share one initiator method; all of them go into the same set.
      Set S = MapUtil.findOrCreateSet(result, M);
      S.add(T);
    }
    return result;
  }
}
