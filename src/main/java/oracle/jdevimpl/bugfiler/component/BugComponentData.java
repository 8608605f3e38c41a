package oracle.jdevimpl.bugfiler.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import oracle.ide.util.ObjectUtils;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;

/**
 * Metadata about Bugdb components.
 * 
 * <p>An immutable class.
 * 
 * <p>The metadata is always in that order: product -> component -> subcomponent.
 */
public final class BugComponentData extends HashStructureAdapter
{
  /**
   * Creates a new instance of this class.
   * 
   * @param hs hash structure to wrap.
   */
  public BugComponentData(HashStructure hs)
  {
    super(hs);
    // root wraps the same structure, so every read goes through hs.
    this.root = new ComponentPart(hs);
  }
  
  /**
   * Returns the wrapped hash structure.
   * @return internal hash structure.
   */
  public HashStructure hs()
  {
    return this.getHashStructure();
  }
  
  private BugComponentData(ComponentPart root)
  {
    // The builder's root structure becomes this instance's structure.
    super(root.hs());
    this.root = root;
  }
  
  private final ComponentPart root;
  
  /**
   * Returns the IDs of the children of a part.
   * @return list of child IDs, not null.
   */
  private Collection<String> childIds(ComponentPart part)
  {
    return part.childIds();
  }
  
  public Collection<String> productIds()
  {
    return childIds(root);
  }
  
  public Product product(String productId)
  {
    // child returns null for an unknown id or when no children exist, and that null is wrapped
    // unchanged.
    return new Product(root.child(productId));
  }
  
  public List<Product> products()
  {
    List<Product> result = new ArrayList<Product>();
    // The order follows the childIds list, which is the order parts were added.
    for(String id: productIds())
      result.add(product(id));
    return result;
  }
  
  public Collection<String> componentIds(Product product)
  {
    return childIds(product);
  }

  public Component component(Product product, String componentId)
  {
    return new Component(product.child(componentId));
  }
  
  public List<Component> components(Product product)
  {
    List<Component> result = new ArrayList<Component>();
    for(String id: componentIds(product))
      result.add(component(product, id));
    return result;
  }
  
  public Collection<String> subcomponentIds(Component component)
  {
    return childIds(component);
  }
  
  public Subcomponent subcomponent(Component component, String subcomponentId)
  {
    return new Subcomponent(component.child(subcomponentId));
  }

  public List<Subcomponent> subcomponents(Component component)
  {
    List<Subcomponent> result = new ArrayList<Subcomponent>();
    for(String id: subcomponentIds(component))
    {
      assert id !=null;
      Subcomponent subcomponent = subcomponent(component, id);
      // Entries with no identifier are dropped, so the result can be shorter than subcomponentIds.
      // products and components do not filter like this.
      if (null == subcomponent.id())
        continue; // It happens.
      result.add(subcomponent);
    }

    return result;
  }
  
  /**
   * Storage layout: identifier, description, a children map keyed by id, and a childIds list that
   * keeps the insertion order.
   */
  static class ComponentPart extends HashStructureAdapter
    implements IdentifiedComponent
  {
    private static final String KEY_ID = "identifier";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_CHILDREN = "children";
    private static final String KEY_CHILD_IDS = "childIds";
    
    private ComponentPart()
    {
      this(HashStructure.newInstance());
    }
    
    protected ComponentPart(HashStructure hs)
    {
      super(hs);
    }
    
    protected ComponentPart(String id, String description)
    {
      super(HashStructure.newInstance());
      this.getHashStructure().putString(KEY_ID, id);
      this.getHashStructure().putString(KEY_DESCRIPTION, description);
    }
    
    @Override
    public String id()
    {
      return this.getHashStructure().getString(KEY_ID);
    }
    
    @Override
    public String description()
    {
      return this.getHashStructure().getString(KEY_DESCRIPTION);
    }
    
    Collection<String> childIds()
    {
      // Reading creates and stores an empty list when none exists.
      return this.getHashStructure().getOrCreateListStructure(KEY_CHILD_IDS);
    }
    
    HashStructure child(String id)
    {
      // A plain get here, so a lookup never adds a children map.
      HashStructure children = this.getHashStructure().getHashStructure(KEY_CHILDREN);
      if (null == children)
        return null;
          
      return children.getHashStructure(id);
    }
    
    final void addChild(ComponentPart part)
    {
      // The id is required because it is the key in the children map.
      ObjectUtils.checkArg(null != part.id(), "part has null id");
      HashStructure children = this.getHashStructure().getOrCreateHashStructure(KEY_CHILDREN);
      // A duplicate id replaces the map entry, but the id is still appended to childIds again.
      // Iteration then returns the latest part twice.
      children.putHashStructure(part.id(), part.getHashStructure());
      this.getHashStructure().getOrCreateListStructure(KEY_CHILD_IDS).add(part.id());
    }
    
    HashStructure hs()
    {
      return this.getHashStructure();
    }
    
    @Override
    public String toString()
    {
      return String.format("BugComponentData[id=%s,description=%s]", 
        this.id(), this.description());
    }

    @Override
    public int hashCode()
    {
      // Only id and description count; children are ignored, like in equals.
      return ObjectUtils.hashCode(new Object[] { this.id(), this.description() });
    }

    @Override
    public boolean equals(Object object)
    {
      // Subclasses compare equal across types. A Product and a Component with the same id and
      // description are equal.
      if (!( object instanceof ComponentPart))
        return false;
      
      ComponentPart other = (ComponentPart)object;
      
      return ObjectUtils.equal(other.id(), this.id()) &&
          ObjectUtils.equal(other.description(), this.description());
    }
  }

  /**
   * Builds the product, component and subcomponent tree in insertion order.
   */
  public static final class Builder
  {
    public Builder()
    {
      super();
    }

    /**
     * Add a product.
     *
     * @param id product ID, not null
     * @param description product description, not null
     * @return the product added, not null
     */
    public Product addProduct(String id, String description)
    {
      ObjectUtils.checkNotNull(id, "id is null");
      ObjectUtils.checkNotNull(description, "description is null");
      Product product = new Product(id, description);
      root.addChild(product);
      return product;
    }

    /**
     * Add a component to a product.
     *
     * @param product product to add new component to, not null
     * @param id component ID, not null
     * @param description component description, not null
     * @return the component added, not null
     */
    public Component addComponent(Product product, String id, String description)
    {
      // product is not checked; a null product fails in addChild.
      ObjectUtils.checkNotNull(id, "id is null");
      ObjectUtils.checkNotNull(description, "description is null");
      Component component = new Component(id, description);
      product.addChild(component);
      return component;
    }

    /**
     * Add a subcomponent to a component.
     *
     * @param component component to add subcomponent to, not null
     * @param id subcomponent ID, not null
     * @param description subcomponent description, not null
     * @return the subcomponent added, not null
     */
    public Subcomponent addSubcomponent(Component component, String id, String description)
    {
      ObjectUtils.checkNotNull(id, "id is null");
      ObjectUtils.checkNotNull(description, "description is null");
      Subcomponent subcomponent = new Subcomponent(id, description);
      component.addChild(subcomponent);
      return subcomponent;
    }

    /**
     * Build the finished Bugdb Component data structure.
     * @return Bugdb Component data, not null
     */
    public BugComponentData build()
    {
      return new BugComponentData(root);
    }
    
    /**
     * The root has a null id and description.
     */
    private final ComponentPart root = new ComponentPart(null, null);
  }
}
