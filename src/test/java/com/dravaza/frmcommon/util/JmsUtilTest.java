/*
 * Sends object, text and byte messages through JmsUtil to a queue and a topic looked up by JNDI
 * name, then reads them back through a plain consumer on the same broker. bindJms binds the two
 * connection factories and both destinations and configures JmsUtil. setUp then opens a separate
 * started connection and session for receiving. A priority outside 0 to 9 must be refused before
 * anything is sent.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

import junit.framework.TestCase;

/**
 * An embedded ActiveMQ broker in this JVM, reached through the factories, queue and topic that
 * the test binds in JNDI.
 */
public class JmsUtilTest extends TestCase {

    /**
     * The vm transport runs the broker inside this JVM, and with persistence and JMX turned off
     * nothing is written to disk and no management beans are registered.
     */
    static final String BROKER = "vm://frmcommon?broker.persistent=false&broker.useJmx=false";

    private Connection conn;

    private Session session;

    /**
     * Binds jms/factory, jms/xaFactory, jms/queue and jms/topic and points JmsUtil at them.
     */
    static void bindJms() throws Exception {
        // Uses DbHost's shared in-memory context, so the names bound here are the ones JmsUtil's
        // lookups find.
        JndiUtil.config(DbHost.jndiEnv());
        DbHost.bind("jms/factory", new ActiveMQConnectionFactory(BROKER));
        // outside a JTA transaction, as here, an XA session needs an acknowledge mode
        ActiveMQXAConnectionFactory xaFactory = new ActiveMQXAConnectionFactory(BROKER);
        xaFactory.setXaAckMode(Session.AUTO_ACKNOWLEDGE);
        DbHost.bind("jms/xaFactory", xaFactory);
        DbHost.bind("jms/queue", new ActiveMQQueue("frmcommon.queue"));
        DbHost.bind("jms/topic", new ActiveMQTopic("frmcommon.topic"));
        // The two names passed are the plain factory and the XA factory bound above.
        JmsUtil.config("jms/factory", "jms/xaFactory");
    }

    protected void setUp() throws Exception {
        bindJms();
        conn = new ActiveMQConnectionFactory(BROKER).createConnection();
        // The connection must be started before its consumers receive anything, and the session is
        // non-transacted with automatic acknowledgement.
        conn.start();
        session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    protected void tearDown() throws Exception {
        conn.close();
    }

    private MessageConsumer queue() throws Exception {
        return session.createConsumer(new ActiveMQQueue("frmcommon.queue"));
    }

    public void testQueueMessages() throws Exception {
        MessageConsumer consumer = queue();
        Properties props = new Properties();
        props.setProperty("origin", "test");
        // Priority 7 and 60000 ms to live give an expiration later than now, and the Properties
        // entries are copied onto the message as string properties.
        JmsUtil.sendQueueMessage("jms/queue", 7, "first", props, false, 60000);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("count", Integer.valueOf(2));
        // This overload takes no time to live, so the message's expiration is 0, meaning it never
        // expires, and the Integer in the map becomes an int property.
        JmsUtil.sendQueueMessage("jms/queue", 3, "second", map, true);
        JmsUtil.sendQueueBytesMessage("jms/queue", new byte[] { 1, 2, 3 }, props);

        ObjectMessage first = (ObjectMessage) consumer.receive(5000);
        assertEquals("first", first.getObject());
        assertEquals("test", first.getStringProperty("origin"));
        assertEquals(7, first.getJMSPriority());
        assertTrue(first.getJMSExpiration() > System.currentTimeMillis());
        ObjectMessage second = (ObjectMessage) consumer.receive(5000);
        assertEquals("second", second.getObject());
        assertEquals(2, second.getIntProperty("count"));
        assertEquals(3, second.getJMSPriority());
        assertEquals(0, second.getJMSExpiration());
        BytesMessage bytes = (BytesMessage) consumer.receive(5000);
        // getBodyLength gives the number of body bytes, here 3, which sizes the buffer for
        // readBytes.
        byte[] body = new byte[(int) bytes.getBodyLength()];
        bytes.readBytes(body);
        assertTrue(Arrays.equals(new byte[] { 1, 2, 3 }, body));
        assertEquals("test", bytes.getStringProperty("origin"));
    }

    public void testTopicMessagesReachASubscriber() throws Exception {
        // A topic delivers only to subscribers that exist when a message is sent, so this consumer
        // has to be created before any send.
        MessageConsumer subscriber = session.createConsumer(new ActiveMQTopic("frmcommon.topic"));
        Properties props = new Properties();
        props.setProperty("kind", "b");
        JmsUtil.sendTopicMessage("jms/topic", "object");
        JmsUtil.sendTopicTextMessage("jms/topic", "text");
        JmsUtil.sendTopicBytesMessage("jms/topic", new byte[] { 9 }, props);
        // The array sends two more byte messages, and the second has null properties, so it
        // carries no kind.
        JmsUtil.sendTopicBytesMessages("jms/topic", new JmsUtil.JmsBytesMessage[] {
            new JmsUtil.JmsBytesMessage(new byte[] { 4 }, props), new JmsUtil.JmsBytesMessage(new byte[] { 5, 6 }, null) });

        assertEquals("object", ((ObjectMessage) subscriber.receive(5000)).getObject());
        assertEquals("text", ((TextMessage) subscriber.receive(5000)).getText());
        for (int i = 0; i < 3; i++) {
            Message message = subscriber.receive(5000);
            // Of the three byte messages, the first two carry kind b and the last has none, and
            // their lengths are 1, 1 and 2 bytes.
            assertEquals(i < 2 ? "b" : null, message.getStringProperty("kind"));
            assertEquals(new long[] { 1, 1, 2 }[i], ((BytesMessage) message).getBodyLength());
        }
    }

    public void testPriorityOutsideZeroToNineIsRefused() throws Exception {
        int[] priorities = { -1, 10 };
        for (int i = 0; i < priorities.length; i++) {
            try {
                JmsUtil.sendQueueMessage("jms/queue", priorities[i], "x");
                fail("priority " + priorities[i]);
            } catch (SystemException ex) {
                // Both -1 and 10 raise W00006 at WARNING level, since JMS priorities run from 0 to
                // 9.
                assertEquals("W00006", ex.getCode());
                assertEquals(SystemException.WARNING, ex.getLevel());
            }
        }
        // Nothing reached the queue, so the check happens before any send.
        assertNull(queue().receive(500));
    }
}
