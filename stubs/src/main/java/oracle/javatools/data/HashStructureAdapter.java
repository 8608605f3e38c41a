package oracle.javatools.data;

/**
 * Stand-in for the host IDE's HashStructureAdapter: a typed view of a HashStructure.
 */
public abstract class HashStructureAdapter {
    private final HashStructure hs;

    protected HashStructureAdapter(HashStructure hs) {
        this.hs = hs;
    }

    protected HashStructure getHashStructure() {
        return hs;
    }

    /** The structure stored under the key in the storage's properties, created when missing. */
    protected static HashStructure findOrCreate(PropertyStorage storage, String key) {
        return storage.getProperties().getOrCreateHashStructure(key);
    }
}
