/*
 * Pulls rows out of a reply string by plain text search: parse finds each opening row tag and cuts
 * the text up to the next closing tag. For each configured name, it takes the text between the
 * first <name> and </name> inside that row. Every call replaces rows with a new array, and a row
 * that lacks a name simply has no key for it.
 */
package app.config;

import java.util.HashMap;

/**
 * Reads a reply made of rows &lt;tag&gt;&lt;name&gt;value&lt;/name&gt;…&lt;/tag&gt;: one map per row, holding the
 * value of each of the given names that the row has.
 */
public class XmlListParser {
    public final String tag;
    public final String[] names;
    public HashMap<String, String>[] rows;

    public XmlListParser(String tag, String[] names) {
        this.tag = tag;
        this.names = names;
    }

    @SuppressWarnings("unchecked")
    public void parse(String xml) {
        java.util.ArrayList<HashMap<String, String>> found = new java.util.ArrayList<>();
        String open = "<" + tag + ">", close = "</" + tag + ">";
        int start = xml.indexOf(open);
        while (start >= 0) {
            int end = xml.indexOf(close, start);
            // An opening tag with no closing tag after it ends the scan, and that last partial row
            // is not added.
            if (end < 0) {
                break;
            }
            String row = xml.substring(start + open.length(), end);
            HashMap<String, String> values = new HashMap<>();
            for (String name : names) {
                int from = row.indexOf("<" + name + ">");
                int to = row.indexOf("</" + name + ">");
                // Only the first occurrence of each name counts. If the first closing tag comes
                // before the opening one, the name is left out of that row's map.
                if (from >= 0 && to > from) {
                    // Adding name.length() + 2 skips '<', the name and '>': for "<id>7</id>", from
                    // is 0 and the value starts at 4, giving "7".
                    values.put(name, row.substring(from + name.length() + 2, to));
                }
            }
            found.add(values);
            start = xml.indexOf(open, end);
        }
        rows = found.toArray(new HashMap[0]);
    }
}
