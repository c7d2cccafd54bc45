/*
 * Carries the id of a server whose state ServerWatcher changed: upDown is true when a master heard
 * again is given back and false when a silent slave is taken over.
 */
package com.dravaza.frmcommon.util;

import java.util.EventObject;

public class ServerWatcherEvent extends EventObject
{
  private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

  private String serverId;
  private boolean upDown;

  public ServerWatcherEvent(Object source, String serverId, boolean upDown)
  {
    super(source);
    this.serverId = serverId;
    this.upDown = upDown;
  }

  public String getServerId()
  {
    return this.serverId;
  }

  public boolean getUpDown()
  {
    return this.upDown;
  }

}
