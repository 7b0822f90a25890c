/*
 * Tests JoltConnectionPoolMonitorAction against a domain described by key=value lines. Each test
 * writes those lines to a temporary file, points the system property "console.domain" at it, runs
 * the Struts action with a scope handle, and reads back the request attribute "table" as
 * slash-joined strings. A handler attached to the action's logger collects every record it
 * publishes, so a test can count logged failures. Before and after each test the handler is
 * attached and then removed, and the property is cleared, so no test sees another's domain or
 * records.
 */
package com.bea.console.actions.jolt;

import static org.junit.Assert.assertEquals;

import com.bea.console.cvo.jolt.JoltConnectionPoolRuntimeTableBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

public class JoltConnectionPoolMonitorActionTest {
   /**
    * This is the object-name style handle of pool P, used as the scope wherever a test expects
    * rows.
    */
   private static final String POOL = "com.bea:Name=P,Type=JoltConnectionPool";
   @Rule public TemporaryFolder tmp = new TemporaryFolder();
   private final Logger log = Logger.getLogger(JoltConnectionPoolMonitorAction.class.getName());
   private final List<LogRecord> errors = new ArrayList<>();
   /**
    * It records at every level, so errors.size() counts every record the action's logger publishes
    * while the test runs.
    */
   private final Handler handler = new Handler() {
      public void publish(LogRecord record) { errors.add(record); }
      public void flush() { }
      public void close() { }
   };

   @Before public void listen() { log.addHandler(handler); }
   @After public void reset() { log.removeHandler(handler); System.clearProperty("console.domain"); }

   /** Runs the action on a domain of the given lines; returns each row as server/machine/capacity/state/propagation/count. */
   private List<String> monitor(String handle, String... domain) throws Exception {
      File file = tmp.newFile();
      Files.write(file.toPath(), Arrays.asList(domain));
      System.setProperty("console.domain", file.getPath());
      ActionMapping mapping = new ActionMapping();
      // The mapping knows only the "success" forward, so the path assertion below shows that the
      // action chose it.
      mapping.addForwardConfig(new ActionForward("success", "/table.jsp", false));
      MockHttpServletRequest request = new MockHttpServletRequest();
      request.setParameter("handle", handle);
      // The form and the response are passed as null, so the action must not touch them on any of
      // these paths.
      assertEquals("/table.jsp", new JoltConnectionPoolMonitorAction().execute(mapping, null, request, null).getPath());
      List<String> rows = new ArrayList<>();
      for (Object o : (Collection) request.getAttribute("table")) {
         JoltConnectionPoolRuntimeTableBean row = (JoltConnectionPoolRuntimeTableBean) o;
         rows.add(row.getServerName() + "/" + row.getMachineName() + "/" + row.getMaxCapacity() + "/" + row.getPoolState()
               + "/" + row.getSecurityContextPropagation() + "/" + row.getConnectionCount());
      }
      return rows;
   }

   @Test public void listsThePoolOnEachRunningServer() throws Exception {
      // Server a runs pool P, which gives row 1. Server b runs Q and P, but only P is the scope,
      // so row 2 has capacity 4 and state Suspended; its propagation is unset and reads as false.
      // Server c has no running=true, so it is skipped even though it has P.
      assertEquals(Arrays.asList("a/m1/10/Running/true/3", "b/m2/4/Suspended/false/0"), monitor(POOL,
            "servers=a,b,c", "joltPools=P,Q",
            "server.a.running=true", "server.a.currentMachine=m1", "server.a.jolt=P",
            "jolt.a.P.maxCapacity=10", "jolt.a.P.state=Running", "jolt.a.P.securityContextPropagation=true", "jolt.a.P.connections=3",
            "server.b.running=true", "server.b.currentMachine=m2", "server.b.jolt=Q,P", "jolt.b.Q.maxCapacity=1",
            "jolt.b.P.maxCapacity=4", "jolt.b.P.state=Suspended", "jolt.b.P.connections=0",
            "server.c.currentMachine=m3", "server.c.jolt=P", "jolt.c.P.maxCapacity=9"));
      assertEquals(0, errors.size());
   }

   @Test public void serversWithoutJoltRuntimeAreSkippedAndAFailingOneIsLogged() throws Exception {
      // Server a runs with no Jolt pool and is skipped silently. Server b's capacity "lots" fails,
      // so b is dropped and one record is logged. Server c gives a row in which its unset machine,
      // state, propagation and count read as null, null, false and 0.
      assertEquals(Arrays.asList("c/null/2/null/false/0"), monitor(POOL, "servers=a,b,c", "joltPools=P",
            "server.a.running=true",
            "server.b.running=true", "server.b.jolt=P", "jolt.b.P.maxCapacity=lots",
            "server.c.running=true", "server.c.jolt=P", "jolt.c.P.maxCapacity=2"));
      assertEquals(1, errors.size());
   }

   @Test public void machineFallsBackToTheConfiguredOne() throws Exception {
      // The current machine is empty, so the row takes the configured machine "cfg" instead.
      assertEquals(Arrays.asList("a/cfg/1/null/false/0"), monitor(POOL, "servers=a", "joltPools=P",
            "server.a.running=true", "server.a.currentMachine=", "server.a.machine=cfg", "server.a.jolt=P", "jolt.a.P.maxCapacity=1"));
   }

   @Test public void aScopeThatIsNotAPoolGivesNoRowsAndAnError() throws Exception {
      String[] domain = {"servers=a", "joltPools=P,Idle", "server.a.running=true", "server.a.jolt=P", "jolt.a.P.maxCapacity=1"};
      // Idle is a configured pool that no server runs, so it gives no rows and logs nothing.
      assertEquals(0, monitor("com.bea:Name=Idle,Type=JoltConnectionPool", domain).size());
      assertEquals(0, errors.size());
      // A Server handle and an unknown pool name each give no rows, and each logs one record; that
      // makes the total of 2 below.
      assertEquals(0, monitor("com.bea:Name=a,Type=Server", domain).size());
      assertEquals(0, monitor("com.bea:Name=Unknown,Type=JoltConnectionPool", domain).size());
      assertEquals(2, errors.size());
   }
}
