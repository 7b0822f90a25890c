/*
 * Captures a portlet's output in memory when built as buffered, and otherwise passes every call
 * straight to the wrapped portal response. In buffered mode, getWriter collects characters in a
 * StringWriter and getOutputStream collects bytes in a ByteArrayOutputStream. getContent joins the
 * two. The content type is kept in a field instead of being set on the wrapped response.
 * resetBuffer and reset clear what was captured, and isCommitted stays false.
 */
package com.bea.portlet.container;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * The servlet response a portlet writes to. Buffered (for a portlet's markup on a page), its
 * output and content type are kept for the window; else they go to the portal's response.
 */
public class HttpServletResponseImpl extends HttpServletResponseWrapper
{
    private final boolean buffered;
    private StringWriter chars;
    private PrintWriter writer;
    private ByteArrayOutputStream bytes;
    private String contentType;

    public HttpServletResponseImpl(HttpServletResponse response, boolean buffered)
    {
        super(response);
        this.buffered = buffered;
    }

    /** The markup written so far (buffered responses only). */
    public String getContent()
    {
        // Flushing first moves any text the PrintWriter still holds into the StringWriter, so that
        // text appears in the result.
        if (writer != null)
            writer.flush();
        // Bytes always come before characters, whatever order they were written in: stream "a"
        // written after writer "b" still gives "ab". Bytes are decoded as UTF-8 whatever content
        // type was set.
        return (bytes == null ? "" : new String(bytes.toByteArray(), StandardCharsets.UTF_8))
            + (chars == null ? "" : chars.toString());
    }

    public PrintWriter getWriter() throws IOException
    {
        if (!buffered)
            return super.getWriter();
        // The StringWriter is assigned inside the constructor call, so chars and writer always
        // exist together and repeated calls return the same writer.
        if (writer == null)
            writer = new PrintWriter(chars = new StringWriter());
        return writer;
    }

    public ServletOutputStream getOutputStream() throws IOException
    {
        if (!buffered)
            return super.getOutputStream();
        if (bytes == null)
            bytes = new ByteArrayOutputStream();
        // Each call returns a new stream object, but every one of them writes into the single byte
        // buffer. The stream reports itself ready because writes go to memory.
        return new ServletOutputStream()
        {
            public void write(int b) { bytes.write(b); }
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener listener) { }
        };
    }

    public void setContentType(String type)
    {
        if (buffered)
            contentType = type;
        else
            super.setContentType(type);
    }

    public String getContentType() { return buffered ? contentType : super.getContentType(); }

    public void flushBuffer() throws IOException
    {
        if (buffered)
        {
            if (writer != null)
                writer.flush();
        }
        else
            super.flushBuffer();
    }

    public void resetBuffer()
    {
        if (!buffered)
            super.resetBuffer();
        else
        {
            // The flush comes before the clear, so text still pending in the PrintWriter cannot
            // reappear after the reset.
            if (writer != null)
                writer.flush();
            if (chars != null)
                chars.getBuffer().setLength(0);
            if (bytes != null)
                bytes.reset();
        }
    }

    public void reset()
    {
        if (buffered)
            resetBuffer();
        else
            super.reset();
    }

    /**
     * A buffered response never reports itself committed, so callers may still reset it.
     */
    public boolean isCommitted() { return !buffered && super.isCommitted(); }
}
