package com.ibm.capa.util.graph.traverse;

import com.ibm.capa.util.collections.HashMapFactory;
import com.ibm.capa.util.graph.Graph;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Finds a shortest path between two nodes by breadth-first search.
 */
public class BFSPathFinder {

  private final Graph G;

  private final Object src;

  private final Object target;

  public BFSPathFinder(Graph G, Object src, Object target) {
    this.G = G;
    this.src = src;
    this.target = target;
  }

  /**
   * @return the nodes of a shortest path, in order from src to target, or null if there is none
   */
  public List find() {
    // Map: node -> the node it was first reached from
    Map parent = HashMapFactory.make();
    parent.put(src, src);
    LinkedList queue = new LinkedList();
    queue.add(src);
    while (!queue.isEmpty()) {
      Object n = queue.removeFirst();
      if (n.equals(target)) {
        LinkedList path = new LinkedList();
        for (Object p = n; p != src; p = parent.get(p)) {
          path.addFirst(p);
        }
        path.addFirst(src);
        return path;
      }
      for (Iterator it = G.getSuccNodes(n); it.hasNext();) {
        Object s = it.next();
        if (!parent.containsKey(s)) {
          parent.put(s, n);
          queue.add(s);
        }
      }
    }
    return null;
  }
}
