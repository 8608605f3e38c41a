/*
 * Subclasses supply the call text in buildQuery and bind their own inputs in bindParameters. call
 * prepares that text, registers the two error out-parameters, binds, executes, and turns a nonzero
 * error code into an SQLException carrying the server's message. The query text and the bind
 * indexes of the error parameters are built on the first call and cached, so one instance reuses
 * them afterwards.
 */
package oracle.jdevimpl.bugfiler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Abstract base class for communicating with the bug filing server-
 * side stored procedures.
 */
abstract class BugStoredProcedure {

    public static final String P_ERROR_CODE  = "p_error_code";
    public static final String P_ERROR_MESG = "p_error_mesg";

    private int bindErrorCode;
    private int bindErrorMessage;
    private String query;

    protected BugStoredProcedure()
    {
    }

    /**
     * The text must contain parameters named P_ERROR_CODE and P_ERROR_MESG, because getQuery asks
     * the builder for their bind indexes.
     */
    protected abstract String buildQuery(PreparedStatementQueryBuilder builder);

    protected abstract void bindParameters(CallableStatement stmt)
        throws SQLException;

    private String getQuery()
    {
        // The error indexes are set together with the query. call reads them only after
        // prepareCall has evaluated getQuery, so they are filled in by then.
        if (query == null) {
            final PreparedStatementQueryBuilder builder =
                new PreparedStatementQueryBuilder();
            query = buildQuery(builder);
            bindErrorCode    = builder.bindIndex(P_ERROR_CODE);
            bindErrorMessage = builder.bindIndex(P_ERROR_MESG);
        }
        return query;
    }

    public final CallableStatement call(final Connection connection)
        throws SQLException
    {
        final CallableStatement statement =
            connection.prepareCall(getQuery());
        try {
            // The error out-parameters are registered before the subclass binds its own
            // parameters.
            statement.registerOutParameter(bindErrorCode, Types.INTEGER);
            statement.registerOutParameter(bindErrorMessage, Types.VARCHAR);
            bindParameters(statement);
            statement.execute();
            final int errorCode = statement.getInt(bindErrorCode);
            // 0 means success; any other code fails the call and carries the server's message in
            // the exception.
            if (errorCode != 0) {
                throw new SQLException(
                    "Bug API Error: " + statement.getString(bindErrorMessage));
            }
        } catch (SQLException e) {
            // The caller gets no statement to close, so it is closed here.
            statement.close();
            throw e;
        }
        // On success the statement is returned still open, so the caller can read any other
        // out-parameters and must close it.
        return statement;
    }
}
