package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class UrlEncoder {
    private static boolean[] safeChars = new boolean[256];
    private static String defaultEncoding = "";

    private UrlEncoder() {
    }

    public static String encode(String input, String encoding) {
        boolean needsEncoding = false;
        boolean wroteUnencodedChar = false;
        StringBuffer result = new StringBuffer(input.length());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = null;

        try {
            writer = new OutputStreamWriter(buffer, encoding);
        } catch (UnsupportedEncodingException e) {
            try {
                writer = new OutputStreamWriter(buffer, defaultEncoding);
                encoding = defaultEncoding;
            } catch (UnsupportedEncodingException e2) {
                ;
            }
        }

        int length = input.length();

        for (int i = 0; i < length; ++i) {
            char ch = input.charAt(i);
            if (ch < 256 && safeChars[ch]) {
                result.append(ch);
                wroteUnencodedChar = true;
            } else {
                try {
                    if (wroteUnencodedChar) {
                        writer = new OutputStreamWriter(buffer, encoding);
                        wroteUnencodedChar = false;
                    }

                    // An ideographic space is written as '+'.
                    if (writer != null && ch == '\u3000') {
                        needsEncoding = true;
                        result.append('+');
                        continue;
                    } else {
                        writer.write(ch);
                        if (ch >= '\ud800' && ch <= '\udbff' && i + 1 < input.length()) {
                            char next = input.charAt(i + 1);
                            if (next >= '\udc00' && next <= '\udfff') {
                                writer.write(next);
                                ++i;
                            }
                        }

                        writer.flush();
                    }
                } catch (IOException e) {
                    buffer.reset();
                    continue;
                }

                byte[] encoded = buffer.toByteArray();

                for (int j = 0; j < encoded.length; ++j) {
                    result.append('%');
                    char hexDigit = toHexDigit(encoded[j] >> 4 & 15, 16);
                    if (isAsciiLetter(hexDigit)) {
                        hexDigit -= 32;
                    }

                    result.append(hexDigit);
                    hexDigit = toHexDigit(encoded[j] & 15, 16);
                    if (isAsciiLetter(hexDigit)) {
                        hexDigit -= 32;
                    }

                    result.append(hexDigit);
                }

                buffer.reset();
                needsEncoding = true;
            }
        }

        return needsEncoding ? result.toString() : input;
    }

    private static boolean isAsciiLetter(char c) {
        if ((c < 97 || c > 122) && (c < 65 || c > 90)) {
            return false;
        } else {
            return true;
        }
    }

    private static char toHexDigit(int value, int radix) {
        if (value >= radix || value < 0) {
            return '\u0000';
        } else if (radix < 2 || radix > 36) {
            return '\u0000';
        } else {
            return value < 10 ? (char) (48 + value) : (char) (87 + value);
        }
    }

    static {
        int i;
        for (i = 97; i <= 122; ++i) {
            safeChars[i] = true;
        }

        for (i = 65; i <= 90; ++i) {
            safeChars[i] = true;
        }

        for (i = 48; i <= 57; ++i) {
            safeChars[i] = true;
        }

        safeChars[45] = true;
        safeChars[95] = true;
        safeChars[46] = true;
        safeChars[42] = true;
        defaultEncoding = System.getProperty("microedition.encoding");
        if (defaultEncoding == null || defaultEncoding.trim().length() == 0) {
            defaultEncoding = "UTF-8";
        }

    }
}
