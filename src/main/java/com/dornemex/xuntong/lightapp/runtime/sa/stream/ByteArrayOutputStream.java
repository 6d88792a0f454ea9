/*
 * Collects written bytes in a chain of byte arrays, so growing never copies data already written,
 * and toByteArray joins the chain into one array. buffers keeps the chunks in write order and
 * currentBuffer is the one being filled. baseOffset is the total length of the chunks before it,
 * and count is all bytes written, so count minus baseOffset is the next free index in
 * currentBuffer. Both write methods call ensureCapacity when that index reaches the end of the
 * chunk, and writes and toByteArray lock on the instance.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ByteArrayOutputStream extends OutputStream {
   private static final byte[] EMPTY_BYTES = new byte[0];
   private final List<byte[]> buffers = new ArrayList<>();
   private int bufferIndex;
   private int baseOffset;
   private byte[] currentBuffer;
   private int count;

   public ByteArrayOutputStream() {
      this(1024);
   }

   /**
    * Size zero is accepted and gives an empty first chunk; the first write then adds a new chunk
    * through ensureCapacity.
    */
   public ByteArrayOutputStream(int size) {
      if (size < 0) {
         throw new IllegalArgumentException("Negative initial size: " + size);
      } else {
         synchronized(this) {
            this.ensureCapacity(size);
         }
      }
   }

   public synchronized void write(int b) {
      int inBufferPos = this.count - this.baseOffset;
      // E.g. with the default 1024-byte chunk, byte 1025 finds index 1024 full, so
      // ensureCapacity(1025) adds a chunk of max(2048, 1025 - 1024) = 2048 and writing resumes at
      // index 0.
      if (inBufferPos == this.currentBuffer.length) {
         this.ensureCapacity(this.count + 1);
         inBufferPos = 0;
      }

      this.currentBuffer[inBufferPos] = (byte)b;
      ++this.count;
   }

   public void write(byte[] b, int off, int len) {
      if (off >= 0 && off <= b.length && len >= 0 && off + len <= b.length && off + len >= 0) {
         if (len != 0) {
            synchronized(this) {
               int newcount = this.count + len;
               int remaining = len;

               for(int inBufferPos = this.count - this.baseOffset; remaining > 0; inBufferPos = 0) {
                  // Each pass copies what fits in the current chunk, taking source bytes from off
                  // + len - remaining; e.g. with 1000 of 1024 used and len 100 it copies 24, adds
                  // a 2048-byte chunk, then copies the other 76 to its start.
                  int part = Math.min(remaining, this.currentBuffer.length - inBufferPos);
                  System.arraycopy(b, off + len - remaining, this.currentBuffer, inBufferPos, part);
                  remaining -= part;
                  if (remaining > 0) {
                     this.ensureCapacity(newcount);
                  }
               }

               this.count = newcount;
            }
         }
      } else {
         throw new IndexOutOfBoundsException();
      }
   }

   // Moves to the next buffer, reusing an existing one or allocating a larger one
   private void ensureCapacity(int minCapacity) {
      if (this.bufferIndex < this.buffers.size() - 1) {
         this.baseOffset += this.currentBuffer.length;
         ++this.bufferIndex;
         this.currentBuffer = this.buffers.get(this.bufferIndex);
      } else {
         int newBufferSize;
         if (this.currentBuffer == null) {
            newBufferSize = minCapacity;
            this.baseOffset = 0;
         } else {
            newBufferSize = Math.max(this.currentBuffer.length << 1, minCapacity - this.baseOffset);
            this.baseOffset += this.currentBuffer.length;
         }

         ++this.bufferIndex;
         this.currentBuffer = new byte[newBufferSize];
         this.buffers.add(this.currentBuffer);
      }

   }

   public void close() throws IOException {
   }

   public synchronized byte[] toByteArray() {
      // When nothing was written, the shared empty array is returned; otherwise only count bytes
      // are taken, since the last chunk is usually only partly filled.
      if (this.count == 0) {
         return EMPTY_BYTES;
      } else {
         byte[] newbuf = new byte[this.count];
         int remaining = this.count;
         int pos = 0;

         for (byte[] buf : this.buffers) {
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
               break;
            }
         }

         return newbuf;
      }
   }

   public String toString() {
      // Decodes with the platform default charset.
      return new String(this.toByteArray());
   }
}
