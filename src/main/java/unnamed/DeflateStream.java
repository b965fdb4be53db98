package unnamed;

/**
 * Holds the caller-side buffers, positions and running totals for one deflate session; the
 * compressor state lives in a CodecState created by init().
 */
public final class DeflateStream {
  byte[] inputBuffer;
  int inputPos;
  int availIn;
  long totalIn;
  byte[] outputBuffer;
  int outputPos;
  int availOut;
  long totalOut;
  String message;
  CodecState state;
  int flushMode;
  long checksum;
  Adler32Checksum checksumEngine;
  
  DeflateStream()
  {
    this.checksumEngine = new Adler32Checksum();
  }
  
  int init(int level)
  {
    // Without a window size, 15 bits is used.
    return init(level, 15);
  }
  
  int init(int level, int bits)
  {
    return init(level, bits, false);
  }
  
  int init(int level, int bits, boolean noWrap)
  {
    this.state = new CodecState();
    // A raw stream with no header is requested by passing the window bits negated.
    return this.state.init(this, level, noWrap ? -bits : bits);
  }
  
  int deflate(int flush)
  {
    // Returns -2 when init() has not run or end() has already run.
    return this.state == null ? -2 : this.state.process(this, flush);
  }
  
  int end()
  {
    if(this.state == null) return -2;
    int status = this.state.end();
    // Clearing state makes later deflate() and end() calls return -2.
    this.state = null;
    return status;
  }
  
  // Moves as much pending data as fits into the output buffer.
  void flushOutput()
  {
    int count = this.state.pending;
    if(count > this.availOut) count = this.availOut;
    if(count == 0) return;
    if(this.state.pendingBuffer.length <= this.state.pendingOffset || this.outputBuffer.length <= this.outputPos || this.state.pendingBuffer.length < this.state.pendingOffset + count || this.outputBuffer.length < this.outputPos + count)
    {
      System.out.println(Integer.toString(this.state.pendingBuffer.length) + ", " + Integer.toString(this.state.pendingOffset) + ", " + Integer.toString(this.outputBuffer.length) + ", " + Integer.toString(this.outputPos) + ", " + Integer.toString(count));
      System.out.println("avail_out=" + this.availOut);
    }
    System.arraycopy(this.state.pendingBuffer, this.state.pendingOffset, this.outputBuffer, this.outputPos, count);
    this.outputPos += count;
    this.state.pendingOffset += count;
    this.totalOut += (long)count;
    this.availOut -= count;
    this.state.pending -= count;
    // Once the pending data is drained, the next fill starts at the front of pendingBuffer.
    if(this.state.pending == 0) this.state.pendingOffset = 0;
  }
  
  int read(byte[] dest, int offset, int length)
  {
    int n = this.availIn;
    // Copies at most length bytes, and never more than availIn; they land in dest starting at
    // index offset.
    if(n > length) n = length;
    if(n == 0) return 0;
    this.availIn -= n;
    // The running checksum covers the input only when state.noHeader is 0.
    if(this.state.noHeader == 0)
    {
      this.checksum = this.checksumEngine.update(this.checksum, this.inputBuffer, this.inputPos, n);
    }
    System.arraycopy(this.inputBuffer, this.inputPos, dest, offset, n);
    this.inputPos += n;
    this.totalIn += (long)n;
    return n;
  }
}
