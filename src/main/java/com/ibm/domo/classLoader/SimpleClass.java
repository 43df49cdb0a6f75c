/*
 * Holds a class description that its creator supplies: a type reference built from the name, the
 * superclass and the declared interfaces. Each getter returns its value as given, and the string
 * form is the class name.
 */
package com.ibm.domo.classLoader;

import com.ibm.domo.types.TypeReference;

/**
 * A class as the caller describes it: its name, superclass and interfaces.
 */
public class SimpleClass implements IClass {

  private final TypeReference reference;

  private final IClass superclass;

  private final TypeReference[] interfaces;

  public SimpleClass(String name, IClass superclass, TypeReference[] interfaces) {
    // Equal names give equal references, so two instances with one name share a key in maps keyed
    // by reference.
    this.reference = TypeReference.findOrCreate(name);
    this.superclass = superclass;
    // The array is stored and returned as passed in, without a copy.
    this.interfaces = interfaces;
  }

  public TypeReference getReference() {
    return reference;
  }

  public IClass getSuperclass() {
    return superclass;
  }

  public TypeReference[] getInterfaces() {
    return interfaces;
  }

  public String toString() {
    return reference.toString();
  }
}
