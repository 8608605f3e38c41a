/*
 * Supplies three cascading lists for choosing a bug's product, component and subcomponent from a
 * BugComponentData. Each dependent list reads the selection path, where entry 0 holds the chosen
 * Product and entry 1 the chosen Component. Sizes come from the id collections, while elements
 * come from the object lists, sorted by description and then id on every lookup and indexed by
 * row. With no data set, every list is empty and every element is null.
 */
package oracle.jdevimpl.bugfiler;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.jdevimpl.bugfiler.component.BugComponentData;
import oracle.jdevimpl.bugfiler.component.Component;
import oracle.jdevimpl.bugfiler.component.IdentifiedComponent;
import oracle.jdevimpl.bugfiler.component.Product;

final class BugComponentListModel implements MultiListModel {
  private static final int PRODUCTS = 0;
  private static final int COMPONENTS = 1;
  private static final int SUBCOMPONENTS = 2;

  private BugComponentData data;

  public BugComponentListModel() {
  }

  public BugComponentListModel( BugComponentData data ) {
    setBugComponentData( data );
  }

  public void setBugComponentData( BugComponentData data ) {
    this.data = data;
  }

  public int getNumberOfLists() {
    return 3;
  }

  /**
   * Selection path entry 0 is the selected product; null means no product is chosen yet.
   */
  private Product product( Object[] selectionPath ) {
    return (Product)selectionPath[0];
  }

  private Component component( Object[] selectionPath ) {
    return (Component)selectionPath[1];
  }

  public int getSize( int listNumber, Object[] selectionPath ) {
    if ( data == null ) {
      return 0;
    }
    // A missing selection upstream yields an empty dependent list, e.g. no product chosen gives
    // zero components and no component chosen gives zero subcomponents.
    switch ( listNumber ) {
    case PRODUCTS:
      return data.productIds().size();
    case COMPONENTS:
      {
        Product product = product( selectionPath );
        if ( product == null ) {
          return 0;
        }
        return data.componentIds( product ).size();
      }
    case SUBCOMPONENTS:
      {
        Component component = component( selectionPath );
        if ( component == null ) {
          return 0;
        }
        return data.subcomponentIds( component ).size();
      }
    default:
      return 0;
    }
  }

  public Object getElementAt( int listNumber, Object[] selectionPath, int row ) {
    if ( data == null ) {
      return null;
    }

    // The list is sorted on each call, so row N refers to the Nth entry in description-then-id
    // order.
    switch ( listNumber ) {
    case PRODUCTS:
      return sort( data.products() ).get( row );
    case COMPONENTS:
      return sort( data.components( product( selectionPath ) ) ).get( row );
    case SUBCOMPONENTS:
      return sort( data.subcomponents( component( selectionPath ) ) ).get( row );
    default:
      return null;
    }
  }

  public Object getListTitle( int listNumber ) {
    switch ( listNumber ) {
    case PRODUCTS:
      return "Product";
    case COMPONENTS:
      return "Component";
    case SUBCOMPONENTS:
      return "Subcomponent";
    default:
      return null;
    }
  }

  /**
   * Sorts the given list in place with SORT_COMPARATOR and returns that same list.
   */
  private List<? super IdentifiedComponent> sort( List components ) {
    Collections.sort( components, SORT_COMPARATOR );
    return components;
  }

  /**
   * Orders by description when both are non-null, then by id; e.g. two 'Editor' entries with ids
   * 'B' and 'A' sort as 'A' then 'B'. If either description is null, the order rests on id alone.
   * A null id on either side throws IllegalArgumentException, because id is the final tie-breaker.
   */
  private static final Comparator<IdentifiedComponent> SORT_COMPARATOR =
    new Comparator<IdentifiedComponent>() {
      public int compare( IdentifiedComponent o1,
                          IdentifiedComponent o2 ) {

        // Sort by name first
        if ( o1.description() != null && o2.description() != null ) {
          int descriptionCompare =
            o1.description().compareTo( o2.description() );
          if ( descriptionCompare != 0 ) {
            return descriptionCompare;
          }
        }

        // Finally -- must sort by a NonNull field
        if ( o1.id() == null ) {
          throw new IllegalArgumentException( "Component with null id: " + o1 );
        }

        if ( o2.id() == null ) {
          throw new IllegalArgumentException( "Component with null id: " + o2 );
        }

        return o1.id().compareTo( o2.id() );
      }
    };
}
