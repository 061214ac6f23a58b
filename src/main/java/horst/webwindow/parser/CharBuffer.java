/*
 * A growable character array used like a minimal string buffer. Appends grow the storage to double
 * its length or to the needed size, whichever is larger. count marks how much of the array is in
 * use, and toString copies only that part.
 */
package horst.webwindow.parser;

public final class CharBuffer {

    private char chars[];
    private int count;

    public CharBuffer() {
        this(32);
    }

    public CharBuffer(int i) {
        if (i < 0)
            throw new IllegalArgumentException("Negative initial size: " + i);

        chars = new char[i];
    }

    public final void append2(int i) {
        int j;

        // With 32 slots all used, the next append allocates 64.
        if ((j = count + 1) > chars.length) {
            char ac[] = new char[Math.max(chars.length << 1, j)];

            System.arraycopy(chars, 0, ac, 0, count);
            chars = ac;
        }

        chars[count] = (char) i;
        count = j;
    }

    public final void appendBuffer(CharBuffer charBuffer) {
        append(charBuffer.chars, 0, charBuffer.length());
    }

    public final void appendRange(CharBuffer charBuffer, int i, int j) {
        // Nothing is copied when j is zero or negative; the chars pass through a temporary array.
        if (j > 0) {
            char ac[] = new char[j];

            charBuffer.getChars(i, i + j, ac, 0);
            append(ac, 0, j);
        }
    }

    private void append(char ac[], int i, int j) {
        // The i + j < 0 test catches int overflow from large arguments.
        if (i < 0 || i > ac.length || j < 0 || i + j > ac.length || i + j < 0)
            throw new IndexOutOfBoundsException();

        if (j == 0)
            return;

        int k;

        if ((k = count + j) > chars.length) {
            char ac1[] = new char[Math.max(chars.length << 1, k)];

            System.arraycopy(chars, 0, ac1, 0, count);
            chars = ac1;
        }

        System.arraycopy(ac, i, chars, count, j);
        count = k;
    }

    public final char charAt(int i) {
        return chars[i]; }

    // always copies to the start of the destination array
    public final synchronized void getChars(int i, int j, char ac[], int k) {
        // Begin must be strictly below count, so even an empty range that starts at the end
        // throws.
        if (i < 0 || i >= count)
            throw new StringIndexOutOfBoundsException(i);

        if (j < 0 || j > count)
            throw new StringIndexOutOfBoundsException(j);

        if (i < j)
            System.arraycopy(chars, i, ac, 0, j - i);
        else if (i > j)
            throw new StringIndexOutOfBoundsException("StringBuffer.getChars(): begin > end");
    }

    public final int length() {
        return count; }

    public final void truncate(int i) {
        // The argument is ignored: the buffer is always emptied, and its storage is kept for
        // reuse.
        count = 0; }

    @Override
    public final String toString() {
        char ac[] = new char[count];

        System.arraycopy(chars, 0, ac, 0, count);
        return new String(ac);
    }
}
