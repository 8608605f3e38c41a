package oracle.ide;

/**
 * Stand-in for the host IDE's Addin: the host creates each extension's addin and calls initialize().
 */
public interface Addin {
    void initialize();
}
