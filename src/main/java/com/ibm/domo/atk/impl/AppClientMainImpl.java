/*
 * Represents an application client main method by its reference, inheriting equality, hashing and
 * printing from MethodImpl.
 */
package com.ibm.domo.atk.impl;

import com.ibm.domo.atk.AppClientMain;
import com.ibm.domo.j2ee.client.impl.MethodImpl;
import com.ibm.domo.types.MethodReference;

/**
 * @see com.ibm.domo.atk.AppClientMain
 */
public class AppClientMainImpl extends MethodImpl implements AppClientMain {
  AppClientMainImpl(MethodReference M) {
    super(M);
  }
}
