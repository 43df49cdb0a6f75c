/*
 * Holds a shared type reference to the javax.servlet.Servlet interface.
 */
package com.ibm.domo.j2ee;

import com.ibm.domo.types.TypeReference;

/**
 * Types that mark servlets.
 */
public class ServletEntrypoints {

  public final static TypeReference Servlet = TypeReference.findOrCreate("javax.servlet.Servlet");
}
