/*
 * Computes, for each call graph node, the set of nodes it reaches through calls that pass the
 * filter, and answers lookups from those stored sets. solve must run first; before that, or for a
 * node that is not in the graph, getReachableSet returns an empty set.
 */
package com.ibm.domo.ipa.callgraph.util;

import com.ibm.capa.util.collections.Filter;
import com.ibm.capa.util.collections.HashMapFactory;
import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.capa.util.graph.traverse.SlowDFSDiscoverTimeIterator;
import com.ibm.capa.util.intset.OrdinalSet;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * For each call graph node, the nodes accepted by a filter that it reaches through zero or more
 * calls.
 */
public class CallGraphReachability {

  private final CallGraph cg;

  private final Filter filter;

  /**
   * Map: CGNode -> Set of accepted CGNodes it reaches
   */
  private final Map reachable = HashMapFactory.make();

  public CallGraphReachability(CallGraph cg, Filter filter) {
    this.cg = cg;
    this.filter = filter;
  }

  /**
   * Runs a separate depth-first search from every node, so the work grows with the number of nodes
   * times the edges each one reaches.
   */
  public void solve() {
    for (Iterator it = cg.iterator(); it.hasNext();) {
      CGNode node = (CGNode) it.next();
      Set S = HashSetFactory.make();
      // Each search needs a fresh iterator because the iterator keeps its own seen set; the start
      // node is returned first, so a node the filter accepts lands in its own set.
      SlowDFSDiscoverTimeIterator dfs = new SlowDFSDiscoverTimeIterator();
      dfs.init(cg, node);
      while (dfs.hasNext()) {
        Object n = dfs.next();
        if (filter.accepts(n)) {
          S.add(n);
        }
      }
      reachable.put(node, S);
    }
  }

  public OrdinalSet getReachableSet(CGNode node) {
    Set S = (Set) reachable.get(node);
    return new OrdinalSet(S == null ? Collections.EMPTY_SET : S);
  }
}
