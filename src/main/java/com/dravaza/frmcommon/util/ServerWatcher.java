/*
 * Keeps the set of server ids this server answers for, using heartbeats on a JMS topic and a
 * master-to-slave table read from server_watch. config runs init on the single instance: it loads
 * the table, then subscribes the instance to the alive topic, where onMessage stamps each incoming
 * id with its arrival time. Adding or removing a listener resets a Timer to the shortest listener
 * period. On each tick, run publishes this server's own id, takes over a slave whose heartbeat is
 * stale, gives back a master heard again and tells every listener. The listener, heartbeat and
 * check methods lock on the instance.
 */
package com.dravaza.frmcommon.util;

import com.dravaza.frmcommon.SystemException;
import com.dravaza.frmcommon.log.MainLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;

public class ServerWatcher extends TimerTask implements MessageListener
{
  private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";
  private static MainLogger logger = MainLogger.getInstance();
  private static Logger debugger = Logger.getLogger(
      ServerWatcher.class.getName());

  /**
   * Created eagerly but empty: its maps stay null until config calls init, so config must run
   * before any listener is added.
   */
  private static ServerWatcher instance = new ServerWatcher();

  private String serverId;
  private Timer timer;
  /**
   * Smallest listener period in milliseconds, or 0 with no listeners; checkServerAlive also uses
   * it as the heartbeat age limit.
   */
  private long checkPeriod;
  /**
   * Master id to slave id, read from server_watch; a repeated master_id keeps the last row read.
   */
  private HashMap serverMap;
  /**
   * Server id to the System.currentTimeMillis() value when its last heartbeat arrived.
   */
  private HashMap serverHeartBeatMap;
  /**
   * Listener to its requested check period; adding the same listener again replaces its period.
   */
  private HashMap listenerMap;
  /**
   * serverIds is the live list of watched ids, starting with the own id. arrServerIds is a new
   * array built after each change, so a caller of getServerIds keeps an array that never changes
   * under it.
   */
  private String[] arrServerIds;
  private ArrayList serverIds;
  private String defaultFactoryName;
  private String aliveTopicName;

  public static ServerWatcher getInstance()
  {
    return instance;
  }

  public static void config(String serverId, String defaultFactoryName,
                            String aliveTopicName)
  {
    instance.init(serverId, defaultFactoryName, aliveTopicName);
  }

  private ServerWatcher()
  {
  }

  public void init(String serverId, String defaultFactoryName,
                   String aliveTopicName)
  {
    this.serverId = serverId;
    this.defaultFactoryName = defaultFactoryName;
    this.aliveTopicName = aliveTopicName;
    this.serverIds = new ArrayList();
    this.serverIds.add(serverId);
    generateServerIds();
    this.listenerMap = new HashMap();
    this.serverHeartBeatMap = new HashMap();
    this.serverMap = new HashMap();

    Connection dbConn = null;
    try
    {
      dbConn = DbUtil.getConnection();
      Statement stmt = dbConn.createStatement();
      ResultSet rs = stmt.executeQuery("select * from server_watch");
      String masterId;
      String slaveId;
      while (rs.next())
      {
        masterId = rs.getString("master_id");
        // Each row pairs a master with a slave; run takes over the slave once it watches the
        // master and the slave falls silent.
        slaveId = rs.getString("slave_id");
        this.serverMap.put(masterId, slaveId);
      }
    }
    catch (SQLException ex)
    {
      throw new SystemException(ex, SystemException.SEVERE);
    }
    finally
    {
      if (dbConn != null)
      {
        try
        {
          dbConn.close();
        }
        catch (SQLException ex)
        {
          throw new SystemException(ex, SystemException.SEVERE);
        }
      }
    }

    try
    {
      TopicConnectionFactory connFactory = (TopicConnectionFactory) JndiUtil.
          lookup(defaultFactoryName, true);
      TopicConnection mConn = connFactory.createTopicConnection();
      Topic aliveTopic = (Topic) JndiUtil.lookup(aliveTopicName, true);
      TopicSession session = mConn.createTopicSession(false,
          Session.AUTO_ACKNOWLEDGE);
      TopicSubscriber subscriber = session.createSubscriber(aliveTopic);
      subscriber.setMessageListener(this);
      // Delivery starts only after all maps exist, so onMessage never meets a null heartbeat map.
      mConn.start();
    }
    catch (JMSException ex)
    {
      throw new SystemException(ex, SystemException.SEVERE);
    }
  }

  public synchronized void addServerWatcherListener(ServerWatcherListener listener,
                                       long checkPeriod)
  {
    this.listenerMap.put(listener, new Long(checkPeriod));
    reschedule();
  }

  public synchronized void removeServerWatcherListener(ServerWatcherListener listener)
  {
    this.listenerMap.remove(listener);
    reschedule();
  }

  public String[] getServerIds()
  {
    return this.arrServerIds;
  }

  public synchronized void onMessage(Message message)
  {
    try
    {
      // The object's toString is taken as the sender's id; a failed read only logs a warning and
      // keeps the old timestamp.
      String serverId = ( (ObjectMessage) message).getObject().toString();
      this.serverHeartBeatMap.put(serverId,
                                  new Long(System.currentTimeMillis()));
    }
    catch (JMSException ex)
    {
      logger.log(Level.WARNING, "server watcher error", ex);
    }
  }

  public synchronized void run()
  {
    // The own heartbeat goes out first, so peers checking this server see it alive.
    JmsUtil.
        sendTopicMessage(this.aliveTopicName, this.serverId);

    // The array is replaced when a server is taken over or given back, so this run walks the
    // servers it started with.
    String[] arrStartIds = this.arrServerIds;
    for (int i = 0; i < arrStartIds.length; i++)
    {
      String masterId = arrStartIds[i];
      String slaveId = (String) this.serverMap.get(masterId);
      // The own id is skipped here and so is never released from serverIds.
      if (!masterId.equals(this.serverId))
      {
        boolean masterAlive = checkServerAlive(masterId);
        // A watched master with a fresh heartbeat is given back: it leaves the list and listeners
        // get an event whose upDown is true.
        if (masterAlive)
        {
          this.serverIds.remove(masterId);
          generateServerIds();

          ServerWatcherEvent evt = new ServerWatcherEvent(this, masterId, true);
          Iterator iter = this.listenerMap.keySet().iterator();
          while (iter.hasNext())
          {
            ServerWatcherListener listener = (ServerWatcherListener) iter.next();
            listener.serverStateChenged(evt);
          }
        }
      }

      if (slaveId != null && !this.serverIds.contains(slaveId))
      {
        boolean slaveAlive = checkServerAlive(slaveId);
        // A silent slave not yet watched is taken over and announced with upDown false; an id
        // never heard from also counts as silent.
        if (!slaveAlive)
        {
          this.serverIds.add(slaveId);
          generateServerIds();

          ServerWatcherEvent evt = new ServerWatcherEvent(this, slaveId, false);
          Iterator iter = this.listenerMap.keySet().iterator();
          while (iter.hasNext())
          {
            ServerWatcherListener listener = (ServerWatcherListener) iter.next();
            listener.serverStateChenged(evt);
          }
        }
      }

    }
  }

  public synchronized boolean isWatchedServer(String serverId)
  {
    return this.serverIds.contains(serverId);
  }

  private void reschedule()
  {
    checkPeriod = 0L;
    Iterator iter = this.listenerMap.values().iterator();
    while (iter.hasNext())
    {
      Long period = (Long) iter.next();
      // 0 means no period chosen yet; periods 5000 and 3000 give 3000, so run fires after 3 s and
      // then every 3 s.
      if (checkPeriod == 0 || checkPeriod > period)
      {
        checkPeriod = period.longValue();
      }
    }

    if (this.timer != null)
    {
      // A cancelled Timer takes no new tasks, so a new one is made below; with no listeners left,
      // the old one stops and nothing replaces it.
      this.timer.cancel();
    }
    if (checkPeriod == 0)
    {
      return;
    }
    this.timer = new Timer();
    // The wrapper is needed because a TimerTask can be scheduled only once, and this instance is
    // itself a TimerTask.
    this.timer.schedule(new TimerTask()
    {
      public void run()
      {
        ServerWatcher.this.run();
      }
    }, checkPeriod, checkPeriod);
  }

  private void generateServerIds()
  {
    this.arrServerIds = new String[this.serverIds.size()];
    for (int i = 0; i < this.arrServerIds.length; i++)
    {
      this.arrServerIds[i] = (String) this.serverIds.get(i);
    }
  }

  private boolean checkServerAlive(String serverId)
  {
    Long last = (Long) this.serverHeartBeatMap.get(serverId);
    // With checkPeriod 3000, a stamp 2500 ms old counts as alive and one 3500 ms old as dead.
    if ( (last == null) ||
        (System.currentTimeMillis() - last.longValue() > this.checkPeriod))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

}
