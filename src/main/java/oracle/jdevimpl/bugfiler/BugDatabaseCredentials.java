/*
 * Holds a bug database user name and password in a HashStructure that can be stored in and read
 * back from PropertyStorage under a fixed key. The password passes through Util.encode when set
 * and Util.decode when read, so the stored data entry holds the encoded form rather than the
 * argument as given.
 */
package oracle.jdevimpl.bugfiler;

import oracle.ide.webbrowser.internal.Util;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * The username and password used to connect to the Bug Database.
 */
final class BugDatabaseCredentials extends HashStructureAdapter {

  private static final String USERNAME = "userName";
  private static final String PASSWORD = "data";
  private static final String KEY =
    "oracle.jdevimpl.bugfiler.BugDatabaseCredentials";

  BugDatabaseCredentials() {
    super( HashStructure.newInstance() );
  }

  BugDatabaseCredentials( HashStructure hs ) {
    super( hs );
  }

  public static BugDatabaseCredentials getInstance( PropertyStorage
                                                      propertyStorage ) {
    // Wraps the structure findOrCreate returns for KEY, so setter calls change that structure
    // directly.
    return new BugDatabaseCredentials( findOrCreate( propertyStorage, KEY ) );
  }

  public void save( PropertyStorage ps ) {
    ps.getProperties().putHashStructure( KEY, getHashStructure() );
  }

  /**
   * The result uses a fresh structure that belongs to no storage until save is called.
   */
  public static BugDatabaseCredentials newCredentials( String username, String password ) {
    BugDatabaseCredentials c = new BugDatabaseCredentials();
    c.setUserName( username );
    c.setPassword( password );
    return c;
  }

  public String getUserName() {
    return getHashStructure().getString( USERNAME );
  }

  public void setUserName( String userName ) {
    getHashStructure().putString( USERNAME, userName );
  }

  public String getPassword() {
    return Util.decode( getHashStructure().getString( PASSWORD ) );
  }

  public void setPassword( String password ) {
    getHashStructure().putString( PASSWORD, Util.encode( password ) );
  }
}
