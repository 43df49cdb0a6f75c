package com.ibm.domo.atk;

import com.ibm.domo.j2ee.client.IMethod;

/**
 * A method that Struts dispatches requests to.
 */
public interface StrutsDispatchTarget extends J2EEArtifact, IMethod {
}
