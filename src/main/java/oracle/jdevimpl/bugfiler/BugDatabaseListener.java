/*
 * Callbacks fired by BugDatabase when a connection is requested or fails.
 */
package oracle.jdevimpl.bugfiler;

import java.util.EventListener;

public interface BugDatabaseListener extends EventListener {
  public void connectionRequested( BugDatabaseEvent event );

  public void connectionFailed( BugDatabaseEvent event );
}
