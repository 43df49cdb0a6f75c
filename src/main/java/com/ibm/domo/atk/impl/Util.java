/*
 * Sorts a method into one of four J2EE artifact kinds by testing its declaring class and the given
 * entrypoint sets, then either reports whether it is an artifact or builds the matching artifact
 * object. Both public methods go through classify, so the order of its checks decides the kind
 * when more than one applies.
 */
package com.ibm.domo.atk.impl;

import com.ibm.capa.impl.debug.Assertions;
import com.ibm.domo.atk.J2EEArtifact;
import com.ibm.domo.classLoader.IClass;
import com.ibm.domo.classLoader.IMethod;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;
import com.ibm.domo.ipa.cha.ClassHierarchy;
import com.ibm.domo.j2ee.AppClientEntrypoints;
import com.ibm.domo.j2ee.BeanMetaData;
import com.ibm.domo.j2ee.DeploymentMetaData;
import com.ibm.domo.j2ee.ServletEntrypoints;
import com.ibm.domo.j2ee.StrutsEntrypoints;

/**
 * Some utility methods for classifying J2EE artifacts
 * 
 * 
 */
public class Util {

  /**
   * Private codes returned by classify; NONE (-1) marks a method of none of the four kinds.
   */
  private final static byte EJB = 0;
  private final static byte SERVLET = 1;
  private final static byte APP_CLIENT = 2;
  private final static byte STRUT = 3;
  private final static byte NONE = -1;

  /**
   * @return true iff the input IMethod corresponds to a J2EE artifact.
   */
  public static boolean isJ2EEArtifact(IMethod method, DeploymentMetaData dmd, ClassHierarchy cha,
      AppClientEntrypoints ace, StrutsEntrypoints se) {
    if (classify(method, dmd, cha, ace, se) != NONE) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * @param method
   *          a reference to a function that is a J2EE artifact
   * @return an object representing the J2EE artifact
   */
  public static J2EEArtifact makeJ2EEArtifact(IMethod method, DeploymentMetaData dmd, ClassHierarchy cha,
      AppClientEntrypoints ace, StrutsEntrypoints se, CallGraph callGraph, CGNode node) {
    switch (classify(method, dmd, cha, ace, se)) {
    case EJB:
      // classify returns EJB only when the declaring class is an EJB interface, so the bean is
      // looked up by that interface.
      BeanMetaData bmd = dmd.getBeanForInterface(method.getDeclaringClass().getReference());
      return new EJBMethodImpl(bmd.getBean(), bmd.getEJBJar(), callGraph, node);
    case SERVLET:
      return new ServletImpl(method.getDeclaringClass());
    case APP_CLIENT:
      return new AppClientMainImpl(method.getReference());
    case STRUT:
      return new StrutsDispatchTargetImpl(method.getReference());
    // A NONE result lands here; callers are expected to pass only methods for which isJ2EEArtifact
    // holds.
    default:
      Assertions.UNREACHABLE();
    }
    return null;
  }

  /**
   * The type of j2ee artifact represented by this method, if any
   */
  private static byte classify(IMethod method, DeploymentMetaData dmd, ClassHierarchy cha,
      AppClientEntrypoints ace, StrutsEntrypoints se) {
    IClass klass = method.getDeclaringClass();
    // Checks run in priority order, so an EJB interface that also implements Servlet is classed as
    // EJB.
    if (dmd.isEJBInterface(klass.getReference())) {
      return EJB;
    }
    if (cha.implementsInterface(klass, ServletEntrypoints.Servlet)) {
      return SERVLET;
    }
    // A null ace or se skips that kind rather than failing.
    if (ace != null && ace.contains(method.getReference())) {
      return APP_CLIENT;
    }
    if (se != null && se.contains(method.getReference())) {
      return STRUT;
    }
    return NONE;
  }

}
