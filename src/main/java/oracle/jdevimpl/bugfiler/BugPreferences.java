/*
 * Keeps a most-recently-used list of component strings in a HashStructure read from
 * PropertyStorage, capped at ten entries by addRecentlyUsedComponent. Entries are stored oldest
 * first and handed out newest first.
 */
package oracle.jdevimpl.bugfiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;
import oracle.javatools.data.PropertyStorage;

public class BugPreferences extends HashStructureAdapter {
  private static final int MAX_MRU_COMPONENTS = 10;

  private static final String KEY =
    "oracle.jdevimpl.bugfiler.BugPreferences";

  private static final String MRU_COMPONENTS = "mruComponents";

  BugPreferences() {
    super( HashStructure.newInstance() );
  }

  BugPreferences( HashStructure hs ) {
    super( hs );
  }

  public static BugPreferences getInstance( PropertyStorage ps ) {
    return new BugPreferences( findOrCreate( ps, KEY ) );
  }

  public List<String> getMostRecentlyUsedComponents() {
    ListStructure ls =
      getHashStructure().getOrCreateListStructure( MRU_COMPONENTS );
    List<String> result = new ArrayList<String>();
    result.addAll( ls );
    // Reversed so callers see the newest first; the returned copy cannot be modified.
    Collections.reverse( result );
    return Collections.unmodifiableList( result );
  }

  /**
   * Adds the component to the MRU component list. The MRU component list
   * preserves uniqueness of members.
   */
  public void addRecentlyUsedComponent( String component ) {
    ListStructure ls =
      getHashStructure().getOrCreateListStructure( MRU_COMPONENTS );
    // Removing an existing copy first moves a reused component to the newest end instead of
    // duplicating it; when the list is full, the oldest entry at index 0 is dropped. E.g. with ten
    // entries and a new name, the first entry goes and the name becomes the last.
    ls.remove( component );
    if ( ls.size() == MAX_MRU_COMPONENTS ) {
      ls.remove( 0 );
    }
    ls.add( component );
  }
}
