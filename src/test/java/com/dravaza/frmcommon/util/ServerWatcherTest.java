/*
 * Runs ServerWatcher end to end as server A. It loads the server_watch table from the SQL resource
 * shipped with the library and subscribes a raw consumer to the heartbeat topic. It then registers
 * listeners whose period sets how often A checks on its slave B. B is first reported down, since
 * nothing has published B's id. The test then publishes B's id itself, so the watcher reports B up
 * and drops it from its server ids. Finally it removes both listeners to show that heartbeats
 * stop.
 */
package com.dravaza.frmcommon.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQTopic;

import junit.framework.TestCase;

/**
 * Server A watches its slave B, whose own row has no slave, over the embedded broker of
 * JmsUtilTest and the server_watch table in MariaDB, made from the library's sql/server_watch.sql.
 */
public class ServerWatcherTest extends TestCase {

    /**
     * Synchronized because the listener writes from the watcher's timer thread while the test
     * thread polls the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private final ServerWatcherListener listener = new ServerWatcherListener() {
        public void serverStateChenged(ServerWatcherEvent evt) {
            events.add(evt.getServerId() + " " + evt.getUpDown());
        }
    };

    /**
     * Publishes "B" on jms/topic every 50 ms until the event appears or the timeout passes, so one
     * heartbeat landing between checks is not the only chance. On failure, the assertion message
     * prints every event seen.
     */
    private void waitFor(String event, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            JmsUtil.sendTopicMessage("jms/topic", "B");
            Thread.sleep(50);
        }
        assertTrue(events.toString(), events.contains(event));
    }

    public void testTakeOverAndHandBack() throws Exception {
        JmsUtilTest.bindJms();
        DbHost.bind("txDs", DbHost.dataSource());
        // DbUtil must be pointed at the bound data source before getConnection can return a
        // connection.
        DbUtil.config("txDs", null);
        Connection con = DbUtil.getConnection();
        String create = new String(ServerWatcher.class.getResourceAsStream("/sql/server_watch.sql").readAllBytes(), "UTF-8");
        DbHost.execute(con, "drop table if exists server_watch", create);
        PreparedStatement insert = con.prepareStatement("insert into server_watch values (?, ?)");
        String[][] rows = { { "A", "B" }, { "B", null } };
        for (int i = 0; i < rows.length; i++) {
            insert.setString(1, rows[i][0]);
            insert.setString(2, rows[i][1]);
            insert.executeUpdate();
        }
        javax.jms.Connection jms = new ActiveMQConnectionFactory(JmsUtilTest.BROKER).createConnection();
        jms.start();
        // Reads the broker topic directly, to see A's heartbeats without going through the
        // watcher. The heartbeat assertion below relies on jms/topic reaching this topic.
        MessageConsumer alive = jms.createSession(false, Session.AUTO_ACKNOWLEDGE).createConsumer(new ActiveMQTopic("frmcommon.topic"));
        try {
            // config has to come before getInstance so the instance knows it runs as A and which
            // JNDI names to use.
            ServerWatcher.config("A", "jms/factory", "jms/topic");
            ServerWatcher watcher = ServerWatcher.getInstance();
            // 300 is the check period in milliseconds for this listener.
            watcher.addServerWatcherListener(listener, 300);
            // the heartbeat that each run publishes
            assertEquals("A", ((ObjectMessage) alive.receive(5000)).getObject());

            long end = System.currentTimeMillis() + 5000;
            while (events.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // Exactly one event has arrived, B down. The watcher still lists both ids and treats B
            // as watched.
            assertEquals(Arrays.asList("B false"), events);
            assertEquals(Arrays.asList("A", "B"), Arrays.asList(watcher.getServerIds()));
            assertTrue(watcher.isWatchedServer("B"));

            // a second listener reschedules the timer
            ServerWatcherListener other = new ServerWatcherListener() {
                public void serverStateChenged(ServerWatcherEvent evt) {
                }
            };
            watcher.addServerWatcherListener(other, 200);
            waitFor("B true", 5000);
            // Once B's heartbeat is seen, B leaves the server ids and is no longer watched.
            assertEquals(Arrays.asList("A"), Arrays.asList(watcher.getServerIds()));
            assertFalse(watcher.isWatchedServer("B"));

            // removing the last listener stops the timer
            watcher.removeServerWatcherListener(other);
            watcher.removeServerWatcherListener(listener);
            // Drains heartbeats already queued or in flight, at most 20 of them with up to 500 ms
            // each. This way the final receive only sees messages published after the timer
            // stopped.
            for (int i = 0; i < 20 && alive.receive(500) != null; i++) {
            }
            // A full second with no heartbeat shows that the timer is no longer running.
            assertNull(alive.receive(1000));
        } finally {
            jms.close();
            DbHost.execute(con, "drop table if exists server_watch");
            con.close();
        }
    }
}
