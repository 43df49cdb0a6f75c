package com.ibm.domo.classLoader;

import com.ibm.domo.types.TypeReference;

/**
 * A class or interface of the analyzed program.
 */
public interface IClass {

  TypeReference getReference();

  /**
   * @return the superclass, or null if it is not part of the analyzed program
   */
  IClass getSuperclass();

  /**
   * @return the interfaces the class declares that it implements
   */
  TypeReference[] getInterfaces();
}
