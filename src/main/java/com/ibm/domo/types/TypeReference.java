package com.ibm.domo.types;

/**
 * A reference to a type by its qualified class name, as written in deployment descriptors
 * (e.g. bank.AccountBean).
 */
public class TypeReference {

  private final String name;

  private TypeReference(String name) {
    this.name = name;
  }

  public static TypeReference findOrCreate(String name) {
    return new TypeReference(name);
  }

  public String getName() {
    return name;
  }

  public boolean equals(Object o) {
    return o instanceof TypeReference && ((TypeReference) o).name.equals(name);
  }

  public int hashCode() {
    return name.hashCode();
  }

  public String toString() {
    return name;
  }
}
