package app.config;

/**
 * Named string settings. keys and values are paired by index; the values string is the values in
 * key order, each followed by ';'.
 */
public class BaseConfig {
    public String[] keys;
    public String[] values;
    /**
     * Set when the stored settings are known to be out of date.
     */
    public boolean pendingUpdate = false;
    public String syncConnection = "";

    public BaseConfig() {
        this(new String[0], new String[0]);
    }

    public BaseConfig(String[] keys, String[] values) {
        this.keys = keys.clone();
        this.values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            this.values[i] = i < values.length ? values[i] : "";
        }
    }

    public int indexOf(String key) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public String getValue(String key) {
        int i = indexOf(key);
        return i < 0 ? null : values[i];
    }

    /**
     * Replaces the value of a known key; an unknown key is added at the end.
     */
    public void setValue(String key, String value) {
        int i = indexOf(key);
        if (i < 0) {
            i = keys.length;
            String[] grownKeys = new String[i + 1];
            String[] grownValues = new String[i + 1];
            System.arraycopy(keys, 0, grownKeys, 0, i);
            System.arraycopy(values, 0, grownValues, 0, i);
            grownKeys[i] = key;
            keys = grownKeys;
            values = grownValues;
        }
        values[i] = value;
    }

    /**
     * Takes the values of a values string. It is refused, and nothing changes, when it does not
     * hold exactly one value per key.
     */
    public boolean loadValues(String text) {
        if (text == null) {
            return false;
        }
        String[] parts = text.split(";", -1);
        int n = text.endsWith(";") ? parts.length - 1 : parts.length;
        if (n != keys.length) {
            return false;
        }
        System.arraycopy(parts, 0, values, 0, n);
        return true;
    }

    public String getValuesString() {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            text.append(value).append(';');
        }
        return text.toString();
    }

    /**
     * One "key: value" line per setting.
     */
    public String describe() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            text.append(keys[i]).append(": ").append(values[i]).append('\n');
        }
        return text.toString();
    }
}
