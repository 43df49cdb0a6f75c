/*
 * Describes a method by its declaring class and by a reference that joins that class's type, the
 * name and the descriptor. It reports itself as not synthetic, and subclasses override that.
 */
package com.ibm.domo.classLoader;

import com.ibm.domo.types.MethodReference;

/**
 * A method as the caller describes it: its declaring class, name and descriptor.
 */
public class SimpleMethod implements IMethod {

  private final IClass declaringClass;

  private final MethodReference reference;

  public SimpleMethod(IClass declaringClass, String name, String descriptor) {
    this.declaringClass = declaringClass;
    // declaringClass must not be null because its reference is read here; for example, class
    // bank.TellerBean with name transfer and descriptor (IID)V gives
    // bank.TellerBean.transfer(IID)V.
    this.reference = MethodReference.findOrCreate(declaringClass.getReference(), name, descriptor);
  }

  public MethodReference getReference() {
    return reference;
  }

  public IClass getDeclaringClass() {
    return declaringClass;
  }

  public boolean isSynthetic() {
    return false;
  }

  public String toString() {
    return reference.toString();
  }
}
