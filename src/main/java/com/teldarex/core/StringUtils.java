package com.teldarex.core;

import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <p>
 * Provides some class methods used for processing the messages, e.g. formatting, manipulation, search, ...
 * </p>
 */
public class StringUtils {

    /**
     * Returns a copy of the passed array.
     * 
     * @param data
     *            the passed data
     * @return a copy of the passed data or <tt>null</tt> if original value was <tt>null</tt>
     */

    public static String[] copyOf(String[] data)

    {

        String[] copy = null;

        if (null != data) {

            // Shallow copy: the new array holds the same element references.
            copy = new String[data.length];

            System.arraycopy(data, 0, copy, 0, data.length);

        }

        return copy;

    }

    public static String[] copyOf(String[] data, int newLength)

    {

        String[] copy = null;

        if (data != null) {

            // Shorter lengths truncate and longer ones pad with null: {"a","b","c"} with 5 gives
            // {"a","b","c",null,null}. A negative length throws NegativeArraySizeException.
            copy = new String[newLength];

            System.arraycopy(data, 0, copy, 0, Math.min(data.length, newLength));

        }

        return copy;

    }

    public static Boolean[] copyOf(Boolean[] data)

    {

        Boolean[] copy = null;

        if (null != data) {

            copy = new Boolean[data.length];

            System.arraycopy(data, 0, copy, 0, data.length);

        }

        return copy;

    }

    /**
     * Prepares a string to be HTMLized (i.e. escapes special HTML-characters).
     * 
     * @param str
     *            the string to be converted
     * @return converted string
     */
    public static String escapeHtml(String str) {
        // For example, "a<b & 'c'" becomes "a&lt;b &amp; &#039;c&#039;". An empty string yields
        // "", and null throws NullPointerException.
        StringBuffer toReturn = new StringBuffer();
        StringCharacterIterator iterator = new StringCharacterIterator(str);
        char character = iterator.current();
        while (character != CharacterIterator.DONE) {
            if (character == '<') {
                toReturn.append("&lt;");
            } else if (character == '>') {
                toReturn.append("&gt;");
            } else if (character == '\"') {
                toReturn.append("&quot;");
            } else if (character == '\'') {
                toReturn.append("&#039;");
            } else if (character == '\\') {
                toReturn.append("&#092;");
            } else if (character == '&') {
                toReturn.append("&amp;");
            } else {
                // the char is not a special one
                // add it to the result as is
                toReturn.append(character);
            }
            character = iterator.next();
        }
        return toReturn.toString();
    }

    /**
     * Wraps the lines for the display of an unknown plain text message in a dialog.<br>
     * 
     * @param msg
     *            the plain text to be wrapped
     * @param lineLength
     *            the maximum number of characters to be displayed in one row
     * @param maxRows
     *            maximal number of rows to display
     * @return array of the text's lines
     * @throws IllegalArgumentException
     *             iff <code>(lineLength <= 1) || (maxRows <= 0)</code>
     */
    public static String[] wrapLines(String msg, int lineLength, int maxRows) {
        // Since lineLength > 1, a hard wrap at lineLength - 1 always takes at least one character.
        Preconditions.checkArgument(lineLength > 1, "lineLength <= 1; received value is :" + lineLength);
        Preconditions.checkArgument(maxRows > 0, "maxRows <= 0; received value is :" + maxRows);
        List<String> list = new ArrayList<String>();

        boolean finished = false;
        int index = 0;
        // nLines numbers the line about to be produced. The loop stops once maxRows lines have
        // been counted.
        int nLines = 1;
        while (!finished) {
            // test if we have new line between current position and max line length
            index = msg.indexOf('\n');

            // indexOf finds the first newline anywhere in the rest of the text. If that newline
            // lies beyond lineLength, the line is wrapped at whitespace instead.
            if (index >= 0) {
                // we have a new line
                if (index > lineLength) {
                    // we have a wrap in the current line
                    index = findWrapIndex(msg, lineLength);
                }

                // addLine drops empty lines, so a blank line in msg still counts toward maxRows
                // but produces no entry. restAfter then drops the newline or space at the wrap
                // point.
                addLine(msg.substring(0, index), list);

                // remove the current part of the string
                msg = restAfter(msg, index);

                // update the line number
                finished = (maxRows < ++nLines);
            } else {
                // we have not found a new line.
                if (msg.length() > lineLength) {
                    // we have a place where we can wrap
                    index = findWrapIndex(msg, lineLength);

                    // For example, "hello world foo" with lineLength 7 gives "hello", "world",
                    // "foo". A hard wrap of "abcdefghij" with 4 gives "abc", "def", "ghij".
                    addLine(msg.substring(0, index), list);

                    // remove the current part of the string
                    msg = restAfter(msg, index);

                    // update the line number
                    finished = (maxRows < ++nLines);
                } else {
                    // we don't need to wrap => add the last part of the message and end
                    addLine(msg.substring(0, msg.length()), list);
                    finished = true;
                }
            }

        }

        // "..." is added only when the row limit ended the loop with text left, so the result can
        // hold maxRows + 1 entries.
        if (nLines > maxRows) {
            if (0 < msg.length()) {
                list.add("...");
            }
        }

        // return the generated array
        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the text into the tokens separated by any of the delimiter characters.
     * 
     * @param text
     *            the text to be split
     * @param delims
     *            the delimiter characters
     * @return array of zero or more tokens
     */
    public static String[] tokenize(String text, String delims) {
        // Runs of delimiters yield no empty tokens: "a,,b" with "," gives {"a","b"}. Empty text
        // gives an empty array.
        StringTokenizer token = new StringTokenizer(text, delims);
        List<String> list = new ArrayList<String>();

        while (token.hasMoreTokens()) {
            list.add(token.nextToken());
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Splits the text into the tokens separated by any of the delimiter characters.
     * 
     * @param text
     *            the text to be split
     * @param delims
     *            the delimiter characters
     * @return list of zero or more tokens
     */
    public static List<String> tokenizeToList(String text, String delims) {
        StringTokenizer token = new StringTokenizer(text, delims);
        List<String> list = new ArrayList<String>();

        while (token.hasMoreTokens()) {
            list.add(token.nextToken());
        }

        return list;
    }

    /**
     * <p>
     * Describes <code>object</code> as a {@link String}.
     * </p>
     * <p>
     * If <code>object</code> is a {@link Collection} or {@link Object}... <code>[ <i>object.toString()</i> ]</code>, else
     * {@link Object#toString()} will be returned.
     * </p>
     * 
     * @param object
     *            value to describe
     * @return a string representation of the passed value
     * @see #describeArray
     * @see Object#toString()
     * @see Collection
     */
    public static String describe(Object object) {
        String desc = "null";

        // Object arrays are checked first. Primitive arrays such as int[] are not Object[] and
        // fall through to toString.
        if (object instanceof Object[]) {
            desc = describeArray((Object[]) object);
        } else if (object instanceof Collection<?>) {
            // Every element is followed by ";", including the last: a list of 1 and 2 gives
            // "[1;2;]", while an array gives "[1, 2]".
            StringBuffer buff = new StringBuffer("[");
            Iterator<?> iter = ((Collection<?>) object).iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                appendValue(o, buff);
                buff.append(";");
            }
            buff.append("]");
            desc = buff.toString();
        } else if (null != object) {
            desc = object.toString();
        }

        return desc;
    }

    /**
     * <p>
     * Describes <code>object</code> as a {@link String}.
     * </p>
     * <p>
     * If <code>object</code> is a {@link Collection} <code>'<i>object.toString()</i>'</code> each followed by
     * <tt>separator</tt>, if it is an {@link Object}... it is described by {@link #describeArray(Object[])}, else
     * {@link Object#toString()} will be returned.
     * </p>
     * 
     * @param object
     *            value to describe
     * @param separator
     *            to be used e. g. "," or ";"
     * @return a string representation of the passed value
     * @see #describeArray
     * @see Object#toString()
     * @see Collection
     */
    public static String describe(Object object, String separator) {
        String desc = "null";

        if (object instanceof Object[]) {
            // Arrays ignore the separator and are always described as "[a, b]".
            desc = describeArray((Object[]) object);
        } else if (object instanceof Collection<?>) {
            // No brackets here, and the separator also follows the last element: "1,2," for ",".
            StringBuffer buff = new StringBuffer("");
            Iterator<?> iter = ((Collection<?>) object).iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                appendValue(o, buff);
                buff.append(separator);
            }
            buff.append("");
            desc = buff.toString();
        } else if (null != object) {
            desc = object.toString();
        }

        return desc;
    }

    /**
     * Describes the passed array.
     * 
     * @param data
     *            the array to be described
     * @return the unified string containing all values
     */

    public static String describeArray(Object[] data) {

        // A null or empty array gives "[]".
        StringBuffer buff = new StringBuffer("[");

        appendJoined(data, buff, ", ");

        buff.append("]");

        return buff.toString();

    }

    /**
     * Describes the passed array.
     * 
     * @param data
     *            the array to be described
     * @param separator
     *            to be used
     * @return the unified string containing all values
     */

    public static String describeArray(Object[] data, String separator) {
        // A null or empty array gives "".
        StringBuffer buff = new StringBuffer("");

        appendJoined(data, buff, separator);

        return buff.toString();

    }

    /**
     * Trims the passed string.
     * 
     * @param str
     *            the string to be trimmed
     * @return the trimmed string or <code>null</code> for a <code>null</code> input
     */
    public static String trimToNull(String str) {
        // A blank string comes back as "", not null.
        if (null != str) {
            return str.trim();
        } else {
            return null;
        }
    }

    /**
     * @param string
     *            the string to be checked
     * @return <code>true</code> if the string is not <code>null</code> and has zero length
     */
    public static boolean isEmpty(String string) {
        // Null gives false; only a non-null zero-length string counts as empty.
        boolean retval = false;

        if ((null != string) && (0 == string.length())) {
            retval = true;
        }

        return retval;
    }

    /**
     * Adds the passed <code>line</code> without a trailing <code>\r</code> to the list if it is not empty.
     * 
     * @param line
     *            the string to be added
     * @param list
     *            that the <code>line</code> is added to
     */
    private static void addLine(String line, List<String> list) {
        // Lines split on '\n' from CRLF text still end in '\r', which is removed here.
        String strippedLine = stripTrailingCr(line);

        // Empty lines are dropped, including a line that was only "\r".
        if (0 < strippedLine.length()) {
            list.add(strippedLine);
        }
    }

    /**
     * Appends a value to a buffer. This method handles null values.
     * 
     * @param value
     *            to be appended.
     * @param buffer
     *            to be extended.
     */
    private static void appendValue(Object value, StringBuffer buffer) {
        if (null == value) {
            buffer.append("null");
        } else {
            buffer.append(value.toString());
        }
    }

    /**
     * Finds the position at or before the proposed column where the message can be wrapped.
     * 
     * @param message
     *            the message to be wrapped
     * @param proposedColumn
     *            the maximum line length
     * @return the index of the whitespace to wrap at, or <code>proposedColumn - 1</code> for a hard wrap
     */
    private static int findWrapIndex(String message, int proposedColumn) {
        // Whitespace is searched from proposedColumn down to index 1; index 0 is never tested. If
        // none is found, the wrap is hard, at proposedColumn - 1.
        int index = proposedColumn;
        int retval = 0;

        while (0 < index && 0 == retval) {
            if (message.charAt(index) == ' ' || message.charAt(index) == '\t' || message.charAt(index) == '\n') {
                retval = index;
            }
            index--;
        }

        if ((0 == retval) || (1 == index)) {
            // no wrap found => make a hard wrap!
            retval = proposedColumn - 1;
        }

        return retval;
    }

    /**
     * Returns the message after the wrap index, dropping the character there only if it is whitespace (a hard wrap
     * keeps it).
     * 
     * @param message
     *            the message being wrapped
     * @param index
     *            the index returned by {@link #findWrapIndex}
     * @return the rest of the message
     */
    private static String restAfter(String message, int index) {
        // A whitespace wrap point is dropped, while a hard wrap keeps the character as the start
        // of the next line.
        return Character.isWhitespace(message.charAt(index)) ? message.substring(index + 1) : message.substring(index);
    }

    /**
     * Strips the trailing <code>\r</code> if only one <code>\r</code> is included at the end of the string.
     * 
     * @param line
     *            to be checked
     * @return the stripped line if any else the method returns the passed <code>line</code>
     */
    private static String stripTrailingCr(String line) {
        // Only one '\r' is removed: "a\r\r" becomes "a\r".
        int crIndex = line.lastIndexOf('\r');

        // test if we found a '\r'
        if ((0 <= crIndex) && (crIndex == (line.length() - 1))) {
            // yes, we found a trailing \r => strip follows
            line = line.substring(0, line.length() - 1);
        }

        return line;
    }

    private static void appendJoined(Object[] data, StringBuffer buff, String separator) {
        // fill the buffer with data
        if ((null != data) && (0 < data.length)) {
            for (int i = 0; i < data.length; ++i) {
                appendValue(data[i], buff);
                buff.append(separator);
            }
            // The last separator is removed: {"a", null} with ", " gives "a, null".
            buff.setLength(buff.length() - separator.length());
        }
    }

    /**
     * Wraps a message into a html-tag, breaking its lines with <code>&lt;br&gt;</code>.
     * 
     * @param msg
     *            message to wrap
     * @return the html message
     */
    public static String toHtmlMessage(String msg) {
        // Screens narrower than 1024 pixels get 65 characters per line, others 90. Toolkit throws
        // HeadlessException without a display.
        int maxCharsPerLine = Toolkit.getDefaultToolkit().getScreenSize().getWidth() < 1024.0 ? 65 : 90;
        int maxLines = 100;
        // Wrapping happens before escaping, so entities such as "&amp;" do not count toward the
        // line width.
        String lines[] = StringUtils.wrapLines(msg, maxCharsPerLine, maxLines);

        StringBuffer htmlMessage = new StringBuffer("<html>");
        for (int i = 0; i < lines.length; i++) {
            // add a new line?
            if (i > 0) {
                htmlMessage.append("<br>");
            }

            // append message
            htmlMessage.append(escapeHtml(lines[i]));
        }
        htmlMessage.append("</html>");

        return htmlMessage.toString();
    }

    /**
     * Turns a trimmed string into a UTF-8 encoded input stream.
     * 
     * @param in
     *            the string to be converted
     * @return the input stream or <code>null</code> for a <code>null</code> input
     */
    public static InputStream toInputStream(String in) {
        // The text is trimmed before encoding, so leading and trailing whitespace never reaches
        // the stream.
        if (in == null) {
            return null;
        }
        in = in.trim();
        InputStream inputStream = null;
        try {
            // Every JVM must support UTF-8, so the catch branch is not reached.
            byte[] bytes = in.getBytes("UTF-8");
            inputStream = new ByteArrayInputStream(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

}
