package com.ibm.domo.client;

/**
 * Measures the time spent in each of a fixed set of categories; the time of several start/stop
 * pairs of one category adds up.
 */
public abstract class AbstractEngineStopwatch {

  private final long[] elapsed = new long[getNumberOfCategories()];

  private final long[] started = new long[getNumberOfCategories()];

  protected abstract int getNumberOfCategories();

  protected abstract String[] getCategoryNames();

  public void start(byte category) {
    started[category] = System.currentTimeMillis();
  }

  public void stop(byte category) {
    elapsed[category] += System.currentTimeMillis() - started[category];
  }

  /**
   * @return one line per category with its elapsed milliseconds, then the total
   */
  public String report() {
    StringBuffer result = new StringBuffer();
    String[] names = getCategoryNames();
    long total = 0;
    for (int i = 0; i < getNumberOfCategories(); i++) {
      result.append(names[i]).append(": ").append(elapsed[i]).append(" ms\n");
      total += elapsed[i];
    }
    result.append("Total: ").append(total).append(" ms\n");
    return result.toString();
  }
}
