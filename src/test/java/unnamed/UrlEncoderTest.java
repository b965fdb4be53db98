/*
 * Checks UrlEncoder's output: UTF-8 %XX escapes, a space as %20, U+3000 as '+', and an unknown
 * charset falling back without losing characters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncoderTest {
    @Test
    public void chineseBecomesUtf8EscapesAndSpacesAreEncoded() {
        assertEquals("%E5%8C%97%E4%BA%AC%20West+Lake", UrlEncoder.encode("北京 West\u3000Lake", "utf-8"));
    }

    @Test
    public void anUnsupportedEncodingFallsBackForEveryUnsafeCharacter() {
        assertEquals("West%20Lake%E5%8C%97", UrlEncoder.encode("West Lake北", "no-such-encoding"));
    }
}
