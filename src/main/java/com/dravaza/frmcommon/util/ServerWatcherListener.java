/*
 * ServerWatcher.run calls serverStateChenged on every listener for each take-over or give-back.
 */
package com.dravaza.frmcommon.util;

public interface ServerWatcherListener
{
  public void serverStateChenged(ServerWatcherEvent evt);

}
