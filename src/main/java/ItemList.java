/**
 * Stores entries as three parallel arrays, where index i of items, keys and values forms one
 * entry. Each add or remove replaces all three with freshly copied arrays one slot longer or
 * shorter, so every change costs O(n). addLast appends and removeFirst takes entries in FIFO
 * order, returning the key and value through IntHolder parameters.
 */
public class ItemList {

  public ListFormatter[] items = new ListFormatter[0];
  public int[] keys = new int[0];
  public int[] values = new int[0];

  public void addLast(ListFormatter item, int key, int value) {
    int[] newKeys = new int[this.keys.length + 1];
    int[] newValues = new int[this.values.length + 1];
    ListFormatter[] newItems = new ListFormatter[this.items.length + 1];
    System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
    System.arraycopy(this.values, 0, newValues, 0, this.values.length);
    System.arraycopy(this.items, 0, newItems, 0, this.items.length);
    newKeys[this.keys.length] = key;
    newValues[this.values.length] = value;
    newItems[this.items.length] = item;
    this.keys = newKeys;
    this.values = newValues;
    this.items = newItems;
  }

  /**
   * Reading keys[0] on an empty list throws ArrayIndexOutOfBoundsException before removeAt is
   * reached.
   */
  public ListFormatter removeFirst(IntHolder keyOut, IntHolder valueOut) {
    keyOut.value = this.keys[0];
    valueOut.value = this.values[0];
    ListFormatter first = this.items[0];
    removeAt(0);
    return first;
  }

  /**
   * index must be in 0..size()-1. Removing from an empty list throws
   * NegativeArraySizeException.
   */
  public void removeAt(int index) {
    int[] newKeys = new int[this.keys.length - 1];
    int[] newValues = new int[this.values.length - 1];
    ListFormatter[] newItems = new ListFormatter[this.items.length - 1];
    // Copies the part before index, then shifts the part after it down one: keys [4, 7, 9] with
    // index 1 become [4, 9].
    System.arraycopy(this.keys, 0, newKeys, 0, index);
    System.arraycopy(this.keys, index + 1, newKeys, index, this.keys.length - index - 1);
    System.arraycopy(this.values, 0, newValues, 0, index);
    System.arraycopy(this.values, index + 1, newValues, index, this.values.length - index - 1);
    System.arraycopy(this.items, 0, newItems, 0, index);
    System.arraycopy(this.items, index + 1, newItems, index, this.items.length - index - 1);
    this.keys = newKeys;
    this.values = newValues;
    this.items = newItems;
  }

  public boolean isEmpty() {
    if (this.keys.length <= 0)
      return true;
    return false;
  }

  public int size() {
    return this.keys.length;
  }

  /**
   * Returns how many entries were removed; each removeAt(0) reallocates, so clearing n entries
   * costs O(n²).
   */
  public int clear() {
    int count = this.values.length;
    int j = 0;
    while (j < count) {
      removeAt(0);
      j++;
    }
    return count;
  }
}
