package com.ibm.capa.util.graph.traverse;

import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.capa.util.graph.Graph;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;

/**
 * Iterates over the nodes reached from a node, depth first, in the order they are discovered.
 * Subclasses choose the edges to follow by overriding getConnected.
 */
public class SlowDFSDiscoverTimeIterator implements Iterator {

  private Graph G;

  private final Set seen = HashSetFactory.make();

  /**
   * Iterators over the nodes connected to the nodes on the current path
   */
  private final Stack pending = new Stack();

  private Object next;

  public void init(Graph G, Object N) {
    this.G = G;
    seen.add(N);
    next = N;
  }

  public boolean hasNext() {
    while (next == null && !pending.isEmpty()) {
      Iterator it = (Iterator) pending.peek();
      if (!it.hasNext()) {
        pending.pop();
      } else {
        Object n = it.next();
        if (seen.add(n)) {
          next = n;
        }
      }
    }
    return next != null;
  }

  public Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    Object result = next;
    next = null;
    pending.push(getConnected(result));
    return result;
  }

  /**
   * @return the nodes the traversal goes on to from n: by default, its successors
   */
  protected Iterator getConnected(Object n) {
    return G.getSuccNodes(n);
  }
}
