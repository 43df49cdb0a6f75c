package com.ibm.domo.atk;

import com.ibm.domo.j2ee.client.IMethod;

/**
 * The main method of an application client.
 */
public interface AppClientMain extends J2EEArtifact, IMethod {
}
