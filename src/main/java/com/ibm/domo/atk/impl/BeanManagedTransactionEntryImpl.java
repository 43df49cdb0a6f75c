/*
 * Models a transaction entry that bean code starts itself, and finds at construction the J2EE
 * artifacts that govern it. The constructor hands the entrypoints and context to the superclass
 * and asserts there is no declaration. It then walks the call graph backwards from the context's
 * initiator with a depth-first iterator that expands no J2EE artifact. The artifact nodes it meets
 * become J2EEArtifact objects. They are stored once, and the getter and both toString forms read
 * them.
 */
package com.ibm.domo.atk.impl;

import com.ibm.capa.impl.debug.Assertions;
import com.ibm.capa.util.collections.EmptyIterator;
import com.ibm.capa.util.graph.traverse.SlowDFSDiscoverTimeIterator;
import com.ibm.domo.atk.BeanManagedTransactionEntry;
import com.ibm.domo.atk.J2EEArtifact;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;
import com.ibm.domo.ipa.cha.ClassHierarchy;
import com.ibm.domo.j2ee.AppClientEntrypoints;
import com.ibm.domo.j2ee.DeploymentMetaData;
import com.ibm.domo.j2ee.StrutsEntrypoints;
import com.ibm.domo.j2ee.transactions.TransactionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * transaction entry that is bean-managed.
 */
public class BeanManagedTransactionEntryImpl extends TransactionEntryImpl
    implements BeanManagedTransactionEntry {

  final static boolean DEBUG = false;

  private J2EEArtifact[] governingArtifacts;

  public BeanManagedTransactionEntryImpl(Set entrypoints, TransactionContext C, CallGraph CG,
      DeploymentMetaData dmd, ClassHierarchy cha, AppClientEntrypoints ace, StrutsEntrypoints se) {
    super(entrypoints, C);
    // Bean-managed entries must report no declaration; the check runs only after the superclass
    // constructor has received the context.
    Assertions._assert(getDeclaration() == null);
    // Artifacts are computed eagerly, so the call graph and metadata are used only here and are
    // not kept in fields.
    computeGoverningArtifacts(CG, dmd, cha, ace, se);
  }

  /**
   * find the set of J2EE artifacts that govern this given bean-managed transaction.
   */
  private void computeGoverningArtifacts(CallGraph CG, final DeploymentMetaData dmd, ClassHierarchy cha,
      AppClientEntrypoints ace, StrutsEntrypoints se) {
    // The backward walk starts at the node that initiates the transaction.
    CGNode caller = getContext().getInitiator();
    ArtifactFinder f = new ArtifactFinder(CG, caller, dmd, cha, ace, se);
    ArrayList nodes = new ArrayList();
    while (f.hasNext()) {
      CGNode N = (CGNode) f.next();
      // The finder yields every node it visits, including non-artifacts on the way up, so the same
      // test is applied again to keep only artifacts.
      if (Util.isJ2EEArtifact(N.getMethod(), dmd, cha, ace, se)) {
        nodes.add(N);
      }
    }
    // The array is sized from the list, so the second loop fills every slot, in the order the walk
    // discovered the nodes.
    governingArtifacts = new J2EEArtifact[nodes.size()];
    Iterator it = nodes.iterator();
    for (int i = 0; i < governingArtifacts.length; i++) {
      CGNode N = (CGNode) it.next();
      governingArtifacts[i] = Util.makeJ2EEArtifact(N.getMethod(), dmd, cha, ace, se, CG, N);
    }
  }

  public J2EEArtifact[] getGoverningArtifacts() {
    return governingArtifacts;
  }

  public String toString() {
    StringBuffer result = new StringBuffer(super.toString());
    appendGoverningArtifacts(result);
    return result.toString();
  }

  public String toString(CallGraph CG) {
    StringBuffer result = new StringBuffer(super.toString(CG));
    appendGoverningArtifacts(result);
    return result.toString();
  }

  private void appendGoverningArtifacts(StringBuffer result) {
    result.append("Governing artifacts:\n");
    J2EEArtifact[] artifacts = getGoverningArtifacts();
    if (artifacts.length != 0) {
      for (int i = 0; i < artifacts.length; i++) {
        result.append("  ").append(artifacts[i]).append("\n");
      }
    } else {
      result.append("  None found.\n");
    }
  }

  /**
   * Walks the callers of a node backwards, not going past J2EE artifacts.
   */
  private class ArtifactFinder extends SlowDFSDiscoverTimeIterator {

    private static final long serialVersionUID = 2075103203627865064L;
    final DeploymentMetaData dmd;
    final ClassHierarchy cha;
    final AppClientEntrypoints ace;
    final StrutsEntrypoints se;
    final CallGraph CG;
    
    /**
     * Fields are assigned before init, because getConnected reads them once traversal starts.
     */
    ArtifactFinder(CallGraph CG, CGNode N, DeploymentMetaData dmd, ClassHierarchy cha, AppClientEntrypoints ace, StrutsEntrypoints se) {
      this.CG = CG;
      this.dmd = dmd;
      this.cha = cha;
      this.ace = ace;
      this.se = se;
      init(CG, N);
    }
    
    /**
     * Ordinary nodes are expanded to their callers, but artifacts get no successors, so the walk
     * stops at each one. For example, with initiator C called by B, and B called by A, if B is an
     * artifact then C and B are visited and A never is.
     */
    protected Iterator getConnected(Object n) {
      CGNode N = (CGNode)n;
      if (Util.isJ2EEArtifact(N.getMethod(), dmd, cha, ace, se)) {
        return EmptyIterator.instance();
      } else {
        return CG.getPredNodes(N);
      }
    }
  }

  public boolean isContainerManaged() {
    return false;
  }

  public boolean isBeanManaged() {
    return true;
  }
}
