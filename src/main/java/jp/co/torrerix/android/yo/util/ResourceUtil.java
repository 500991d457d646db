/*
 * Static helpers that move data in and out of Resource objects. They unpack zip streams into a
 * directory tree, copy, delete or print trees recursively, and read or write bitmaps, UTF-8 text
 * and JSON. Every public operation reports failure through a false or null return, printing the
 * stack trace rather than throwing. The public operations all open their streams themselves and
 * release them through closeStream, which flushes output before closing. The readStream,
 * writeStream and copyStream helpers underneath them propagate IOException to those callers.
 */
package jp.co.torrerix.android.yo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUtil {
    /**
     * Charset used to turn text into bytes and back in readString, writeString and readJSON.
     */
    public static final String ENCODING = "UTF-8";
    /**
     * Chunk size in bytes for each read/write round in copyStream.
     */
    public static final int BUFFER_SIZE = 65536;

    /**
     * Accepts a zip entry name only if it does not start with a slash or backslash and has no ".."
     * segment, so "a/../b" is rejected while "a..b/c" passes because its segments are "a..b" and
     * "c".
     */
    private static boolean isRelativeEntryName(String name) {
        if (name.startsWith("/") || name.startsWith("\\")) {
            return false;
        }

        for (String part : name.split("[/\\\\]")) {
            if (part.equals("..")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates every parent directory of the entry before writing it, then copies only the current
     * entry's bytes, because ZipInputStream reports end of data at the end of each entry.
     */
    private static boolean unzipEntry(Resource dst, ZipInputStream zis, ZipEntry entry) {
        boolean result = true;

        if (!isRelativeEntryName(entry.getName())) {
            return false;
        }

        String name = entry.getName();
        // Visits each '/' after position 0. For "a/b/c.txt" it makes "a" at i=1, then "a/b" at
        // i=3.
        for (int i = name.indexOf('/'); i > 0; i = name.indexOf('/', i + 1)) {
            dst.getChild(name.substring(0, i)).makeDirectory();
        }

        Resource res = dst.getChild(entry.getName());

        if (entry.isDirectory()) {
            res.makeDirectory();
        } else {
            OutputStream os = null;
            try {
                os = res.getOutputStream();
                copyStream(os, zis);
            } catch (IOException ex) {
                ex.printStackTrace();
                result = false;
            } finally {
                closeStream(os);
            }
        }

        return result;
    }

    /**
     * Processes entries in stream order and continues past entries that fail, returning false if
     * any entry failed or the stream itself could not be read.
     */
    public static boolean unzip(Resource dst, Resource src) {
        boolean result = true;
        ZipInputStream zipStream = null;

        try {
            zipStream = new ZipInputStream(src.getInputStream());
            ZipEntry entry = null;

            while ((entry = zipStream.getNextEntry()) != null) {
                // unzipEntry is placed before && so it still runs for later entries once result
                // has become false.
                result = unzipEntry(dst, zipStream, entry) && result;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            closeStream(zipStream);
        }

        return result;
    }

    /**
     * Deletes children before their parent, depth first, and returns true whenever dir existed,
     * even if a child deletion did not succeed. A listing failure returns false without deleting
     * dir.
     */
    public static boolean deleteDir(Resource dir) {
        boolean result = false;

        if (dir.exists()) {

            if (dir.isDirectory()) {
                try {
                    Resource list[] = dir.getList();

                    for (Resource r : list) {
                        deleteDir(r);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return result;
                }
            }

            dir.delete();
            result = true;
        }

        return result;
    }

    /**
     * Directories are mirrored by creating dst and recursing with the same child names, and files
     * are copied through buffered streams. Returns false if src is missing or its listing or copy
     * throws. Results of child copies are not checked.
     */
    public static boolean copyDir(Resource dst, Resource src) {
        boolean result = false;

        if (src.exists()) {

            if (src.isDirectory()) {
                try {
                    Resource list[] = src.getList();
                    // Created only after the listing succeeded, so an unreadable source directory
                    // leaves dst untouched.
                    dst.makeDirectory();

                    for (Resource res : list) {
                        copyDir(dst.getChild(res.getName()), res);
                    }

                    result = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                InputStream bis = null;
                OutputStream bos = null;

                try {
                    bis = new BufferedInputStream(src.getInputStream());
                    bos = new BufferedOutputStream(dst.getOutputStream());
                    copyStream(bos, bis);
                    result = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    closeStream(bis);
                    closeStream(bos);
                }
            }
        }

        return result;
    }

    // Returns a string of n spaces.
    private static String getIndent(int n) {
        String indent = new String();

        if (n == 0) {
            return indent;
        }

        // Formats 0 zero-padded to width n, then swaps each zero for a space, so n=3 gives "000"
        // and then "   ".
        indent = String.format("%0" + n + "d", 0);
        indent = indent.replace("0", " ");
        return indent;
    }

    /**
     * Prints directories with "+" and files with "-", indented one space per depth level,
     * recursing into each child.
     */
    private static boolean dumpDir(Resource dir, int depth) {
        boolean result = false;
        String indent = getIndent(depth);

        if (dir.exists()) {

            if (dir.isDirectory()) {
                try {
                    Resource list[] = dir.getList();
                    System.out.println(indent + "+" + dir.getAbsolutePath());

                    for (Resource res : list) {
                        dumpDir(res, depth + 1);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    return result;
                }
            } else {
                System.out.println(indent + "-" + dir.getAbsolutePath());
            }

            result = true;
        }

        return result;
    }

    public static boolean dumpDir(Resource dir) {
        boolean result = dumpDir(dir, 0);
        return result;
    }

    /**
     * Returns null if the stream cannot be opened, and BitmapFactory also gives null when the
     * bytes do not decode as an image.
     */
    public static Bitmap readBitmap(Resource src) {
        Bitmap image;
        InputStream is = null;

        try {
            is = src.getInputStream();
            image = BitmapFactory.decodeStream(is);
        } catch (IOException ex) {
            image = null;
            ex.printStackTrace();
        } finally {
            closeStream(is);
        }

        return image;
    }

    /**
     * Encodes as JPEG at quality 90. The result turns false only when opening the output stream
     * throws, since compress's own return value is not examined.
     */
    public static boolean writeBitmap(Resource dst, Bitmap bitmap) {
        boolean result = true;
        OutputStream os = null;
        int quality = 90;

        try {
            os = dst.getOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            closeStream(os);
        }

        return result;
    }

    /**
     * Allocates a buffer of the size available() reports and fills it with one read, decoding the
     * bytes as UTF-8. Returns null on IOException.
     */
    public static String readString(Resource src) {
        String content = null;
        InputStream is = null;

        try {
            is = new BufferedInputStream(src.getInputStream());
            byte[] buffer = new byte[is.available()];
            readStream(is, buffer);
            content = new String(buffer, ENCODING);
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            closeStream(is);
        }

        return content;
    }

    public static boolean writeString(Resource dst, String str, boolean append) {
        boolean result = true;
        OutputStream os = null;

        try {
            byte[] buffer = str.getBytes(ENCODING);
            // The append flag is handed to the resource's stream, so false rewrites the content
            // and true adds to it.
            os = new BufferedOutputStream(dst.getOutputStream(append));
            writeStream(os, buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            closeStream(os);
        }

        return result;
    }

    public static boolean writeString(Resource dst, String str) {
        return writeString(dst, str, false);
    }

    /**
     * Reads the content like readString, echoes it to standard output and parses it. Returns null
     * on either a read error or malformed JSON.
     */
    public static JSONObject readJSON(Resource src) {
        JSONObject result = null;
        InputStream is = null;

        try {
            is = new BufferedInputStream(src.getInputStream());
            byte[] buffer = new byte[is.available()];
            readStream(is, buffer);
            String content = new String(buffer, ENCODING);
            System.out.println(content);
            result = new JSONObject(content);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException ex) {
            ex.printStackTrace();
        } finally {
            closeStream(is);
        }

        return result;
    }

    public static boolean writeJSON(Resource dst, JSONObject json) {
        boolean result = true;
        OutputStream os = null;

        try {
            String content = json.toString();
            // Uses the platform default charset rather than ENCODING.
            byte[] buffer = content.getBytes();
            os = new BufferedOutputStream(dst.getOutputStream());
            writeStream(os, buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        } finally {
            closeStream(os);
        }

        return result;
    }

    private static final String URL_SEPARATOR = "/";

    /**
     * Drops the last segment of the encoded path. "/a/b/c" splits to "", "a", "b", "c" and joins
     * back as "/a/b". A trailing slash counts as no segment, because split discards trailing
     * empties, so "/a/b/" also becomes "/a".
     */
    public static String getParentUrlString(URL url) {
        Uri uri = Uri.parse(url.toString());
        Uri.Builder builder = uri.buildUpon();
        String oldPath = uri.getEncodedPath();
        List<String> newPathElements = new ArrayList<String>(Arrays.asList(oldPath.split(URL_SEPARATOR)));
        final int size = newPathElements.size();

        if (size > 0) {
            newPathElements.remove(size - 1);
        }

        String newPath = TextUtils.join(URL_SEPARATOR, newPathElements.toArray());
        builder.encodedPath(newPath);
        Uri newUri = builder.build();
        return newUri.toString();
    }

    public static String getChildUrlString(URL url, String name) {
        Uri uri = Uri.parse(url.toString());
        Uri.Builder builder = uri.buildUpon();
        // The name is appended as already encoded, with a separating slash added by the builder.
        builder.appendEncodedPath(name);
        Uri newUri = builder.build();
        return newUri.toString();
    }

    /**
     * Accepts null. Output streams are flushed before close so buffered bytes reach the resource,
     * and any IOException is printed rather than thrown.
     */
    public static void closeStream(Closeable c) {
        try {

            if (c instanceof OutputStream) {
                OutputStream os = (OutputStream) c;
                os.flush();
            }

            if (c != null) {
                c.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void copyStream(OutputStream os, InputStream is) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;

        // Stops once a read returns 0 or -1.
        while ((length = readStream(is, buffer)) > 0) {
            writeStream(os, buffer, 0, length);
        }
    }

    /**
     * Keeps reading into the remaining space until a read returns 0 or -1, returning the byte
     * count. With len 10, reads of 4 and 6 leave len at 0, the next read of zero bytes returns 0,
     * and the result is 10.
     */
    public static int readStream(InputStream is, byte[] buffer, int off, int len) throws IOException {
        int len0;
        int off0 = off;

        while ((len0 = is.read(buffer, off0, len)) > 0) {
            len -= len0;
            off0 += len0;
        }

        return (off0 - off);
    }

    /**
     * A single read, so it may return fewer bytes than the buffer holds, or -1 at end of stream.
     */
    public static int readStream(InputStream is, byte[] buffer) throws IOException {
        return is.read(buffer);
    }

    public static void writeStream(OutputStream os, byte[] buffer, int off, int len) throws IOException {
        os.write(buffer, off, len);
    }

    public static void writeStream(OutputStream os, byte[] buffer) throws IOException {
        os.write(buffer);
    }
}
