package oracle.ide;

/**
 * Stand-in for the host IDE's Version: the version and build label of the stand-in host.
 */
public final class Version {
    public static final String VER = "12.2.1.4.0";
    public static final String BUILD_LABEL = "STANDIN_HOST_12.2.1.4.0";

    private Version() {
    }
}
