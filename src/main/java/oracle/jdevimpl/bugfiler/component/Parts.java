/*
 * Holds a chosen product, component and subcomponent together as one unchangeable value. The
 * constructor stores the three references as given, with no null checks, and each getter returns
 * its stored reference.
 */
package oracle.jdevimpl.bugfiler.component;

public final class Parts
{
  public Parts(Product product, Component component, Subcomponent subcomponent)
  {
    super();
    this.product = product;
    this.component = component;
    this.subcomponent = subcomponent;
  }

  public Product product()
  {
    return this.product;
  }

  public Component component()
  {
    return this.component;
  }

  public Subcomponent subcomponent()
  {
    return this.subcomponent;
  }
  
  private final Product product;
  private final Component component;
  private final Subcomponent subcomponent;
}
