package com.ibm.domo.atk;

import com.ibm.domo.j2ee.client.IMethod;

import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.EnterpriseBean;

/**
 * A method of an EJB interface.
 */
public interface EJBMethod extends J2EEArtifact, IMethod {

  EnterpriseBean getBean();

  EJBJar getEJBJar();

  /**
   * @return the non-synthetic methods that call this one
   */
  IMethod[] getCallers();
}
