package com.ibm.domo.j2ee;

import com.ibm.domo.classLoader.IClass;
import com.ibm.domo.classLoader.SimpleMethod;

/**
 * A method of an EJB interface as the container implements it; it is synthetic.
 */
public class SummarizedEJBMethod extends SimpleMethod {

  private final BeanMetaData bean;

  public SummarizedEJBMethod(IClass ejbInterface, String name, String descriptor, BeanMetaData bean) {
    super(ejbInterface, name, descriptor);
    this.bean = bean;
  }

  public BeanMetaData getBean() {
    return bean;
  }

  public boolean isSynthetic() {
    return true;
  }
}
