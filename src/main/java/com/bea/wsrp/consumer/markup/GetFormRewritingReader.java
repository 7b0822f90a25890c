/*
 * Rewrites HTML markup read from a character stream. In each form that is sent by GET, the query
 * string in the action is removed, and its parameters are written out again as hidden input fields
 * straight after the form's start tag. Each rewriteContent call handles one unit: either a single
 * character outside a tag, or one tag copied through its closing '>'. For a comment the unit runs
 * to the end marker, and for a script tag without src it runs to the closing script tag, so form
 * text inside them is not rewritten. The readValue and currentChar fields carry the last character
 * read between rewriteContent and readAttrValue. All output goes through the inherited append.
 */
package com.bea.wsrp.consumer.markup;

import com.bea.netuix.util.PortletParameters;
import com.bea.wsrp.util.QueryString;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GetFormRewritingReader extends RewritingReader {
    public GetFormRewritingReader(Reader inputReader) throws IOException {
        super(inputReader);
    }

    public GetFormRewritingReader(Reader inputReader, String charEncoding)
            throws IOException {
        super(inputReader, charEncoding);
    }

    /**
     * Wraps the string in a StringReader, so markup held in memory is rewritten the same way as a
     * stream.
     */
    public GetFormRewritingReader(String referenceContents)
            throws IOException {
        this(new StringReader(referenceContents));
    }

    @Override
    protected void rewriteContent() throws IOException {
        StringBuilder tagName = new StringBuilder(SMALL_BUFFER_SIZE);
        StringBuilder attrName = new StringBuilder(SMALL_BUFFER_SIZE);
        AttrValue attrValue = null;

        // Reads one character; anything other than '<' is copied through and ends the call, so
        // plain text passes one character per call.
        readValue = inReader.read();
        if (readValue == -1) {
            // Nothing to write out.
        } else {
            currentChar = (char) readValue;
            if (currentChar != BEGIN_TAG) {
                append(currentChar);
                return;
            } else {
                append(BEGIN_TAG);
            }
            //
            // Gather the tag name
            //
            boolean isTagChar = Character.isWhitespace(currentChar) || currentChar == END_TAG || currentChar == '/' ?
                    false : true;
            // currentChar is still '<' on entry, so the loop runs at least once. It collects
            // characters until whitespace, '>' or '/' stops the name; for example, '<form
            // method=get>' yields 'form', with the space as the stopper.
            while (isTagChar) {
                readValue = inReader.read();
                // If input ends inside the tag name, the partial name is still written out before
                // returning.
                if (readValue == -1) {
                    append(tagName);
                    return;
                }
                currentChar = (char)readValue;
                isTagChar = Character.isWhitespace(currentChar) || currentChar == END_TAG || currentChar == '/' ?
                        false : true;
                if (isTagChar)
                    tagName.append(currentChar);
            }
            // The name and the character that ended it are echoed at once; for '<br>' that
            // character is the '>', and the tag is complete here.
            append(tagName);
            append(currentChar);
            String tagNameStr = tagName.toString();
            //
            // If tag is form, process it.
            //
            if (tagNameStr.equalsIgnoreCase(FORM) && currentChar != END_TAG) {
                // method and action are held back while the attributes are scanned. actionAttrName
                // keeps the spelling used in the markup (for example ACTION) so it is written back
                // with the same case. origAction keeps the full original value for when the query
                // is not split out.
                String method = null;
                String action = null;
                String actionAttrName = ACTION;
                String origAction = null;
                boolean slash = false;
                // Holds one finished hidden input element per parameter value; they are written
                // only after the tag's '>', so they land inside the form body.
                List<String> hiddens = new ArrayList<>();

                // Scans one attribute per pass until the form tag's '>' or end of input.
                // Whitespace between attributes is copied, while a '/' is only remembered so it
                // can be placed after the rewritten attributes.
                while (currentChar != END_TAG && readValue != -1) {
                    //
                    // Process the tag
                    //
                    readValue = inReader.read();
                    if (readValue != -1) {
                        currentChar = (char) readValue;
                        if (currentChar == '/') {
                            slash = true;
                        } else if (Character.isWhitespace(currentChar)) {
                            append(currentChar);
                        } else if (currentChar != END_TAG) {
                            // Reads the attribute name up to whitespace, '=' or '>'; end of input
                            // inside a name ends the call at once.
                            while (!(Character.isWhitespace(currentChar) || currentChar == '=' || currentChar == END_TAG)) {
                                attrName.append(currentChar);
                                readValue = inReader.read();
                                if (readValue == -1) {
                                    return;
                                }
                                currentChar = (char) readValue;
                            }
                            // Only an '=' directly after the name starts a value, so a bare name
                            // such as novalidate gets a null value. readAttrValue leaves
                            // currentChar on the character that ended the value.
                            if (currentChar == '=') {
                                attrValue = readAttrValue();
                            } else {
                                attrValue = null;
                            }
                            String attrNameStr = attrName.toString();
                            //
                            // If attribute is action attribute, process it.
                            //
                            if (attrNameStr.equalsIgnoreCase(ACTION) && attrValue != null) {
                                // The action is not echoed. Its value is split at the first '?':
                                // the text after it goes through QueryString.stripFragment and is
                                // parsed as an XML-escaped query string, and the part before it
                                // becomes the new action, so '/p?x=1' gives action '/p'.
                                actionAttrName = attrNameStr;
                                origAction = attrValue.getValue();
                                // Without a '?', action stays null, so the original value is
                                // written back unchanged after the scan.
                                int question = attrValue.getValue().indexOf(QUESTION_MARK);
                                if (question != -1) {
                                    String queryString = QueryString.stripFragment(attrValue.getValue().substring(question + 1));
                                    PortletParameters params =
                                            PortletParameters.createPortletParametersFromXmlEscapedQueryString(queryString);
                                    // A name with several values yields one hidden input per
                                    // value, so every value of a repeated parameter is
                                    // resubmitted; names and values are XML-encoded and placed in
                                    // single quotes.
                                    for (String argName : params.keySet()) {
                                        String encodedArgName = PortletParameters.xmlEncode(argName);
                                        String[] values = params.getValues(argName);
                                        for (String argValue : values) {
                                            String encodedArgValue = PortletParameters.xmlEncode(argValue);
                                            hiddens.add("<input type='hidden' name='" + encodedArgName + "' value='" + encodedArgValue + "'/>");
                                        }
                                    }
                                    action = attrValue.getValue().substring(0, question);
                                }
                            } else if (attrNameStr.equalsIgnoreCase(METHOD) && attrValue != null) {
                                // The method value is held back and written after the scan, and
                                // its original quoting is not kept, since writeAttribute always
                                // uses double quotes.
                                method = attrValue.getValue();
                            } else {
                                // Any other attribute is copied with its original quote character.
                                // For an unquoted value or a bare name, the terminator in
                                // currentChar is echoed too, unless it is the closing '>', which
                                // is written after the loop.
                                append(attrName);
                                if (attrValue != null) {
                                    char quoteChar = attrValue.getQuoteChar();
                                    append('=');
                                    if (quoteChar != AttrValue.NO_QUOTE_CHAR) {
                                        append(quoteChar);
                                    }
                                    append(attrValue.getValue());
                                    if (quoteChar != AttrValue.NO_QUOTE_CHAR) {
                                        append(quoteChar);
                                    } else if (currentChar != END_TAG) {
                                        append(currentChar);
                                    }
                                } else if (currentChar != END_TAG) {
                                    append(currentChar);
                                }
                            }
                        }
                    }
                    // Empties the name buffer so the next attribute's name does not run on from
                    // this one.
                    attrName.setLength(0);
                }
                //
                // Write any method that was found
                //
                if (method != null) writeAttribute(METHOD, method);
                //
                // Add the hiddens if there is a method specified and it is "get",
                // or no method is specified, i.e. the default is "get".
                // Also rewrite the action attribute.
                boolean writeHiddens = (action != null && (method == null || method.equalsIgnoreCase(GET))) ? true : false;
                // A browser submitting a GET form replaces the action's query with the form
                // fields, hence the hidden inputs. With method='post', origAction is written back
                // with its query and the hiddens are discarded. method, then action, are appended
                // after all echoed attributes, so their position in the tag changes.
                if (writeHiddens) {
                    writeAttribute(actionAttrName, action);
                } else {
                    // An action without '?', or in a non-GET form, is restored from origAction; a
                    // form with no action attribute gets none.
                    if (origAction != null)
                        writeAttribute(actionAttrName, origAction);
                }
                //
                // Add trailing slash, if necessary, and append the end tag
                //
                if (slash) append('/');
                // currentChar holds the '>' that ended the scan, so the start tag is closed before
                // the hidden inputs follow it.
                append(currentChar);
                //
                // Add the hiddens
                //
                if (writeHiddens) {
                    for (String hidden : hiddens) {
                        append(hidden);
                    }
                }
                //
                // If tag is comment, process until end comment marker is
                // encountered
            } else if (tagNameStr.startsWith(COMMENT)) {
                // Copies everything up to and including "-->" unchanged, so forms inside comments
                // are never rewritten. matched counts how many characters of the end marker have
                // matched in a row; a further '-' keeps two matched, so "--->" ends it too.
                int matched = tagNameStr.length() > 4 && tagNameStr.endsWith("--") ? 2 : 0;
                while (matched < COMMENT_END_CHARS.length) {
                    if (currentChar == COMMENT_END_CHARS[matched]) {
                        matched++;
                    } else if (currentChar != '-')
                        matched = 0;
                    // stop at the end marker, so the next tag is read as a tag
                    if (matched == COMMENT_END_CHARS.length)
                        break;
                    // Every character read inside the comment is copied as read; end of input
                    // before the marker closes the reader and ends the call.
                    readValue = inReader.read();
                    if (readValue == -1) {
                        close();
                        return;
                    }
                    currentChar = (char) readValue;
                    append(currentChar);
                }
                //
                // tag is something other than form and comment.
                //
            } else {
                //
                // If tag is script, process the script tag
                //
                if (tagNameStr.equalsIgnoreCase(SCRIPT)) {
                    // isClosed means the body is not scanned here, because the tag ended with '/'
                    // or has a src attribute. The text after such a tag is then handled like any
                    // other characters and tags.
                    boolean isClosed = false;
                    //
                    // Self-closed script tag
                    //
                    if (currentChar == '/') {
                        isClosed = true;
                        readValue = inReader.read();
                        if (readValue == -1) {
                            close();
                            return;
                        }
                        currentChar = (char) readValue;
                        append(currentChar);
                        //
                        // the end of the tag has not been reached, process it.
                        //
                    } else if (currentChar != END_TAG) {
                        //
                        // Find the end of the tag
                        //
                        while (currentChar != END_TAG) {
                            readValue = inReader.read();
                            if (readValue == -1) {
                                break;
                            }
                            currentChar = (char) readValue;
                            //
                            // Process the tag in case it contains any attributes
                            // of interest
                            //
                            if (currentChar == '/') {
                                append(currentChar);
                            } else if (Character.isWhitespace(currentChar)) {
                                append(currentChar);
                            } else if (currentChar != END_TAG) {
                                while (!(Character.isWhitespace(currentChar) || currentChar == '=' || currentChar == END_TAG)) {
                                    attrName.append(currentChar);
                                    readValue = inReader.read();
                                    if (readValue == -1) {
                                        return;
                                    }
                                    currentChar = (char) readValue;
                                }
                                if (currentChar == '=') {
                                    attrValue = readAttrValue();
                                } else {
                                    attrValue = null;
                                }
                                String attrNameStr = attrName.toString();
                                // A src attribute marks the tag as closed, so the search for
                                // '</script>' below is skipped.
                                if (attrNameStr.equalsIgnoreCase(SOURCE)) {
                                    isClosed = true;
                                }
                                append(attrName);
                                if (attrValue != null) {
                                    append('=');
                                    char quoteChar = attrValue.getQuoteChar();
                                    if (quoteChar != AttrValue.NO_QUOTE_CHAR)
                                        append(quoteChar);
                                    append(attrValue.getValue());
                                    if (quoteChar != AttrValue.NO_QUOTE_CHAR)
                                        append(quoteChar);
                                    else if (currentChar != END_TAG)
                                        append(currentChar);
                                } else if (currentChar != END_TAG) {
                                    append(currentChar);
                                }
                            }
                            attrName.setLength(0);
                        }
                        // Writes the '>' that ended the tag, since no branch inside the loop
                        // writes it.
                        append(currentChar);
                    }
                    //
                    // If a script tag is open then there should be a close
                    // script marker somewhere. Find it.
                    //
                    if (!isClosed) {
                        // Copies the script body until '</script>', lower-casing each character
                        // before comparing, so '</SCRIPT>' also matches and a '<form' inside
                        // script code is not rewritten. matched starts at 0 while currentChar is
                        // still the tag's '>', which never matches '<'.
                        int matched = 0;
                        while (matched < SCRIPT_END_CHARS.length) {
                            if (Character.toLowerCase(currentChar) == SCRIPT_END_CHARS[matched]) {
                                matched++;
                            } else
                                matched = 0;
                            if (matched == SCRIPT_END_CHARS.length)
                                break;
                            readValue = inReader.read();
                            if (readValue == -1) {
                                close();
                                return;
                            }
                            currentChar = (char) readValue;
                            append(currentChar);
                        }
                    }
                    //
                    // tag must be something besides form, comment, or script.
                    // Eat up until the tag ends
                    //
                } else {
                    // Any other tag is copied unchanged up to and including its '>'; for '<p>' the
                    // '>' was already written, so the loop does not run.
                    if (readValue == -1) {
                        close();
                        return;
                    }
                    currentChar = (char) readValue;
                    while (currentChar != END_TAG) {
                        readValue = inReader.read();
                        // End of input inside the tag closes the reader and stops copying.
                        if (readValue == -1) {
                            close();
                            break;
                        }
                        currentChar = (char) readValue;
                        append(currentChar);
                    }
                }
            }
        }

        // Closes the reader when the branch above stopped on end of input without closing it
        // itself.
        if (readValue == -1)
            close();
    }

    private static final String SOURCE = "src";
    private static final String SCRIPT = "script";
    private static final String SCRIPT_END = "</" + SCRIPT + ">";
    /**
     * Must stay lower case, because each input character is lower-cased before being compared with
     * it.
     */
    private static final char[] SCRIPT_END_CHARS = SCRIPT_END.toCharArray();
    /**
     * Has no '<' because it is matched against the tag name, which never includes it.
     */
    private static final String COMMENT = "!--";
    private static final String COMMENT_END = "-->";
    private static final char[] COMMENT_END_CHARS = COMMENT_END.toCharArray();
    private static final String METHOD = "method";
    private static final String GET = "GET";
    private static final String FORM = "form";
    private static final String QUESTION_MARK = "?";
    private static final String ACTION = "action";
    private static final char SLASH = '/';
    private static final char QUOT = '"';
    private static final char APOS = '\'';
    private static final char VALUE_SEPERATOR = '=';
    private static final char END_TAG = '>';
    private static final int SMALL_BUFFER_SIZE = 40;
    private static final char BEGIN_TAG = '<';

    /**
     * Shared with readAttrValue: readValue is the last raw read result, -1 at end of input, and
     * currentChar is that value as a char.
     */
    private int readValue;
    private char currentChar;

    /**
     * Writes ' name="value"' with a leading space and double quotes, whatever quoting the markup
     * used; the value is appended as given.
     */
    private void writeAttribute(String name, String value) throws IOException {
        append(' ');
        append(name);
        append('=');
        append(QUOT);
        append(value);
        append(QUOT);
    }

    /**
     * Called with currentChar on '='. An unquoted value runs until whitespace, '>' or end of input
     * and leaves currentChar on that terminator, so 'method=get>' gives get with currentChar '>'.
     * A quoted value runs to the matching quote, which is dropped. End of input right after '='
     * gives an empty unquoted value.
     */
    private AttrValue readAttrValue() throws IOException {
        readValue = inReader.read();
        if (readValue == -1) {
            return new AttrValue("");
        }
        currentChar = (char) readValue;
        if (currentChar != APOS && currentChar != QUOT) {
            StringBuilder attrValue = new StringBuilder(DEFAULT_BUFFER_SIZE);
            while (!Character.isWhitespace(currentChar) && currentChar != END_TAG) {
                attrValue.append(currentChar);
                readValue = inReader.read();
                if (readValue == -1) {
                    break;
                }
                currentChar = (char) readValue;
            }
            return new AttrValue(attrValue.toString());
        }
        StringBuilder attrValue = new StringBuilder(DEFAULT_BUFFER_SIZE);
        char end = currentChar;
        // Clears currentChar, which still holds the opening quote, so the loop test against that
        // quote lets the loop run at least once.
        currentChar = 0;
        while (currentChar != end) {
            readValue = inReader.read();
            if (readValue == -1) {
                break;
            }
            // The other quote kind may appear inside, so "a'b" gives a'b; currentChar ends on the
            // closing quote.
            currentChar = (char) readValue;
            if (currentChar != end)
                attrValue.append(currentChar);
        }
        return new AttrValue(attrValue.toString(),
                end);
    }

    /**
     * Holds an attribute value without its quotes, plus the quote character so the value can be
     * written back as it was read.
     */
    private static class AttrValue {
        AttrValue(String value) {
            this.value = value;
        }

        AttrValue(String value,
                  char quoteChar) {
            this.value = value;
            this.quoteChar = quoteChar;
        }

        public char getQuoteChar() {
            return quoteChar;
        }

        public String getValue() {
            return value;
        }

        private String value;
        private char quoteChar = NO_QUOTE_CHAR;
        /**
         * The largest char value marks a value read without quotes; only the two-argument
         * constructor records a real quote.
         */
        public static final char NO_QUOTE_CHAR = 65535;
    }
}
