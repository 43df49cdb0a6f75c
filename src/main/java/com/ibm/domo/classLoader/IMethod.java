package com.ibm.domo.classLoader;

import com.ibm.domo.types.MethodReference;

/**
 * A method of the analyzed program.
 */
public interface IMethod {

  MethodReference getReference();

  IClass getDeclaringClass();

  /**
   * @return true iff the method stands for code the program does not contain
   */
  boolean isSynthetic();
}
