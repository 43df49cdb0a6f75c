package com.ibm.domo.j2ee.util;

import com.ibm.capa.util.collections.HashSetFactory;
import com.ibm.domo.ipa.cha.ClassHierarchy;
import com.ibm.domo.j2ee.BeanMetaData;
import com.ibm.domo.j2ee.DeploymentMetaData;
import com.ibm.domo.types.FieldReference;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.jst.j2ee.ejb.CMRField;
import org.eclipse.jst.j2ee.ejb.ContainerManagedEntity;

/**
 * Utilities on deployment metadata.
 */
public class Util {

  /**
   * @return the Set of FieldReferences, on the bean's EJB class, of the CMR fields of a CMP entity
   */
  public static Set getCMRFields(BeanMetaData bean, DeploymentMetaData dmd, ClassHierarchy cha) {
    Set result = HashSetFactory.make();
    for (Iterator it = ((ContainerManagedEntity) bean.getBean()).getCMRFields().iterator(); it.hasNext();) {
      CMRField f = (CMRField) it.next();
      result.add(FieldReference.findOrCreate(bean.getEJBClass(), f.getName()));
    }
    return result;
  }
}
