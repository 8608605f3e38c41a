package oracle.javatools.data;

/**
 * Stand-in for the host IDE's PropertyStorage: a store whose properties are one HashStructure.
 */
public interface PropertyStorage {
    HashStructure getProperties();
}
