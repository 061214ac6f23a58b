/*
 * Parses version strings made of numbers separated by '.' or '_' into integer parts, and compares
 * them part by part, with missing parts counting as zero; HttpURLConnectionCookie uses it to test
 * the running Java version.
 */
package horst.webwindow.protocols.http;

import java.util.StringTokenizer;

public final class Version
{
    private String versionString = null;
    private int[] parts = null;

    public Version(String versionString)
    {
        this.versionString = versionString;
        parse();
    }

    private void parse()
    {
        String version = this.versionString;

        // a version without dots gets one digit per part, padded to four parts
        if (version.indexOf('.') < 0)
        {
            int i = version.length();
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < i; j++)
            {
                buffer.append(version.charAt(j));
                if ((j != version.length() - 1) && (j < 3))
                {
                    buffer.append('.');
                }

            }

            if (i < 4)
            {
                for (int j = i; j < 4; j++)
                {
                    buffer.append(".0");
                }
            }

            version = buffer.toString();
        }

        this.versionString = version;

        // "2.0.1_3" gives parts [2, 0, 1, 3]. A part that is not a plain integer, such as "x1",
        // becomes 0.
        StringTokenizer tokenizer = new StringTokenizer(this.versionString, "._");

        this.parts = new int[tokenizer.countTokens()];
        int k = 0;
        while (tokenizer.hasMoreTokens())
        {
            String token = tokenizer.nextToken();
            int l = 0;
            try
            {
                l = Integer.parseInt(token);
            }
            catch (Exception ignored)
            {
            }

            this.parts[(k++)] = l;
        }
    }

    /**
     * True when this version is equal to or above other.
     */
    public final boolean isAtLeast(Version other)
    {
        if (compareParts(other) >= 0)
        {
            return true;
        }
        return false;
    }

    /**
     * The first differing part decides, so 1.8.0 against 1.6.0 differs at index 1 and gives 1. A
     * missing part reads as 0, so "1.6" compares equal to "1.6.0".
     */
    private int compareParts(Object other)
    {
        int[] ownParts = this.parts;
        int[] otherParts = ((Version)other).parts;
        int i = 0;
        int j = 0;
        for (i = 0; (i < ownParts.length) || (i < otherParts.length); i++)
        {
            int k;
            if (i < ownParts.length)
            {
                k = ownParts[i];
            }
            else
            {
                k = 0;
            }

            int l;
            if (i < otherParts.length)
            {
                l = otherParts[i];
            }
            else
            {
                l = 0;
            }

            if (k < l)
            {
                j = -1;
                break;
            }
            if (k > l)
            {
                j = 1;
                break;
            }
            j = 0;
        }

        return j;
    }


    /**
     * Equal when every part matches after zero padding; a null or non-Version argument makes the
     * cast or field access fail and yields false.
     */
    public final boolean equals(Object other)
    {
        try
        {
            if (compareParts(other) == 0)
            {
                return true;
            }
        }
        catch (Exception ex)
        {
            return false;
        }
        return false;
    }

    /**
     * XORs every part into the first: [1, 6, 0] gives 1^1^6^0 = 6. Zero parts leave the hash
     * unchanged, so "1.6" and "1.6.0", which are equal, also hash alike.
     */
    public final int hashCode()
    {
        int i = this.parts[0];

        for (int j = 0; j < this.parts.length; j++)
        {
            i ^= this.parts[j];
        }
        return i;
    }
}
