package com.ibm.domo.ipa.callgraph;

import com.ibm.capa.util.collections.EmptyIterator;
import com.ibm.capa.util.collections.HashMapFactory;
import com.ibm.capa.util.collections.MapUtil;
import com.ibm.capa.util.graph.Graph;
import com.ibm.domo.classLoader.IMethod;
import com.ibm.domo.ipa.callgraph.impl.FakeRootMethod;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A call graph, one node per method, built by the caller edge by edge. Its fake root node calls
 * the program's entrypoints.
 */
public class CallGraph implements Graph {

  /**
   * Map: MethodReference -> CGNode
   */
  private final Map nodes = HashMapFactory.make();

  /**
   * Map: CGNode -> Set of CGNodes it calls
   */
  private final Map succ = HashMapFactory.make();

  /**
   * Map: CGNode -> Set of CGNodes that call it
   */
  private final Map pred = HashMapFactory.make();

  private final CGNode fakeRoot = findOrCreateNode(new FakeRootMethod());

  public CGNode findOrCreateNode(IMethod method) {
    CGNode result = (CGNode) nodes.get(method.getReference());
    if (result == null) {
      result = new CGNode(method);
      nodes.put(method.getReference(), result);
    }
    return result;
  }

  public void addEdge(CGNode caller, CGNode callee) {
    MapUtil.findOrCreateSet(succ, caller).add(callee);
    MapUtil.findOrCreateSet(pred, callee).add(caller);
  }

  public CGNode getFakeRootNode() {
    return fakeRoot;
  }

  /**
   * @return an Iterator over all the nodes
   */
  public Iterator iterator() {
    return nodes.values().iterator();
  }

  public Iterator getSuccNodes(Object N) {
    return iterate((Set) succ.get(N));
  }

  public Iterator getPredNodes(Object N) {
    return iterate((Set) pred.get(N));
  }

  public int getPredNodeCount(Object N) {
    Set S = (Set) pred.get(N);
    return S == null ? 0 : S.size();
  }

  private static Iterator iterate(Set S) {
    return S == null ? EmptyIterator.instance() : S.iterator();
  }
}
