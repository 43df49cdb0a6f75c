package com.ibm.domo.atk;

import com.ibm.domo.j2ee.client.IMethod;

import org.eclipse.jst.j2ee.ejb.EJBJar;

/**
 * A transaction that the EJB container starts.
 */
public interface ContainerManagedTransactionEntry extends TransactionEntry {

  /**
   * @return the EJB jar of the bean that starts the transaction
   */
  EJBJar getEJBJar();

  /**
   * @return the methods that call the initiator
   */
  IMethod[] getCallers();
}
