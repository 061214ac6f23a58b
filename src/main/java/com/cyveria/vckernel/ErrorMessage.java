/*
 * Builds an error value from a numeric code and zero to eight detail strings, storing the code
 * only when Messages.codes contains it. Each constructor asks isKnownCode first, reports an
 * unknown code or a null detail on standard error through decodeText, and otherwise concatenates
 * the details into detail. NativeAudio.checkFlag decides the ending: at zero an accepted code
 * returns early, while a nonzero value lets it also reach the final print. toString then renders
 * code and detail together.
 */
package com.cyveria.vckernel;

class ErrorMessage
{
    /**
     * With the flag zero an accepted code is stored silently, while an unknown code is only
     * printed and code stays 0. With the flag nonzero an accepted code is stored and printed too.
     */
    public ErrorMessage(int code)
    {
        super();
        
        if (isKnownCode(code))
        {
            this.code = code;

            if (NativeAudio.checkFlag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    /**
     * If param1 is null the code and param1 are printed, and with the flag zero the object returns
     * with code 0 and detail null. With the flag nonzero it goes on, so detail and code still get
     * set and the final print also runs.
     */
    public ErrorMessage(int code, String param1)
    {
        super(); 

        int flag = NativeAudio.checkFlag;
        
        if (isKnownCode(code))
        {
            if (param1 == null)
            {
                System.err.println(decodeText("") + code + decodeText("") + param1);

                if (flag == 0)
                    return;
            }
        
            // String concatenation turns a null param1 into the text null instead of throwing.
            this.detail = "" + param1;
            this.code = code;

            if (flag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    /**
     * Two details follow the one-detail steps; a null in either one triggers the report, which
     * prints both values separated by a space.
     */
    public ErrorMessage(int code, String param1, String param2)
    {
        super();

        int flag = NativeAudio.checkFlag;
     
        if (isKnownCode(code))
        {
            if (param1 == null || param2 == null)
            {
                System.err.println(decodeText("") + code + decodeText("") + param1 + " " + param2);

                if (flag == 0)
                    return;
            }

            this.detail = "" + param1 + "" + param2;
            this.code = code;

            if (flag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    public ErrorMessage(int code, String param1, String param2, String param3)
    {
        super();

        int flag = NativeAudio.checkFlag;
  
        if (isKnownCode(code))
        {
            if (param1 == null || param2 == null || param3 == null)
            {
                System.err.println(decodeText("") + code + decodeText("") + param1 + " " + param2 + " " + param3);

                if (flag == 0)
                    return;
            }

            this.detail = "" + param1 + "" + param2 + "" + param3;
            this.code = code;

            if (flag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    public ErrorMessage(int code, String param1, String param2, String param3, String param4)
    {
        super();

        int flag = NativeAudio.checkFlag;
 
        if (isKnownCode(code))
        {
            if (param1 == null || param2 == null || param3 == null || param4 == null)
            {
                System.err.println(decodeText("") + code + decodeText("") + param1 + " " + param2 + " " + param3 + " " + param4);

                if (flag == 0)
                    return;
            }

            this.detail = "" + param1 + "" + param2 + "" + param3 + "" + param4;
            this.code = code;

            if (flag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    public ErrorMessage(int code, String param1, String param2, String param3, String param4, String param5)
    {
        super();

        int flag = NativeAudio.checkFlag;
    
        if (isKnownCode(code))
        {
            if (param1 == null || param2 == null || param3 == null || param4 == null || param5 == null)
            {
                System.err.println(decodeText("") + code + decodeText("") + param1 + " " + param2 + " " + param3 + " " + param4 + " " + param5);

                if (flag == 0)
                    return;
            }

            this.detail = "" + param1 + "" + param2 + "" + param3 + "" + param4 + "" + param5;
            this.code = code;

            if (flag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    public ErrorMessage(int code, String param1, String param2, String param3, String param4, String param5, String param6)
    {
        super();

        int flag = NativeAudio.checkFlag;

        if (isKnownCode(code))
        {
            if (param1 == null || param2 == null || param3 == null || param4 == null || param5 == null || param6 == null)
            {
                System.err.println(decodeText("") + code + decodeText("") + param1 + " " + param2 + " " + param3 + " " + param4 + " " + param5 + " " + param6);

                if (flag == 0)
                    return;
            }

            this.detail = "" + param1 + "" + param2 + "" + param3 + "" + param4 + "" + param5 + "" + param6;
            this.code = code;

            if (flag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    /**
     * Eight details, same steps; the report prints all eight separated by spaces, so a null shows
     * up as the word null in its slot.
     */
    public ErrorMessage(int code, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8)
    {
        super();

        int flag = NativeAudio.checkFlag;
       
        if (isKnownCode(code))
        {
            if (param1 == null || param2 == null || param3 == null || param4 == null || param5 == null || param6 == null || param7 == null || param8 == null)
            {
                System.err.println(decodeText("") + code + decodeText("") + param1 + " " + param2 + " " + param3 + " " + param4 + " " + param5 + " " + param6 + " " + param7 + " " + param8);

                if (flag == 0)
                    return;
            }

            this.detail = "" + param1 + "" + param2 + "" + param3 + "" + param4 + "" + param5 + "" + param6 + "" + param7 + "" + param8;
            this.code = code;

            if (flag == 0)
                return;
        }

        System.err.println(decodeText("") + code);
    }

    /**
     * Linear scan that returns on the first match, so duplicate codes change nothing; with the
     * flag set the first entry is checked before the loop, which then resumes at index 1.
     */
    private boolean isKnownCode(int code)
    {
        int n = 0;

        // when the flag is set, the first entry is compared without a bounds check
        if (NativeAudio.checkFlag != 0)
        {
            if (Messages.codes[n] == code)
                return true;

            n++;
        }

        for (; n < Messages.codes.length; n++)
        {
            if (Messages.codes[n] == code)
                return true;
        }
           
        return false;
    }

    public String toString()
    {
        // Code followed directly by detail when one was stored, e.g. code 12 and detail x give
        // 12x.
        return detail == null ? code + "" : code + detail;
    }

    /**
     * Stays 0 unless a constructor accepts the code.
     */
    private int code;
    /**
     * Null unless a details constructor reaches its storing step.
     */
    private String detail;
    
    // XORs each character with a five-byte repeating key
    private static String decodeText(String s)
    {
        char c[] = s.toCharArray();
        int length = c.length;
        int i = 0;

        do
        {
            int j;
    
            // The key slot follows the character index, so index 7 uses slot 7 % 5 = 2, the value
            // 48, and index 5 starts over at slot 0.
            switch(i % 5)
            {
            case 0:
                j = 30;
                break;
    
            case 1:
                j = 110;
                break;
    
            case 2:
                j = 48;
                break;
    
            case 3:
                j = 99;
                break;
    
            default:
                j = 50;
                break;
            }

            c[i] = (char)(c[i] ^ j);
            i++;
        }
        while(i < length);
    
        return new String(c);
    }
}
