/*
 * Pairs an enterprise bean with the EJB jar that declares it, and derives the type reference of
 * its ejb-class from the bean's class name. Its string form is the bean's name.
 */
package com.ibm.domo.j2ee;

import com.ibm.domo.types.TypeReference;

import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.EnterpriseBean;

/**
 * An enterprise bean with the EJB jar that declares it.
 */
public class BeanMetaData {

  private final EnterpriseBean bean;

  private final EJBJar ejbJar;

  BeanMetaData(EnterpriseBean bean, EJBJar ejbJar) {
    this.bean = bean;
    this.ejbJar = ejbJar;
  }

  public EnterpriseBean getBean() {
    return bean;
  }

  public EJBJar getEJBJar() {
    return ejbJar;
  }

  public TypeReference getEJBClass() {
    // Each call builds a new reference, but equal names compare equal.
    return TypeReference.findOrCreate(bean.getEjbClassName());
  }

  public String toString() {
    return bean.getName();
  }
}
