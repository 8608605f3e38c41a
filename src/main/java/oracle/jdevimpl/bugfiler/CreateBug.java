/*
 * Calls the bug.bug_api.create_bug stored procedure to create a bug and return its report number.
 * buildQuery lists every procedure parameter in order, each as a bound placeholder, a fixed
 * literal or a null, and records the JDBC position of each bound one in a CB_BIND field. The
 * setters fill the value fields. bindParameters then copies those values into the recorded
 * positions, so it depends on buildQuery having already run on the same instance. createBug runs
 * the statement through the inherited call method and reads the report number from its out
 * parameter.
 */
package oracle.jdevimpl.bugfiler;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

final class CreateBug extends BugStoredProcedure {
    /**
     * Names of the procedure's parameters, used both to build the call text and to look up bind
     * positions.
     */
    static final String P_RPTNO = "p_rptno";
    static final String P_CUSTOMER = "p_customer";
    static final String P_PRODUCT_ID = "p_product_id";
    static final String P_VERSION = "p_version";
    static final String P_RELSTAT = "p_relstat";
    static final String P_COMPONENT = "p_component";
    static final String P_UTILITY_VERSION = "p_utility_version";
    static final String P_SUB_COMPONENT = "p_sub_component";
    static final String P_PRODUCT_LINE_ID = "p_product_line_id";
    static final String P_OS_VERSION = "p_os_version";
    static final String P_GENPORT = "p_genport";
    static final String P_ERROR_PREFIX = "p_error_prefix";
    static final String P_ERROR_NUMBER = "p_error_number";
    static final String P_ERROR_NUMBER2 = "p_error_number2";
    static final String P_STATUS = "p_status";
    static final String P_SUPPORT_CONTACT = "p_support_contact";
    static final String P_PROGRAMMER = "p_programmer";
    static final String P_CS_PRIORITY = "p_cs_priority";
    static final String P_PRI_FOR_DEV = "p_pri_for_dev";
    static final String P_BASE_RPTNO = "p_base_rptno";
    static final String P_ABSTRACT = "p_abstract";
    static final String P_VERSION_FIXED = "p_version_fixed";
    static final String P_DO_BY_RELEASE = "p_do_by_release";
    static final String P_COMMIT_TO_FIX = "p_commit_to_fix";
    static final String P_MAIL_RESP_TYPE = "p_mail_resp_type";
    static final String P_VERSION_BROKEN = "p_version_broken";
    static final String P_PORTING_EXCEPTION = "p_porting_exception";
    static final String P_CONFIRM_FLAG = "p_confirm_flag";
    static final String P_PUB = "p_pub";
    static final String P_ENH_DESIRABILITY = "p_enh_desirability";
    static final String P_ENH_DEVCOST = "p_enh_devcost";
    static final String P_THIRD_PARTY_PRODUCT = "p_third_party_product";
    static final String P_THIRD_PARTY_PRODUCT_V = "p_third_party_product_v";
    static final String P_TEST_PRIORITY = "p_test_priority";
    static final String P_TEST_STATUS = "p_test_status";
    static final String P_TEST_NAME = "p_test_name";
    static final String P_LANG_PORT_KIT_VER = "p_lang_port_kit_ver";
    static final String P_PRI_FOR_SUPP = "p_pri_for_supp";
    static final String P_RELEASE_ID = "p_release_id";
    static final String P_RELEASE = "p_release";
    static final String P_SECURITY_FLAG = "p_security_flag";
    static final String P_FOUND_IN_LABEL = "p_found_in_label";
    
    /**
     * Bind positions filled in by buildQuery; until then they all hold 0.
     */
    private int CB_BIND_RPTNO;
    private int CB_BIND_PRODUCTID;
    private int CB_BIND_COMPONENT;
    private int CB_BIND_UTILITY_VERSION;
    private int CB_BIND_SUB_COMPONENT;
    private int CB_BIND_PRODUCT_LINEID;
    private int CB_BIND_OS_VERSION;
    private int CB_BIND_CS_PRIORITY;
    private int CB_BIND_ABSTRACT;
    private int CB_BIND_FOUND_IN_LABEL;
    
    /**
     * Values copied into the statement by bindParameters; an int that is never set binds as 0.
     */
    private int productId;
    private String component;
    private String utilityVersion;
    private String subcomponent;
    /**
     * Bound to P_PRODUCT_LINE_ID, not to a parameter named after the port.
     */
    private int portId;
    private String osVersion;
    private int priority;
    /**
     * Named with a leading underscore because abstract is a Java keyword.
     */
    private String _abstract;
    private String foundInLabel;

    @Override
    protected String buildQuery(PreparedStatementQueryBuilder b) {
       // Parameters are declared in the procedure's order. param takes SQL literal text, so string
       // values carry their own single quotes, as in "'D'", while numbers such as "11" are bare.
       b.begin("bug.bug_api.create_bug");
       b.boundParam(P_RPTNO);
       b.param(P_CUSTOMER,"'INTERNAL - JDev Bug Filer'");
       b.boundParam(P_PRODUCT_ID);
       b.param(P_VERSION,"'11.1.1.0.0'");
       b.param(P_RELSTAT,"'D'");
       b.boundParams(P_COMPONENT, P_UTILITY_VERSION, P_SUB_COMPONENT,
                     P_PRODUCT_LINE_ID, P_OS_VERSION);
       b.param(P_GENPORT,"'G'");
       b.nullParams(P_ERROR_PREFIX,P_ERROR_NUMBER,P_ERROR_NUMBER2);
       b.param(P_STATUS,"11");
       b.nullParams(P_SUPPORT_CONTACT,P_PROGRAMMER);
       b.boundParams(P_CS_PRIORITY);
       b.nullParams(P_PRI_FOR_DEV,P_BASE_RPTNO);
       b.boundParams(P_ABSTRACT);
       b.nullParams(P_VERSION_FIXED,P_DO_BY_RELEASE,P_COMMIT_TO_FIX);
       b.param(P_MAIL_RESP_TYPE,"'E'");
       b.nullParams(P_VERSION_BROKEN,P_PORTING_EXCEPTION,P_CONFIRM_FLAG,
                    P_PUB,P_ENH_DESIRABILITY,P_ENH_DEVCOST,
                    P_THIRD_PARTY_PRODUCT,P_THIRD_PARTY_PRODUCT_V,
                    P_TEST_PRIORITY,P_TEST_STATUS,P_TEST_NAME,
                    P_LANG_PORT_KIT_VER,P_PRI_FOR_SUPP);
       b.param(P_RELEASE_ID,"0");
       // P_ERROR_CODE and P_ERROR_MESG are not declared in this class; they come from
       // BugStoredProcedure and are not bound in bindParameters below.
       b.boundParams(P_ERROR_CODE,P_ERROR_MESG);
       b.param(P_RELEASE,"39");
       b.param(P_SECURITY_FLAG,"'N'");
       b.boundParams(P_FOUND_IN_LABEL);
       // Positions are looked up only after every parameter has been declared, so each one
       // reflects its final place in the call.
       CB_BIND_ABSTRACT = b.bindIndex(P_ABSTRACT);
       CB_BIND_COMPONENT = b.bindIndex(P_COMPONENT);
       CB_BIND_CS_PRIORITY = b.bindIndex(P_CS_PRIORITY);
       CB_BIND_FOUND_IN_LABEL = b.bindIndex(P_FOUND_IN_LABEL);
       CB_BIND_OS_VERSION = b.bindIndex(P_OS_VERSION);
       CB_BIND_PRODUCT_LINEID = b.bindIndex(P_PRODUCT_LINE_ID);
       CB_BIND_PRODUCTID = b.bindIndex(P_PRODUCT_ID);
       CB_BIND_RPTNO = b.bindIndex(P_RPTNO);
       CB_BIND_SUB_COMPONENT = b.bindIndex(P_SUB_COMPONENT);
       CB_BIND_UTILITY_VERSION = b.bindIndex(P_UTILITY_VERSION);
       return b.end();
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    int getProductId() {
        return productId;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    String getComponent() {
        return component;
    }

    public void setUtilityVersion(String utilityVersion) {
        this.utilityVersion = utilityVersion;
    }

    String getUtilityVersion() {
        return utilityVersion;
    }

    public void setSubcomponent(String subcomponent) {
        this.subcomponent = subcomponent;
    }

    String getSubcomponent() {
        return subcomponent;
    }

    public void setPortId(int portId) {
        this.portId = portId;
    }

    int getPortId() {
        return portId;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    String getOSVersion() {
        return osVersion;
    }

    /**
     * Bound to P_CS_PRIORITY.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setAbstract(String abstrct) {
        this._abstract = abstrct;
    }
    
    /**
     * Bound to P_FOUND_IN_LABEL.
     */
    public void setFoundIn(String foundIn) {
        this.foundInLabel = foundIn;
    }

    @Override
    protected void bindParameters(CallableStatement s) throws SQLException {
        // The report number comes back as a VARCHAR out parameter and is parsed to an int in
        // createBug.
        s.registerOutParameter(CB_BIND_RPTNO,Types.VARCHAR);
        s.setInt(CB_BIND_PRODUCTID,productId);
        s.setString(CB_BIND_COMPONENT,component);
        s.setString(CB_BIND_UTILITY_VERSION,utilityVersion);
        s.setString(CB_BIND_SUB_COMPONENT,subcomponent);
        s.setInt(CB_BIND_PRODUCT_LINEID,portId);
        s.setString(CB_BIND_OS_VERSION,osVersion);
        s.setInt(CB_BIND_CS_PRIORITY,priority);
        s.setString(CB_BIND_ABSTRACT,_abstract);
        s.setString(CB_BIND_FOUND_IN_LABEL,foundInLabel);
    }

    /**
     * Returns the new report number, for example "12345" read as 12345; a non-numeric value throws
     * NumberFormatException. The statement is closed in finally, and stmt stays null if call
     * itself throws.
     */
    public int createBug(Connection connection) throws SQLException {
        CallableStatement stmt = null;
        try {
            stmt = call(connection);
            return Integer.parseInt(stmt.getString(CB_BIND_RPTNO));
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }
}
