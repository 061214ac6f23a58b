/*
 * Parses version strings into integer components and compares them component by component, with
 * missing components counting as 0. A string without dots is first spread one character per
 * component and padded to four, so a compact form can compare with a dotted one. The instance
 * methods compare parsed arrays, while the static compare works on raw strings with its own
 * tokenizing.
 */
package com.belvitor.belroto.utils.version;

import java.util.StringTokenizer;

public final class Version {
    private int[] parts = null;
    private String text = null;

    public Version(String versionText) {
        
        this.text = versionText;
        parse();
    }
    private void parse() {
        String txt = text;

        if (txt.indexOf('.') < 0) {
            final int len = txt.length();
            StringBuffer buf = new StringBuffer();

            for (int idx = 0; idx < len; ++idx) {
                buf.append(txt.charAt(idx));

                if ((idx != (txt.length() - 1)) && (idx < 3)) {
                    buf.append('.');
                }
            }

            if (len < 4) {
                for (int idx = len; idx < 4; ++idx) {
                    buf.append('.');
                    buf.append('0');
                }
            }

            txt = buf.toString();
        }

        text = txt;

       // Dot, underscore and hyphen all split components; for example, 2.1_3-4 gives [2, 1, 3, 4].
       StringTokenizer tok = new StringTokenizer(text, "._-");
        parts = new int[tok.countTokens()];

        int idx = 0;

        while (tok.hasMoreTokens()) {
            String part = tok.nextToken();
            int value = 0;

            try {
                value = Integer.parseInt(part);
            } catch (Exception e) {
                // a non-numeric part counts as 0
            }

            parts[idx++] = value;
        }
    }

    public final boolean isOlderThan(Version ver) {
        if (this.compareTo(ver) < 0) {
            return true;
        }

        return false;
    }

    public final boolean isAtLeast(Version ver) {
        if (this.compareTo(ver) >= 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns -1, 0 or 1 at the first differing component, reading the shorter array as zeros, so
     * 1.2 equals 1.2.0. A non-Version argument throws ClassCastException.
     */
    private int compareTo(Object obj) {
        final int[] first = parts;
        final int[] second = ((Version) obj).parts;
        int idx = 0;
        int ret = 0;

        for (idx = 0; (idx < first.length) || (idx < second.length); ++idx) {
            int firstVal = 0;
            int secondVal = 0;

            if (idx < first.length) {
                firstVal = first[idx];
            }

            if (idx < second.length) {
                secondVal = second[idx];
            }

            if (firstVal < secondVal) {
                ret = -1;

                break;
            } else if (firstVal > secondVal) {
                ret = 1;

                break;
            }
        }

        return ret;
    }

    /**
     * Compares raw strings split only on dot and underscore, without the compact-form expansion.
     * When one string runs out, the other is larger only if a remaining component is above 0: 1.2
     * vs 1.2.0 gives 0, and 1.2 vs 1.2.1 gives -1. Any exception, such as a non-numeric component
     * or a null string, is printed and yields 0, since result is set only just before a break.
     */
    public static int compare(String s1, String s2) {
        StringTokenizer tok1 = null;
        StringTokenizer tok2 = null;
        String part1 = null;
        String part2 = null;
        int result = 0;
        int value1 = 0;
        int value2 = 0;

        try {
          
            tok1 = new StringTokenizer(s1, "._");
            tok2 = new StringTokenizer(s2, "._");

            int count = tok1.countTokens();

            for (; tok1.hasMoreTokens() || tok2.hasMoreTokens();) {
                if (tok1.hasMoreTokens()) {
                    part1 = tok1.nextToken();
                } else {
                    part1 = null;
                }

                if (tok2.hasMoreTokens()) {
                    part2 = tok2.nextToken();
                } else {
                    part2 = null;
                }

                if ((part1 == null) || (part2 == null)) {
                    if (part1 == null) {
                        if (hasNonZeroRest(part2, tok2)) {
                            result = -1;
                        }
                    } else if (part2 == null) {
                        if (hasNonZeroRest(part1, tok1)) {
                            result = 1;
                        }
                    }

                    break;
                }

                value1 = Integer.parseInt(part1);
                value2 = Integer.parseInt(part2);

                if (value1 < value2) {
                    result = -1;

                    break;
                } else if (value1 > value2) {
                    result = 1;

                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Checks the current token, then drains the tokenizer until a component above 0 turns up.
     */
    private static boolean hasNonZeroRest(String part2, StringTokenizer tok2) {
        boolean ret = false;

        if (isNonZero(part2)) {
            ret = true;
        } else {
            while (tok2.hasMoreTokens()) {
                part2 = tok2.nextToken();

                if (isNonZero(part2)) {
                    ret = true;

                    break;
                }
            }
        }

        return ret;
    }

    private static boolean isNonZero(String part) {
        boolean ret = false;

        if ((part != null) && (Integer.parseInt(part) > 0)) {
            ret = true;
        }

        return ret;
    }

    public final boolean equals(Object obj) {
        boolean ret = false;

        // The ClassCastException from compareTo for a non-Version, or the exception from a null
        // argument, makes equals return false.
        try {
            if (compareTo(obj) == 0) {
                ret = true;
            }
        } catch (Exception e) {
            // do nothing
        }

        return ret;
    }

    /**
     * Starting from parts[0] and then XOR-ing every element, parts[0] included, cancels the first
     * component, so the hash is the XOR of the rest. Trailing zeros leave it unchanged, which
     * matches equals: 1.2 and 1.2.0 both hash to 2.
     */
    public final int hashCode() {
        int hash = parts[0];

        for (int idx = 0; idx < parts.length; ++idx) {
            hash ^= parts[idx];
        }

        return hash;
    }

    
}
