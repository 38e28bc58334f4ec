package neat.report;

import java.util.Vector;

/**
 * Walks an {@link ObjectList} from the first element; {@link #remove()} drops the element last returned.
 */
public class ListCursor {
  private Vector items;
  private int index;

  ListCursor(Vector items) {
    this.items = items;
  }

  public boolean hasNext() {
    return index < items.size();
  }

  public Object next() {
    return items.elementAt(index++);
  }

  public void remove() {
    items.removeElementAt(--index);
  }

  public void delete() {
    items = null;
  }
}
