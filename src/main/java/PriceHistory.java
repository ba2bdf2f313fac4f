/**
 * Holds price bars as parallel arrays of time, open, high, low, close and label, sized by the
 * static capacity at construction, with size counting filled slots. add appends at size, and when
 * the arrays are full it first shifts every entry down one place, dropping the oldest. When
 * Config.periodIndex is 7, a bar is skipped if its time's characters 11–12 are not 00 and
 * characters 8–9 match the previous bar's.
 */
public class PriceHistory {
  public String[] times;
  public Decimal[] closes;
  public Decimal[] lows;
  public Decimal[] opens;
  public Decimal[] highs;
  public String[] labels;

  public static int capacity = 300; 
  private int size = 0;

  public int getSize() {
    return size;
  }

  public void setSize(int x) {
    size = x;
  }

  public PriceHistory() {
    times = new String[capacity];
    closes = new Decimal[capacity];
    lows = new Decimal[capacity];
    opens = new Decimal[capacity];
    highs = new Decimal[capacity];
    labels = new String[capacity];
  }

  public void add(String time, Decimal open, Decimal high, Decimal low, Decimal close, String label) {
    if (Config.periodIndex == 7) 
      if (size > 0) 
        if (!time.substring(11,13).equals("00")) 
          if (time.substring(8,10).equals(times[size-1].substring(8,10))) 
            return;

    if (size == capacity) {
      for (int i=1; i<size; i++) {
        lows[i-1] = lows[i];
        closes[i-1] = closes[i];
        opens[i-1] = opens[i];
        highs[i-1] = highs[i];
        times[i-1] = times[i];
        labels[i-1] = labels[i];
      }
      size--;
    }
    lows[size] = low;
    closes[size] = close;
    opens[size] = open;
    highs[size] = high;
    times[size] = time;
    labels[size] = label;
    size++;
  }
}
