/*
 * Splits a string into tokens separated by any character of a delimiter set, for use as an
 * Enumeration. Runs of delimiters are skipped, so "a,,b" with "," yields "a" then "b" and never an
 * empty token. After each token the position moves past the following delimiters, which decides
 * hasMore in advance.
 */
package unnamed;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class Tokenizer implements Enumeration {
    private char[] chars = null;
    private int position = 0;
    private String delimiters = null;
    private boolean hasMore = true;
    private String input = null;

    public Tokenizer(String input, String delimiters) {
        setInput(input, delimiters);
    }

    public void setInput(String input, String delimiters) {
        this.input = input;
        this.delimiters = delimiters;
        position = 0;
        // A null input throws NullPointerException here.
        chars = input.toCharArray();
        skipDelimiters(input, chars, this.delimiters);
    }

    protected void skipDelimiters(String input, char[] chars, String delimiter) {
        while (position < chars.length) {
            if (delimiter.indexOf(chars[position]) == -1) {
                hasMore = true;
                return;
            }
            position++;
        }
        hasMore = false;
    }

    public boolean hasMoreTokens() {
        return hasMore;
    }

    public String nextToken() {
        String result = null;
        if (!hasMore) {
            throw new NoSuchElementException();
        }
        int pivot = position;
        // position sits on a non-delimiter, so the scan for the token's end starts one past it.
        pivot++;
        int len = chars.length;
        while (pivot < len && delimiters.indexOf(chars[pivot]) == -1) {
            pivot++;
        }
        // No delimiter follows, so the token is the rest of the string and hasMore becomes false.
        if (pivot >= len) {
            result = input.substring(position);
            position = pivot;
            pivot++;
            skipDelimiters(input, chars, delimiters);
            return result;
        }
        result = input.substring(position, pivot);
        position = pivot;
        pivot++;
        skipDelimiters(input, chars, delimiters);
        return result;
    }

    public boolean hasMoreElements() {
        return hasMoreTokens();
    }

    public Object nextElement() {
        return nextToken();
    }
}
