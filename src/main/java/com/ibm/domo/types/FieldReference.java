package com.ibm.domo.types;

/**
 * A reference to a field by its declaring type and name.
 */
public class FieldReference {

  private final String name;

  /**
   * e.g. bank.AccountBean.balance; field names hold no dot, so equal strings mean equal parts
   */
  private final String qualifiedName;

  private FieldReference(TypeReference declaringClass, String name) {
    this.name = name;
    this.qualifiedName = declaringClass + "." + name;
  }

  public static FieldReference findOrCreate(TypeReference declaringClass, String name) {
    return new FieldReference(declaringClass, name);
  }

  public String getName() {
    return name;
  }

  public boolean equals(Object o) {
    return o instanceof FieldReference && ((FieldReference) o).qualifiedName.equals(qualifiedName);
  }

  public int hashCode() {
    return qualifiedName.hashCode();
  }

  public String toString() {
    return qualifiedName;
  }
}
