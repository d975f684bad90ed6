/*
 * Checks two small readers: a BaseConfig values string must load back into a config built with the
 * same keys and be refused, leaving every value untouched, when it holds too few entries;
 * XmlListParser must turn each occurrence of its root tag into one row of the listed child tags.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigAndXmlTest {
    @Test
    public void valuesStringRoundTripsAndWrongCountIsRefused() {
        // Both configs start from the same keys and defaults, so only the changed TamText value
        // shows that loading really happened.
        BaseConfig saved = new BaseConfig(new String[] {"Idioma", "TamText", "CaptAudio"}, new String[] {"0", "28", "1"});
        saved.setValue("TamText", "34");
        BaseConfig loaded = new BaseConfig(new String[] {"Idioma", "TamText", "CaptAudio"}, new String[] {"0", "28", "1"});
        assertTrue(loaded.loadValues(saved.getValuesString()));
        assertEquals("34", loaded.getValue("TamText"));
        assertEquals(saved.getValuesString(), loaded.getValuesString());
        // A values string from an older version with fewer settings is refused and changes nothing.
        assertFalse(loaded.loadValues("5;40;"));
        assertEquals("34", loaded.getValue("TamText"));
        assertNull(loaded.getValue("Missing"));
    }

    @Test
    public void parserReadsEachRowOfTheTag() {
        XmlListParser parser = new XmlListParser("ICXML", new String[] {"VersApp", "InfoError"});
        // The Other block is skipped even though it holds VersApp, and the second ICXML block has
        // no InfoError, so its row gives null for that tag.
        parser.parse("<ICXML><VersApp>12</VersApp><InfoError>true:false</InfoError></ICXML>"
                + "<Other><VersApp>99</VersApp></Other><ICXML><VersApp>13</VersApp></ICXML>");
        assertEquals(2, parser.rows.length);
        assertEquals("12", parser.rows[0].get("VersApp"));
        assertEquals("true:false", parser.rows[0].get("InfoError"));
        assertEquals("13", parser.rows[1].get("VersApp"));
        assertNull(parser.rows[1].get("InfoError"));
    }
}
