/**
 * Holds strings under a short key.
 */
public class StringList {

    public String[] items = new String[0];
    public short key;

    public StringList(short key) {
        this.key = key;
    }

    /**
     * Each add copies into a new array one longer, so adding n items copies about n squared over 2
     * elements.
     */
    public void add(String str) {
        int length0 = items.length;
        String[] items2 = new String[length0 + 1];
        if (length0 != 0) {
            System.arraycopy(items, 0, items2, 0, length0);
        }
        items2[length0] = str;
        items = items2;
    }
}
