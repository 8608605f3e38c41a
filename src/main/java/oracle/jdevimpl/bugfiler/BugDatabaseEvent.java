/*
 * Event passed to BugDatabaseListener callbacks; exception is null for connection requests and
 * holds the failure for connection-failed events fired by BugDatabase.
 */
package oracle.jdevimpl.bugfiler;

import java.util.EventObject;

public final class BugDatabaseEvent extends EventObject {
  private final BugDatabaseException exception;

  public BugDatabaseEvent( Object source ) {
    this( source, null );
  }

  public BugDatabaseEvent( Object source,
                           BugDatabaseException exception ) {
    super( source );
    this.exception = exception;
  }

  public BugDatabaseException exception() {
    return exception;
  }

}
