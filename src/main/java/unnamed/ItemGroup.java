/*
 * Holds a list of items together with a count. The constructor copies the list it is given.
 * Equality, hashing and the text form look only at the items, so two groups that differ only in
 * count are equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ItemGroup {

  public final List<Item> items;
  public final int count;

  public ItemGroup(List<Item> items, int count) {
    this.items = new ArrayList<>(items);
    this.count = count;
  }


  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ItemGroup)) {
      return false;
    }
    ItemGroup that = (ItemGroup) o;
    return this.items.equals(that.items);
  }

  @Override
  public int hashCode() {
    return items.hashCode();
  }

  @Override
  public String toString() {
    StringBuilder result = StringUtils2.newBuilder("{ ");
    result.append(items);
    result.append(" }");
    return result.toString();
  }

}
