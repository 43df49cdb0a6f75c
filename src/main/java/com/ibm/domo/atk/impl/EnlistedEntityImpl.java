/*
 * Gathers what a transaction may do to one container-managed entity bean. It tracks which
 * persistent (CMP) and relationship (CMR) fields it may read or write, which finders it may call,
 * and whether it creates or removes instances. recordMayRead and recordMayWrite sort each field
 * into the CMR sets or the CMP sets by checking it against Util.getCMRFields. A CMP field must
 * have a persistent attribute. The getters turn the stored FieldReferences back into CMPAttribute
 * or EJBRelationshipRole objects through the entity and the deployment metadata.
 */
package com.ibm.domo.atk.impl;

import com.ibm.capa.impl.debug.Assertions;
import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.domo.atk.EnlistedEntity;
import com.ibm.domo.ipa.cha.ClassHierarchy;
import com.ibm.domo.j2ee.BeanMetaData;
import com.ibm.domo.j2ee.DeploymentMetaData;
import com.ibm.domo.j2ee.client.impl.MethodImpl;
import com.ibm.domo.types.FieldReference;
import com.ibm.domo.types.MethodReference;
import com.ibm.domo.util.DeterministicHashCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jst.j2ee.ejb.CMPAttribute;
import org.eclipse.jst.j2ee.ejb.ContainerManagedEntity;
import org.eclipse.jst.j2ee.ejb.EJBRelationshipRole;

/**
 * Dynamic info about a container managed entity enlisted in a transaction.
 * 
 * CMR fields are represented by FieldReference objects, but attributes are represented by
 * CMPAttribute objects.
 */
public class EnlistedEntityImpl implements EnlistedEntity {

  private final ClassHierarchy cha;

  private final DeploymentMetaData dmd;

  private final BeanMetaData bean;

  /**
   * Drawn once at construction, so the hash code does not change as the recorded sets grow.
   */
  private final int hashCode = DeterministicHashCode.get();

  /**
   * CMP fields, as FieldReferences, each of which must name a persistent attribute of the entity.
   */
  private HashSet mayReadFields = HashSetFactory.make(5);

  private HashSet mayWriteFields = HashSetFactory.make(5);

  /**
   * CMR fields, as FieldReferences whose roles are looked up through dmd.
   */
  private HashSet mayReadCMRFields = HashSetFactory.make(5);

  private HashSet mayWriteCMRFields = HashSetFactory.make(5);

  /**
   * MethodImpl objects wrapping finder method references.
   */
  private HashSet finders = HashSetFactory.make();

  private boolean isCreated = false;

  private boolean isRemoved = false;

  public EnlistedEntityImpl(BeanMetaData b, DeploymentMetaData dmd, ClassHierarchy cha) {
    Assertions._assert(b != null);
    // getEntity casts the bean to ContainerManagedEntity, so the constructor requires non-null
    // metadata for a container-managed entity.
    Assertions._assert(b.getBean().isContainerManagedEntity(), "not container-managed entity: " + b);
    this.bean = b;
    this.dmd = dmd;
    this.cha = cha;
  }

  public ContainerManagedEntity getEntity() {
    return (ContainerManagedEntity) bean.getBean();
  }

  /*
   * @see com.ibm.domo.atk.EnlistedEntity#getReadAttributes()
   */
  public List getReadAttributes() {
    return fieldSet2AttributeList(mayReadFields);
  }

  /*
   * @see com.ibm.domo.atk.EnlistedEntity#getUpdatedAttributes()
   */
  public List getUpdatedAttributes() {
    return fieldSet2AttributeList(mayWriteFields);
  }

  /**
   * Each field is matched to an attribute by its name, and every field must have one. The list
   * order follows the set's iteration order.
   */
  private List fieldSet2AttributeList(Set fields) {
    List result = new LinkedList();
    for (Iterator it = fields.iterator(); it.hasNext();) {
      FieldReference f = (FieldReference) it.next();
      String fName = f.getName().toString();
      CMPAttribute att = getEntity().getPersistentAttribute(fName);
      Assertions._assert(att != null, " could not find attribute for field " + fName + " in bean "
          + bean);
      result.add(att);
    }

    return result;
  }

  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(bean.getBean().getName());
    result.append("\n");
    // A section is printed only when its set is non-empty, so an entity with no recorded effects
    // prints just its name and the flags.
    if (mayReadFields.size() > 0) {
      result.append("      ");
      result.append(getMayReadString());
      result.append("\n");
    }
    if (mayReadCMRFields.size() > 0) {
      result.append("      ");
      result.append(getMayReadCMRString());
      result.append("\n");
    }
    if (mayWriteFields.size() > 0) {
      result.append("      ");
      result.append(getMayWriteString());
      result.append("\n");
    }
    if (mayWriteCMRFields.size() > 0) {
      result.append("      ");
      result.append(getMayWriteCMRString());
      result.append("\n");
    }

    if (isCreated) {
      result.append("      ");
      result.append("Created\n");
    }
    if (isRemoved) {
      result.append("      ");
      result.append("Removed\n");
    }
    return result.toString();
  }

  private String getMayWriteString() {
    if (mayWriteFields.size() == 0) {
      return "";
    } else {
      return "may write CMP fields:  " + commaSeparatedNameString(mayWriteFields);
    }
  }

  private String getMayWriteCMRString() {
    if (mayWriteCMRFields.size() == 0) {
      return "";
    } else {
      return "may write CMR foreign keys:  " + commaSeparatedRoleString(mayWriteCMRFields);
    }
  }

  private String getMayReadString() {
    if (mayReadFields.size() == 0) {
      return "";
    } else {
      return "may read CMP fields:  " + commaSeparatedNameString(mayReadFields);
    }
  }

  private String getMayReadCMRString() {
    if (mayReadCMRFields.size() == 0) {
      return "";
    } else {
      return "may read CMR foreign keys:  " + commaSeparatedRoleString(mayReadCMRFields);
    }
  }

  /**
   * Requires a non-empty set, since the first element is taken without checking hasNext. Commas go
   * only between names, so fields a and b give "a,b".
   */
  private String commaSeparatedNameString(Set fieldSet) {
    Assertions._assert(fieldSet.size() >= 1);
    StringBuffer result = new StringBuffer();
    Iterator it = fieldSet.iterator();
    FieldReference first = (FieldReference) it.next();
    result.append(first.getName());
    while (it.hasNext()) {
      result.append(",");
      FieldReference f = (FieldReference) it.next();
      result.append(f.getName());
    }
    return result.toString();
  }

  /**
   * Each role is wrapped as " [role]" and joined with commas, so two fields give " [r1], [r2]".
   */
  private String commaSeparatedRoleString(Set fieldSet) {
    Assertions._assert(fieldSet.size() >= 1);
    StringBuffer result = new StringBuffer();
    Iterator it = fieldSet.iterator();
    FieldReference first = (FieldReference) it.next();
    result.append(" [");
    result.append(dmd.getCMRRole(first));
    result.append("]");
    while (it.hasNext()) {
      result.append(",");
      FieldReference f = (FieldReference) it.next();
      result.append(" [");
      result.append(dmd.getCMRRole(f));
      result.append("]");
    }
    return result.toString();
  }

  /**
   * Records that we determined the tx method can read a field of the entity.
   */
  public void recordMayRead(FieldReference f) {
    // The CMR field set is recomputed from the metadata on every call.
    if (com.ibm.domo.j2ee.util.Util.getCMRFields(bean, dmd, cha).contains(f)) {
      mayReadCMRFields.add(f);
    } else {
      String fName = f.getName().toString();
      CMPAttribute att = getEntity().getPersistentAttribute(fName);
      // The assertion is reached only when the attribute is missing, so it always fails there with
      // the message.
      if (att == null) {
        Assertions._assert(att != null, "null attribute for " + f);
      }
      // The field reference itself is stored; fieldSet2AttributeList maps it to its attribute
      // later.
      mayReadFields.add(f);
    }
  }

  /**
   * Records that we determined the tx method can write a field of the entity.
   */
  public void recordMayWrite(FieldReference f) {
    if (com.ibm.domo.j2ee.util.Util.getCMRFields(bean, dmd, cha).contains(f)) {
      mayWriteCMRFields.add(f);
    } else {
      String fName = f.getName().toString();
      CMPAttribute att = getEntity().getPersistentAttribute(fName);
      if (att == null) {
        Assertions._assert(att != null, "null attribute for " + f);
      }
      mayWriteFields.add(f);
    }
  }

  /**
   * Records that we determined the tx method can invoke a particular finder method of the entity.
   */
  public void recordFinder(MethodReference m) {
    finders.add(new MethodImpl(m));
  }

  /**
   * @return a List of EJBRelationshipRole objects corresponding to the CMR fields that we have
   *         determined may be read by the transaction
   */
  public List getReadCMRs() {
    // The stored fields were classified as CMR fields when recorded, so each is expected to have a
    // role.
    ArrayList result = new ArrayList();
    for (Iterator it = mayReadCMRFields.iterator(); it.hasNext();) {
      FieldReference f = (FieldReference) it.next();
      EJBRelationshipRole R = dmd.getCMRRole(f);
      Assertions._assert(R != null, "null role for field " + f);
      result.add(R);
    }
    return result;
  }

  /**
   * @return a List of EJBRelationshipRole objects corresponding to the CMR fields that we have
   *         determined may be written by the transaction
   */
  public List getUpdatedCMRs() {
    ArrayList result = new ArrayList();
    for (Iterator it = mayWriteCMRFields.iterator(); it.hasNext();) {
      FieldReference f = (FieldReference) it.next();
      EJBRelationshipRole R = dmd.getCMRRole(f);
      Assertions._assert(R != null, "null role for field " + f);
      result.add(R);
    }
    return result;
  }

  /**
   * @return the finder methods that we have determined may be invoked by the transaction
   */
  public Collection getFinders() {
    // Returns the internal set itself, so a caller sees later recordFinder calls.
    return finders;
  }

  /**
   * The created and removed flags can only be set, never cleared.
   */
  public void setCreated() {
    isCreated = true;
  }

  public void setRemoved() {
    isRemoved = true;
  }

  /*
   * @see com.ibm.domo.atk.EnlistedEntity#isCreated()
   */
  public boolean isCreated() {
    return isCreated;
  }

  /*
   * @see com.ibm.domo.atk.EnlistedEntity#isRemoved()
   */
  public boolean isRemoved() {
    return isRemoved;
  }

  public int hashCode() {
    return hashCode;
  }
}
