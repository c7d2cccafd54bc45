/*
 * Standalone consumer that looks up a connection factory and the TestQueue2 destination through
 * JndiUtil, then polls that queue without end and prints the text of each TextMessage. main builds
 * the connection, session and consumer before starting the connection, after which onMessage
 * handles every message received.
 */
package com.dravaza.frmcommon.util.ut;

import com.dravaza.frmcommon.util.JndiUtil;

import java.util.logging.Logger;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

public class JmsReceiver {
	private static Logger debugger = Logger.getLogger(JmsReceiver.class.getName());
	
	public JmsReceiver() {
		super();
	}
	
  /**
   * Messages that are not TextMessage are skipped without output.
   */
  public static void onMessage(Message message) {
    if (message instanceof TextMessage) {
      TextMessage tmsg = (TextMessage)message;
      try {
      	System.out.println("receive TestQueue2 msg --> tmsg.getText() = " + tmsg.getText());
      } catch (JMSException ex) {
        ex.printStackTrace();
      }
    }
  }

  public static void main(String[] argvs) {
    ConnectionFactory connFactory = null;
    Connection conn = null;
    MessageConsumer consumer = null;
    Destination dest = null;

    try {
        connFactory=(ConnectionFactory)JndiUtil.lookup("ConnectionFactory", false);
				dest=(Destination)JndiUtil.lookup("TestQueue2", false);
        conn = connFactory.createConnection();
        // Non-transacted with AUTO_ACKNOWLEDGE, so the session acknowledges each message as
        // receive returns it.
        Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
        consumer = session.createConsumer(dest);
        conn.start();
        while(true)
        {
            // receive(1) waits at most one millisecond and returns null on timeout, so the loop
            // polls almost without pause; only a JMSException leaves it, after which finally
            // closes the connection.
            Message m = consumer.receive(1);
            if (m != null) {
                onMessage(m);
            }

        }
    } catch (JMSException e) {
      e.printStackTrace();
    } finally {
      try {
        if (conn != null) {
          conn.close();
        }
      } catch (JMSException e) {
        e.printStackTrace();
      }
    }
  }

}
