/*
 * Empty English locale bundle that inherits every string from Resource.
 */
package oracle.jdevimpl.bugfiler;

public class Resource_en extends Resource {
}
