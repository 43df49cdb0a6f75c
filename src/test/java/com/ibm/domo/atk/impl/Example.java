/*
 * Builds by hand a small bank application: an EJB jar, its deployment metadata, a class hierarchy
 * and a call graph, along with one container-managed and one bean-managed transaction context. It
 * then runs the entrypoint reachability analysis over those contexts and makes a transaction entry
 * for each. Finally it tallies the Account fields the container-managed transaction touches and
 * prints both entries and the stopwatch report. Each build phase runs inside its own stopwatch
 * category, and the call graph's nodes are shared by reference among all later steps.
 */
package com.ibm.domo.atk.impl;

import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.domo.classLoader.IClass;
import com.ibm.domo.classLoader.SimpleClass;
import com.ibm.domo.classLoader.SimpleMethod;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;
import com.ibm.domo.ipa.cha.ClassHierarchy;
import com.ibm.domo.j2ee.AppClientEntrypoints;
import com.ibm.domo.j2ee.BeanMetaData;
import com.ibm.domo.j2ee.DeploymentMetaData;
import com.ibm.domo.j2ee.ServletEntrypoints;
import com.ibm.domo.j2ee.SummarizedEJBMethod;
import com.ibm.domo.j2ee.TransactionDeclaration;
import com.ibm.domo.j2ee.transactions.TransactionContext;
import com.ibm.domo.types.FieldReference;
import com.ibm.domo.types.TypeReference;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jst.j2ee.ejb.CMRField;
import org.eclipse.jst.j2ee.ejb.ContainerManagedEntity;
import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.EJBRelation;
import org.eclipse.jst.j2ee.ejb.EJBRelationshipRole;
import org.eclipse.jst.j2ee.ejb.EjbFactory;
import org.eclipse.jst.j2ee.ejb.MethodElement;
import org.eclipse.jst.j2ee.ejb.Relationships;
import org.eclipse.jst.j2ee.ejb.RoleSource;
import org.eclipse.jst.j2ee.ejb.Session;

/**
 * Plays the caller's part for a tiny bank application: a servlet and an application client that
 * transfer money through a Teller session bean, which updates CMP Account entities.
 */
public class Example {
  final static EjbFactory F = EjbFactory.eINSTANCE;

  final EngineStopwatch stopwatch = new EngineStopwatch();

  final EJBJar jar = F.createEJBJar();

  final ClassHierarchy cha = new ClassHierarchy();

  final CallGraph cg = new CallGraph();

  /**
   * Holds the two contexts in insertion order, cmt then bmt, so the analysis sees them in the same
   * order on every run.
   */
  final Set contexts = HashSetFactory.make();

  DeploymentMetaData dmd;

  AppClientEntrypoints ace;

  BeanMetaData account;

  CGNode doPost, clientMain, tellerTransfer, transfer, getBalance, record;

  TransactionContext cmt, bmt;

  Example() {
    stopwatch.start(EngineStopwatch.MISC);
    ContainerManagedEntity acct = entity("Account", "bank.AccountBean");
    acct.addPersistentAttributeName("id");
    acct.addPersistentAttributeName("balance");
    ContainerManagedEntity cust = entity("Customer", "bank.CustomerBean");
    Session teller = F.createSession();
    teller.setName("Teller");
    teller.setEjbClassName("bank.TellerBean");
    teller.setRemoteInterfaceName("bank.Teller");
    jar.getEnterpriseBeans().add(teller);
    Relationships relationships = F.createRelationships();
    jar.setRelationshipList(relationships);
    EJBRelation owns = F.createEJBRelation();
    owns.setName("Account-Customer");
    relationships.getEjbRelations().add(owns);
    CMRField owner = F.createCMRField();
    owner.setName("owner");
    // Only this role gets a cmr-field, so DeploymentMetaData stores a single role under
    // bank.AccountBean.owner; the customer role has none and is skipped.
    role(owns, "account-has-owner", acct).setCmrField(owner);
    role(owns, "customer-owns-accounts", cust);
    dmd = new DeploymentMetaData(new EJBJar[] {jar});
    // A fresh TypeReference works as the key, because references are equal by name.
    account = dmd.getBeanMetaData(TypeReference.findOrCreate("bank.AccountBean"));
    stopwatch.stop(EngineStopwatch.MISC);

    stopwatch.start(EngineStopwatch.CHA);
    // TransferServlet declares no interfaces, so implementsInterface finds the Servlet interface
    // only by walking up to HttpServlet.
    IClass http = klass("javax.servlet.http.HttpServlet", null, ServletEntrypoints.Servlet);
    IClass servlet = klass("bank.TransferServlet", http, null);
    IClass tellerInterface = klass("bank.Teller", null, null);
    IClass tellerBean = klass("bank.TellerBean", null, null);
    IClass accountBean = klass("bank.AccountBean", null, null);
    IClass client = klass("bank.Client", null, null);
    IClass auditLog = klass("bank.AuditLog", null, null);
    stopwatch.stop(EngineStopwatch.CHA);

    stopwatch.start(EngineStopwatch.CALL_GRAPH);
    doPost = node(servlet, "doPost",
        "(Ljavax/servlet/http/HttpServletRequest;Ljavax/servlet/http/HttpServletResponse;)V");
    clientMain = node(client, "main", "([Ljava/lang/String;)V");
    // Marks clientMain as an application client main; no other method is one.
    ace = new AppClientEntrypoints(Collections.singleton(clientMain.getMethod().getReference()));
    // Teller is given only a remote interface name, bank.Teller, so that is the interface this
    // lookup must match to find the bean. The synthetic method stands between doPost and the
    // bean's own transfer.
    tellerTransfer = cg.findOrCreateNode(new SummarizedEJBMethod(tellerInterface, "transfer", "(IID)V",
        dmd.getBeanForInterface(tellerInterface.getReference())));
    transfer = node(tellerBean, "transfer", "(IID)V");
    getBalance = node(accountBean, "getBalance", "()D");
    record = node(auditLog, "record", "(Ljava/lang/String;)V");
    // transfer is reached only from doPost, through tellerTransfer. record is reached from both
    // doPost and clientMain.
    cg.addEdge(cg.getFakeRootNode(), doPost);
    cg.addEdge(cg.getFakeRootNode(), clientMain);
    cg.addEdge(doPost, tellerTransfer);
    cg.addEdge(tellerTransfer, transfer);
    cg.addEdge(transfer, getBalance);
    // findOrCreateNode returns the node already made for an equal method reference, so this
    // setBalance node needs no field of its own.
    cg.addEdge(transfer, node(accountBean, "setBalance", "(D)V"));
    cg.addEdge(doPost, record);
    cg.addEdge(clientMain, record);
    stopwatch.stop(EngineStopwatch.CALL_GRAPH);

    MethodElement transferElement = F.createMethodElement();
    transferElement.setName("transfer");
    transferElement.setParms("int int double");
    transferElement.setEnterpriseBean(teller);
    // The container-managed transaction starts at the bean's transfer, and transferElement is its
    // declaration. The bean-managed one starts at record and has no declaration.
    cmt = new TransactionContext(transfer, true, new TransactionDeclaration(transferElement));
    bmt = new TransactionContext(record, false, null);
    contexts.add(cmt);
    contexts.add(bmt);
  }

  ContainerManagedEntity entity(String name, String ejbClass) {
    ContainerManagedEntity result = F.createContainerManagedEntity();
    result.setName(name);
    result.setEjbClassName(ejbClass);
    result.setVersion("2.x");
    jar.getEnterpriseBeans().add(result);
    return result;
  }

  private static EJBRelationshipRole role(EJBRelation relation, String name, ContainerManagedEntity source) {
    EJBRelationshipRole result = F.createEJBRelationshipRole();
    result.setRoleName(name);
    RoleSource roleSource = F.createRoleSource();
    roleSource.setEntityBean(source);
    result.setSource(roleSource);
    relation.getRelationshipRoles().add(result);
    return result;
  }

  IClass klass(String name, IClass superclass, TypeReference iface) {
    // A null iface gives an empty interface array, not an array holding null.
    IClass result = new SimpleClass(name, superclass, iface == null ? new TypeReference[0]
        : new TypeReference[] {iface});
    cha.addClass(result);
    return result;
  }

  CGNode node(IClass klass, String name, String descriptor) {
    return cg.findOrCreateNode(new SimpleMethod(klass, name, descriptor));
  }

  /**
   * @return a transaction entry for context, whose entrypoints are those that reach it
   */
  TransactionEntryImpl entry(TransactionContext context, Map reach) {
    // Collects every key of reach whose set of contexts contains this context. For the graph
    // above, cmt is expected under doPost's key only.
    Set entrypoints = HashSetFactory.make();
    for (Iterator it = reach.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      if (((Set) e.getValue()).contains(context)) {
        entrypoints.add(e.getKey());
      }
    }
    return TransactionEntryImpl.make(entrypoints, context, cg, dmd, cha, ace, null);
  }

  FieldReference accountField(String name) {
    // The reference is built on the bean's EJB class, so accountField("owner") equals the key
    // DeploymentMetaData stored for the owner role.
    return FieldReference.findOrCreate(account.getEJBClass(), name);
  }

  public static void main(String[] args) {
    Example ex = new Example();
    ex.stopwatch.start(EngineStopwatch.TRANSACTIONS);
    Map reach = new EntrypointReachability(ex.cg, ex.contexts).performAnalysis();
    TransactionEntryImpl cmtEntry = ex.entry(ex.cmt, reach);
    TransactionEntryImpl bmtEntry = ex.entry(ex.bmt, reach);
    ex.stopwatch.stop(EngineStopwatch.TRANSACTIONS);

    ex.stopwatch.start(EngineStopwatch.TALLY);
    // Only the container-managed entry is tallied. The bean-managed entry is printed with no
    // enlisted entities.
    cmtEntry.addEnlistedEntity(ex.account, ex.dmd, ex.cha);
    EnlistedEntityImpl enlisted = cmtEntry.getEnlistedEntity(ex.account);
    enlisted.recordMayRead(ex.accountField("balance"));
    enlisted.recordMayWrite(ex.accountField("balance"));
    // balance is a persistent attribute, while owner is the CMR field declared in the constructor.
    enlisted.recordMayWrite(ex.accountField("owner"));
    ex.stopwatch.stop(EngineStopwatch.TALLY);

    System.out.println("Container-managed transaction:" + cmtEntry.toString(ex.cg));
    System.out.println("Bean-managed transaction:" + bmtEntry.toString(ex.cg));
    System.out.println(ex.stopwatch.report());
  }
}
