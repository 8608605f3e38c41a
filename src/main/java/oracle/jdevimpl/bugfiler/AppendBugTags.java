/*
 * Sends a bug's tags to the bug.bug_tags_api.create_or_append_tag procedure, one call per tag in
 * array order. buildQuery records the bind positions of the report number and tag, bindParameters
 * fills them from reportNumber and tags[tagNumber], and appendBugTags steps tagNumber through the
 * array, closing each statement before moving on.
 */
package oracle.jdevimpl.bugfiler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

final class AppendBugTags extends BugStoredProcedure {

  public static final String P_RPTNO = "p_rptno";
  public static final String P_TAG = "p_tag";
  public static final String P_ERROR_CODE = "p_error_code";
  public static final String P_ERROR_MESSAGE = "p_error_mesg";

  /**
   * Positions looked up in buildQuery after all four parameters are registered; bindParameters
   * depends on them.
   */
  private int BIND_RPTNO;
  private int BIND_TAG;

  private int reportNumber;
  private String[] tags;
  /**
   * Index into tags of the tag being sent; appendBugTags sets it before each call so
   * bindParameters reads the right entry.
   */
  private int tagNumber;

  public AppendBugTags() {
    super();
  }

  public void setReportNumber( int reportNumber ) {
    this.reportNumber = reportNumber;
  }

  public void setTags( String[] tags ) {
    this.tags = tags;
  }

  public String[] getTags() {
    return tags;
  }

  protected String buildQuery( PreparedStatementQueryBuilder b ) {
    b.begin( "bug.bug_tags_api.create_or_append_tag" );
    b.boundParam( P_RPTNO );
    b.boundParam( P_TAG );
    b.boundParam( P_ERROR_CODE );
    b.boundParam( P_ERROR_MESSAGE );
    BIND_TAG = b.bindIndex( P_TAG );
    BIND_RPTNO = b.bindIndex( P_RPTNO );
    return b.end();
  }

  protected void bindParameters( CallableStatement s ) throws SQLException {
    s.setInt( BIND_RPTNO, reportNumber );
    s.setString( BIND_TAG, tags[tagNumber] );
  }

  public void appendBugTags( Connection connection )
    throws SQLException {
    for ( int i = 0; i < tags.length; i++ ) {
      tagNumber = i;
      CallableStatement stmt = null;
      // The finally block closes the statement even when the call throws, and that exception then
      // leaves the loop so later tags are not sent.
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
