package com.ibm.domo.types;

/**
 * A reference to a method by its declaring type, name and descriptor.
 */
public class MethodReference {

  /**
   * e.g. bank.TellerBean.transfer(IID)V; method names hold no dot, so equal signatures mean equal parts
   */
  private final String signature;

  private MethodReference(String signature) {
    this.signature = signature;
  }

  public static MethodReference findOrCreate(TypeReference declaringClass, String name, String descriptor) {
    return new MethodReference(declaringClass + "." + name + descriptor);
  }

  public boolean equals(Object o) {
    return o instanceof MethodReference && ((MethodReference) o).signature.equals(signature);
  }

  public int hashCode() {
    return signature.hashCode();
  }

  public String toString() {
    return signature;
  }
}
