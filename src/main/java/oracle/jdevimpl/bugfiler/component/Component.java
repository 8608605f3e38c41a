package oracle.jdevimpl.bugfiler.component;

import oracle.javatools.data.HashStructure;

/**
 * A component of a product in the bug component data.
 */
public final class Component extends BugComponentData.ComponentPart
{
  Component(String id, String description)
  {
    super(id, description);
  }
  
  Component(HashStructure hs)
  {
    // Wraps an existing stored entry when reading BugComponentData.
    super(hs);
  }
}
