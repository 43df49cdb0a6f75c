package com.ibm.domo.j2ee;

import com.ibm.capa.util.collections.HashMapFactory;
import com.ibm.domo.types.FieldReference;
import com.ibm.domo.types.TypeReference;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.jst.j2ee.ejb.EJBJar;
import org.eclipse.jst.j2ee.ejb.EJBRelation;
import org.eclipse.jst.j2ee.ejb.EJBRelationshipRole;
import org.eclipse.jst.j2ee.ejb.EnterpriseBean;

/**
 * The beans, interfaces and CMR roles that an application's EJB deployment descriptors declare.
 */
public class DeploymentMetaData {

  /**
   * Map: TypeReference of an ejb-class -> BeanMetaData
   */
  private final Map beans = HashMapFactory.make();

  /**
   * Map: TypeReference of a home, remote, local or local-home interface -> BeanMetaData
   */
  private final Map interfaces = HashMapFactory.make();

  /**
   * Map: FieldReference of a cmr-field -> EJBRelationshipRole
   */
  private final Map cmrRoles = HashMapFactory.make();

  public DeploymentMetaData(EJBJar[] ejbJars) {
    for (int i = 0; i < ejbJars.length; i++) {
      for (Iterator it = ejbJars[i].getEnterpriseBeans().iterator(); it.hasNext();) {
        EnterpriseBean bean = (EnterpriseBean) it.next();
        BeanMetaData bmd = new BeanMetaData(bean, ejbJars[i]);
        beans.put(bmd.getEJBClass(), bmd);
        String[] names = new String[] {bean.getHomeInterfaceName(), bean.getRemoteInterfaceName(),
            bean.getLocalInterfaceName(), bean.getLocalHomeInterfaceName()};
        for (int j = 0; j < names.length; j++) {
          if (names[j] != null) {
            interfaces.put(TypeReference.findOrCreate(names[j]), bmd);
          }
        }
      }
      if (ejbJars[i].getEjbRelations() != null) {
        for (Iterator it = ejbJars[i].getEjbRelations().iterator(); it.hasNext();) {
          addRoles((EJBRelation) it.next());
        }
      }
    }
  }

  private void addRoles(EJBRelation relation) {
    for (Iterator it = relation.getRelationshipRoles().iterator(); it.hasNext();) {
      EJBRelationshipRole role = (EJBRelationshipRole) it.next();
      if (role.getCmrField() != null) {
        TypeReference source = TypeReference.findOrCreate(role.getSourceEntity().getEjbClassName());
        cmrRoles.put(FieldReference.findOrCreate(source, role.getCmrField().getName()), role);
      }
    }
  }

  /**
   * @return the bean whose ejb-class is type, or null
   */
  public BeanMetaData getBeanMetaData(TypeReference type) {
    return (BeanMetaData) beans.get(type);
  }

  /**
   * @return the bean that has type as an interface, or null
   */
  public BeanMetaData getBeanForInterface(TypeReference type) {
    return (BeanMetaData) interfaces.get(type);
  }

  public boolean isEJBInterface(TypeReference type) {
    return interfaces.containsKey(type);
  }

  /**
   * @return the relationship role whose cmr-field is f, or null
   */
  public EJBRelationshipRole getCMRRole(FieldReference f) {
    return (EJBRelationshipRole) cmrRoles.get(f);
  }
}
