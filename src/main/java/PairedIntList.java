/**
 * Keeps three parallel arrays in which index i of keys, values and items form one entry. Every
 * change replaces all three arrays with new copies, so a reference taken before a call keeps the
 * old contents.
 */
public class PairedIntList {
  public int[] keys = new int[0];
  public int[] values = new int[0];
  public StringList[] items = new StringList[0];

  /**
   * Appends one entry in O(n), copying every array. The item goes into items, key into keys and
   * value into values.
   */
  public synchronized void addLast(StringList item, int key, int value) {
    int[] newKeys, newValues;
    StringList[] newItems;
    newKeys = new int[this.keys.length + 1];
    newValues = new int[this.values.length + 1];
    newItems = new StringList[this.items.length + 1];
    if (this.keys.length > 0) {
      System.arraycopy(this.keys, 0, newKeys, 0, this.keys.length);
    }
    if (this.values.length > 0) {
      System.arraycopy(this.values, 0, newValues, 0, this.values.length);
    }
    if (this.items.length > 0) {
      System.arraycopy(this.items, 0, newItems, 0, this.items.length);
    }
    newKeys[this.keys.length] = key;
    newValues[this.values.length] = value;
    newItems[this.items.length] = item;
    // All three fields are reassigned only after the copies are filled, so the arrays never hold
    // different lengths between these statements.
    this.keys = newKeys;
    this.values = newValues;
    this.items = newItems;
  }

  // Prepends key and item; the value is still appended at the end, so the values keep going out in
  // ascending order. sendPending pairs key, item and value only when it takes the first entry.
  public synchronized void addFirst(StringList item, int key, int value) {
    int[] newKeys, newValues;
    StringList[] newItems;
    newKeys = new int[this.keys.length + 1];
    newValues = new int[this.values.length + 1];
    newItems = new StringList[this.items.length + 1];
    if (this.keys.length > 0) {
      System.arraycopy(this.keys, 0, newKeys, 1, this.keys.length);
    }
    if (this.values.length > 0) {
      System.arraycopy(this.values, 0, newValues, 0, this.values.length);
    }
    if (this.items.length > 0) {
      System.arraycopy(this.items, 0, newItems, 1, this.items.length);
    }
    newKeys[0] = key;
    newValues[this.values.length] = value;
    newItems[0] = item;
    this.keys = newKeys;
    this.values = newValues;
    this.items = newItems;
  }

  /**
   * Returns null and leaves both holders untouched when the list is empty.
   */
  public synchronized StringList removeFirst(IntHolder keyHolder, IntHolder valueHolder) {
    if (this.keys.length > 0) {
      keyHolder.value = this.keys[0];
      valueHolder.value = this.values[0];
      StringList item = this.items[0];
      removeAt(0);
      return item;
    }
    return null;
  }

  /**
   * Fills only the two holders. item is never written, and an index outside 0..size()-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public synchronized void getAt(int index, StringList item, IntHolder keyHolder, IntHolder valueHolder) {
    keyHolder.value = this.keys[index];
    valueHolder.value = this.values[index];
  }

  /**
   * Builds arrays one shorter, so calling this on an empty list throws NegativeArraySizeException.
   * An index equal to size() makes the second copy's length -1, which also throws.
   */
  public synchronized void removeAt(int index) {
    int[] newKeys, newValues;
    StringList[] newItems;
    newKeys = new int[this.keys.length - 1];
    newValues = new int[this.values.length - 1];
    newItems = new StringList[this.items.length - 1];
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

  public synchronized boolean isEmpty() {
    if (this.keys.length <= 0)
      return true;
    return false;
  }

  public synchronized int size() {
    return this.keys.length;
  }

  /**
   * Returns the number of entries there were before clearing. Each removeAt copies all three
   * arrays again, so clearing n entries costs O(n²).
   */
  public synchronized int clear() {
    int count = this.values.length;
    int j = 0;
    while (j < count) {
      removeAt(0);
      j++;
    }
    return count;
  }

  // Removes entries with the given key, carrying the removed value over to the next slot.
  public synchronized void removeKey(int key) {
    int value;
    int j = 0;
    // After a removal j stays, so the entry that moved into slot j is checked too.
    while (j < this.values.length) {
      if (this.keys[j] == key) {
        value = this.values[j];
        removeAt(j);
        // When the removed entry was the last one, no slot follows it and the value is dropped.
        if (j != this.values.length)
          this.values[j] = value;
      } else {
        j++;
      }
    }
  }
}
