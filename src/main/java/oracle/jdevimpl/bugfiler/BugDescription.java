/*
 * Holds a bug's problem, steps and expected text in an unmodifiable map fixed at construction.
 * Accessors read the map by section key, and equality, hash code and toString all go through that
 * map, so two descriptions with the same three texts are equal.
 */
package oracle.jdevimpl.bugfiler;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.jcip.annotations.Immutable;

import oracle.ide.util.ObjectUtils;

/**
 * Immutable bug description made of problem, steps and expected sections.
 */
@Immutable
final class BugDescription {

  private static final String PROBLEM = "Problem";
  private static final String STEPS = "Steps";
  private static final String EXPECTED = "Expected";

  private final Map<String, String> sections;

  public BugDescription( String problem, String steps, String expected ) {
    // LinkedHashMap keeps insertion order, so toString lists Problem, Steps and Expected in that
    // order.
    Map<String, String> sections = new LinkedHashMap<String, String>();
    sections.put( PROBLEM, problem );
    sections.put( STEPS, steps );
    sections.put( EXPECTED, expected );
    this.sections = Collections.unmodifiableMap( sections );
  }

  public String problem() {
    return sections.get( PROBLEM );
  }

  public String steps() {
    return sections.get( STEPS );
  }

  public String expected() {
    return sections.get( EXPECTED );
  }

  public int hashCode() {
    return ObjectUtils.hashCode( sections );
  }

  public boolean equals( Object o ) {
    if ( ! ( o instanceof BugDescription ) ) {
      return false;
    }
    BugDescription other = (BugDescription)o;
    return ObjectUtils.equal( sections, other.sections );
  }

  public String toString() {
    return String.format( "BugDescription[%s]", sections );
  }
}
