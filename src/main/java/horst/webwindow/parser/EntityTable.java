/*
 * A lookup table from entity names to the single characters they stand for. The constructor fills
 * it once, and the class adds no other methods, so lookups use the inherited Hashtable get, which
 * returns a Character or null. Keys are case-sensitive, which is why upper- and lower-case letter
 * forms are stored as separate entries. Every value falls in the Latin-1 range.
 */
package horst.webwindow.parser;

import java.util.Hashtable;

public final class EntityTable extends Hashtable {

    /**
     * Package-private, so only this package can build a table; each instance holds its own copy of
     * every entry.
     */
    EntityTable() {
        // The key is a new String object, but Hashtable matches keys by equals, so lookups with
        // any equal string still find it.
        put(new String("Aacute"), new Character('\u00c1'));
        put(new String("aacute"), new Character('á'));
        put(new String("acute"), new Character('´'));
        put(new String("Acirc"), new Character('Â'));
        put(new String("acirc"), new Character('â'));
        put(new String("AElig"), new Character('Æ'));
        put(new String("aelig"), new Character('æ'));
        put(new String("Agrave"), new Character('À'));
        put(new String("agrave"), new Character('à'));
        // The four markup characters ampersand, less-than, greater-than and quote are included, so
        // escaped markup can be turned back into text.
        put(new String("amp"), new Character('&'));
        // Only the lower-case ring form is present here; there is no matching upper-case key in
        // this table.
        put(new String("aring"), new Character('å'));
        put(new String("Atilde"), new Character('Ã'));
        put(new String("atilde"), new Character('ã'));
        put(new String("Auml"), new Character('Ä'));
        put(new String("auml"), new Character('ä'));
        // Symbol entries such as this one are mixed in alphabetically with the letter entries;
        // order has no effect on lookup in a Hashtable.
        put(new String("brvbar"), new Character('¦'));
        put(new String("Ccedil"), new Character('Ç'));
        put(new String("ccedil"), new Character('ç'));
        put(new String("cedil"), new Character('¸'));
        put(new String("cent"), new Character('¢'));
        put(new String("copy"), new Character('©'));
        put(new String("curren"), new Character('¤'));
        put(new String("deg"), new Character('°'));
        put(new String("divide"), new Character('÷'));
        put(new String("Eacute"), new Character('É'));
        put(new String("eacute"), new Character('é'));
        put(new String("Ecirc"), new Character('Ê'));
        put(new String("ecirc"), new Character('ê'));
        put(new String("Egrave"), new Character('È'));
        put(new String("egrave"), new Character('è'));
        put(new String("ETH"), new Character('Ð'));
        put(new String("eth"), new Character('ð'));
        put(new String("Euml"), new Character('Ë'));
        put(new String("euml"), new Character('ë'));
        // The three vulgar fractions one half, one quarter and three quarters map to their
        // single-character forms.
        put(new String("frac12"), new Character('½'));
        put(new String("frac14"), new Character('¼'));
        put(new String("frac34"), new Character('¾'));
        put(new String("gt"), new Character('>'));
        put(new String("Iacute"), new Character('Í'));
        put(new String("iacute"), new Character('í'));
        put(new String("Icirc"), new Character('Î'));
        put(new String("icirc"), new Character('î'));
        put(new String("iexcl"), new Character('¡'));
        put(new String("Igrave"), new Character('Ì'));
        put(new String("igrave"), new Character('ì'));
        put(new String("iicrc"), new Character('î'));
        put(new String("iquest"), new Character('¿'));
        put(new String("Iuml"), new Character('Ï'));
        put(new String("iuml"), new Character('ï'));
        put(new String("laquo"), new Character('«'));
        put(new String("lt"), new Character('<'));
        put(new String("macr"), new Character('¯'));
        put(new String("micro"), new Character('µ'));
        put(new String("middot"), new Character('·'));
        put(new String("nbsp"), new Character(' '));
        // Written as a Unicode escape rather than a literal character.
        put(new String("not"), new Character('\u00ac'));
        put(new String("Ntilde"), new Character('Ñ'));
        put(new String("ntilde"), new Character('ñ'));
        put(new String("Oacute"), new Character('Ó'));
        put(new String("oacute"), new Character('ó'));
        put(new String("Ocirc"), new Character('Ô'));
        put(new String("ocirc"), new Character('ô'));
        put(new String("Ograve"), new Character('Ò'));
        put(new String("ograve"), new Character('ò'));
        put(new String("ordf"), new Character('ª'));
        put(new String("ordm"), new Character('º'));
        put(new String("Oslash"), new Character('Ø'));
        put(new String("oslash"), new Character('ø'));
        put(new String("Otilde"), new Character('Õ'));
        put(new String("otilde"), new Character('õ'));
        put(new String("Ouml"), new Character('Ö'));
        put(new String("ouml"), new Character('ö'));
        put(new String("para"), new Character('¶'));
        put(new String("plusmn"), new Character('±'));
        put(new String("pound"), new Character('£'));
        put(new String("raquo"), new Character('»'));
        // Listed after raquo; the order does not affect lookup.
        put(new String("quot"), new Character('"'));
        put(new String("reg"), new Character('®'));
        put(new String("sect"), new Character('§'));
        // The soft hyphen is given as an escape, since it is normally invisible when printed.
        put(new String("shy"), new Character('\u00ad'));
        // Superscript digits one to three are the only superscripts in the table.
        put(new String("sup1"), new Character('¹'));
        put(new String("sup2"), new Character('²'));
        put(new String("sup3"), new Character('³'));
        put(new String("szlig"), new Character('ß'));
        put(new String("times"), new Character('×'));
        put(new String("THORN"), new Character('Þ'));
        put(new String("thorn"), new Character('þ'));
        put(new String("Uacute"), new Character('Ú'));
        put(new String("uacute"), new Character('ú'));
        put(new String("Ucirc"), new Character('Û'));
        put(new String("ucirc"), new Character('û'));
        put(new String("Ugrave"), new Character('Ù'));
        put(new String("ugrave"), new Character('ù'));
        put(new String("Uuml"), new Character('Ü'));
        put(new String("uuml"), new Character('ü'));
        put(new String("uml"), new Character('¨'));
        put(new String("Yacute"), new Character('Ý'));
        put(new String("yacute"), new Character('ý'));
        put(new String("yen"), new Character('¥'));
        // The last put; after this the table holds only the entries listed above unless a caller
        // adds more through the inherited Hashtable methods.
        put(new String("yuml"), new Character('ÿ'));
    }
}
