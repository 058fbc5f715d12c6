import java.io.DataInputStream;
import java.util.Vector;

/**
 * Key/value table read once from a resource. Lookup is case-insensitive on keys.
 */
public final class TextTable {

        /** The vector for holding the lookup keys */
    public Vector keys = new Vector();
    /** The vector for holding the values corresponding to the keys */
    public Vector values = new Vector();

    /**
     * Constructs and initializes the TextTable object.
     *
     * @param filename The name of the file to be read so as to fill up the lookup table
     */
    public TextTable(String filename) {
        DataInputStream dis = null;
        String key = "";
        String value = "";
        int b;
        try {
            dis = new DataInputStream(getClass().getResourceAsStream(filename));
            // Each record starts after a '#'. The key runs to ':', a newline or the next '#', and
            // the value runs to the next '#' with newlines removed. Each byte becomes one char,
            // with no multibyte decoding.
            for (b = dis.read(); b != -1;) {
                while (b != -1 && b != '#') {
                    b = dis.read();
                }
                for (key = ""; (b = dis.read()) != -1 && b != ':' && b != '\n' && b != '#';) {
                    key += (char) b;
                }
                // Records whose key is blank are skipped together with their text.
                if (key.trim().length() > 0) {
                    for (value = ""; (b = dis.read()) != -1 && b != '#';) {
                        if (b != '\n') {
                            value += (char) b;
                        }
                    }
                    // Duplicate keys are all stored, but lookup finds the first.
                    keys.addElement(key.toLowerCase().trim());
                    values.addElement(value.trim());
                }
            }
        } catch (Exception ex) {
        } finally {
            try {
                dis.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Lookup a specific key
     * @param key The key to be looked up
     * @return The value corresponding to the key passed. If not found, returns null
     */
    public final String lookup(String key) {
        try {
            // A missing key gives index -1, which makes elementAt throw, so it returns null, as
            // does a null key. The key is lowercased but not trimmed.
            return (String) values.elementAt(keys.indexOf(key.toLowerCase()));
        } catch (Exception ex) {
        }
        return null;
    }
}
