package com.ibm.domo.atk;

/**
 * A part of a J2EE application from which a transaction may be started: an EJB method, a
 * servlet, an application client's main method or a Struts dispatch target.
 */
public interface J2EEArtifact {
}
