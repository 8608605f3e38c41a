/*
 * Stores the bug filer's version string in a HashStructure kept in PropertyStorage under a fixed
 * key. getInstance wraps the structure found or created for that key, setVersion writes into it,
 * and save puts the structure back under the same key.
 */
package oracle.jdevimpl.bugfiler;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * Items in this model must be updated manually.
 * Note: preferences must be saved explicitly, e.g. setVersion( "1.0" ); bfp.save( ps );
 */
final class BugFilerPreferences extends HashStructureAdapter {

  private static final String VERSION = "version";

  private static final String KEY = "oracle.jdevimpl.bugfiler.BugFilerPreferences";

  BugFilerPreferences() {
    super( HashStructure.newInstance() );
  }

  BugFilerPreferences( HashStructure hs ) {
    super( hs );
  }

  public static BugFilerPreferences getInstance( PropertyStorage propertyStorage ) {
    return new BugFilerPreferences( findOrCreate( propertyStorage, KEY ) );
  }

  /**
   * Writes the whole structure under KEY, the same key getInstance reads from.
   */
  public void save( PropertyStorage ps ) {
    ps.getProperties().putHashStructure( KEY, getHashStructure() );
  }

  public String getVersion() {
    return getHashStructure().getString( VERSION );
  }

  public void setVersion( String version ) {
    getHashStructure().putString( VERSION, version );
  }
}
