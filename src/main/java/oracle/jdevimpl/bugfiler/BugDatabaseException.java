/*
 * Checked exception raised when a bug database operation, such as submit, fails.
 */
package oracle.jdevimpl.bugfiler;

final class BugDatabaseException extends Exception {
  public BugDatabaseException( String message ) {
    super( message );
  }

  public BugDatabaseException( String message, Throwable cause ) {
    super( message, cause );
  }
}
