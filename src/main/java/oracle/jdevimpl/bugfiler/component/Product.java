package oracle.jdevimpl.bugfiler.component;

import oracle.javatools.data.HashStructure;

/**
 * A product in the bug component data.
 */
public final class Product extends BugComponentData.ComponentPart
{
  Product(String id, String description)
  {
    super(id, description);
  }
  
  /**
   * Wraps an existing stored entry when reading BugComponentData.
   */
  Product(HashStructure hs)
  {
    super(hs);
  }
}
