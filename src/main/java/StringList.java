/**
 * Keeps strings in insertion order under a short key; each add copies the array into a new one a
 * single slot longer.
 */
public class StringList {

    public String[] items = new String[0];
    public short key;

    public StringList(short key) {
        this.key = key;
    }

    public void add(String str) {
        int count = items.length;
        String[] grown = new String[count + 1];
        if (count != 0) {
            System.arraycopy(items, 0, grown, 0, count);
        }
        grown[count] = str;
        items = grown;
    }
}
