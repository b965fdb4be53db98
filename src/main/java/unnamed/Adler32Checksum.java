/*
 * Computes a running Adler-32 checksum. The low 16 bits of the result hold s1, the sum of the
 * bytes, and the high 16 bits hold s2, the sum of every s1, both reduced mod 65521.
 */
package unnamed;

// Adler-32 校验和
final class Adler32Checksum {

	long update(final long ca, final byte[] b, int off, int len) {
        // A null array returns 1, the initial checksum, whatever ca held.
        if (b == null) {
            return 1L;
        }
        long s1 = ca & 0xffff;
        long s2 = (ca >> 16) & 0xffff;
        while (len > 0) {
			// 每次最多累加 5552 字节后再取模，保证不会溢出
			int k = len < 5552 ? len : 5552;
			len -= k;
			// Takes sixteen bytes per pass, then single bytes for the remainder.
			while (k >= 16) {
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				s1 += b[off++] & 0xff;
				s2 += s1;
				k -= 16;
			}
			if (k != 0) {
				do {
					s1 += b[off++] & 0xff;
					s2 += s1;
				} while (--k != 0);
			}
			s1 %= 65521L;
			s2 %= 65521L;
		}

		return (s2 << 16) | (s1);
	}

}
