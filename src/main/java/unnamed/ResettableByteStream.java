/*
 * Byte input stream whose backing array can be swapped, so one stream object can read successive
 * buffers from their start.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class ResettableByteStream extends ByteArrayInputStream
{

   public ResettableByteStream(byte[] buf)
   {
      super(buf);
   }

   // 替换底层缓冲区并从头开始读取
   public void replaceBuffer(byte[] newBuf)
   {
      this.pos = 0;
      this.count = newBuf.length;
      this.buf = newBuf;
   }

}
