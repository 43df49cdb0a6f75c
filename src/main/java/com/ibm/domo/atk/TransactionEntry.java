package com.ibm.domo.atk;

import com.ibm.domo.j2ee.client.IMethod;

import java.util.Iterator;

import org.eclipse.jst.j2ee.ejb.MethodElement;

/**
 * A transaction of the analyzed application: who starts it and what it may enlist.
 */
public interface TransactionEntry {

  /**
   * @return the method that starts the transaction
   */
  IMethod getInitiator();

  /**
   * @return the entrypoints that may start the transaction
   */
  IMethod[] getEntrypoints();

  /**
   * @return the deployment descriptor's declaration of the transaction, or null
   */
  MethodElement getDeclaration();

  /**
   * @return an Iterator over the EnlistedEntitys the transaction may enlist
   */
  Iterator getEnlistedEntities();

  boolean isContainerManaged();

  boolean isBeanManaged();
}
