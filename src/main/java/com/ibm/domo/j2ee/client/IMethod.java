package com.ibm.domo.j2ee.client;

/**
 * A method as a client of the analysis sees it; its toString is its signature.
 */
public interface IMethod {
}
