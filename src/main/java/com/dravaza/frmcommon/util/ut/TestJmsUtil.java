/*
 * JUnit 3 test of transacted JMS queues looked up through JndiUtil. initMsg runs first and, in a
 * committed transaction of its own, empties TestQueue1 and puts two messages on it;
 * testJmsTransaction then opens a second transacted session over that prepared queue. JmsReceiver
 * reads TestQueue2, so running it alongside shows what this test commits there. JMS failures are
 * printed and rethrown as SystemException, which JUnit reports as errors.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.frmcommon.util.JmsUtil;
import com.dravaza.frmcommon.util.JndiUtil;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;

import junit.framework.TestCase;

/**
 * Transacted JMS test: receives from TestQueue1 and sends to TestQueue2
 * within a single session commit.
 */
public class TestJmsUtil extends TestCase {

	private JmsUtil jmsUtil = null;

	protected void setUp() throws Exception {
		super.setUp();
		jmsUtil = null;
	}

	protected void tearDown() throws Exception {
		jmsUtil = null;
		super.tearDown();
	}

	public void testJmsTransaction() {
		// initMsg runs first so that TestQueue1 holds the two prepared messages when this test's
		// session starts.
		initMsg();
		QueueConnection conn = null;
		QueueSession session = null;
		QueueSender queue1Sender = null;
		QueueSender queue2Sender = null;
		QueueReceiver queue1Receiver = null;
		try {
			QueueConnectionFactory connFactory = (QueueConnectionFactory) JndiUtil
					.lookup("ConnectionFactory", true);
			Queue queue1 = (Queue) JndiUtil.lookup("TestQueue1", true);
			Queue queue2 = (Queue) JndiUtil.lookup("TestQueue2", true);

			conn = connFactory.createQueueConnection();
			// true makes the session transacted, so the acknowledge mode is not used and the
			// receive and send below take effect only at commit.
			session = conn.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
			// The connection must be started before receiving, or no message would be delivered to
			// the receiver.
			conn.start();

			queue1Sender = session.createSender(queue1);
			queue1Receiver = session.createReceiver(queue1);
			queue2Sender = session.createSender(queue2);
			session.createTextMessage("cobra123");
			TextMessage msg2 = session.createTextMessage("imagine");

			// receiveNoWait returns null at once when no message is ready, so the send still runs
			// against an empty queue.
			TextMessage mm = (TextMessage) queue1Receiver.receiveNoWait();
			if (mm != null)
				System.out.println("receive TestQueue1 msg = " + mm.getText());

			System.out.println("send msg to TestQueue2 -->" + msg2.getText());
			queue2Sender.send(msg2);

			// Commit removes the received message from TestQueue1 and releases msg2 to TestQueue2
			// together; if an exception comes first, closing the session in finally rolls both
			// back.
			session.commit();

		} catch (JMSException e) {
			e.printStackTrace();
			throw new SystemException(e, SystemException.SEVERE);
		} catch (Exception e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			// Senders and receivers are closed before their session, and the session before its
			// connection.
			try {
				if (queue1Sender != null) {
					queue1Sender.close();
				}
				if (queue2Sender != null) {
					queue2Sender.close();
				}
				if (queue1Receiver != null) {
					queue1Receiver.close();
				}
				if (session != null) {
					session.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}

	private void error() throws Exception {
		throw new Exception("my error");
	}

	/**
	 * Resets TestQueue1 in one transaction: pending messages are drained, two new ones are sent,
	 * and the commit makes the removal and the sends happen together.
	 */
	private void initMsg() {
		QueueConnection conn = null;
		QueueSession session = null;
		QueueSender sender = null;
		QueueReceiver receiver = null;
		try {
			QueueConnectionFactory connFactory = (QueueConnectionFactory) JndiUtil
					.lookup("ConnectionFactory", true);
			Queue queue = (Queue) JndiUtil.lookup("TestQueue1", true);
			conn = connFactory.createQueueConnection();
			session = conn.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
			receiver = session.createReceiver(queue);
			conn.start();
			TextMessage msg = null;
			// Receives until receiveNoWait returns null; the drained messages leave the queue only
			// at the commit below.
			do {
				msg = (TextMessage) receiver.receiveNoWait();
				if (msg != null) {
					System.out.println("clear " + msg.getText());
				}
			} while (msg != null);
			sender = session.createSender(queue);
			// 准置一个消息队列
			for (int i = 0; i < 2; i++) {
				System.out.println("send prepara msg '" + i + "'");
				// Sends "prepare msg '0'" and "prepare msg '1'".
				msg = session.createTextMessage("prepare msg '" + i + "'");
				sender.send(msg);
			}
			session.commit();
		} catch (JMSException e) {
			e.printStackTrace();
			// On a JMS failure the drain and the sends are rolled back, so TestQueue1 keeps its
			// earlier contents, and the error is rethrown as SystemException.
			try {
				if (session != null) {
					session.rollback();
				}
			} catch (JMSException ex) {
				ex.printStackTrace();
			}
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (sender != null) {
					sender.close();
				}
				if (receiver != null) {
					receiver.close();
				}
				if (session != null) {
					session.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (JMSException e) {
				e.printStackTrace();
			}
		}
	}
}
