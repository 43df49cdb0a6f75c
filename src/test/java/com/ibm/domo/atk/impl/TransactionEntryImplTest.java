/*
 * Tests transaction entries built over the shared Example fixture. It checks which transaction
 * contexts each entrypoint reaches, and the path, jar, callers and declaration of
 * container-managed entries. It also covers how bean-managed entries pick their governing
 * artifacts and how enlisted entities record CMP and CMR reads and writes. Tests add nodes, edges,
 * contexts and beans to the fixture before building entries from it.
 */
package com.ibm.domo.atk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.domo.atk.AppClientMain;
import com.ibm.domo.atk.BeanManagedTransactionEntry;
import com.ibm.domo.atk.ContainerManagedTransactionEntry;
import com.ibm.domo.atk.EJBMethod;
import com.ibm.domo.atk.J2EEArtifact;
import com.ibm.domo.atk.Servlet;
import com.ibm.domo.classLoader.IClass;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.j2ee.BeanMetaData;
import com.ibm.domo.j2ee.DeploymentMetaData;
import com.ibm.domo.j2ee.SummarizedEJBMethod;
import com.ibm.domo.j2ee.transactions.TransactionContext;
import com.ibm.domo.types.TypeReference;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.jst.j2ee.ejb.ContainerManagedEntity;
import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.EJBRelationshipRole;
import org.junit.Test;

public class TransactionEntryImplTest {

  /**
   * JUnit builds a new test instance for each test method, so each test gets its own Example and
   * may change its graph and contexts without affecting other tests.
   */
  private final Example ex = new Example();

  /**
   * Wraps one entrypoint as a singleton set and passes the fixture's call graph, deployment
   * metadata, class hierarchy and ace, with null as the last argument.
   */
  private TransactionEntryImpl make(CGNode entrypoint, TransactionContext context) {
    return TransactionEntryImpl.make(Collections.singleton(entrypoint), context, ex.cg, ex.dmd, ex.cha,
        ex.ace, null);
  }

  /**
   * The true flag gives a container-managed entry, which the casts to
   * ContainerManagedTransactionEntry below depend on.
   */
  private TransactionContext cmtAt(CGNode initiator) {
    return new TransactionContext(initiator, true, null);
  }

  @Test
  public void entrypointsMapToTheTransactionsTheyReach() {
    // usage is reached from the root but starts no transaction, so it must be absent from the
    // reachability map.
    CGNode usage = ex.node(ex.clientMain.getMethod().getDeclaringClass(), "usage", "()V");
    ex.cg.addEdge(ex.cg.getFakeRootNode(), usage);
    TransactionContext atRoot = new TransactionContext(ex.cg.getFakeRootNode(), false, null);
    ex.contexts.add(atRoot);
    CGNode batch = ex.node(ex.clientMain.getMethod().getDeclaringClass(), "batch", "()V");
    ex.cg.addEdge(ex.cg.getFakeRootNode(), batch);
    TransactionContext inEntrypoint = new TransactionContext(batch, false, null);
    ex.contexts.add(inEntrypoint);
    // EMPTY is added as well, and the assertions below check that it appears in none of the sets
    // they inspect.
    ex.contexts.add(TransactionContext.EMPTY);
    Map reach = new EntrypointReachability(ex.cg, ex.contexts).performAnalysis();
    // doPost reaches both of the fixture's transactions, while the client main reaches only the
    // bean-managed one.
    assertEquals(new HashSet(Arrays.asList(new Object[] {ex.cmt, ex.bmt})), reach.get(ex.doPost));
    assertEquals(Collections.singleton(ex.bmt), reach.get(ex.clientMain));
    // A context started at the fake root maps to the root itself, and one started inside an
    // entrypoint maps to that entrypoint.
    assertEquals(Collections.singleton(atRoot), reach.get(ex.cg.getFakeRootNode()));
    assertEquals(Collections.singleton(inEntrypoint), reach.get(batch));
    assertFalse(reach.containsKey(usage));
  }

  @Test
  public void pathRunsFromFirstEntrypointToInitiator() {
    // The path printed for the first entrypoint is doPost, then the teller bean method, then the
    // initiator, followed by a blank line.
    String s = make(ex.doPost, ex.cmt).toString(ex.cg);
    assertTrue(s, s.contains("Path from 1st entrypoint:\n      " + ex.doPost + "\n      " + ex.tellerTransfer
        + "\n      " + ex.transfer + "\n\n"));
  }

  @Test
  public void containerManagedEntryHasJarCallersAndDeclaration() {
    ContainerManagedTransactionEntry e = (ContainerManagedTransactionEntry) make(ex.doPost, ex.cmt);
    assertSame(ex.jar, e.getEJBJar());
    assertEquals(Arrays.asList(new Object[] {UtilTest.method(ex.tellerTransfer)}), Arrays.asList(e.getCallers()));
    assertSame(ex.cmt.getDeclaration().getMethodElement(), e.getDeclaration());
    assertTrue(e.isContainerManaged());
  }

  @Test
  public void containerManagedBeanIsFoundByInterfaceOrSummaryElseFails() {
    // The jar is found when the initiator is the EJB method itself.
    assertSame(ex.jar, ((ContainerManagedTransactionEntry) make(ex.doPost, cmtAt(ex.tellerTransfer))).getEJBJar());
    BeanMetaData teller = ((SummarizedEJBMethod) ex.tellerTransfer.getMethod()).getBean();
    // bank.TellerLocal is made without any bean declaring it, so only the summary's bean metadata
    // can lead to the jar.
    IClass undeclared = ex.klass("bank.TellerLocal", null, null);
    CGNode summary = ex.cg.findOrCreateNode(new SummarizedEJBMethod(undeclared, "transfer", "(IID)V", teller));
    assertSame(ex.jar, ((ContainerManagedTransactionEntry) make(ex.doPost, cmtAt(summary))).getEJBJar());
    try {
      // record has neither a declaring interface nor a summarized bean, so building the entry must
      // throw IllegalStateException.
      make(ex.doPost, cmtAt(ex.record));
      fail();
    } catch (IllegalStateException expected) {
    }
  }

  @Test
  public void beanManagedEntryIsGovernedByNearestArtifacts() {
    // Artifacts are returned in order: the servlet first, then the app client main.
    J2EEArtifact[] a = ((BeanManagedTransactionEntry) make(ex.doPost, ex.bmt)).getGoverningArtifacts();
    assertEquals(2, a.length);
    assertEquals("bank.TransferServlet", ((Servlet) a[0]).getName());
    assertTrue(a[1] instanceof AppClientMain);
    assertEquals(UtilTest.method(ex.clientMain), a[1]);
    // begun inside the bean: the walk stops at the EJB method and does not reach the servlet
    a = ((BeanManagedTransactionEntry) make(ex.doPost, new TransactionContext(ex.getBalance, false, null)))
        .getGoverningArtifacts();
    assertEquals(1, a.length);
    assertEquals(Arrays.asList(new Object[] {UtilTest.method(ex.doPost)}), Arrays.asList(((EJBMethod) a[0])
        .getCallers()));
  }

  @Test
  public void enlistedEntityRecordsCmpAttributesAndCmrRoles() {
    TransactionEntryImpl e = make(ex.doPost, ex.cmt);
    e.addEnlistedEntity(ex.account, ex.dmd, ex.cha);
    EnlistedEntityImpl entity = e.getEnlistedEntity(ex.account);
    // balance is recorded as a CMP read, and owner is recorded as a write to a CMR role, so no CMP
    // attribute counts as updated.
    entity.recordMayRead(ex.accountField("balance"));
    entity.recordMayWrite(ex.accountField("owner"));
    entity.setCreated();
    ContainerManagedEntity account = entity.getEntity();
    assertEquals(Arrays.asList(new Object[] {account.getPersistentAttribute("balance")}), entity
        .getReadAttributes());
    assertTrue(entity.getUpdatedAttributes().isEmpty());
    // The role found for the owner field has Account as its source, which ties the recorded write
    // to this entity.
    EJBRelationshipRole owner = ex.dmd.getCMRRole(ex.accountField("owner"));
    assertSame(account, owner.getSourceEntity());
    assertEquals(Arrays.asList(new Object[] {owner}), entity.getUpdatedCMRs());
    assertTrue(entity.getReadCMRs().isEmpty());
    assertTrue(entity.isCreated() && !entity.isRemoved());
    // The report lists only the non-empty sections: CMP reads, CMR writes and the created flag.
    assertEquals("Account\n      may read CMP fields:  balance\n      may write CMR foreign keys:   [" + owner
        + "]\n      Created\n", entity.toString());
    try {
      // Recording a write to nickname is rejected with IllegalStateException.
      entity.recordMayWrite(ex.accountField("nickname"));
      fail();
    } catch (IllegalStateException expected) {
    }
    try {
      // The bean behind bank.Teller cannot be enlisted, and the attempt throws
      // IllegalStateException.
      e.addEnlistedEntity(teller(), ex.dmd, ex.cha);
      fail();
    } catch (IllegalStateException expected) {
    }
  }

  private BeanMetaData teller() {
    // Looks up the bean metadata by its interface type name.
    return ex.dmd.getBeanForInterface(TypeReference.findOrCreate("bank.Teller"));
  }

  @Test
  public void enlistedEntitiesOfABeanIncludeItsSubclasses() {
    // SavingsBean is made a subclass of Account's bean class, so Savings counts as a subtype of
    // Account.
    ex.entity("Savings", "bank.SavingsBean");
    ex.klass("bank.SavingsBean", ex.cha.lookupClass(ex.account.getEJBClass()), null);
    // The metadata is rebuilt over the jar so that it includes the Savings entity just added.
    DeploymentMetaData dmd = new DeploymentMetaData(new EJBJar[] {ex.jar});
    BeanMetaData account = dmd.getBeanMetaData(ex.account.getEJBClass());
    BeanMetaData savings = dmd.getBeanMetaData(TypeReference.findOrCreate("bank.SavingsBean"));
    TransactionEntryImpl e = make(ex.doPost, ex.cmt);
    e.addEnlistedEntity(account, dmd, ex.cha);
    e.addEnlistedEntity(savings, dmd, ex.cha);
    // Asking for Account returns both enlisted entities, because Savings is a subclass, while
    // asking for Savings returns only itself.
    assertEquals(2, e.getEnlistedEntities(account, ex.cha).size());
    assertEquals(Collections.singleton(e.getEnlistedEntity(savings)), e.getEnlistedEntities(savings, ex.cha));
  }

  @Test
  public void reportShowsFakeRootEntrypointAsInitiatorWithDeclarationEntitiesAndCallers() {
    // With the fake root as entrypoint, the report shows entrypoint 0 as the initiator's method,
    // lists the declaration and enlisted entity, and ends with the bean interface as caller.
    TransactionEntryImpl e = make(ex.cg.getFakeRootNode(), ex.cmt);
    e.addEnlistedEntity(ex.account, ex.dmd, ex.cha);
    String s = e.toString();
    assertTrue(s, s.startsWith("\n Initiator:     bank.TellerBean.transfer(IID)V\n"
        + " Declaration:  transfer(int int double)\n Entrypoints:\n  0 bank.TellerBean.transfer(IID)V\n"
        + " May enlist entities: \n   Account\n"));
    assertTrue(s, s.endsWith(" Callers:\n  bank.Teller.transfer(IID)V\n"));
  }
}
