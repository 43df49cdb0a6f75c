package com.ibm.domo.atk.impl;

import com.ibm.capa.impl.debug.Assertions;
import com.ibm.capa.util.collections.HashMapFactory;
import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.capa.util.graph.traverse.BFSPathFinder;
import com.ibm.domo.atk.EnlistedEntity;
import com.ibm.domo.atk.TransactionEntry;
import com.ibm.domo.classLoader.IClass;
import com.ibm.domo.ipa.callgraph.CGNode;
import com.ibm.domo.ipa.callgraph.CallGraph;
import com.ibm.domo.ipa.callgraph.impl.FakeRootMethod;
import com.ibm.domo.ipa.cha.ClassHierarchy;
import com.ibm.domo.j2ee.AppClientEntrypoints;
import com.ibm.domo.j2ee.BeanMetaData;
import com.ibm.domo.j2ee.DeploymentMetaData;
import com.ibm.domo.j2ee.StrutsEntrypoints;
import com.ibm.domo.j2ee.SummarizedEJBMethod;
import com.ibm.domo.j2ee.client.IMethod;
import com.ibm.domo.j2ee.client.impl.MethodImpl;
import com.ibm.domo.j2ee.transactions.TransactionContext;
import com.ibm.domo.types.MethodReference;
import com.ibm.domo.types.TypeReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jst.j2ee.ejb.MethodElement;

/**
 * 
 * This class implements a conservative representation of a J2EE transaction.
 * <p>
 * A J2EE transaction is summarized by the dispatch target upon which the
 * transaction is initiated (for CMT), as well as all call graph entrypoints
 * that may call the transaction dispatch target.
 * 
 * 
 */
public abstract class TransactionEntryImpl implements TransactionEntry {

  /**
   * nodes in the call graph that may initiate this transaction
   */
  private final Set entrypoints;

  /**
   * object describing how this transaction is rooted in the call graph and what transactional state might
   * propagate into this transaction
   */
  private final TransactionContext context;

  /**
   * EnlistedEntitys that may be enlisted by this transaction.
   * <p>
   * Map: BeanMetaData -> EnlistedEntity
   */
  private Map enlistedEntities = HashMapFactory.make(3);

  /**
   * Create a TransactionEntry
   * 
   * @param entrypoints
   *          Set of call graph nodes that may initiate the transaction
   * @param transactionContext
   *          information about the transaction initiator
   */
  protected TransactionEntryImpl(Set entrypoints, TransactionContext transactionContext) {
    // Both arguments are required; the fields are final and used without further null checks.
    Assertions._assert(entrypoints != null, "null entrypoints");
    Assertions._assert(transactionContext != null, "null transaction context");
    this.entrypoints = entrypoints;
    this.context = transactionContext;
  }

  /**
   * Factory method to create the appropriate TransactionEntry given a TransactionContext
   */
  public static TransactionEntryImpl make(Set entrypoints, TransactionContext transactionContext, CallGraph callGraph,
      DeploymentMetaData dmd, ClassHierarchy cha, AppClientEntrypoints ace, StrutsEntrypoints se) {
    // Only CMT transactions are rooted at a bean dispatch target; any other context becomes a
    // bean-managed entry, which receives the full set of lookup inputs.
    if (!transactionContext.isCMT()) {
      return new BeanManagedTransactionEntryImpl(entrypoints, transactionContext, callGraph, dmd, cha, ace, se);
    } else {
      // The bean is resolved in this order: by the initiator's declaring class as a bean class,
      // then as a bean interface, then from a summarized EJB method's own bean. Failing all three
      // is an assertion failure.
      BeanMetaData bmd = dmd.getBeanMetaData(transactionContext.getInitiator().getMethod()
          .getDeclaringClass().getReference());
      if (bmd == null) {
        bmd = dmd.getBeanForInterface(transactionContext.getInitiator().getMethod().getDeclaringClass()
            .getReference());
      }
      if (bmd == null && (transactionContext.getInitiator().getMethod() instanceof SummarizedEJBMethod)) {
        bmd = ((SummarizedEJBMethod) transactionContext.getInitiator().getMethod()).getBean();
      }
      if (bmd == null) {
        Assertions._assert(false, "null bmd for " + transactionContext);
      }
      // Callers are only the direct call-graph predecessors of the initiator node, not every
      // transitive caller.
      CGNode node = transactionContext.getInitiator();
      Iterator it = callGraph.getPredNodes(node);
      HashSet callers = HashSetFactory.make(callGraph.getPredNodeCount(node));
      while (it.hasNext()) {
        callers.add(it.next());
      }
      return new ContainerManagedTransactionEntryImpl(entrypoints, callers, transactionContext, bmd.getEJBJar());
    }
  }

  public Iterator getEnlistedEntities() {
    return enlistedEntities.values().iterator();
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer result = toStringHeader();
    appendEnlistInfo(result);
    return result.toString();
  }

  /**
   * Helper method to update a StringBuffer with information regarding enlisted entities
   */
  private void appendEnlistInfo(StringBuffer result) {
    result.append(" May enlist entities: ");
    Iterator it = enlistedEntities.values().iterator();
    // An empty map prints "none"; otherwise each entity goes on its own indented line.
    if (it.hasNext()) {
      while (it.hasNext()) {
        result.append("\n   ");
        EnlistedEntity entity = (EnlistedEntity) it.next();
        result.append(entity.toString());
      }
    } else {
      result.append("none\n");
    }
  }

  public String toString(CallGraph callGraph) {
    StringBuffer result = toStringHeader();
    // debug: find a call graph path to some node for the initiator
    CGNode initiatorNode = context.getInitiator();
    // Requires a non-empty entrypoint set, since next() on an empty iterator throws. "First" is
    // whatever the set's iterator yields, so it can change between runs.
    CGNode entrypoint = (CGNode) entrypoints.iterator().next();
    BFSPathFinder pathFinder = new BFSPathFinder(callGraph, entrypoint, initiatorNode);
    List path = pathFinder.find();
    result.append("  Path from 1st entrypoint:\n");
    for (Iterator it = path.iterator(); it.hasNext();) {
      result.append("      ").append(it.next());
      result.append("\n");
    }
    result.append("\n");

    appendEnlistInfo(result);
    return result.toString();
  }

  /**
   * Helper method to append to a StringBuffer the first portion of transaction information
   */
  private StringBuffer toStringHeader() {
    StringBuffer result = new StringBuffer();
    result.append("\n Initiator:     ").append(getInitiator()).append("\n");
    // The declaration line is written only when the context carries a declaration.
    if (getDeclaration() != null) {
      result.append(" Declaration:  ").append(context.getDeclaration()).append("\n");
    }
    result.append(" Entrypoints:\n");
    IMethod[] entrypoints = getEntrypoints();
    for (int i = 0; i < entrypoints.length; i++) {
      result.append("  ").append(i).append(" ").append(entrypoints[i]).append("\n");
    }
    return result;
  }

  public TransactionContext getTransactionContext() {
    return context;
  }

  /**
   * Add an entity that this transaction may transitively enlist.
   */
  public void addEnlistedEntity(BeanMetaData bean, DeploymentMetaData dmd, ClassHierarchy cha) {
    Assertions._assert(bean != null);
    // Keyed by bean, so adding the same bean again replaces the earlier EnlistedEntityImpl rather
    // than keeping both.
    enlistedEntities.put(bean, new EnlistedEntityImpl(bean, dmd, cha));
  }

  public EnlistedEntityImpl getEnlistedEntity(BeanMetaData bean) {
    return (EnlistedEntityImpl) enlistedEntities.get(bean);
  }

  /**
   * Obtain the set of entities describe by a given BMD that the transaction may transitively enlist.
   * 
   * @param bean
   * @param cha
   * @return the Set of enlisted entities whose EJB class is a subclass of the EJB class of bean.
   */
  public Set getEnlistedEntities(BeanMetaData bean, ClassHierarchy cha) {
    // Every enlisted bean's EJB class is looked up and tested against the EJB class of bean. The
    // result set holds EnlistedEntity values, not BeanMetaData keys.
    HashSet result = HashSetFactory.make(3);
    TypeReference baseClass = bean.getEJBClass();
    IClass baseKlass = cha.lookupClass(baseClass);
    for (Iterator it = enlistedEntities.keySet().iterator(); it.hasNext();) {
      BeanMetaData bmd = (BeanMetaData) it.next();
      IClass klass = cha.lookupClass(bmd.getEJBClass());
      if (cha.isSubclassOf(klass, baseKlass)) {
        result.add(enlistedEntities.get(bmd));
      }
    }
    return result;
  }

  public EnlistedEntityImpl getConcreteEnlistedEntity(BeanMetaData bean) {
    return (EnlistedEntityImpl) enlistedEntities.get(bean);
  }

  public MethodElement getDeclaration() {
    if (context.getDeclaration() == null) {
      return null;
    }
    return context.getDeclaration().getMethodElement();
  }

  public IMethod getInitiator() {
    MethodReference m = getInitiatorReference();
    return new MethodImpl(m);
  }

  public IMethod[] getEntrypoints() {
    // Entrypoint nodes are collapsed to method references. Two nodes for the same method yield one
    // element, and the array order is unspecified.
    Set methods = getEntryMethods();
    IMethod[] result = new IMethod[methods.size()];
    int i = 0;
    for (Iterator it = methods.iterator(); it.hasNext();) {
      MethodReference m = (MethodReference) it.next();
      // The synthetic fake root is not a real method, so it is reported as the transaction's
      // initiator instead.
      result[i] = (FakeRootMethod.isFakeRootMethod(m)) ? getInitiator() : new MethodImpl(m);
      i++;
    }
    return result;
  }

  /**
   * @return Returns the context.
   */
  protected TransactionContext getContext() {
    return context;
  }

  /**
   * @return a MethodReference representing the initiator of this transaction
   */
  private MethodReference getInitiatorReference() {
    return context.getInitiator().getMethod().getReference();
  }

  /**
   * @return the set of MethodReferences of the entrypoint nodes
   */
  private Set getEntryMethods() {
    Set result = HashSetFactory.make();
    for (Iterator it = entrypoints.iterator(); it.hasNext();) {
      CGNode n = (CGNode) it.next();
      result.add(n.getMethod().getReference());
    }
    return result;
  }

  /**
   * Must stay consistent with equals. Both depend only on the initiator method reference.
   */
  public int hashCode() {
    // the initiator uniquely determines the transaction
    return getInitiatorReference().hashCode();
  }

  /**
   * Entries with the same initiator method are equal even if they differ in entrypoints, context
   * or enlisted entities. This also holds across the bean-managed and container-managed
   * subclasses.
   */
  public boolean equals(Object o) {
    // the initiator uniquely determines the transaction
    if (o instanceof TransactionEntryImpl) {
      if (((TransactionEntryImpl) o).getInitiatorReference().equals(getInitiatorReference())) {
        return true;
      }
    }
    return false;
  }
}
