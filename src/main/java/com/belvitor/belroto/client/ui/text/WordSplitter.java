/*
 * Scans a string once and cuts it after each space, parenthesis, period, comma or semicolon,
 * reported through onWordEnd, and after each line break, reported through onLineEnd. Each piece
 * keeps its delimiter and is passed with the offset just past it, so consecutive pieces tile the
 * text without gaps.
 */
package com.belvitor.belroto.client.ui.text;

/**
 * Splits a string into words for processing into line fragments.
 */
final class WordSplitter
{
    private String text;
    private int position;

    public WordSplitter(String text)
    {
        this.text = text;
    }

    public final void splitWords(WordSplitListener listener)
    {
        StringBuilder wordBuffer = new StringBuilder();

        for(int i = 0; i < text.length(); i++)
        {
            char ch = text.charAt(i);

            switch(ch)
            {
            //Handle terminating characters,
            case '\n':
            case '\r':
                wordBuffer.append(ch);

                // A break on the very last character is not reported here; it stays in the buffer
                // and goes out with the final onLineEnd.
                if((text.length() > i+1))
                {
                    char ch2 = text.charAt(i+1);

                    //advance count to reflect/detect multi-char endings
                    if( ch == '\r' && ch2 == '\n')
                    {
                        i++;
                        wordBuffer.append(ch2);
                    }

                    /**
                     * Commit the line text with the index following it
                     */
                    position = i + 1;
                    listener.onLineEnd(wordBuffer.toString(), position);

                    wordBuffer.setLength(0);
                }
                break;

            case ' ':
            case ')':
            case '(':
            case '.':
            case ',':
            case ';':
                wordBuffer.append(ch);

                position = i + 1;

                listener.onWordEnd(wordBuffer.toString(), position);

                wordBuffer.setLength(0);

                break;

            default:
                wordBuffer.append(ch);
            }
        }

        // The last piece is always reported, even when empty: text ending in a space, or empty
        // text, ends with onLineEnd("", length).
        position = text.length();

        //make the last word
        listener.onLineEnd(wordBuffer.toString(), position);

        wordBuffer.setLength(0);
    }
}
