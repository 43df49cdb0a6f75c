/*
 * Models a transaction entry whose transaction the container manages. It holds the EJB jar and the
 * methods that call the entry. The constructor turns each caller call-graph node into a MethodImpl
 * for its method reference. The declaration is read from the transaction context, and both
 * toString forms append the caller list after the superclass output.
 */
package com.ibm.domo.atk.impl;

import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.domo.atk.ContainerManagedTransactionEntry;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;
import com.ibm.domo.j2ee.client.IMethod;
import com.ibm.domo.j2ee.client.impl.MethodImpl;
import com.ibm.domo.j2ee.transactions.TransactionContext;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.MethodElement;

/**
 * transaction entry that is container-managed.
 */
public class ContainerManagedTransactionEntryImpl extends TransactionEntryImpl
    implements ContainerManagedTransactionEntry {

  private final EJBJar ejbJar;

  /**
   * Holds MethodImpl objects built from caller method references, not CGNodes.
   */
  private final Set callers;

  public ContainerManagedTransactionEntryImpl(Set entrypoints, Set callers, TransactionContext C,
      EJBJar ejbJar) {
    super(entrypoints, C);
    this.ejbJar = ejbJar;
    this.callers = HashSetFactory.make(callers.size());
    for (Iterator it = callers.iterator(); it.hasNext();) {
      CGNode node = (CGNode) it.next();
      // Only the method reference is kept, so the entry does not hold on to call-graph nodes.
      this.callers.add(new MethodImpl(node.getMethod().getReference()));
    }
  }

  public MethodElement getDeclaration() {
    // Returns null whenever the context carries no declaration.
    if (getContext().getDeclaration() != null) {
      return getContext().getDeclaration().getMethodElement();
    }
    return null;
  }

  public boolean isContainerManaged() {
    return true;
  }

  public boolean isBeanManaged() {
    return false;
  }

  /*
   * @see com.ibm.domo.atk.ContainerManagedTransactionEntry#getEJBJar()
   */
  public EJBJar getEJBJar() {
    return ejbJar;
  }

  /*
   * @see com.ibm.domo.atk.ContainerManagedTransactionEntry#getCallers()
   */
  public IMethod[] getCallers() {
    // A new array is built on each call; its order follows the set's iteration order.
    IMethod[] result = new IMethod[callers.size()];
    int i = 0;
    for (Iterator it = callers.iterator(); it.hasNext();) {
      result[i++] = (IMethod) it.next();
    }
    return result;
  }

  public String toString() {
    StringBuffer result = new StringBuffer(super.toString());
    appendCallers(result);
    return result.toString();
  }

  public String toString(CallGraph CG) {
    StringBuffer result = new StringBuffer(super.toString(CG));
    appendCallers(result);
    return result.toString();
  }

  private void appendCallers(StringBuffer result) {
    // The header starts with a space, unlike the bean-managed entry's artifact header.
    result.append(" Callers:\n");
    IMethod[] callers = getCallers();
    if (callers.length != 0) {
      for (int i = 0; i < callers.length; i++) {
        result.append("  ").append(callers[i]).append("\n");
      }
    } else {
      result.append("  None found.\n");
    }
  }
}
