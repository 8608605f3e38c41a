package oracle.jdevimpl.bugfiler.component;

import oracle.javatools.data.HashStructure;

/**
 * A subcomponent of a component in the bug component data.
 */
public final class Subcomponent extends BugComponentData.ComponentPart
{
  Subcomponent(String id, String description)
  {
    super(id, description);
  }
  
  /**
   * Wraps an existing stored entry when reading BugComponentData.
   */
  Subcomponent(HashStructure hs)
  {
    super(hs);
  }
}
