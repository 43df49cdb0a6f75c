package com.ibm.domo.j2ee;

import org.eclipse.jst.j2ee.ejb.MethodElement;

/**
 * A container-transaction declared in a deployment descriptor, for one method element.
 */
public class TransactionDeclaration {

  private final MethodElement methodElement;

  public TransactionDeclaration(MethodElement methodElement) {
    this.methodElement = methodElement;
  }

  public MethodElement getMethodElement() {
    return methodElement;
  }

  /**
   * Prints the element's name and parameters (MethodElement.getSignature() needs ICU4J).
   */
  public String toString() {
    String parms = methodElement.getParms();
    return methodElement.getName() + "(" + (parms == null ? "" : parms) + ")";
  }
}
