package oracle.jdevimpl.bugfiler.component;

/**
 * id() is null for the builder's root part.
 */
public interface IdentifiedComponent
{
  /**
   * Returns the bug component ID.
   * @return bug component ID, or null if the component is unidentified.
   */
  String id();

  /**
   * Returns the bug component description.
   * @return the bug component description.
   */
  String description();
}
