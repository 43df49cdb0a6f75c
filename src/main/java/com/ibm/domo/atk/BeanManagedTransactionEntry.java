package com.ibm.domo.atk;

/**
 * A transaction that the application's code starts.
 */
public interface BeanManagedTransactionEntry extends TransactionEntry {

  /**
   * @return the J2EE artifacts from which the transaction may be started
   */
  J2EEArtifact[] getGoverningArtifacts();
}
