package oracle.javatools.data;

import java.util.ArrayList;

/**
 * Stand-in for the host IDE's ListStructure: a list of strings inside a HashStructure.
 */
public final class ListStructure extends ArrayList<String> {
}
