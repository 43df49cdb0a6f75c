package com.ibm.domo.j2ee;

import com.ibm.domo.ipa.callgraph.CallGraph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Utilities for call graphs of J2EE applications.
 */
public class J2EEUtil {

  /**
   * @return the entrypoint nodes: the nodes the fake root calls
   */
  public static Collection getLogicalEntrypointNodes(CallGraph cg) {
    Collection result = new ArrayList();
    for (Iterator it = cg.getSuccNodes(cg.getFakeRootNode()); it.hasNext();) {
      result.add(it.next());
    }
    return result;
  }
}
