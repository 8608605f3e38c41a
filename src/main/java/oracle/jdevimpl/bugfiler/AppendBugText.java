/*
 * Writes a bug's text to the bug.bug_api.create_bug_line procedure, one call per line in array
 * order. buildQuery registers the parameters and records where the report number and line text are
 * bound, bindParameters fills them from reportNumber and lines[lineNumber], and appendBugText
 * advances lineNumber through the array, closing each statement.
 */
package oracle.jdevimpl.bugfiler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

final class AppendBugText extends BugStoredProcedure {
  public static final String P_RPTNO = "p_rptno";
  public static final String P_COMMENTS = "p_comments";
  public static final String P_LINE_TYPE = "p_line_type";
  public static final String P_ERROR_CODE = "p_error_code";
  public static final String P_ERROR_MESSAGE = "p_error_mesg";

  private int BIND_RPTNO;
  private int BIND_COMMENTS;

  private int reportNumber;
  private String[] lines;
  /**
   * Index into lines of the line being sent; appendBugText sets it before each call so
   * bindParameters binds that line.
   */
  private int lineNumber;

  public AppendBugText() {
    super();
  }

  public void setReportNumber( int reportNumber ) {
    this.reportNumber = reportNumber;
  }

  public void setLines( String[] lines ) {
    this.lines = lines;
  }

  public String[] getLines() {
    return lines;
  }

  protected String buildQuery( PreparedStatementQueryBuilder b ) {
    b.begin( "bug.bug_api.create_bug_line" );
    b.boundParam( P_RPTNO );
    b.boundParam( P_COMMENTS );
    // The line type goes into the query as a literal rather than a bound value, so bindParameters
    // binds only the report number and comments.
    b.param( P_LINE_TYPE, "'P'" );
    b.boundParam( P_ERROR_CODE );
    b.boundParam( P_ERROR_MESSAGE );
    BIND_COMMENTS = b.bindIndex( P_COMMENTS );
    BIND_RPTNO = b.bindIndex( P_RPTNO );
    return b.end();
  }

  protected void bindParameters( CallableStatement s ) throws SQLException {
    s.setInt( BIND_RPTNO, reportNumber );
    s.setString( BIND_COMMENTS, lines[lineNumber] );
  }

  public void appendBugText( Connection connection ) throws SQLException {
    for ( int i = 0; i < lines.length; i++ ) {
      lineNumber = i;
      CallableStatement stmt = null;
      // Closing in finally releases the statement even when the call fails; the exception then
      // stops the loop and the remaining lines are not sent.
      try {
        stmt = call( connection );
      } finally {
        if ( stmt != null ) {
          stmt.close();
        }
      }
    }
  }
}
