package com.ibm.domo.j2ee.transactions;

import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.j2ee.TransactionDeclaration;

/**
 * A transaction found in the call graph: the node that starts it, whether the container manages
 * it, and the declaration that governs it.
 */
public class TransactionContext {

  /**
   * the context of code that runs in no transaction
   */
  public final static TransactionContext EMPTY = new TransactionContext(null, false, null);

  private final CGNode initiator;

  private final boolean isCMT;

  private final TransactionDeclaration declaration;

  /**
   * @param declaration the deployment descriptor's declaration of a container-managed
   *          transaction; null for a bean-managed one
   */
  public TransactionContext(CGNode initiator, boolean isCMT, TransactionDeclaration declaration) {
    this.initiator = initiator;
    this.isCMT = isCMT;
    this.declaration = declaration;
  }

  public CGNode getInitiator() {
    return initiator;
  }

  public boolean isCMT() {
    return isCMT;
  }

  public TransactionDeclaration getDeclaration() {
    return declaration;
  }

  public String toString() {
    return (isCMT ? "CMT " : "BMT ") + initiator;
  }
}
