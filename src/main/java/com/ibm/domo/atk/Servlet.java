package com.ibm.domo.atk;

/**
 * A servlet, by its class.
 */
public interface Servlet extends J2EEArtifact {

  /**
   * @return the name of the servlet's class
   */
  String getName();
}
