/*
 * Tests that the stopwatch adds up repeated timings of one phase and reports every phase with a
 * total, and that running the example's main prints both transactions, the governing artifacts and
 * the stopwatch report.
 */
package com.ibm.domo.atk.impl;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ExampleTest {

  @Test
  public void stopwatchAddsUpEachPhaseAndReportsAllWithTotal() throws Exception {
    EngineStopwatch w = new EngineStopwatch();
    // Two start/stop rounds of at least 30 ms each mean Tally must reach at least 60 ms, which the
    // check below relies on.
    for (int i = 0; i < 2; i++) {
      w.start(EngineStopwatch.TALLY);
      Thread.sleep(30);
      w.stop(EngineStopwatch.TALLY);
    }
    String report = w.report();
    String[] names = {"CHA", "CallGraph", "Transactions", "Tally", "Misc"};
    for (int i = 0; i < names.length; i++) {
      assertTrue(report, report.contains(names[i]));
    }
    Matcher m = Pattern.compile("Tally *: (\\d+) ms\n").matcher(report);
    assertTrue(report, m.find());
    assertTrue(report, Integer.parseInt(m.group(1)) >= 60);
    // Only Tally was timed, so the report's closing total must equal Tally's figure.
    assertTrue(report, report.endsWith("Total: " + m.group(1) + " ms\n"));
  }

  @Test
  public void examplePrintsBothTransactionsAndTheStopwatch() {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Output is captured in memory, and the finally block restores the real stream even if main
    // throws.
    System.setOut(new PrintStream(bytes));
    try {
      Example.main(new String[0]);
    } finally {
      System.setOut(out);
    }
    String s = bytes.toString();
    assertTrue(s, s.contains("Initiator:     bank.TellerBean.transfer"));
    assertTrue(s, s.contains("Initiator:     bank.AuditLog.record"));
    assertTrue(s, s.contains("may write CMR foreign keys"));
    assertTrue(s, s.contains("Governing artifacts:\n  bank.TransferServlet\n  bank.Client.main"));
    assertTrue(s, s.contains("Total: "));
  }
}
