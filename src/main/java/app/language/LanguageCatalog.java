/*
 * Builds an in-memory table of languages keyed by a contiguous integer index from 0 to 109. Each
 * entry pairs a code string with an international name and a native name read from the app's
 * string resources, and a caller can then pick an ordered subset of that table. The constructor
 * creates the catalog maps, fills them through loadLanguages, and only then creates the empty
 * selection maps, so a fresh instance has a full catalog and no selection. loadSelection must run
 * before getCode can return anything, because getCode looks positions up in the selection rather
 * than in the catalog. Every method catches its own exceptions and reports them through
 * AppUtils.setErrorInfo instead of throwing, so failures show up as missing entries or null
 * results.
 */
package app.language;

import android.content.Context;
import android.util.Log;

import app.util.AppUtils;
import talnelio.NoteApp.R;

import java.util.HashMap;

/**
 * Language codes with their international and native names, loaded from string resources.
 */
public class LanguageCatalog {
    /**
     * Catalog index to language code. Indices run without gaps from 0, and loadSelection relies on
     * that when it walks 0 up to codes.size() minus one and when it range-checks requested indices
     * against that size.
     */
    public HashMap<Integer, String> codes;
    /**
     * Catalog index to the display name from the IdioInter resources. It shares its keys with
     * codes, so codes.get(27) and internationalNames.get(27) describe the same entry.
     */
    public HashMap<Integer, String> internationalNames;
    /**
     * Catalog index to the name from the IdioNacio resources, under the same keys as codes and
     * internationalNames.
     */
    public HashMap<Integer, String> nativeNames;

    /**
     * Reverse of codes, from code string to catalog index, filled in the same step as codes.
     * Chaining it with the name maps turns a code into a name: "fr" gives 27, and 27 keys the fr
     * resource strings in both name maps.
     */
    public HashMap<String, Integer> indexByCode;
    /**
     * Selection position to catalog index. Positions are handed out as the map's current size, so
     * they stay contiguous from 0 in the order loadSelection appended them.
     */
    public HashMap<Integer, Integer> selectedIndexes;
    /**
     * Code to its selection position. If a code is selected more than once, the later position
     * overwrites the earlier one, so this map can hold fewer entries than selectedIndexes.
     */
    public HashMap<String, Integer> selectedIndexByCode;
    /**
     * Selection position to code, kept in step with selectedIndexes so that selectedCodes.get(p)
     * equals codes.get(selectedIndexes.get(p)) for each position p.
     */
    public HashMap<Integer, String> selectedCodes;

    /**
     * Used only for getResources lookups in loadLanguages, so it must be non-null before that
     * method runs.
     */
    public Context context;

    /**
     * Builds the catalog from the given context's resources and leaves the selection empty; call
     * loadSelection afterwards to choose which entries getCode can reach.
     */
    public LanguageCatalog(Context pcontext) {
        try {
            context = pcontext;

            // The catalog maps must exist before loadLanguages, because that method writes
            // straight into them. If they were created after it, the first put would throw and be
            // swallowed by the handler in loadLanguages, leaving the catalog empty.
            codes = new HashMap<>();
            indexByCode = new HashMap<>();

            internationalNames = new HashMap<>();
            nativeNames = new HashMap<>();

            // loadLanguages catches its own exceptions, so even a failed resource lookup returns
            // here and the selection maps below still get created. A null context, for instance,
            // fails at the first getResources call, after index 0 has been put into codes and
            // indexByCode but before any names are stored.
            loadLanguages();

            // Selection maps start empty, and nothing in the constructor fills them, so getCode
            // returns null until loadSelection runs.
            selectedIndexes = new HashMap<>();
            selectedIndexByCode = new HashMap<>();
            selectedCodes = new HashMap<>();
        } catch (Exception ex) {
            // Errors are reported under a fixed tag with the stack trace text rather than
            // rethrown, so construction never fails for the caller; any field whose assignment
            // comes after the failing step stays null.
            AppUtils.setErrorInfo("Error_MyLibG_IdiomasRef:IdiomasRef", Log.getStackTraceString(ex));
        }
    }

    /**
     * Fills the catalog with 110 entries, indices 0 to 109, writing each entry to all four catalog
     * maps under the same index before the next begins. Calling it again overwrites the same keys
     * with freshly read strings instead of adding duplicates. A resource failure stops the
     * sequence partway: entries before the failing one stay in place, later ones are absent, and
     * the exception is reported rather than thrown.
     */
    public final void loadLanguages()
    {
        try {
            // Index 0 holds the code "auto" with the general IdioInter and IdioNacio strings
            // rather than a code-specific pair, so a full selection in loadSelection starts with
            // it at position 0.
            codes.put(0, "auto");
            indexByCode.put("auto", 0);
            internationalNames.put(0, context.getResources().getString(R.string.IdioInter));
            nativeNames.put(0, context.getResources().getString(R.string.IdioNacio));

            // To add a language, append it at the next free index (110) with all four puts.
            // loadSelection assumes contiguous indices, and any index a caller passes to
            // loadSelection would point at a different entry if existing entries were renumbered.
            codes.put(1, "af");
            indexByCode.put("af", 1);
            internationalNames.put(1, context.getResources().getString(R.string.IdioInter_af));
            nativeNames.put(1, context.getResources().getString(R.string.IdioNacio_af));
            codes.put(2, "sq");
            indexByCode.put("sq", 2);
            internationalNames.put(2, context.getResources().getString(R.string.IdioInter_sq));
            nativeNames.put(2, context.getResources().getString(R.string.IdioNacio_sq));
            codes.put(3, "am");
            indexByCode.put("am", 3);
            internationalNames.put(3, context.getResources().getString(R.string.IdioInter_am));
            nativeNames.put(3, context.getResources().getString(R.string.IdioNacio_am));
            codes.put(4, "ar");
            indexByCode.put("ar", 4);
            internationalNames.put(4, context.getResources().getString(R.string.IdioInter_ar));
            nativeNames.put(4, context.getResources().getString(R.string.IdioNacio_ar));
            codes.put(5, "hy");
            indexByCode.put("hy", 5);
            internationalNames.put(5, context.getResources().getString(R.string.IdioInter_hy));
            nativeNames.put(5, context.getResources().getString(R.string.IdioNacio_hy));
            codes.put(6, "az");
            indexByCode.put("az", 6);
            internationalNames.put(6, context.getResources().getString(R.string.IdioInter_az));
            nativeNames.put(6, context.getResources().getString(R.string.IdioNacio_az));
            codes.put(7, "eu");
            indexByCode.put("eu", 7);
            internationalNames.put(7, context.getResources().getString(R.string.IdioInter_eu));
            nativeNames.put(7, context.getResources().getString(R.string.IdioNacio_eu));
            codes.put(8, "be");
            indexByCode.put("be", 8);
            internationalNames.put(8, context.getResources().getString(R.string.IdioInter_be));
            nativeNames.put(8, context.getResources().getString(R.string.IdioNacio_be));
            codes.put(9, "bn");
            indexByCode.put("bn", 9);
            internationalNames.put(9, context.getResources().getString(R.string.IdioInter_bn));
            nativeNames.put(9, context.getResources().getString(R.string.IdioNacio_bn));
            codes.put(10, "bs");
            indexByCode.put("bs", 10);
            internationalNames.put(10, context.getResources().getString(R.string.IdioInter_bs));
            nativeNames.put(10, context.getResources().getString(R.string.IdioNacio_bs));
            codes.put(11, "bg");
            indexByCode.put("bg", 11);
            internationalNames.put(11, context.getResources().getString(R.string.IdioInter_bg));
            nativeNames.put(11, context.getResources().getString(R.string.IdioNacio_bg));
            codes.put(12, "ca");
            indexByCode.put("ca", 12);
            internationalNames.put(12, context.getResources().getString(R.string.IdioInter_ca));
            nativeNames.put(12, context.getResources().getString(R.string.IdioNacio_ca));
            codes.put(13, "ceb");
            indexByCode.put("ceb", 13);
            internationalNames.put(13, context.getResources().getString(R.string.IdioInter_ceb));
            nativeNames.put(13, context.getResources().getString(R.string.IdioNacio_ceb));
            codes.put(14, "ny");
            indexByCode.put("ny", 14);
            internationalNames.put(14, context.getResources().getString(R.string.IdioInter_ny));
            nativeNames.put(14, context.getResources().getString(R.string.IdioNacio_ny));
            // The code string and the resource key differ here: "zh-CN" reads the zhCHS strings
            // and "zh-TW" below reads zhCHT, so the code cannot be derived from the resource
            // suffix or the reverse.
            codes.put(15, "zh-CN");
            indexByCode.put("zh-CN", 15);
            internationalNames.put(15, context.getResources().getString(R.string.IdioInter_zhCHS));
            nativeNames.put(15, context.getResources().getString(R.string.IdioNacio_zhCHS));
            codes.put(16, "zh-TW");
            indexByCode.put("zh-TW", 16);
            internationalNames.put(16, context.getResources().getString(R.string.IdioInter_zhCHT));
            nativeNames.put(16, context.getResources().getString(R.string.IdioNacio_zhCHT));
            codes.put(17, "co");
            indexByCode.put("co", 17);
            internationalNames.put(17, context.getResources().getString(R.string.IdioInter_co));
            nativeNames.put(17, context.getResources().getString(R.string.IdioNacio_co));
            codes.put(18, "hr");
            indexByCode.put("hr", 18);
            internationalNames.put(18, context.getResources().getString(R.string.IdioInter_hr));
            nativeNames.put(18, context.getResources().getString(R.string.IdioNacio_hr));
            codes.put(19, "cs");
            indexByCode.put("cs", 19);
            internationalNames.put(19, context.getResources().getString(R.string.IdioInter_cs));
            nativeNames.put(19, context.getResources().getString(R.string.IdioNacio_cs));
            codes.put(20, "da");
            indexByCode.put("da", 20);
            internationalNames.put(20, context.getResources().getString(R.string.IdioInter_da));
            nativeNames.put(20, context.getResources().getString(R.string.IdioNacio_da));
            codes.put(21, "nl");
            indexByCode.put("nl", 21);
            internationalNames.put(21, context.getResources().getString(R.string.IdioInter_nl));
            nativeNames.put(21, context.getResources().getString(R.string.IdioNacio_nl));
            codes.put(22, "en");
            indexByCode.put("en", 22);
            internationalNames.put(22, context.getResources().getString(R.string.IdioInter_en));
            nativeNames.put(22, context.getResources().getString(R.string.IdioNacio_en));
            codes.put(23, "eo");
            indexByCode.put("eo", 23);
            internationalNames.put(23, context.getResources().getString(R.string.IdioInter_eo));
            nativeNames.put(23, context.getResources().getString(R.string.IdioNacio_eo));
            codes.put(24, "et");
            indexByCode.put("et", 24);
            internationalNames.put(24, context.getResources().getString(R.string.IdioInter_et));
            nativeNames.put(24, context.getResources().getString(R.string.IdioNacio_et));
            codes.put(25, "tl");
            indexByCode.put("tl", 25);
            internationalNames.put(25, context.getResources().getString(R.string.IdioInter_tl));
            nativeNames.put(25, context.getResources().getString(R.string.IdioNacio_tl));
            codes.put(26, "fi");
            indexByCode.put("fi", 26);
            internationalNames.put(26, context.getResources().getString(R.string.IdioInter_fi));
            nativeNames.put(26, context.getResources().getString(R.string.IdioNacio_fi));
            codes.put(27, "fr");
            indexByCode.put("fr", 27);
            internationalNames.put(27, context.getResources().getString(R.string.IdioInter_fr));
            nativeNames.put(27, context.getResources().getString(R.string.IdioNacio_fr));
            codes.put(28, "fy");
            indexByCode.put("fy", 28);
            internationalNames.put(28, context.getResources().getString(R.string.IdioInter_fy));
            nativeNames.put(28, context.getResources().getString(R.string.IdioNacio_fy));
            codes.put(29, "gl");
            indexByCode.put("gl", 29);
            internationalNames.put(29, context.getResources().getString(R.string.IdioInter_gl));
            nativeNames.put(29, context.getResources().getString(R.string.IdioNacio_gl));
            codes.put(30, "ka");
            indexByCode.put("ka", 30);
            internationalNames.put(30, context.getResources().getString(R.string.IdioInter_ka));
            nativeNames.put(30, context.getResources().getString(R.string.IdioNacio_ka));
            codes.put(31, "de");
            indexByCode.put("de", 31);
            internationalNames.put(31, context.getResources().getString(R.string.IdioInter_de));
            nativeNames.put(31, context.getResources().getString(R.string.IdioNacio_de));
            codes.put(32, "el");
            indexByCode.put("el", 32);
            internationalNames.put(32, context.getResources().getString(R.string.IdioInter_el));
            nativeNames.put(32, context.getResources().getString(R.string.IdioNacio_el));
            codes.put(33, "gu");
            indexByCode.put("gu", 33);
            internationalNames.put(33, context.getResources().getString(R.string.IdioInter_gu));
            nativeNames.put(33, context.getResources().getString(R.string.IdioNacio_gu));
            codes.put(34, "ht");
            indexByCode.put("ht", 34);
            internationalNames.put(34, context.getResources().getString(R.string.IdioInter_ht));
            nativeNames.put(34, context.getResources().getString(R.string.IdioNacio_ht));
            codes.put(35, "ha");
            indexByCode.put("ha", 35);
            internationalNames.put(35, context.getResources().getString(R.string.IdioInter_ha));
            nativeNames.put(35, context.getResources().getString(R.string.IdioNacio_ha));
            codes.put(36, "haw");
            indexByCode.put("haw", 36);
            internationalNames.put(36, context.getResources().getString(R.string.IdioInter_haw));
            nativeNames.put(36, context.getResources().getString(R.string.IdioNacio_haw));
            // The stored code is "iw" while the names come from the he resources, so a lookup
            // through indexByCode must use "iw"; "he" is not a key and returns null.
            codes.put(37, "iw");
            indexByCode.put("iw", 37);
            internationalNames.put(37, context.getResources().getString(R.string.IdioInter_he));
            nativeNames.put(37, context.getResources().getString(R.string.IdioNacio_he));
            codes.put(38, "hi");
            indexByCode.put("hi", 38);
            internationalNames.put(38, context.getResources().getString(R.string.IdioInter_hi));
            nativeNames.put(38, context.getResources().getString(R.string.IdioNacio_hi));
            // The stored code "hmn" reads the mww resources, another case where the code and the
            // resource suffix differ.
            codes.put(39, "hmn");
            indexByCode.put("hmn", 39);
            internationalNames.put(39, context.getResources().getString(R.string.IdioInter_mww));
            nativeNames.put(39, context.getResources().getString(R.string.IdioNacio_mww));
            codes.put(40, "hu");
            indexByCode.put("hu", 40);
            internationalNames.put(40, context.getResources().getString(R.string.IdioInter_hu));
            nativeNames.put(40, context.getResources().getString(R.string.IdioNacio_hu));
            codes.put(41, "is");
            indexByCode.put("is", 41);
            internationalNames.put(41, context.getResources().getString(R.string.IdioInter_is));
            nativeNames.put(41, context.getResources().getString(R.string.IdioNacio_is));
            codes.put(42, "ig");
            indexByCode.put("ig", 42);
            internationalNames.put(42, context.getResources().getString(R.string.IdioInter_ig));
            nativeNames.put(42, context.getResources().getString(R.string.IdioNacio_ig));
            // The stored code is "in" while the names come from the id resources; looking up "id"
            // in indexByCode finds nothing.
            codes.put(43, "in");
            indexByCode.put("in", 43);
            internationalNames.put(43, context.getResources().getString(R.string.IdioInter_id));
            nativeNames.put(43, context.getResources().getString(R.string.IdioNacio_id));
            codes.put(44, "ga");
            indexByCode.put("ga", 44);
            internationalNames.put(44, context.getResources().getString(R.string.IdioInter_ga));
            nativeNames.put(44, context.getResources().getString(R.string.IdioNacio_ga));
            codes.put(45, "it");
            indexByCode.put("it", 45);
            internationalNames.put(45, context.getResources().getString(R.string.IdioInter_it));
            nativeNames.put(45, context.getResources().getString(R.string.IdioNacio_it));
            codes.put(46, "ja");
            indexByCode.put("ja", 46);
            internationalNames.put(46, context.getResources().getString(R.string.IdioInter_ja));
            nativeNames.put(46, context.getResources().getString(R.string.IdioNacio_ja));
            codes.put(47, "tlh");
            indexByCode.put("tlh", 47);
            internationalNames.put(47, context.getResources().getString(R.string.IdioInter_tlh));
            nativeNames.put(47, context.getResources().getString(R.string.IdioNacio_tlh));
            // "tlh" at 47 and "tlh-Qaak" at 48 are separate entries. indexByCode matches whole
            // strings, so "tlh" finds only 47.
            codes.put(48, "tlh-Qaak");
            indexByCode.put("tlh-Qaak", 48);
            internationalNames.put(48, context.getResources().getString(R.string.IdioInter_tlhQaak));
            nativeNames.put(48, context.getResources().getString(R.string.IdioNacio_tlhQaak));
            codes.put(49, "jw");
            indexByCode.put("jw", 49);
            internationalNames.put(49, context.getResources().getString(R.string.IdioInter_jw));
            nativeNames.put(49, context.getResources().getString(R.string.IdioNacio_jw));
            codes.put(50, "kn");
            indexByCode.put("kn", 50);
            internationalNames.put(50, context.getResources().getString(R.string.IdioInter_kn));
            nativeNames.put(50, context.getResources().getString(R.string.IdioNacio_kn));
            codes.put(51, "kk");
            indexByCode.put("kk", 51);
            internationalNames.put(51, context.getResources().getString(R.string.IdioInter_kk));
            nativeNames.put(51, context.getResources().getString(R.string.IdioNacio_kk));
            codes.put(52, "km");
            indexByCode.put("km", 52);
            internationalNames.put(52, context.getResources().getString(R.string.IdioInter_km));
            nativeNames.put(52, context.getResources().getString(R.string.IdioNacio_km));
            codes.put(53, "ko");
            indexByCode.put("ko", 53);
            internationalNames.put(53, context.getResources().getString(R.string.IdioInter_ko));
            nativeNames.put(53, context.getResources().getString(R.string.IdioNacio_ko));
            codes.put(54, "ku");
            indexByCode.put("ku", 54);
            internationalNames.put(54, context.getResources().getString(R.string.IdioInter_ku));
            nativeNames.put(54, context.getResources().getString(R.string.IdioNacio_ku));
            codes.put(55, "ky");
            indexByCode.put("ky", 55);
            internationalNames.put(55, context.getResources().getString(R.string.IdioInter_ky));
            nativeNames.put(55, context.getResources().getString(R.string.IdioNacio_ky));
            codes.put(56, "lo");
            indexByCode.put("lo", 56);
            internationalNames.put(56, context.getResources().getString(R.string.IdioInter_lo));
            nativeNames.put(56, context.getResources().getString(R.string.IdioNacio_lo));
            codes.put(57, "la");
            indexByCode.put("la", 57);
            internationalNames.put(57, context.getResources().getString(R.string.IdioInter_la));
            nativeNames.put(57, context.getResources().getString(R.string.IdioNacio_la));
            codes.put(58, "lv");
            indexByCode.put("lv", 58);
            internationalNames.put(58, context.getResources().getString(R.string.IdioInter_lv));
            nativeNames.put(58, context.getResources().getString(R.string.IdioNacio_lv));
            codes.put(59, "lt");
            indexByCode.put("lt", 59);
            internationalNames.put(59, context.getResources().getString(R.string.IdioInter_lt));
            nativeNames.put(59, context.getResources().getString(R.string.IdioNacio_lt));
            codes.put(60, "lb");
            indexByCode.put("lb", 60);
            internationalNames.put(60, context.getResources().getString(R.string.IdioInter_lb));
            nativeNames.put(60, context.getResources().getString(R.string.IdioNacio_lb));
            codes.put(61, "mk");
            indexByCode.put("mk", 61);
            internationalNames.put(61, context.getResources().getString(R.string.IdioInter_mk));
            nativeNames.put(61, context.getResources().getString(R.string.IdioNacio_mk));
            codes.put(62, "mg");
            indexByCode.put("mg", 62);
            internationalNames.put(62, context.getResources().getString(R.string.IdioInter_mg));
            nativeNames.put(62, context.getResources().getString(R.string.IdioNacio_mg));
            codes.put(63, "ms");
            indexByCode.put("ms", 63);
            internationalNames.put(63, context.getResources().getString(R.string.IdioInter_ms));
            nativeNames.put(63, context.getResources().getString(R.string.IdioNacio_ms));
            codes.put(64, "ml");
            indexByCode.put("ml", 64);
            internationalNames.put(64, context.getResources().getString(R.string.IdioInter_ml));
            nativeNames.put(64, context.getResources().getString(R.string.IdioNacio_ml));
            codes.put(65, "mt");
            indexByCode.put("mt", 65);
            internationalNames.put(65, context.getResources().getString(R.string.IdioInter_mt));
            nativeNames.put(65, context.getResources().getString(R.string.IdioNacio_mt));
            codes.put(66, "mi");
            indexByCode.put("mi", 66);
            internationalNames.put(66, context.getResources().getString(R.string.IdioInter_mi));
            nativeNames.put(66, context.getResources().getString(R.string.IdioNacio_mi));
            codes.put(67, "mr");
            indexByCode.put("mr", 67);
            internationalNames.put(67, context.getResources().getString(R.string.IdioInter_mr));
            nativeNames.put(67, context.getResources().getString(R.string.IdioNacio_mr));
            codes.put(68, "mn");
            indexByCode.put("mn", 68);
            internationalNames.put(68, context.getResources().getString(R.string.IdioInter_mn));
            nativeNames.put(68, context.getResources().getString(R.string.IdioNacio_mn));
            codes.put(69, "my");
            indexByCode.put("my", 69);
            internationalNames.put(69, context.getResources().getString(R.string.IdioInter_my));
            nativeNames.put(69, context.getResources().getString(R.string.IdioNacio_my));
            codes.put(70, "ne");
            indexByCode.put("ne", 70);
            internationalNames.put(70, context.getResources().getString(R.string.IdioInter_ne));
            nativeNames.put(70, context.getResources().getString(R.string.IdioNacio_ne));
            codes.put(71, "no");
            indexByCode.put("no", 71);
            internationalNames.put(71, context.getResources().getString(R.string.IdioInter_no));
            nativeNames.put(71, context.getResources().getString(R.string.IdioNacio_no));
            codes.put(72, "ps");
            indexByCode.put("ps", 72);
            internationalNames.put(72, context.getResources().getString(R.string.IdioInter_ps));
            nativeNames.put(72, context.getResources().getString(R.string.IdioNacio_ps));
            codes.put(73, "fa");
            indexByCode.put("fa", 73);
            internationalNames.put(73, context.getResources().getString(R.string.IdioInter_fa));
            nativeNames.put(73, context.getResources().getString(R.string.IdioNacio_fa));
            codes.put(74, "pl");
            indexByCode.put("pl", 74);
            internationalNames.put(74, context.getResources().getString(R.string.IdioInter_pl));
            nativeNames.put(74, context.getResources().getString(R.string.IdioNacio_pl));
            codes.put(75, "pt");
            indexByCode.put("pt", 75);
            internationalNames.put(75, context.getResources().getString(R.string.IdioInter_pt));
            nativeNames.put(75, context.getResources().getString(R.string.IdioNacio_pt));
            codes.put(76, "pa");
            indexByCode.put("pa", 76);
            internationalNames.put(76, context.getResources().getString(R.string.IdioInter_pa));
            nativeNames.put(76, context.getResources().getString(R.string.IdioNacio_pa));
            codes.put(77, "otq");
            indexByCode.put("otq", 77);
            internationalNames.put(77, context.getResources().getString(R.string.IdioInter_otq));
            nativeNames.put(77, context.getResources().getString(R.string.IdioNacio_otq));
            codes.put(78, "ro");
            indexByCode.put("ro", 78);
            internationalNames.put(78, context.getResources().getString(R.string.IdioInter_ro));
            nativeNames.put(78, context.getResources().getString(R.string.IdioNacio_ro));
            codes.put(79, "ru");
            indexByCode.put("ru", 79);
            internationalNames.put(79, context.getResources().getString(R.string.IdioInter_ru));
            nativeNames.put(79, context.getResources().getString(R.string.IdioNacio_ru));
            codes.put(80, "sm");
            indexByCode.put("sm", 80);
            internationalNames.put(80, context.getResources().getString(R.string.IdioInter_sm));
            nativeNames.put(80, context.getResources().getString(R.string.IdioNacio_sm));
            codes.put(81, "gd");
            indexByCode.put("gd", 81);
            internationalNames.put(81, context.getResources().getString(R.string.IdioInter_gd));
            nativeNames.put(81, context.getResources().getString(R.string.IdioNacio_gd));
            // The plain code "sr" reads the srLatn names, while "sr-Cyrl" on the next entry reads
            // srCyrl, so the two codes map to different resource pairs.
            codes.put(82, "sr");
            indexByCode.put("sr", 82);
            internationalNames.put(82, context.getResources().getString(R.string.IdioInter_srLatn));
            nativeNames.put(82, context.getResources().getString(R.string.IdioNacio_srLatn));
            codes.put(83, "sr-Cyrl");
            indexByCode.put("sr-Cyrl", 83);
            internationalNames.put(83, context.getResources().getString(R.string.IdioInter_srCyrl));
            nativeNames.put(83, context.getResources().getString(R.string.IdioNacio_srCyrl));
            codes.put(84, "st");
            indexByCode.put("st", 84);
            internationalNames.put(84, context.getResources().getString(R.string.IdioInter_st));
            nativeNames.put(84, context.getResources().getString(R.string.IdioNacio_st));
            codes.put(85, "sn");
            indexByCode.put("sn", 85);
            internationalNames.put(85, context.getResources().getString(R.string.IdioInter_sn));
            nativeNames.put(85, context.getResources().getString(R.string.IdioNacio_sn));
            codes.put(86, "sd");
            indexByCode.put("sd", 86);
            internationalNames.put(86, context.getResources().getString(R.string.IdioInter_sd));
            nativeNames.put(86, context.getResources().getString(R.string.IdioNacio_sd));
            codes.put(87, "si");
            indexByCode.put("si", 87);
            internationalNames.put(87, context.getResources().getString(R.string.IdioInter_si));
            nativeNames.put(87, context.getResources().getString(R.string.IdioNacio_si));
            codes.put(88, "sk");
            indexByCode.put("sk", 88);
            internationalNames.put(88, context.getResources().getString(R.string.IdioInter_sk));
            nativeNames.put(88, context.getResources().getString(R.string.IdioNacio_sk));
            codes.put(89, "sl");
            indexByCode.put("sl", 89);
            internationalNames.put(89, context.getResources().getString(R.string.IdioInter_sl));
            nativeNames.put(89, context.getResources().getString(R.string.IdioNacio_sl));
            codes.put(90, "so");
            indexByCode.put("so", 90);
            internationalNames.put(90, context.getResources().getString(R.string.IdioInter_so));
            nativeNames.put(90, context.getResources().getString(R.string.IdioNacio_so));
            codes.put(91, "es");
            indexByCode.put("es", 91);
            internationalNames.put(91, context.getResources().getString(R.string.IdioInter_es));
            nativeNames.put(91, context.getResources().getString(R.string.IdioNacio_es));
            codes.put(92, "su");
            indexByCode.put("su", 92);
            internationalNames.put(92, context.getResources().getString(R.string.IdioInter_su));
            nativeNames.put(92, context.getResources().getString(R.string.IdioNacio_su));
            codes.put(93, "sw");
            indexByCode.put("sw", 93);
            internationalNames.put(93, context.getResources().getString(R.string.IdioInter_sw));
            nativeNames.put(93, context.getResources().getString(R.string.IdioNacio_sw));
            codes.put(94, "sv");
            indexByCode.put("sv", 94);
            internationalNames.put(94, context.getResources().getString(R.string.IdioInter_sv));
            nativeNames.put(94, context.getResources().getString(R.string.IdioNacio_sv));
            codes.put(95, "tg");
            indexByCode.put("tg", 95);
            internationalNames.put(95, context.getResources().getString(R.string.IdioInter_tg));
            nativeNames.put(95, context.getResources().getString(R.string.IdioNacio_tg));
            codes.put(96, "ta");
            indexByCode.put("ta", 96);
            internationalNames.put(96, context.getResources().getString(R.string.IdioInter_ta));
            nativeNames.put(96, context.getResources().getString(R.string.IdioNacio_ta));
            codes.put(97, "te");
            indexByCode.put("te", 97);
            internationalNames.put(97, context.getResources().getString(R.string.IdioInter_te));
            nativeNames.put(97, context.getResources().getString(R.string.IdioNacio_te));
            codes.put(98, "th");
            indexByCode.put("th", 98);
            internationalNames.put(98, context.getResources().getString(R.string.IdioInter_th));
            nativeNames.put(98, context.getResources().getString(R.string.IdioNacio_th));
            codes.put(99, "tr");
            indexByCode.put("tr", 99);
            internationalNames.put(99, context.getResources().getString(R.string.IdioInter_tr));
            nativeNames.put(99, context.getResources().getString(R.string.IdioNacio_tr));
            codes.put(100, "uk");
            indexByCode.put("uk", 100);
            internationalNames.put(100, context.getResources().getString(R.string.IdioInter_uk));
            nativeNames.put(100, context.getResources().getString(R.string.IdioNacio_uk));
            codes.put(101, "ur");
            indexByCode.put("ur", 101);
            internationalNames.put(101, context.getResources().getString(R.string.IdioInter_ur));
            nativeNames.put(101, context.getResources().getString(R.string.IdioNacio_ur));
            codes.put(102, "uz");
            indexByCode.put("uz", 102);
            internationalNames.put(102, context.getResources().getString(R.string.IdioInter_uz));
            nativeNames.put(102, context.getResources().getString(R.string.IdioNacio_uz));
            codes.put(103, "vi");
            indexByCode.put("vi", 103);
            internationalNames.put(103, context.getResources().getString(R.string.IdioInter_vi));
            nativeNames.put(103, context.getResources().getString(R.string.IdioNacio_vi));
            codes.put(104, "cy");
            indexByCode.put("cy", 104);
            internationalNames.put(104, context.getResources().getString(R.string.IdioInter_cy));
            nativeNames.put(104, context.getResources().getString(R.string.IdioNacio_cy));
            codes.put(105, "xh");
            indexByCode.put("xh", 105);
            internationalNames.put(105, context.getResources().getString(R.string.IdioInter_xh));
            nativeNames.put(105, context.getResources().getString(R.string.IdioNacio_xh));
            codes.put(106, "yi");
            indexByCode.put("yi", 106);
            internationalNames.put(106, context.getResources().getString(R.string.IdioInter_yi));
            nativeNames.put(106, context.getResources().getString(R.string.IdioNacio_yi));
            codes.put(107, "yo");
            indexByCode.put("yo", 107);
            internationalNames.put(107, context.getResources().getString(R.string.IdioInter_yo));
            nativeNames.put(107, context.getResources().getString(R.string.IdioNacio_yo));
            codes.put(108, "yua");
            indexByCode.put("yua", 108);
            internationalNames.put(108, context.getResources().getString(R.string.IdioInter_yua));
            nativeNames.put(108, context.getResources().getString(R.string.IdioNacio_yua));
            // Last entry, at index 109. After a complete run codes.size() is 110, which is the
            // bound loadSelection checks against.
            codes.put(109, "zu");
            indexByCode.put("zu", 109);
            internationalNames.put(109, context.getResources().getString(R.string.IdioInter_zu));
            nativeNames.put(109, context.getResources().getString(R.string.IdioNacio_zu));
        } catch (Exception ex) {
            // Within each entry, codes and indexByCode are written before the two getString calls.
            // A failing lookup can therefore leave one code without its names, and the name maps
            // can end up one entry shorter than codes.
            AppUtils.setErrorInfo("Error_MyLibG_IdiomasRef:CargarIdio", Log.getStackTraceString(ex));
        }
    }

    /**
     * Appends catalog entries to the selection in the order given, mapping each new position to
     * its catalog index and code. A null array, or one whose first element is -1, selects the
     * whole catalog in index order. Otherwise each element is taken as a catalog index, whatever
     * the parameter name suggests, and values outside 0 to codes.size() minus one are skipped. The
     * selection maps are never cleared, so a second call adds after the existing positions.
     */
    public void loadSelection(int[] pselectedCodes)
    {
        try {
            int i;
            // Only the first element is tested for -1; a -1 later in the array is out of range and
            // skipped. Null is checked first, so the index read never runs on null. An empty array
            // makes the [0] read throw, which the catch below reports, and the selection stays as
            // it was.
            if(pselectedCodes == null || pselectedCodes[0] == -1)
            {
                // Selects every catalog index from 0 to size minus one. With the full catalog of
                // 110 and an empty selection, position p maps to index p, so position 22 gives
                // "en".
                for (i = 0; i < codes.size(); i++)
                {
                    // The key is the current size, so the entry lands at the next free position;
                    // the size minus one on the next line then reads back that same position.
                    selectedIndexes.put(selectedIndexes.size(), i);
                    selectedIndexByCode.put(codes.get(i), selectedIndexes.size() - 1);
                    selectedCodes.put(selectedCodes.size(), codes.get(i));
                }
            }
            else
            {
                // Example with the full catalog and an empty selection: [22, 91, 200, 22] gives
                // selectedIndexes {0:22, 1:91, 2:22}, selectedCodes {0:"en", 1:"es", 2:"en"} and
                // selectedIndexByCode {"en":2, "es":1}. The value 200 fails the range check and
                // takes no position, and the repeated 22 moves "en" to its later position.
                for (i = 0; i < pselectedCodes.length; i++)
                {
                    // The bound is the catalog size at call time, so a catalog left short by a
                    // failed load narrows which indices can be selected.
                    if ((pselectedCodes[i] >= 0) && (pselectedCodes[i] < codes.size()))
                    {
                        selectedIndexes.put(selectedIndexes.size(), pselectedCodes[i]);
                        selectedIndexByCode.put(codes.get(pselectedCodes[i]), selectedIndexes.size() - 1);
                        selectedCodes.put(selectedCodes.size(), codes.get(pselectedCodes[i]));
                    }

                }
            }
        } catch (Exception ex) {
            // Entries appended before the failure remain in all three selection maps, because
            // nothing here rolls them back.
            AppUtils.setErrorInfo("Error_MyLibG_IdiomasRef:CargarIdioSelec", Log.getStackTraceString(ex));
        }
    }

    /**
     * Returns the code at a selection position by going through selectedIndexes to the catalog
     * index and then through codes. It returns null for any position outside 0 to
     * selectedIndexes.size() minus one, which covers every position before loadSelection has run.
     */
    public String getCode(int index)
    {
        // Starts as null so that both early exits, the failed bounds check and the catch, return
        // null to the caller.
        String code = null;
        try {
            // Bounds come from the selection, not the catalog. After loadSelection([22, 91]) only
            // 0 and 1 pass, so getCode(1) reads catalog index 91 and returns "es", while
            // getCode(2) returns null even though the catalog has 110 entries.
            if ((index >= 0) && (index < selectedIndexes.size()))
            {
                code = codes.get(selectedIndexes.get(index));
            }
        } catch (Exception ex) {
            // If a lookup throws, the error is reported here and the method still returns null,
            // because code keeps its initial value.
            AppUtils.setErrorInfo("Error_MyLibG_IdiomasRef:ObtMapListRef_SiglasRefIdio", Log.getStackTraceString(ex));
        }
        return code;
    }
}
