package unnamed;

/**
 * Compressor state behind DeflateStream: writes the input as stored deflate blocks (RFC 1951,
 * BTYPE 00), in a zlib wrapper with an Adler-32 trailer unless the window bits were negated.
 * Returns zlib codes: 0 ok, 1 stream end; flush 4 finishes the stream.
 */
final class CodecState {
  int pending;
  byte[] pendingBuffer;
  int pendingOffset;
  int noHeader;
  private boolean finished;

  int init(DeflateStream strm, int level, int bits)
  {
    noHeader = bits < 0 ? 1 : 0;
    pendingBuffer = new byte[65535 + 9];
    if(noHeader == 0)
    {
      pendingBuffer[pending++] = 0x78;
      pendingBuffer[pending++] = 0x01;
    }
    strm.checksum = strm.checksumEngine.update(0L, null, 0, 0);
    return 0;
  }

  int process(DeflateStream strm, int flush)
  {
    while(true)
    {
      strm.flushOutput();
      if(pending > 0) return 0;
      if(finished) return 1;
      int n = strm.read(pendingBuffer, 5, 65535);
      boolean last = flush == 4 && strm.availIn == 0;
      if(n == 0 && !last) return 0;
      pendingBuffer[0] = (byte)(last ? 1 : 0);
      pendingBuffer[1] = (byte)n;
      pendingBuffer[2] = (byte)(n >> 8);
      pendingBuffer[3] = (byte)~n;
      pendingBuffer[4] = (byte)(~n >> 8);
      pending = 5 + n;
      if(last && noHeader == 0)
      {
        for(int shift = 24; shift >= 0; shift -= 8) pendingBuffer[pending++] = (byte)(strm.checksum >> shift);
      }
      finished = last;
    }
  }

  int end()
  {
    pendingBuffer = null;
    return 0;
  }
}
