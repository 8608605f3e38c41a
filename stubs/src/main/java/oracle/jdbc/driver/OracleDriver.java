package oracle.jdbc.driver;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor's thin JDBC driver and the remote bug database: accepts jdbc:oracle:thin:
 * URLs and hands the work to an HSQLDB database named after the descriptor's SERVICE_NAME, under
 * the URL prefix in the system property bugdb.url (default in memory). A new database gets the
 * schema, procedures, user and sample data of bugdb.sql. User names are case-insensitive, as on
 * the real server. The connection passes every call through but two: prepareCall turns the PL/SQL
 * block "BEGIN p(n => v, ...); END;" into "CALL p(v, ...)", and prepareStatement turns the (+)
 * outer-join predicates into a LEFT JOIN of their table.
 */
public final class OracleDriver implements Driver {
    private static final String PREFIX = "jdbc:oracle:thin:";
    private static final Pattern SERVICE_NAME = Pattern.compile("SERVICE_NAME\\s*=\\s*([\\w.\\-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern BLOCK =
        Pattern.compile("\\s*BEGIN\\s+([\\w.]+)\\s*\\((.*)\\)\\s*;\\s*END\\s*;\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern NAMED_ARGUMENT = Pattern.compile("\\w+\\s*=>\\s*('(?:[^']|'')*'|[^,]+)");
    private static final Pattern OUTER_PREDICATE =
        Pattern.compile("(\\w+)\\.(\\w+)\\s*\\(\\+\\)\\s*=\\s*(\\w+\\.\\w+)(\\s+and\\s+)?", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher m = SERVICE_NAME.matcher(url);
        if (!m.find()) {
            throw new SQLException("No SERVICE_NAME in " + url);
        }
        String target = System.getProperty("bugdb.url", "jdbc:hsqldb:mem:") + m.group(1);
        createIfNew(target);
        Properties p = new Properties();
        p.putAll(info);
        p.setProperty("user", info.getProperty("user", "").toUpperCase(Locale.ROOT));
        return passThrough(DriverManager.getConnection(target, p));
    }

    /** Runs bugdb.sql, one statement at a time, on a database without the BUG_API schema. */
    private static synchronized void createIfNew(String target) throws SQLException {
        try (Connection admin = DriverManager.getConnection(target, "SA", "");
             Statement s = admin.createStatement()) {
            ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'BUG_API'");
            rs.next();
            if (rs.getInt(1) > 0) {
                return;
            }
            StringBuilder statement = new StringBuilder();
            for (String line : script().split("\n")) {
                if (line.startsWith("--")) {
                    continue;
                }
                statement.append(line).append('\n');
                // A procedure's body holds semicolons of its own; it ends at "END;".
                if (line.endsWith(";") && (statement.indexOf("BEGIN ATOMIC") < 0 || line.equals("END;"))) {
                    s.execute(statement.toString());
                    statement.setLength(0);
                }
            }
        }
    }

    private static String script() throws SQLException {
        try (InputStream in = OracleDriver.class.getResourceAsStream("bugdb.sql")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException("Cannot read bugdb.sql", e);
        }
    }

    private static Connection passThrough(final Connection connection) {
        return (Connection)Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { Connection.class },
                                                  (proxy, method, args) -> {
            if (method.getName().equals("prepareCall")) {
                args[0] = toCall((String)args[0]);
            } else if (method.getName().equals("prepareStatement")) {
                args[0] = toLeftJoins((String)args[0]);
            }
            try {
                return method.invoke(connection, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** "BEGIN p(\n a => ?,\n b => 'x'); END;" gives "CALL p(?, 'x')"; other SQL is left as it is. */
    private static String toCall(String sql) {
        Matcher block = BLOCK.matcher(sql);
        if (!block.matches()) {
            return sql;
        }
        List<String> values = new ArrayList<String>();
        Matcher argument = NAMED_ARGUMENT.matcher(block.group(2));
        while (argument.find()) {
            values.add(argument.group(1).trim());
        }
        return "CALL " + block.group(1) + "(" + String.join(", ", values) + ")";
    }

    /**
     * Each table whose alias has "(+)" predicates leaves the comma list of FROM and is joined as
     * "LEFT JOIN table alias ON ..." with those predicates, just before WHERE.
     */
    private static String toLeftJoins(String sql) {
        Map<String, List<String>> conditions = new LinkedHashMap<String, List<String>>();
        Matcher m = OUTER_PREDICATE.matcher(sql);
        StringBuilder rest = new StringBuilder();
        while (m.find()) {
            conditions.computeIfAbsent(m.group(1), k -> new ArrayList<String>())
                .add(m.group(1) + "." + m.group(2) + " = " + m.group(3));
            m.appendReplacement(rest, "");
        }
        m.appendTail(rest);
        sql = rest.toString();
        for (Map.Entry<String, List<String>> c : conditions.entrySet()) {
            Matcher table = Pattern.compile(",\\s*(\\w+)\\s+" + c.getKey() + "\\b").matcher(sql);
            if (table.find()) {
                String join = " LEFT JOIN " + table.group(1) + " " + c.getKey() + " ON " + String.join(" AND ", c.getValue()) + "\n";
                sql = sql.substring(0, table.start()) + sql.substring(table.end());
                sql = Pattern.compile("\\bwhere\\b", Pattern.CASE_INSENSITIVE).matcher(sql).replaceFirst(Matcher.quoteReplacement(join) + "where");
            }
        }
        return sql;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
