/*
 * Files bug reports into a bug database through three steps that subclasses implement: creating
 * the bug, appending its text lines and appending its tags. submit builds a CreateBug from the
 * report and the running environment, takes back the report number, and uses it to fill the text
 * and tag steps in that order, with hooks before, after and on failure. Report text is flattened
 * into headed sections and wrapped near MAX_SUBJECT characters per line. Listeners hear about
 * connection requests and failures, and credentials are held under this object's lock for the next
 * submit.
 */
package oracle.jdevimpl.bugfiler;

import java.net.URL;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jcip.annotations.GuardedBy;

import oracle.ide.Version;
import oracle.jdevimpl.bugfiler.component.BugComponentData;

abstract class BugDatabase {
  /**
   * The longest subject; lines of bug text longer than this are wrapped by formatLines.
   */
  public static final int MAX_SUBJECT = 79;
  
  // Read the comment on setCredentials
  @GuardedBy( "this" )
  private BugDatabaseCredentials credentials = null;
  
  /**
   * Copy-on-write list, so listeners may add or remove themselves while an event is being fired
   * without disturbing the loop.
   */
  private Collection<BugDatabaseListener> listeners =
    new CopyOnWriteArrayList<BugDatabaseListener>();

  public void addBugDatabaseListener( BugDatabaseListener listener ) {
    listeners.add( listener );
  }

  public void removeBugDatabaseListener( BugDatabaseListener listener ) {
    listeners.remove( listener );
  }

  /**
   * Sets the BugDatabaseCredentials to use for the next submit(). Access to
   * the credentials is synchronized on this object.
   */
  public final synchronized void setCredentials( BugDatabaseCredentials credentials ) {
      this.credentials = credentials;
  }

  /**
   * Synchronized with setCredentials so a submit on another thread sees the most recently set
   * credentials.
   */
  protected final synchronized BugDatabaseCredentials getCredentials() {
      return credentials;
  }
      
  protected final void fireConnectionRequested() {
    // Every registered listener receives the same event, which carries no exception.
    BugDatabaseEvent event = new BugDatabaseEvent( this );
    for ( BugDatabaseListener l : listeners ) {
      l.connectionRequested( event );
    }
  }

  protected final void fireConnectionFailed( BugDatabaseException e ) {
    BugDatabaseEvent event = new BugDatabaseEvent( this, e );
    for ( BugDatabaseListener l : listeners ) {
      l.connectionFailed( event );
    }
  }

  public abstract URL urlForBug( int reportNumber );

  public abstract BugComponentData componentData()
    throws BugDatabaseException;

  /** return the report number */
  public final int submit( BugReport model ) throws BugDatabaseException {
    // The report number from createBug must exist before text and tags are set up, since both
    // carry it. Only BugDatabaseException is caught: submitFailed runs and the same exception is
    // rethrown, and nothing here undoes an earlier createBug step. submitEnded runs inside the
    // try, so an exception it throws also reaches submitFailed.
    try {
      submitStarted();

      CreateBug createBug = new CreateBug();
      setBugFieldsFromModel( model, createBug );
      setBugFieldsFromEnvironment( createBug );
      int reportNumber = createBug( createBug );

      AppendBugText bugText = new AppendBugText();
      bugText.setReportNumber( reportNumber );
      setBugTextFromModel( model, bugText );
      appendBugText( bugText );

      AppendBugTags bugTags = new AppendBugTags();
      bugTags.setReportNumber( reportNumber );
      setBugTagsFromModel( model, bugTags );
      appendBugTags( bugTags );

      submitEnded();
      return reportNumber;
    } catch ( BugDatabaseException e ) {
      submitFailed( e );
      throw e;
    }
  }
  
  protected void submitStarted() {
    // Subclasses can override this method
  }
  
  protected void submitEnded() throws BugDatabaseException {
    // Subclasses can override this method
  }

  protected void submitFailed( BugDatabaseException e ) {
    // Subclasses can override this method
  }

  private void setBugTagsFromModel( BugReport model,
                                    AppendBugTags bugTags ) {
    // Note: tags must be updated in order with a separate call each
    String tags = model.tags();
    // Trimming first keeps leading or trailing spaces from producing an empty tag; null or blank
    // tags return without setting any tags on bugTags.
    if ( tags == null || ( tags = tags.trim() ).length() == 0 ) {
      return;
    }
    // Splits on runs of whitespace; "ui  build" gives two tags, sent in that order.
    bugTags.setTags( tags.split( "\\s+" ) );
  }
  
  /**
   * Sections follow a fixed order with underlined headings and a blank line between them; e.g. a
   * problem of 'Crash' gives the lines 'Problem Description', the dashes, 'Crash' and '.' before
   * the 'Steps to Reproduce' heading.
   */
  private void setBugTextFromModel( BugReport model, AppendBugText bugText ) {
      StringBuilder allText = new StringBuilder();
      allText.append( "Problem Description\n" );
      allText.append( "-------------------\n" );
      allText.append( model.description().problem() );
      allText.append( "\n\n" );
      allText.append( "Steps to Reproduce\n" );
      allText.append( "------------------\n" );
      allText.append( model.description().steps() );
      allText.append( "\n\n" );
      allText.append( "Expected Behavior\n" );
      allText.append( "-----------------\n" );
      allText.append( model.description().expected() );
      allText.append( "\n" );
      
      bugText.setLines( formatLines( allText.toString() ) );
  }
  
  /**
   * String.split drops trailing empty strings, so the final newline adds no line. Lines of up to
   * 79 characters are kept, with empty ones turned into '.', and longer ones go through wrap.
   */
  private static String[] formatLines( String target ) {
      List<String> lines = new ArrayList<String>();
      lines.addAll( Arrays.asList( target.split( "\n" ) ) );

      List<String> wrappedLines = new ArrayList<String>();
      for ( String line : lines ) {
          if ( line.length() > MAX_SUBJECT ) {
              wrappedLines.addAll( wrap( line ) );
          } else {
              wrappedLines.add( fixEmptyLine( line ) );
          }
      }
      return wrappedLines.toArray( new String[0] );
  }
  
  private static String fixEmptyLine( String line ) {
      if ( line.length() == 0 ) return ".";
      return line;
  }
  
  /**
   * Builds lines from BreakIterator line-break segments, each a word with its trailing spaces. A
   * segment that would bring the running length to MAX_SUBJECT or more starts a new line, so
   * wrapped lines hold at most 78 characters unless one segment alone is longer. E.g. segments of
   * 40 and 40 characters: after the first the length is 40, the second makes 80, so the first is
   * flushed and the new line starts at 40.
   */
  private static Collection<String> wrap( final String line ) {
      List<String> lines = new ArrayList<String>();
      
      StringBuilder currentLine = new StringBuilder();
      BreakIterator boundary = BreakIterator.getLineInstance( Locale.getDefault() );
      boundary.setText( line );
      int start = boundary.first();
      int end = boundary.next();
      int lineLength = 0;
      for ( ; end != BreakIterator.DONE; end = boundary.next() ) {
          String word = line.substring( start, end );
          lineLength += word.length();
          if ( lineLength >= MAX_SUBJECT ) {
              lines.add( fixEmptyLine( currentLine.toString() ) );
              currentLine.setLength( 0 );
              lineLength = word.length();
          }
          currentLine.append( word );
          start = end;
      }
      // The loop flushes only on overflow, so the last line collected is added here.
      if ( currentLine.length() > 0 ) {
          lines.add( fixEmptyLine( currentLine.toString() ) );
      }
      return lines;
  }

  private void setBugFieldsFromModel( BugReport model, CreateBug createBug ) {
    createBug.setAbstract( model.subject() );
    createBug.setProductId( productIdStringToInt( model.component().productId() ) );
    createBug.setPriority( model.severity() );
    createBug.setComponent( model.component().componentCode() );
    createBug.setSubcomponent( model.component().subcomponentCode() );
    createBug.setUtilityVersion( model.version() );
  }

  /**
   * Integer.valueOf parses decimal text, e.g. '123' gives 123; a null or non-numeric value such as
   * '12a' throws NumberFormatException and takes the default below.
   */
  private int productIdStringToInt( String productIdString ) {
    try {
      return Integer.valueOf( productIdString );
    } catch ( NumberFormatException e ) {
      // Default to product id 807
      return 807;
    }
  }

  static final int PORT_ID_LINUX = 46;
  static final int PORT_ID_LINUX64 = 226;
  static final int PORT_ID_WIN2K = 100;
  static final int PORT_ID_WINXP = 207;
  static final int PORT_ID_WINVISTA = 245;
  static final int PORT_ID_WINDOWS = 176;
  static final int PORT_ID_WINSERVER2003 = 215;
  static final int PORT_ID_WINSERVER2008 = 286;
  static final int PORT_ID_MAC_INTEL = 293;
  static final int PORT_ID_MAC_PPC = 293;
  static final int PORT_ID_GENERIC = 289;
  static final int PORT_ID_WINDOWS_GENERIC = 912;


  /**
   * The port id comes from the OS name and architecture together; the OS version and found-in
   * build label come straight from the env methods.
   */
  private void setBugFieldsFromEnvironment( CreateBug createBug ) {
    createBug.setPortId( portIdFromOSName( envOSName(), envOSArch() ) );
    createBug.setOSVersion( envOSVersion() );
    createBug.setFoundIn( envLabel() );
  }

  // These methods are protected so subclasses can stub them.

  protected String envLabel() {
    return Version.BUILD_LABEL;
  }

  protected String envProductVersion() {
    return Version.VER;
  }

  protected String envOSVersion() {
    return System.getProperty( "os.version" );
  }

  protected String envOSName() {
    return System.getProperty( "os.name" );
  }

  protected String envOSArch() {
    return System.getProperty( "os.arch" );
  }

  /**
   * Matching is by case-sensitive substring, checked Linux, then Mac, then Windows; e.g. 'Linux'
   * with arch 'amd64' contains '64' and gives PORT_ID_LINUX64, and 'Mac OS X' with 'x86_64' gives
   * PORT_ID_MAC_INTEL. Any other name gets PORT_ID_GENERIC.
   */
  private int portIdFromOSName( String osName, String osArch ) {
    if ( osName.contains( "Linux" ) ) {
      if ( osArch.contains( "64" ) ) {
        return PORT_ID_LINUX64;
      } else {
        return PORT_ID_LINUX;
      }
    } else if ( osName.contains( "Mac" ) ) {
      if ( osArch.contains( "ppc" ) ) {
        return PORT_ID_MAC_PPC;
      } else {
        return PORT_ID_MAC_INTEL;
      }
    } else if ( osName.contains( "Windows" ) ) {
      // Windows versions are not distinguished; use the generic value.
      return PORT_ID_WINDOWS_GENERIC;
    } else {
      return PORT_ID_GENERIC;
    }
  }


  public boolean isConnected() {
    // No connection abstraction by default, so always report connected
    return true;
  }


  /**
   * Does nothing by default.
   * @throws BugDatabaseException thrown if the connection fails
   */
  public void connect() throws BugDatabaseException {
  }

  protected abstract int createBug( CreateBug createBug )
    throws BugDatabaseException;

  protected abstract void appendBugText( AppendBugText bugText )
    throws BugDatabaseException;

  protected abstract void appendBugTags( AppendBugTags bugTags )
    throws BugDatabaseException;

}
