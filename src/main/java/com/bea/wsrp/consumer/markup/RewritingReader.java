package com.bea.wsrp.consumer.markup;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This is the parent of all <code>Reader</code>s in the framework that rewrite
 * content. As this is a
 * <code>Reader</code> class, it works with characters coming in and out;
 * extensions can be added for subclasses that work directly with byte
 * streams instead of character streams.  <b>Note:</b> this class was
 * designed to be abstracted to work in a streaming parser manner,
 * but was instead specialized to work on a document with an indeterminate
 * length. There is very little inside the class that reflects this
 * constraint.
 */
public abstract class RewritingReader
      extends Reader {
   /**
    * This is the starting capacity of the output buffer and of getAsString's writer, not a size
    * limit.
    */
   protected static final int DEFAULT_BUFFER_SIZE = 1024;

   /**
    * The buffer that this reader is copying data to.
    * Users of this class should make use of the <code>writeToWriter</code>
    * and <code>writeToStream</code> methods to retrieve the output of this
    * reader. Subclasses of <code>RewritingReader</code> fill it through the
    * <code>append</code> methods when processing data.
    */
   private final StringBuilder writer = new StringBuilder(DEFAULT_BUFFER_SIZE);
   /**
    * Index of the next buffered character not yet handed to read(). It stays within
    * 0..writer.length(), and both are reset to 0 once the buffer is fully drained.
    */
   private int writerLoc = 0;

   /**
    * Cleared before each rewriteContent call of read(char[],int,int) and set by every append. It
    * tells the read loop whether that call produced anything.
    */
   private boolean written = false;

   /**
    * The reader that this object is working with; subclasses should have
    * access to this.
    */
   protected final Reader inReader;

   /**
    * The character encpding. May be null, in which case we use the defautl
    * JVM encoding.
    */
   private String charEncoding;

   /**
    * Constructor.
    * @param reader the reader to process
    */
   public RewritingReader(Reader reader) {
      this.inReader = reader;
      // A null encoding makes writeToStream use the platform default charset.
      this.charEncoding = null;
   }

   /**
    * Constructor.
    * @param reader the reader to process
    * @param charEncoding the character encoding (null if default JVM encoding)
    */
   public RewritingReader(Reader reader,
                          String charEncoding) {
      this.inReader = reader;
      this.charEncoding = charEncoding;
   }

   // ------------------------------------------------------------
   // New methods

   /**
    * Retrieves the current processed contents of the data coming in.
    * @param writer an output writer
    * @throws IOException if an I/O error occurs
    */
   public void writeToWriter(Writer writer)
         throws IOException {
      int c;
      // Drains character by character through read() until end of input, then calls close.
      while ((c = this.read()) != -1) {
         writer.write((char) c);
      }
      // close here does nothing unless a subclass overrides it; inReader is not closed by this
      // class.
      this.close();
   }

   /**
    * Retrieves the current processed contents of the data coming in.
    * @param stream an output stream
    * @throws IOException if an I/O error occurs
    */
   public void writeToStream(OutputStream stream)
         throws IOException {
      // An unknown encoding name raises UnsupportedEncodingException, which is an IOException.
      Writer writer = (charEncoding == null
                       ? new BufferedWriter(new OutputStreamWriter(stream))
                       : new BufferedWriter(new OutputStreamWriter(stream, charEncoding)));
      this.writeToWriter(writer);
      // Closing the BufferedWriter also closes the given stream, so the caller cannot write to it
      // afterwards.
      writer.close();
   }

   /**
    * Retrieves the current processed contents of the data coming in, in
    * <code>String</code> form.
    * @return the output string
    * @throws IOException if an I/O error occurs
    */
   public String getAsString()
         throws IOException {
      StringWriter writer = new StringWriter(DEFAULT_BUFFER_SIZE);
      this.writeToWriter(writer);
      writer.close();
      return writer.toString();
   }

   // ------------------------------------------------------------
   // Utility methods

   /**
    * Determines if the provided two character arrays are equal in their
    * first <code>len</code> characters, as far as both arrays reach.
    * @param first the first array
    * @param second the second array
    * @param len the number of characters to compare
    * @return if the two provided character arrays are equal
    */
   protected static boolean equals(char[] first,
                                   char[] second,
                                   int len)
         throws ArrayIndexOutOfBoundsException {
      // Only the common prefix is compared. Example: "ab" against "abc" with len 3 gives true, and
      // "abc" against "abd" with len 2 gives true.
      for (int i = 0; i < len && i < first.length && i < second.length; i++) {
         if (first[i] != second[i]) {
            return false;
         }
      }
      return true;
   }

   /**
    * Shifts the provided char array leftwards.
    * @param data the char array to shift
    * @param num the number of spaces to shift
    */
   protected static void shiftLeft(char[] data,
                                   int num)
         throws ArrayIndexOutOfBoundsException {
      // The last num slots keep their old values. Example: [a,b,c,d] with num 1 becomes [b,c,d,d].
      // If num is at least the array length, nothing changes.
      for (int i = num; i < data.length; i++) {
         data[i - num] = data[i];
      }
   }

   /**
    * Performs a limited form of indexOf, for use on partially filled char
    * arrays.
    * @param data the data
    * @param key the key, must be smaller than data
    * @return the index at which <code>key</code> appears in data
    */
   protected static int partialIndexOf(char[] data,
                                       char[] key) {
      // A key running past the end of data counts as a match, so a key split across buffer fills
      // can be found. Example: data "xyab", key "abc" gives 2. An empty key gives 0 for non-empty
      // data, and empty data gives -1.
      check_i:
      for (int i = 0; i < data.length; i++) {
         for (int k = 0; k < key.length; k++) {
            if (i + k >= data.length) {
               // partial match
               break;
            }
            if (data[i + k] != key[k]) {
               continue check_i;
            }
         }
         return i;
      }
      return -1;
   }

   // ------------------------------------------------------------
   // Overridden methods

   public int read(char[] cbuf,
                   int off,
                   int len)
         throws IOException {
      // run the conversion process as many times as possible until we run out
      // of input to read from
      // Pending output is served first. Otherwise rewriteContent runs until it appends something,
      // or appends nothing, which marks the end of input.
      while (true) {
         if (this.writer.length() > this.writerLoc) {
            break;
         }
         this.written = false;
         this.rewriteContent();
         if (!this.written) {
            break;
         }
      }

      int writerLen = this.writer.length();
      // No pending output after rewriting means end of stream.
      if (writerLen <= this.writerLoc) {
         return -1;
      }

      // Copies at most len characters. Example: 10 pending and len 4 returns 4 and advances
      // writerLoc by 4, leaving 6 for the next call.
      int cpLen = Math.min(len, writerLen - this.writerLoc);
      this.writer.getChars(this.writerLoc, this.writerLoc + cpLen, cbuf, off);
      this.writerLoc += cpLen;
      // Clearing the buffer once drained keeps it from growing over the whole document.
      if (this.writerLoc == writerLen) {
         this.writerLoc = 0;
         this.writer.setLength(0);
      }
      return cpLen;
   }

   /**
    * Does nothing and leaves inReader open; a subclass that owns the input must close it.
    */
   public void close()
         throws IOException {
   }

   // ------------------------------------------------------------
   // Callbacks

   /**
    * Subclasses should override this to perform processing on the input
    * data waiting for this reader. During processing, information
    * from the original source of data
    * should be copied over into the <code>writer</code> buffer.
    * Processing will continue as long as something is appended to the
    * <code>writer</code> buffer during a call.
    */
   protected abstract void rewriteContent()
         throws IOException;

   /**
    * Utility method to write to the output buffer of this class.
    * @param ch the character
    */
   protected void append(char ch) {
      // Setting written keeps read() calling rewriteContent, so subclasses must produce output
      // through these methods.
      this.written = true;
      this.writer.append(ch);
   }

   /**
    * Utility method to write to the output buffer of this class.
    * @param s the string
    */
   protected void append(CharSequence s) {
      this.written = true;
      this.writer.append(s);
   }

   /**
    * Utility method to write to the output buffer of this class.
    * @param chars the character array
    */
   protected void append(char[] chars) {
      this.written = true;
      this.writer.append(chars);
   }

   /**
    * Utility method to write to the output buffer of this class.
    * @param chars the character array
    * @param off the starting offset
    * @param len the number of characters to write
    */
   protected void append(char[] chars,
                         int off,
                         int len) {
      this.written = true;
      this.writer.append(chars, off, len);
   }

   /**
    * Returns the current buffer in string form.
    * @return the current buffer in string form
    */
   public String toString() {
      // Shows the whole buffer, including characters already returned by read.
      return "Buffer: " + writer.toString();
   }
}
