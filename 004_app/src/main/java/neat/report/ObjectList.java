package neat.report;

import java.util.Vector;

/**
 * A list of objects in the order they were added.
 */
public class ObjectList {
  private Vector items = new Vector();

  public static ObjectList create() {
    return new ObjectList();
  }

  public void add(Object item) {
    items.addElement(item);
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  public ListCursor iterator() {
    return new ListCursor(items);
  }

  public void clear() {
    items.removeAllElements();
  }

  public void delete() {
    clear();
  }
}
