package com.ibm.domo.ipa.cha;

import com.ibm.capa.util.collections.HashMapFactory;
import com.ibm.domo.classLoader.IClass;
import com.ibm.domo.types.TypeReference;

import java.util.Arrays;
import java.util.Map;

/**
 * The classes of the analyzed program, as the caller adds them.
 */
public class ClassHierarchy {

  /**
   * Map: TypeReference -> IClass
   */
  private final Map classes = HashMapFactory.make();

  public void addClass(IClass klass) {
    classes.put(klass.getReference(), klass);
  }

  /**
   * @return the class added for type, or null if there is none
   */
  public IClass lookupClass(TypeReference type) {
    return (IClass) classes.get(type);
  }

  /**
   * @return true iff c is d or d is on c's superclass chain
   */
  public boolean isSubclassOf(IClass c, IClass d) {
    for (IClass k = c; k != null; k = k.getSuperclass()) {
      if (k.equals(d)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return true iff c or one of its superclasses declares that it implements type
   */
  public boolean implementsInterface(IClass c, TypeReference type) {
    for (IClass k = c; k != null; k = k.getSuperclass()) {
      if (Arrays.asList(k.getInterfaces()).contains(type)) {
        return true;
      }
    }
    return false;
  }
}
