/*
 * Stores bug reports in a production or test bug database over JDBC, and reads that database's
 * product and component catalogue; the factory methods fix which database is used. One lazily
 * opened connection, guarded by the instance lock, is shared by every operation: getConnection
 * opens it on demand, prepares the OS-version lookup on it and reports failures to listeners.
 * Auto-commit is off, so createBug and the append methods leave work pending until submitEnded
 * commits it or submitFailed rolls it back. The catalogue is cached in an XML file in the
 * extension's system directory and is queried again once it is older than three days.
 */
package oracle.jdevimpl.bugfiler;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import net.jcip.annotations.GuardedBy;

import oracle.ide.ExtensionRegistry;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.jdevimpl.bugfiler.component.BugComponentData;
import oracle.jdevimpl.bugfiler.component.Component;
import oracle.jdevimpl.bugfiler.component.Product;

final class JDBCBugDatabase extends BugDatabase {

    private static final String DATA_XMLNS = "http://xmlns.oracle.com/jdeveloper/bugfiler";

    private static final String DATA_ROOT = "bugComponentData";

    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000.
     */
    private static final long DATA_REFRESH_INTERVAL = 3L * 24L * 60L * 60L * 1000L;

    private static final String TEST_CONNECTION =
        "jdbc:oracle:thin:@(DESCRIPTION=\n" +
        "    (ADDRESS_LIST=(LOAD_BALANCE=ON)\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node1.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node1.example)(PORT=1522))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node2.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node2.example)(PORT=1522))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node3.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node3.example)(PORT=1522))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node4.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=test-node4.example)(PORT=1522))\n" +
        "    )\n" +
        "    (CONNECT_DATA=(SERVICE_NAME=testservice.example))\n" +
        "  )";

    private static final String PROD_CONNECTION =
        "jdbc:oracle:thin:@(DESCRIPTION= \n" +
        "    (ADDRESS_LIST=(LOAD_BALANCE=ON)\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node1.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node1.example)(PORT=1522))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node2.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node2.example)(PORT=1522))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node3.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node3.example)(PORT=1522))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node4.example)(PORT=1521))\n" +
        "           (ADDRESS=(PROTOCOL=tcp)(HOST=prod-node4.example)(PORT=1522))\n" +
        "    )\n" +
        "    (CONNECT_DATA=(SERVICE_NAME=prodservice.example))\n" +
        "  )";

    /**
     * Set by the constructor to the production or test descriptor and never changed afterwards.
     */
    private final String connectionUrl;

    /**
     * Total attempts performClosure makes, so at most four retries follow the first try.
     */
    private static final int MAX_CONNECTION_RETRY = 5;

    /**
     * Bound in order to the query's IN-list placeholders; the static block emits one placeholder
     * per entry, so the query and the bindings stay in step when entries change.
     */
    private static final int[] PRODUCTS_WE_CARE_ABOUT = {
        807, 927, 1162, 1696, 1852, 1875,
    };

    private static final String PRODUCTS_AND_COMPONENTS_QUERY;

    private static final String PROD_URL_TEMPLATE =
        "https://issues-prod.example/report/view?id=%s";

    private static final String TEST_URL_TEMPLATE =
        "https://issues-test.example/report/view?id=%s";

    /**
     * Holds the single %s that urlForBug replaces with the report number.
     */
    private final String urlTemplate;

    @GuardedBy("this")
    private Connection connection;

    /**
     * Bound to whichever connection connectImpl last opened.
     */
    private PreparedStatement _findOsVersion;

    /**
     * Case-insensitive LIKE match on the version name, limited to one product line and to active
     * rows; callers supply the wildcards themselves.
     */
    private static final String FIND_OS_VERSION =
        "SELECT product_line_version_name " +
        "FROM product_line_versions " +
        "WHERE product_line_id = ? AND " +
        "UPPER(product_line_version_name) LIKE UPPER(?) AND " +
        "status = 'ACTIVE'";

    /**
     * One unit of database work that performClosure may run more than once, so each run fetches
     * the connection itself through getConnection instead of capturing it.
     */
    private interface SQLClosure {
        public void run() throws SQLException;
    }

    static {
        // Builds the catalogue query once per class load; the (+) outer joins on sub_component
        // keep components that have no sub-components, and those rows carry nulls in the last two
        // columns.
        StringBuilder query = new StringBuilder();
        query.append("select p.product_id, p.description, c.comp_code, c.comp_name, s.sub_component, s.description\n" +
            "from   product p\n" +
            ",      component c\n" +
            ",      sub_component s\n" +
            "where  s.product_id (+) = c.product_id\n" +
            "  and  s.comp_code (+) = c.comp_code\n" +
            "  and  c.product_id = p.product_id\n" +
            "  and  c.obsoleted = 'N'" +
            "  and  p.product_id in (");
        for (int i = 0; i < PRODUCTS_WE_CARE_ABOUT.length; i++) {
            query.append("?, ");
        }
        // Drops the trailing ", " the loop left behind; with six products this leaves six
        // comma-separated placeholders.
        query.setLength(query.length() - 2);
        query.append(")");
        query.append("\norder by p.product_id, c.comp_code");
        PRODUCTS_AND_COMPONENTS_QUERY = query.toString();
    }

    /**
     * One flag picks both the database descriptor and the matching report URL template, so a test
     * instance builds links from the test template.
     */
    private JDBCBugDatabase(boolean production) {
        connectionUrl = production ? PROD_CONNECTION : TEST_CONNECTION;
        urlTemplate = production ? PROD_URL_TEMPLATE : TEST_URL_TEMPLATE;
    }

    static JDBCBugDatabase newTestInstance() {
        return new JDBCBugDatabase(false);
    }

    public static BugDatabase newInstance() {
        return new JDBCBugDatabase(true);
    }

    /* (non-Javadoc)
     * @see oracle.jdevimpl.bugfiler.BugDatabase#isConnected()
     */
    @Override
    public synchronized boolean isConnected() {
        if (connection == null) {
            return false;
        }
        try {
            // Cheap probe of the connection. On failure the connection is closed and dropped, so
            // the next connectImpl opens a new one.
            connection.getMetaData();
            return true; // but only for now!
        } catch (SQLException e) {
            try {
                connection.close();
            } catch (SQLException closeFailed) {
            }
            connection = null;
            return false;
        }
    }

    /**
     * Returns at once while the probe in isConnected succeeds; otherwise listeners are notified
     * before the credentials are checked, and missing credentials end the attempt with an
     * SQLException.
     */
    private synchronized void connectImpl() throws SQLException {
        if (isConnected()) {
            return;
        }

        fireConnectionRequested();

        if (getCredentials() == null) {
            throw new SQLException("No username / password provided");
        }

        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
        } catch (Exception e) {
            // A missing driver class is treated as impossible and raised as an AssertionError, not
            // as an SQLException.
            throw new AssertionError(e);
        }
        connection = DriverManager.getConnection(connectionUrl, getCredentials().getUserName(), getCredentials().getPassword());
        // With auto-commit off, the inserts for one bug stay in a single transaction until
        // CommitClosure or rollback ends it.
        connection.setAutoCommit(false);
        if (!connection.getMetaData().supportsNamedParameters()) {
            throw new IllegalStateException("DB does not support named parameters");
        }
        // Re-prepared on every new connection. findOsVersion calls getConnection before using it.
        _findOsVersion = connection.prepareStatement(FIND_OS_VERSION);
    }

    /**
     * Clears the field even when no connection is open, so the next getConnection always opens a
     * fresh one.
     */
    public synchronized void disconnect() throws SQLException {
        if (connection != null) {
            connection.close();
        }
        connection = null;
    }

    /**
     * The same file, bugcomponents.xml in the extension's system directory, is used for loading
     * and for saving the cache.
     */
    private File componentDataCacheFile() {
        return new File(
            URLFileSystem.getPlatformPathName(
                ExtensionRegistry.getExtensionRegistry().getSystemDirectory("oracle.jdeveloper.bugfiler")
            ),
            "bugcomponents.xml"
        );
    }

    /* (non-Javadoc)
     * @see oracle.jdevimpl.bugfiler.BugDatabase#componentData()
     */
    @Override
    public synchronized BugComponentData componentData() throws BugDatabaseException {
        // Reads the cache file on every call and queries the database only when the cached copy is
        // stale.
        PersistentComponentData data = persistentComponentData();
        try {
            if (!isUpToDate(data)) {
                loadComponentsFromDatabase(data);
            }
        } catch (SQLException e) {
            throw new BugDatabaseException("SQL error", e);
        }

        return data.getData();
    }

    private void loadComponentsFromDatabase(PersistentComponentData data) throws SQLException, BugDatabaseException {
        try {
            // Data and timestamp are set in memory before the save, so an IOException only loses
            // the file copy; componentData still returns the fresh data.
            data.setData(loadComponentsFromDatabase());
            data.setLastUpdated(new Date().getTime());
            HashStructureIO io = new HashStructureIO(DATA_XMLNS, DATA_ROOT);
            io.save(URLFactory.newFileURL(componentDataCacheFile()), data.getHashStructure());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups flat rows into product, component and sub-component. A new product or component
     * starts whenever its id differs from the previous row's. The query orders the rows by product
     * and component, so the rows of one product and component are adjacent.
     */
    BugComponentData loadComponentsFromDatabase() throws SQLException {
        BugComponentData.Builder builder = new BugComponentData.Builder();
        Connection connection = getConnection();

        Product currentProduct = null;
        Component currentComponent = null;

        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            statement = connection.prepareStatement(PRODUCTS_AND_COMPONENTS_QUERY);
            for (int i = 0; i < PRODUCTS_WE_CARE_ABOUT.length; i++) {
                statement.setInt(i + 1, PRODUCTS_WE_CARE_ABOUT[i]);
            }
            rs = statement.executeQuery();
            while (rs.next()) {
                String productId = rs.getString(1);
                String productDescription = rs.getString(2);
                String componentCode = rs.getString(3);
                String componentDescription = rs.getString(4);
                String subcomponentCode = rs.getString(5);
                String subcomponentDescription = rs.getString(6);

                // Ids are compared as strings; starting a new product resets the component, so an
                // equal component code under another product still begins a new component.
                if (currentProduct == null || !productId.equals(currentProduct.id())) {
                    currentProduct = builder.addProduct(productId, productDescription);
                    currentComponent = null;
                }

                if (currentComponent == null || !componentCode.equals(currentComponent.id())) {
                    currentComponent = builder.addComponent(currentProduct, componentCode, componentDescription);
                }

                // A null code comes from the outer join: rows (P, A, null) and (P, B, x) give
                // component A with no children and component B with one child x.
                if (subcomponentCode != null) {
                    builder.addSubcomponent(currentComponent, subcomponentCode, subcomponentDescription);
                }
            }
        } finally {
            // The result set is closed before its statement, including when the query or the
            // builder throws.
            if (rs != null) {
                rs.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
        return builder.build();
    }

    private boolean isUpToDate(PersistentComponentData data) {
        long currentTime = System.currentTimeMillis();
        // Example: data saved two days ago gives 172,800,000 ms elapsed, within 259,200,000, so it
        // counts as fresh; a stored timestamp later than now gives a negative elapsed time and
        // also counts as fresh.
        long elapsed = currentTime - data.getLastUpdated();
        // -1 means no timestamp was stored, as with a new or unreadable cache, and always counts
        // as stale.
        return data.getLastUpdated() != -1 && elapsed <= DATA_REFRESH_INTERVAL;  // 3 days
    }

    /**
     * A missing or unreadable file yields an empty structure whose lastUpdated reads as -1, which
     * forces a database load.
     */
    private PersistentComponentData persistentComponentData() {
        File file = componentDataCacheFile();
        HashStructure hs;
        if (file.exists()) {
            try {
                hs = (HashStructure) new HashStructureIO(DATA_XMLNS, DATA_ROOT).load(URLFactory.newFileURL(file));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                hs = HashStructure.newInstance();
            }
        } else {
            hs = HashStructure.newInstance();
        }
        return new PersistentComponentData(hs);
    }

    /**
     * Failures are printed and swallowed, so callers still report their own original error.
     */
    private void rollback() {
        try {
            getConnection().rollback();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Retries only while indicatesConnectionLost accepts the exception and attempts remain;
     * clearing the field makes the closure's next getConnection open a new connection, and on the
     * last attempt or any other error the exception propagates.
     */
    private synchronized void performClosure(SQLClosure closure) throws SQLException {
        for (int i = 0; i < MAX_CONNECTION_RETRY; i++) {
            try {
                closure.run();
                return;
            } catch (SQLException e) {
                if (indicatesConnectionLost(e) && i < (MAX_CONNECTION_RETRY - 1)) {
                    connection = null;
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Every closure goes through here; unlike connect, it notifies listeners through
     * fireConnectionFailed before rethrowing the raw SQLException.
     */
    synchronized Connection getConnection() throws SQLException {
        try {
            connectImpl();
        } catch (SQLException e) {
            fireConnectionFailed(new BugDatabaseException("Failed to connect", e));
            throw e;
        }
        return connection;
    }

    private boolean indicatesConnectionLost(SQLException e) {
        return false;
    }

    @Override
    protected void submitEnded() throws BugDatabaseException {
        try {
            performClosure(new CommitClosure());
        } catch (SQLException e) {
            throw new BugDatabaseException("Failed to commit", e);
        }
    }

    @Override
    protected void submitFailed(BugDatabaseException e) {
        // The passed exception is not used; only the pending work is discarded.
        rollback();
    }

    @Override
    protected int createBug(CreateBug createBug) throws BugDatabaseException {
        String osVersion = null;
        try {
            String os = createBug.getOSVersion();
            // Strips the 8-character prefix: "Windows 10" becomes "10" and is searched as %10%,
            // which matches any active version name containing it.
            if (os.startsWith("Windows ")) {
                os = os.substring(8);
            }
            osVersion = findOsVersion(createBug.getPortId(), '%' + os + '%');
        } catch (SQLException e) {
        }
        // A lookup error and a miss both lead here, falling back to the product line's NO DATA
        // entry.
        if (osVersion == null) {
            try {
                // there probably aren't any versions close to the system we're running on
                // default to NO DATA
                osVersion = findOsVersion(createBug.getPortId(), "NO DATA");
                if (osVersion == null) {
                    // A product line without a NO DATA entry ends creation, reaching the caller as
                    // a BugDatabaseException.
                    throw new NullPointerException("BugDB does not map producId: " + createBug.getPortId() + " to a 'NO DATA' description.");
                }
            } catch (SQLException e) {
                throw new BugDatabaseException("Failed to create bug", e);
            } catch (NullPointerException e) {
                throw new BugDatabaseException("Failed to create bug", e);
            }
        }
        // From here on the request carries the version name exactly as the database stores it.
        createBug.setOSVersion(osVersion);

        try {
            // Runs without committing; submitEnded or submitFailed later ends the transaction.
            CreateBugClosure createBugClosure = new CreateBugClosure(createBug);
            performClosure(createBugClosure);
            return createBugClosure.reportNumber();
        } catch (SQLException e) {
            throw new BugDatabaseException("Failed to create bug", e);
        }
    }

    private String findOsVersion(int portId, String osDescription) throws SQLException {
        // Connects when no connection is open, which prepares the statement again.
        getConnection();
        _findOsVersion.setInt(1, portId);
        _findOsVersion.setString(2, osDescription);
        ResultSet rs = _findOsVersion.executeQuery();
        // Only the first matching row is used; the query has no ORDER BY, so with several matches
        // which name is returned is not fixed.
        if (rs.next()) {
            return rs.getString(1);
        }
        return null;
    }

    @Override
    protected void appendBugText(final AppendBugText bugText) throws BugDatabaseException {
        try {
            performClosure(new SQLClosure() {
                @Override
                public void run() throws SQLException {
                    bugText.appendBugText(getConnection());
                }
            });
        } catch (SQLException e) {
            throw new BugDatabaseException("Failed to append bug text", e);
        }
    }

    @Override
    protected void appendBugTags(final AppendBugTags bugTags) throws BugDatabaseException {
        String[] tags = bugTags.getTags();
        // Null or empty tags need no writes, so no connection is opened at all.
        if (tags == null || tags.length == 0) {
            return;
        }
        try {
            performClosure(new SQLClosure() {
                @Override
                public void run() throws SQLException {
                    bugTags.appendBugTags(getConnection());
                }
            });
        } catch (SQLException e) {
            throw new BugDatabaseException("Failed to append bug text", e);
        }
    }

    protected int submit(CreateBug createBug) throws BugDatabaseException {
        // Creates and commits as two separate closure runs; any failure in either one rolls back
        // the pending work before it is wrapped.
        try {
            CreateBugClosure closure = new CreateBugClosure(createBug);
            performClosure(closure);
            int reportNumber = closure.reportNumber();
            performClosure(new CommitClosure());
            return reportNumber;
        } catch (SQLException e) {
            rollback();
            throw new BugDatabaseException("Failed to create bug", e);
        }
    }

    @Override
    public URL urlForBug(int reportNumber) {
        // Report 12345, for example, fills the template's %s with "12345".
        return URLFactory.newURL(String.format(urlTemplate, String.valueOf(reportNumber)));
    }

    @Override
    public void connect() throws BugDatabaseException {
        try {
            connectImpl();
        } catch (SQLException e) {
            throw new BugDatabaseException("Connection failed", e);
        }
    }

    private class CommitClosure implements SQLClosure {
        
        @Override
        public void run() throws SQLException {
            getConnection().commit();
        }
    }

    /**
     * Keeps the report number from the last successful run so the caller can read it after
     * performClosure returns; it reads 0 until then.
     */
    private class CreateBugClosure implements SQLClosure {
                
        private final CreateBug createBug;
        private int reportNumber;
        
        CreateBugClosure(CreateBug createBug) {
            this.createBug = createBug;
        }

        public int reportNumber() {
            return reportNumber;
        }
        
        @Override
        public void run() throws SQLException {
            reportNumber = createBug.createBug(getConnection());
        }
    }
    
    /**
     * Adapts the cache file's structure: a lastUpdated timestamp that reads -1 when absent, and
     * the catalogue stored under "data".
     */
    private static class PersistentComponentData extends HashStructureAdapter {

        private static final String KEY_LAST_UPDATED = "lastUpdated";
        private static final String KEY_DATA = "data";

        public PersistentComponentData(HashStructure hs) {
            super(hs);
        }

        /**
         * Declared public here so the outer class can pass the whole structure to
         * HashStructureIO.save.
         */
        @Override
        public HashStructure getHashStructure() {
            return super.getHashStructure();
        }

        public long getLastUpdated() {
            return getHashStructure().getLong(KEY_LAST_UPDATED, -1L);
        }

        public void setLastUpdated(long lastUpdated) {
            getHashStructure().putLong(KEY_LAST_UPDATED, lastUpdated);
        }

        public BugComponentData getData() {
            return new BugComponentData(getHashStructure().getOrCreateHashStructure(KEY_DATA));
        }

        public void setData(BugComponentData data) {
            getHashStructure().putHashStructure(KEY_DATA, data.hs());
        }
    }
}
