/*
 * Exposes an IClass as a Servlet, whose name, also used by toString, is the class reference's
 * name.
 */
package com.ibm.domo.atk.impl;

import com.ibm.domo.atk.Servlet;
import com.ibm.domo.classLoader.IClass;

/**
 * Public-interface to a servlet, represented by its IClass.
 */
public class ServletImpl implements Servlet {

  private IClass klass;

  ServletImpl(IClass klass) {
    this.klass = klass;
  }

  public String getName() {
    return klass.getReference().getName().toString();
  }

  public String toString() {
    return getName();
  }
}
