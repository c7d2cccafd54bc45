package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.frmcommon.log.MainLogger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

public class JmsUtil {
	private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
	private static MainLogger logger = MainLogger.getInstance();
	private static String defaultFactoryName = null;
	private static String defaultXaEnabledFactoryName = null;

	private JmsUtil() {
	}

	/**
	 * Sends a message to the specified Queue object with the default
	 * priority. The XA-enabled connection factory is used when a transaction
	 * is required.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message object
	 * @param transactionRequired
	 *            true if JTA transaction bounded, otherwise false
	 */
	public static void sendQueueMessage(String destName, Serializable message, boolean transactionRequired) {
		sendQueueMessage(destName, -1, message, new Properties(), transactionRequired, 0);
	}

	/**
	 * Sends a message to the specified Queue object with the default
	 * priority, using the XA-enabled connection factory.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message object
	 */
	public static void sendQueueMessage(String destName, Serializable message) {
		sendQueueMessage(destName, -1, message, new Properties(), true, 0);
	}

	/**
	 * Sends a message to the specified Queue object with the default
	 * priority, using the XA-enabled connection factory.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message object
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 */
	public static void sendQueueMessage(String destName, Serializable message, Properties msgProperties) {
		sendQueueMessage(destName, -1, message, msgProperties, true, 0);
	}

	/**
	 * Sends a message to the specified Queue object. The XA-enabled connection
	 * factory is used when a transaction is required.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param priority
	 *            message priority (0 to 9)
	 * @param message
	 *            message object
	 * @param transactionRequired
	 *            true if JTA transaction bounded, otherwise false
	 */
	public static void sendQueueMessage(String destName, int priority, Serializable message, boolean transactionRequired) {
		if (priority < 0 || priority > 9) {
			throw new SystemException("W00006", new Object[] { "priority", String.valueOf(priority) }, null, SystemException.WARNING);
		}

		sendQueueMessage(destName, priority, message, new Properties(), transactionRequired, 0);
	}

	/**
	 * Sends a message to the specified Queue object, using the XA-enabled
	 * connection factory.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param priority
	 *            message priority (0 to 9)
	 * @param message
	 *            message object
	 */
	public static void sendQueueMessage(String destName, int priority, Serializable message) {
		if (priority < 0 || priority > 9) {
			throw new SystemException("W00006", new Object[] { "priority", String.valueOf(priority) }, null, SystemException.WARNING);
		}

		sendQueueMessage(destName, priority, message, new Properties());
	}

	/**
	 * Sends a message to the specified Queue object, using the XA-enabled
	 * connection factory.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param priority
	 *            message priority (0 to 9)
	 * @param message
	 *            message object
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 */
	public static void sendQueueMessage(String destName, int priority, Serializable message, Properties msgProperties) {
		if (priority < 0 || priority > 9) {
			throw new SystemException("W00006", new Object[] { "priority", String.valueOf(priority) }, null, SystemException.WARNING);
		}

		sendQueueMessage(destName, priority, message, msgProperties, true, 0);
	}

	/**
	 * Send a message to specified publish queue.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param priority
	 *            priority of the message
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendQueueMessage(String destName, int priority, Serializable message, Properties msgProperties,
			boolean transactionRequired) {
		sendQueueMessage(destName, priority, message, msgProperties, transactionRequired, 0);
	}

	/**
	 * Send a message to specified publish queue.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param priority
	 *            priority of the message
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 * @param timeToLive
	 *            the message's lifetime (in milliseconds). <br>
	 *            If a value of zero (0) is specified, an indefinite time to live
	 *            is used.
	 */
	public static void sendQueueMessage(String destName, int priority, Serializable message, Properties msgProperties,
			boolean transactionRequired, long timeToLive) {
		QueueConnectionFactory connFactory = null;
		QueueConnection conn = null;
		QueueSession session = null;
		QueueSender sender = null;
		try {
			connFactory = (QueueConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createQueueConnection();
			session = conn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Queue queue = (Queue) JndiUtil.lookup(destName, true);
			sender = session.createSender(queue);
			conn.start();
			ObjectMessage omsg = session.createObjectMessage(message);
			// We honor the properties definition
			if (msgProperties != null) {
				Iterator it = msgProperties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = msgProperties.getProperty(key);
					omsg.setStringProperty(key, value);
				}
			}

			// Setup Priority if specified
			if (priority >= 0)
				sender.setPriority(priority);
			else
				priority = Message.DEFAULT_PRIORITY;

			if (timeToLive > 0)
				sender.send(omsg, javax.jms.DeliveryMode.PERSISTENT, priority, timeToLive);
			else
				sender.send(omsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (sender != null)
					sender.close();
				if (session != null)
					session.close();

				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Send a message to specified publish queue.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 */
	public static void sendQueueMessage(String destName, Serializable message, HashMap msgProperties) {
		sendQueueMessage(destName, -1, message, msgProperties, true);
	}

	/**
	 * Send a message to specified publish queue.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param priority
	 *            priority of the message (0 to 9)
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 */
	public static void sendQueueMessage(String destName, int priority, Serializable message, HashMap msgProperties) {
		if (priority < 0 || priority > 9) {
			throw new SystemException("W00006", new Object[] { "priority", String.valueOf(priority) }, null, SystemException.WARNING);
		}

		sendQueueMessage(destName, priority, message, msgProperties, true);
	}

	/**
	 * Send a message to specified publish queue.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param priority
	 *            priority of the message
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendQueueMessage(String destName, int priority, Serializable message, HashMap msgProperties,
			boolean transactionRequired) {
		QueueConnectionFactory connFactory = null;
		QueueConnection conn = null;
		QueueSession session = null;
		QueueSender sender = null;
		try {
			connFactory = (QueueConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createQueueConnection();
			session = conn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Queue queue = (Queue) JndiUtil.lookup(destName, true);
			sender = session.createSender(queue);
			conn.start();
			ObjectMessage omsg = session.createObjectMessage(message);
			// We honor the properties definition
			if (msgProperties != null) {
				Iterator it = msgProperties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object value = msgProperties.get(key);
					omsg.setObjectProperty(key, value);
				}
			}

			// Setup Priority if specified
			if (priority >= 0)
				sender.setPriority(priority);

			sender.send(omsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (sender != null)
					sender.close();
				if (session != null)
					session.close();

				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Send queue bytes message to MQ.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param bytesMessage
	 *            underlying message instance
	 */
	public static void sendQueueBytesMessage(String destName, byte[] bytesMessage) {
		sendQueueBytesMessage(destName, bytesMessage, new Properties(), true,0);
	}

	/**
	 * Send queue bytes message to MQ.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param bytesMessage
	 *            underlying message instance
	 * @param properties
	 *            map assignment to be added as properties of a message
	 */
	public static void sendQueueBytesMessage(String destName, byte[] bytesMessage, Properties properties) {
		sendQueueBytesMessage(destName, bytesMessage, properties, true,0);
	}

	/**
	 * Send queue bytes message to MQ.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param bytesMessage
	 *            underlying message instance
	 * @param properties
	 *            map assignment to be added as properties of a message
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 * @param timeToLive
	 *            the message's lifetime (in milliseconds). <br>
	 *            If a value of zero (0) is specified, an indefinite time to live
	 *            is used.
	 */
	public static void sendQueueBytesMessage(String destName,
			byte[] bytesMessage,
			Properties properties,
			boolean transactionRequired,
			long timeToLive) {
		QueueConnectionFactory connFactory = null;
		QueueConnection conn = null;
		QueueSession session = null;
		QueueSender sender = null;
		try {
			connFactory = (QueueConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createQueueConnection();
			session = conn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Queue queue = (Queue) JndiUtil.lookup(destName, true);
			sender = session.createSender(queue);

			conn.start();
			BytesMessage msg = session.createBytesMessage();
			msg.writeBytes(bytesMessage);

			if (properties != null) {
				Iterator it = properties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					String value = properties.getProperty(key);
					msg.setStringProperty(key, value);
				}
			}

			if (timeToLive > 0)
				sender.send(msg, javax.jms.DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY, timeToLive);
			else
				sender.send(msg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (sender != null)
					sender.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Publishes an object message to the specified Topic object. The
	 * XA-enabled connection factory is used when a transaction is required.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message object
	 * @param transactionRequired
	 *            true if JTA transaction bounded, otherwise false
	 */
	public static void sendTopicMessage(String destName, Serializable message, boolean transactionRequired) {
		sendTopicMessage(destName, message, new Properties(), transactionRequired);
	}

	/**
	 * Publishes an object message to the specified Topic object, using the
	 * XA-enabled connection factory.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message object
	 */
	public static void sendTopicMessage(String destName, Serializable message) {
		sendTopicMessage(destName, message, new Properties());
	}

	/**
	 * Publishes an object message to the specified Topic object, using the
	 * XA-enabled connection factory.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message object
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 */
	public static void sendTopicMessage(String destName, Serializable message, Properties msgProperties) {
		sendTopicMessage(destName, message, msgProperties, true);
	}

	/**
	 * Publishes an object message to the specified Topic object, using the
	 * XA-enabled connection factory.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message object
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 */
	public static void sendTopicMessage(String destName, Serializable message, HashMap msgProperties) {
		sendTopicMessage(destName, message, msgProperties, true);
	}

	/**
	 * Send a message to specified topic
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendTopicMessage(String destName,
			Serializable message,
			Properties msgProperties,
			boolean transactionRequired) {
		TopicConnectionFactory connFactory = null;
		TopicConnection conn = null;
		TopicSession session = null;
		TopicPublisher publisher = null;
		try {
			connFactory = (TopicConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createTopicConnection();
			session = conn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JndiUtil.lookup(destName, true);
			publisher = session.createPublisher(topic);
			conn.start();
			ObjectMessage outMsg = session.createObjectMessage(message);
			// add msg properties
			if (msgProperties != null) {
				Iterator it = msgProperties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					outMsg.setStringProperty(key, msgProperties.getProperty(key));
				}
			}
			publisher.publish(outMsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (publisher != null)
					publisher.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Send a message to specified topic
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendTopicMessage(String destName,
			Serializable message,
			HashMap msgProperties,
			boolean transactionRequired) {
		TopicConnectionFactory connFactory = null;
		TopicConnection conn = null;
		TopicSession session = null;
		TopicPublisher publisher = null;
		try {
			connFactory = (TopicConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createTopicConnection();
			session = conn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JndiUtil.lookup(destName, true);
			publisher = session.createPublisher(topic);
			conn.start();
			ObjectMessage outMsg = session.createObjectMessage(message);
			// add msg properties
			if (msgProperties != null) {
				Iterator it = msgProperties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object value = msgProperties.get(key);
					outMsg.setObjectProperty(key, value);
				}
			}
			publisher.publish(outMsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (publisher != null)
					publisher.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 */
	public static void sendTopicTextMessage(String destName, String message) {
		sendTopicTextMessage(destName, message, new Properties(), true);
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 */
	public static void sendTopicTextMessage(String destName, String message, Properties msgProperties) {
		sendTopicTextMessage(destName, message, msgProperties, true);
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendTopicTextMessage(String destName,
			String message,
			Properties msgProperties,
			boolean transactionRequired) {
		TopicConnectionFactory connFactory = null;
		TopicConnection conn = null;
		TopicSession session = null;
		TopicPublisher publisher = null;
		try {
			connFactory = (TopicConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createTopicConnection();
			session = conn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JndiUtil.lookup(destName, true);
			publisher = session.createPublisher(topic);
			conn.start();
			TextMessage textmsg = session.createTextMessage(message);
			// add msg properties
			if (msgProperties != null) {
				Iterator it = msgProperties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					textmsg.setStringProperty(key, msgProperties.getProperty(key));
				}
			}
			publisher.publish(textmsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (publisher != null)
					publisher.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param msgProperties
	 *            message properties which store user defined message properties
	 *            such as Operation, Originator, Destination, etc..
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendTopicTextMessage(String destName,
			String message,
			HashMap msgProperties,
			boolean transactionRequired) {
		TopicConnectionFactory connFactory = null;
		TopicConnection conn = null;
		TopicSession session = null;
		TopicPublisher publisher = null;
		try {
			connFactory = (TopicConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createTopicConnection();
			session = conn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JndiUtil.lookup(destName, true);
			publisher = session.createPublisher(topic);
			conn.start();
			TextMessage textmsg = session.createTextMessage(message);
			// add msg properties
			if (msgProperties != null) {
				Iterator it = msgProperties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object value = msgProperties.get(key);
					textmsg.setObjectProperty(key, value);
				}
			}
			publisher.publish(textmsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (publisher != null)
					publisher.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 */
	public static void sendTopicBytesMessage(String destName, byte[] message) {
		sendTopicBytesMessage(destName, message, new Properties(), true);
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param srcMessage
	 *            message instance
	 * @param properties
	 *            map assignment to be added as properties of a message
	 */
	public static void sendTopicBytesMessage(String destName, byte[] srcMessage, Properties properties) {
		sendTopicBytesMessage(destName, srcMessage, properties, true);
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param properties
	 *            map assignment to be added as properties of a message
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendTopicBytesMessage(String destName,
			byte[] message,
			Properties properties,
			boolean transactionRequired) {
		TopicConnectionFactory connFactory = null;
		TopicConnection conn = null;
		TopicSession session = null;
		TopicPublisher publisher = null;
		try {
			connFactory = (TopicConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createTopicConnection();
			session = conn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JndiUtil.lookup(destName, true);
			publisher = session.createPublisher(topic);
			conn.start();
			BytesMessage bytesMsg = session.createBytesMessage();
			bytesMsg.writeBytes(message);
			// add msg properties
			if (properties != null) {
				Iterator it = properties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					bytesMsg.setStringProperty(key, properties.getProperty(key));
				}
			}
			publisher.publish(bytesMsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (publisher != null)
					publisher.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Send a message to specified publish topic.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param message
	 *            message instance
	 * @param properties
	 *            map assignment to be added as properties of a message
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendTopicBytesMessage(String destName,
			byte[] message,
			HashMap properties,
			boolean transactionRequired) {
		TopicConnectionFactory connFactory = null;
		TopicConnection conn = null;
		TopicSession session = null;
		TopicPublisher publisher = null;
		try {
			connFactory = (TopicConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createTopicConnection();
			session = conn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JndiUtil.lookup(destName, true);
			publisher = session.createPublisher(topic);
			conn.start();
			BytesMessage bytesMsg = session.createBytesMessage();
			bytesMsg.writeBytes(message);
			// add msg properties
			if (properties != null) {
				Iterator it = properties.keySet().iterator();
				while (it.hasNext()) {
					String key = (String) it.next();
					Object value = properties.get(key);
					bytesMsg.setObjectProperty(key, value);
				}
			}
			publisher.publish(bytesMsg);
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (publisher != null)
					publisher.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Batch publish the JMS bytes messages to a single topic in a JMS session.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param jmsBytesMessages
	 *            array of JmsBytesMessage
	 */
	public static void sendTopicBytesMessages(String destName, JmsBytesMessage[] jmsBytesMessages) {
		sendTopicBytesMessages(destName, jmsBytesMessages, true);
	}

	/**
	 * Batch publish the JMS bytes messages to a single topic in a JMS session.
	 * 
	 * @param destName
	 *            name of the destination
	 * @param jmsBytesMessages
	 *            array of JmsBytesMessage
	 * @param transactionRequired
	 *            true if JTA transaction is required, otherwise false. Non-JTA
	 *            transaction refer to the Connection rather than the
	 *            XAConnection.
	 */
	public static void sendTopicBytesMessages(String destName, JmsBytesMessage[] jmsBytesMessages, boolean transactionRequired) {
		if (jmsBytesMessages == null || jmsBytesMessages.length == 0)
			return;
		TopicConnectionFactory connFactory = null;
		TopicConnection conn = null;
		TopicSession session = null;
		TopicPublisher publisher = null;
		try {
			connFactory = (TopicConnectionFactory) JndiUtil.lookup(
					transactionRequired ? defaultXaEnabledFactoryName : defaultFactoryName, true);
			conn = connFactory.createTopicConnection();
			session = conn.createTopicSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			Topic topic = (Topic) JndiUtil.lookup(destName, true);
			publisher = session.createPublisher(topic);
			conn.start();

			for (int i = 0; i < jmsBytesMessages.length; i++) {
				BytesMessage bytesMsg = session.createBytesMessage();
				bytesMsg.writeBytes(jmsBytesMessages[i].getBytesMessage());
				// add msg properties
				Properties properties = jmsBytesMessages[i].getProperties();
				if (properties != null) {
					Iterator it = properties.keySet().iterator();
					while (it.hasNext()) {
						String key = (String) it.next();
						bytesMsg.setStringProperty(key, properties.getProperty(key));
					}
				}
				publisher.publish(bytesMsg);
			}
		} catch (JMSException e) {
			throw new SystemException(e, SystemException.SEVERE);
		} finally {
			try {
				if (publisher != null)
					publisher.close();
				if (session != null)
					session.close();
				if (conn != null)
					conn.close();
			} catch (JMSException e) {
				throw new SystemException(e, SystemException.SEVERE);
			}
		}
	}

	/**
	 * Configures JMS connection factories.
	 * 
	 * @param factoryName
	 *            Non-XA connection factory
	 * @param xaEnabledFactoryName
	 *            XA-enabled connection factory
	 */
	public static void config(String factoryName, String xaEnabledFactoryName) {
		logger.config("JmsUtil: conn-factory-name = " + factoryName);
		logger.config("JmsUtil: xa-conn-factory-name = " + xaEnabledFactoryName);
		defaultFactoryName = factoryName;
		defaultXaEnabledFactoryName = xaEnabledFactoryName;
	}

	public static class JmsBytesMessage {
		private byte[] bytesMessage;
		private Properties properties;

		public JmsBytesMessage(byte[] bytesMessage, Properties properties) {
			this.bytesMessage = bytesMessage;
			this.properties = properties;
		}

		public byte[] getBytesMessage() {
			return bytesMessage;
		}

		public Properties getProperties() {
			return properties;
		}
	}

	public static String getDefaultFactoryName() {
		return defaultFactoryName;
	}

	public static String getDefaultXaEnabledFactoryName() {
		return defaultXaEnabledFactoryName;
	}
}
