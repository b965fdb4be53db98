package unnamed;

/**
 * Decoding step for the route-book list body. The server sends it uncompressed, so the bytes pass
 * through unchanged.
 */
public class ByteTransform {

	static byte[] transform(byte[] data) {
		return data;
	}
}
