package com.ibm.capa.util.graph;

import java.util.Iterator;

/**
 * A directed graph, as the traversals see it.
 */
public interface Graph {

  /**
   * @return an Iterator over the nodes that N has an edge to
   */
  Iterator getSuccNodes(Object N);
}
