package oracle.jdevimpl.bugfiler;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds parameterized SQL queries (the fully parameterized sort)
 * with a particular application in mind.  In the end, we are asking for
 * a statement that can be prepared, and there is support for keeping
 * track of which parameters have been bound.
 * 
 * <p>
 * Instances of this class should be reused rather than re-created because
 * they will hold onto the expanding StringBuilder that holds the query.  Once
 * a StringBuilder has ballooned to a particularly large size, the longevity of
 * the builder will help to avoid constant re-expansion in separate instances.
 */
public final class PreparedStatementQueryBuilder {

    private final StringBuilder builder = new StringBuilder();
    private final Map<String,Integer> paramNameToIndex = new HashMap<String,Integer>();
    /**
     * Starts at 1 because JDBC parameter indexes are 1-based.
     */
    private int paramIndex = 1; // assume that we're doing JDBC

    /**
     * Gets the bind index (1-based) for the given param name that was doled out
     * by {@link #boundParam(java.lang.String)}.
     * @param paramName The name of the parameter by which to request 
     * {@linkplain java.sql.PreparedStatement#setObject(int, java.lang.Object) binding}.
     * @return The index to which to bind the parameter
     * @throws NullPointerException if the paramName is not recognized.
     */
    public int bindIndex(String paramName) {
        // Unboxing the missing entry throws NullPointerException for a name never bound.
        return paramNameToIndex.get(paramName);
    }
    /**
     * Scrapes the builder clean, and gets ready to builds a query with the
     * given name.
     * @param procedureName The name of the procedure for which the code will
     * reference.
     */
    public void begin(String procedureName) {
        // All state is reset so that indexes and text from a previous query do not leak into this
        // one.
        paramIndex = 1;
        paramNameToIndex.clear();
        builder.setLength(0);
        builder.append("BEGIN\n");
        builder.append(procedureName);
        builder.append("(\n");
    }

    /**
     * Ends the builder.  This presumes that the procedure does not expect
     * output parameters.
     * @return The query string
     */
    public String end() {
        //zap off the last comma
        builder.setLength(builder.length() - 1);
        // Relies on the comma that every param call writes last. Example: begin("p"),
        // boundParam("a") gives "BEGIN\np(\n\n a => ?); END;".
        builder.append("); END;");
        return builder.toString();
    }

    /**
     * Defines the given parameter 
     * @param name the name of the parameter
     * @param defaultValue the value text written for the parameter
     */
    public void param(String name, String defaultValue) {
        builder.append("\n ");
        builder.append(name);
        builder.append(" => ");
        // The value text goes into the SQL verbatim, without quoting.
        builder.append(defaultValue);
        builder.append(",");
    }

    /**
     * Defines a param that should just be null
     * @param name the name of the parameter
     */
    public void nullParam(String name) {
        param(name, "NULL");
    }

    /**
     * Defines a param whose value will be 
     * supplied by a JDBC 
     * {@linkplain java.sql.PreparedStatement#setObject(int, java.lang.Object) bind}
     * operation.
     * @param name the name of the parameter to be bound
     */
    public void boundParam(String name) {
        param(name, "?");
        // Only bound params take an index, in the order they are added. Example: a bound, b null,
        // c bound gives a=1 and c=2. Binding a name twice maps it to the later index.
        paramNameToIndex.put(name, paramIndex);
        paramIndex++;
    }

    /**
     * Iterates over the params to
     * {@linkplain #boundParam(java.lang.String) define bound params}
     * @param params names of the parameters to be bound
     */
    public void boundParams(String... params) {
        for( String s : params )
            boundParam(s);
    }

    /**
     * Iterates over the params to
     * {@linkplain #nullParam(java.lang.String) define null params}
     * @param params names of the parameters to be null
     */
    public void nullParams(String... params) {
        for( String s : params )
            nullParam(s);
    }
}
