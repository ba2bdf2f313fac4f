/**
 * Holds the same parallel-array layout as PairedIntList, but without synchronization. Callers must
 * confine it to one thread.
 */
public class ItemList {

  public ListFormatter[] items = new ListFormatter[0];
  public int[] keys = new int[0];
  public int[] values = new int[0];

  public void addLast(ListFormatter paramListFormatter, int paramInt1, int paramInt2) {
    int[] arrayOfInt1 = new int[this.keys.length + 1];
    int[] arrayOfInt2 = new int[this.values.length + 1];
    ListFormatter[] arrayOfListFormatter = new ListFormatter[this.items.length + 1];
    // Copying zero elements is legal, so no empty check is needed here.
    System.arraycopy(this.keys, 0, arrayOfInt1, 0, this.keys.length);
    System.arraycopy(this.values, 0, arrayOfInt2, 0, this.values.length);
    System.arraycopy(this.items, 0, arrayOfListFormatter, 0, this.items.length);
    arrayOfInt1[this.keys.length] = paramInt1;
    arrayOfInt2[this.values.length] = paramInt2;
    arrayOfListFormatter[this.items.length] = paramListFormatter;
    this.keys = arrayOfInt1;
    this.values = arrayOfInt2;
    this.items = arrayOfListFormatter;
  }

  /**
   * Has no empty guard, so calling this on an empty list throws ArrayIndexOutOfBoundsException.
   */
  public ListFormatter removeFirst(IntHolder paramIntHolder1, IntHolder paramIntHolder2) {
    paramIntHolder1.value = this.keys[0];
    paramIntHolder2.value = this.values[0];
    ListFormatter localListFormatter = this.items[0];
    removeAt(0);
    return localListFormatter;
  }

  /**
   * paramInt must be in 0..size()-1. Removing from an empty list throws
   * NegativeArraySizeException.
   */
  public void removeAt(int paramInt) {
    int[] arrayOfInt1 = new int[this.keys.length - 1];
    int[] arrayOfInt2 = new int[this.values.length - 1];
    ListFormatter[] arrayOfListFormatter = new ListFormatter[this.items.length - 1];
    System.arraycopy(this.keys, 0, arrayOfInt1, 0, paramInt);
    System.arraycopy(this.keys, paramInt + 1, arrayOfInt1, paramInt, this.keys.length - paramInt - 1);
    System.arraycopy(this.values, 0, arrayOfInt2, 0, paramInt);
    System.arraycopy(this.values, paramInt + 1, arrayOfInt2, paramInt, this.values.length - paramInt - 1);
    System.arraycopy(this.items, 0, arrayOfListFormatter, 0, paramInt);
    System.arraycopy(this.items, paramInt + 1, arrayOfListFormatter, paramInt, this.items.length - paramInt - 1);
    this.keys = arrayOfInt1;
    this.values = arrayOfInt2;
    this.items = arrayOfListFormatter;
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
   * Returns the count that was removed, at a cost of O(n²) array copying.
   */
  public int clear() {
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
}
