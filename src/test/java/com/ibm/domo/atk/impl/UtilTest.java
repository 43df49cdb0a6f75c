/*
 * Tests Util's check for whether a method is a J2EE artifact, and the kind of artifact it builds
 * for each accepted method. The kinds covered are EJB methods with their bean and callers,
 * servlets, app client mains and Struts dispatch targets. The fixture is extended with a Struts
 * action and a synthetic bridge node before the checks run.
 */
package com.ibm.domo.atk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.domo.atk.AppClientMain;
import com.ibm.domo.atk.EJBMethod;
import com.ibm.domo.atk.J2EEArtifact;
import com.ibm.domo.atk.Servlet;
import com.ibm.domo.atk.StrutsDispatchTarget;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.j2ee.StrutsEntrypoints;
import com.ibm.domo.j2ee.SummarizedEJBMethod;
import com.ibm.domo.j2ee.client.impl.MethodImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class UtilTest {

  /**
   * Wraps a node's method reference as a MethodImpl, used as the expected value when comparing
   * callers and artifacts.
   */
  static MethodImpl method(CGNode n) {
    return new MethodImpl(n.getMethod().getReference());
  }

  @Test
  public void classifiesAndMakesJ2EEArtifacts() {
    Example ex = new Example();
    CGNode execute = ex.node(ex.klass("bank.TransferAction", null, null), "execute", "()V");
    // The execute method is registered as the only Struts entrypoint, which is what makes it a
    // dispatch target.
    StrutsEntrypoints se = new StrutsEntrypoints(Collections.singleton(execute.getMethod().getReference()));
    // a synthetic caller is looked through to its own callers, once even where synthetic callers form a cycle
    CGNode bridge = ex.cg.findOrCreateNode(new SummarizedEJBMethod(ex.tellerTransfer.getMethod()
        .getDeclaringClass(), "bridge", "()V", null));
    // The edges form the chain clientMain to bridge to tellerTransfer, plus a back edge from
    // tellerTransfer to bridge. This makes clientMain an indirect caller and the bridge part of a
    // cycle.
    ex.cg.addEdge(ex.clientMain, bridge);
    ex.cg.addEdge(bridge, ex.tellerTransfer);
    ex.cg.addEdge(ex.tellerTransfer, bridge);

    // record and the fake root's method are both rejected as artifacts.
    assertFalse(Util.isJ2EEArtifact(ex.record.getMethod(), ex.dmd, ex.cha, ex.ace, se));
    assertFalse(Util.isJ2EEArtifact(ex.cg.getFakeRootNode().getMethod(), ex.dmd, ex.cha, ex.ace, se));
    EJBMethod ejb = (EJBMethod) artifact(ex, ex.tellerTransfer, se);
    assertEquals("Teller", ejb.getBean().getName());
    // The callers compared are doPost, which calls directly, and clientMain, which is reached
    // through the bridge. The bridge itself is not among them.
    assertEquals(new HashSet(Arrays.asList(new Object[] {method(ex.doPost), method(ex.clientMain)})),
        new HashSet(Arrays.asList(ejb.getCallers())));
    assertEquals("bank.TransferServlet", ((Servlet) artifact(ex, ex.doPost, se)).getName());
    assertTrue(artifact(ex, ex.clientMain, se) instanceof AppClientMain);
    assertTrue(artifact(ex, execute, se) instanceof StrutsDispatchTarget);
  }

  private static J2EEArtifact artifact(Example ex, CGNode n, StrutsEntrypoints se) {
    // Each method is asserted to be an artifact before being made into one, so makeJ2EEArtifact is
    // only called on methods the check accepts.
    assertTrue(Util.isJ2EEArtifact(n.getMethod(), ex.dmd, ex.cha, ex.ace, se));
    return Util.makeJ2EEArtifact(n.getMethod(), ex.dmd, ex.cha, ex.ace, se, ex.cg, n);
  }
}
