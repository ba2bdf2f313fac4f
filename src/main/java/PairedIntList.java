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
   * Appends one entry in O(n), copying every array. The item goes into items, param2 into keys and
   * param3 into values.
   */
  public synchronized void addLast(StringList param1, int param2, int param3) {
    int[] arrayOfInt1, arrayOfInt2;
    StringList[] arrayOfStringList;
    int i = this.keys.length;
    arrayOfInt1 = new int[i + 1];
    int j = this.values.length;
    arrayOfInt2 = new int[j + 1];
    int k = this.items.length;
    arrayOfStringList = new StringList[k + 1];
    if (this.keys.length > 0) {
      System.arraycopy(this.keys, 0, arrayOfInt1, 0, this.keys.length);
    }
    if (this.values.length > 0) {
      System.arraycopy(this.values, 0, arrayOfInt2, 0, this.values.length);
    }
    if (this.items.length > 0) {
      System.arraycopy(this.items, 0, arrayOfStringList, 0, this.items.length);
    }
    int n = this.keys.length;
    int m = this.values.length;
    int i1 = this.items.length;
    arrayOfInt1[n] = param2;
    arrayOfInt2[m] = param3;
    arrayOfStringList[i1] = param1;
    // All three fields are reassigned only after the copies are filled, so the arrays never hold
    // different lengths between these statements.
    this.keys = arrayOfInt1;
    this.values = arrayOfInt2;
    this.items = arrayOfStringList;
    return;
  }

  // Prepends key and item; the value is still appended at the end, so the values keep going out in
  // ascending order. sendPending pairs key, item and value only when it takes the first entry.
  public synchronized void addFirst(StringList param1, int param2, int param3) {
    int[] arrayOfInt1, arrayOfInt2;
    StringList[] arrayOfStringList;
    int i = this.keys.length;
    arrayOfInt1 = new int[i + 1];
    int j = this.values.length;
    arrayOfInt2 = new int[j + 1];
    int k = this.items.length;
    arrayOfStringList = new StringList[k + 1];
    if (this.keys.length > 0) {
      System.arraycopy(this.keys, 0, arrayOfInt1, 1, this.keys.length);
    }
    if (this.values.length > 0) {
      System.arraycopy(this.values, 0, arrayOfInt2, 0, this.values.length);
    }
    if (this.items.length > 0) {
      System.arraycopy(this.items, 0, arrayOfStringList, 1, this.items.length);
    }
    arrayOfInt1[0] = param2;
    int m = this.values.length;
    arrayOfInt2[m] = param3;
    arrayOfStringList[0] = param1;
    this.keys = arrayOfInt1;
    this.values = arrayOfInt2;
    this.items = arrayOfStringList;
    return;
  }

  /**
   * Returns null and leaves both holders untouched when the list is empty.
   */
  public synchronized StringList removeFirst(IntHolder param1, IntHolder param2) {
    if (this.keys.length > 0) {
      param1.value = this.keys[0];
      param2.value = this.values[0];
      StringList localStringList = this.items[0];
      removeAt(0);
      return localStringList;
    }
    return null;
  }

  /**
   * Fills only the two holders. param2 is never written, and an index outside 0..size()-1 throws
   * ArrayIndexOutOfBoundsException.
   */
  public synchronized void getAt(int param1, StringList param2, IntHolder param3, IntHolder param4) {
    param3.value = this.keys[param1];
    param4.value = this.values[param1];
    StringList localStringList = this.items[param1];
  }

  /**
   * Builds arrays one shorter, so calling this on an empty list throws NegativeArraySizeException.
   * An index equal to size() makes the second copy's length -1, which also throws.
   */
  public synchronized void removeAt(int param1) {
    int[] arrayOfInt1, arrayOfInt2;
    StringList[] arrayOfStringList;
    int i = this.keys.length;
    arrayOfInt1 = new int[i - 1];
    int j = this.values.length;
    arrayOfInt2 = new int[j - 1];
    int k = this.items.length;
    arrayOfStringList = new StringList[k - 1];
    System.arraycopy(this.keys, 0, arrayOfInt1, 0, param1);
    System.arraycopy(this.keys, param1 + 1, arrayOfInt1, param1, this.keys.length - param1 - 1);
    System.arraycopy(this.values, 0, arrayOfInt2, 0, param1);
    System.arraycopy(this.values, param1 + 1, arrayOfInt2, param1, this.values.length - param1 - 1);
    System.arraycopy(this.items, 0, arrayOfStringList, 0, param1);
    System.arraycopy(this.items, param1 + 1, arrayOfStringList, param1, this.items.length - param1 - 1);
    this.keys = arrayOfInt1;
    this.values = arrayOfInt2;
    this.items = arrayOfStringList;
    return;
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
    int i = 0;
    int j = 0;
    i = this.values.length;
    j = 0;
    while (j < i) {
      removeAt(0);
      j++;
    }
    return i;
  }

  // Removes entries with the given key, carrying the removed value over to the next slot.
  public synchronized void removeValue(int paramInt) {
    int k, i = 0;
    int j = 0;
    j = 0;
    // After a removal j stays, so the entry that moved into slot j is checked too.
    while (j < this.values.length) {
      if (this.keys[j] == paramInt) {
        i = this.values[j];
        removeAt(j);
        k = this.values.length;
        // When the removed entry was the last one, no slot follows it and the value is dropped.
        if (j != k)
          this.values[j] = i;
      } else {
        j++;
      }
    }
  }
}
