/*
 * Reads the image one row at a time with getRGB, builds the raw scanlines, and compresses them
 * with a single deflate call using flush 4. It then writes the PNG signature and the IHDR, IDAT
 * and IEND chunks, each framed by its length and CRC.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Image;

/**
 * Encodes an Image as a PNG (8-bit RGB, no filtering); the pixel data is zlib-wrapped by
 * DeflateStream.
 */
final class ImageEncoder {

  static byte[] encode(Image image)
  {
    int w = image.getWidth(), h = image.getHeight();
    int[] row = new int[w];
    // Each row is one filter byte plus 3 bytes per pixel; a 10 by 2 image needs 62 bytes.
    byte[] raw = new byte[(w * 3 + 1) * h];
    int p = 0;
    for(int y = 0; y < h; y++)
    {
      image.getRGB(row, 0, w, 0, y, w, 1);
      raw[p++] = 0;
      for(int x = 0; x < w; x++)
      {
        // Only the low 24 bits are kept, so alpha is dropped.
        raw[p++] = (byte)(row[x] >> 16);
        raw[p++] = (byte)(row[x] >> 8);
        raw[p++] = (byte)row[x];
      }
    }
    DeflateStream zs = new DeflateStream();
    zs.init(0);
    zs.inputBuffer = raw;
    zs.availIn = raw.length;
    // Room for 5 header bytes per stored block of up to 65535 bytes, plus the 2-byte zlib header
    // and the 4-byte Adler-32. For 62 raw bytes this is 62 + 5 + 6 = 73.
    zs.outputBuffer = new byte[raw.length + (raw.length / 65535 + 1) * 5 + 6];
    zs.availOut = zs.outputBuffer.length;
    zs.deflate(4);
    zs.end();
    byte[] header = new byte[13];
    putInt(header, 0, w);
    putInt(header, 4, h);
    header[8] = 8;
    // Bit depth 8, colour type 2 (truecolour); the last three bytes stay 0 for compression, filter
    // and interlace method.
    header[9] = 2;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte)0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
    writeChunk(out, "IHDR", header, header.length);
    writeChunk(out, "IDAT", zs.outputBuffer, zs.outputPos);
    // IEND has no data, so the header array is passed only to satisfy the signature.
    writeChunk(out, "IEND", header, 0);
    return out.toByteArray();
  }

  private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data, int length)
  {
    byte[] chunk = new byte[length + 12];
    putInt(chunk, 0, length);
    System.arraycopy(type.getBytes(), 0, chunk, 4, 4);
    System.arraycopy(data, 0, chunk, 8, length);
    // CRC-32 over type and data, bit by bit (polynomial 0xEDB88320)
    int crc = -1;
    // The CRC starts after the length field and covers the 4 type bytes and the data.
    for(int i = 4; i < length + 8; i++)
    {
      crc ^= chunk[i] & 0xff;
      for(int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320 : crc >>> 1;
    }
    putInt(chunk, length + 8, ~crc);
    out.write(chunk, 0, chunk.length);
  }

  private static void putInt(byte[] b, int off, int v)
  {
    b[off] = (byte)(v >> 24);
    b[off + 1] = (byte)(v >> 16);
    b[off + 2] = (byte)(v >> 8);
    b[off + 3] = (byte)v;
  }
}
