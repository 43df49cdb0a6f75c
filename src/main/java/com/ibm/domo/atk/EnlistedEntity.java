package com.ibm.domo.atk;

import java.util.Collection;
import java.util.List;

import org.eclipse.jst.j2ee.ejb.ContainerManagedEntity;

/**
 * A CMP entity that a transaction may enlist, with what the transaction may do to it.
 */
public interface EnlistedEntity {

  ContainerManagedEntity getEntity();

  /**
   * @return a List of the CMPAttributes that may be read
   */
  List getReadAttributes();

  /**
   * @return a List of the CMPAttributes that may be updated
   */
  List getUpdatedAttributes();

  /**
   * @return a List of the EJBRelationshipRoles whose CMR fields may be read
   */
  List getReadCMRs();

  /**
   * @return a List of the EJBRelationshipRoles whose CMR fields may be updated
   */
  List getUpdatedCMRs();

  /**
   * @return the finder methods that may be invoked
   */
  Collection getFinders();

  boolean isCreated();

  boolean isRemoved();
}
