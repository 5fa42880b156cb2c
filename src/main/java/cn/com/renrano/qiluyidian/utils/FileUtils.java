package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.util.Base64;

import cn.com.renrano.qiluyidian.utils.image.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * File names, picture types and pictures prepared for upload.
 */
public class FileUtils {

    /**
     * The file name of a path or URL without folder, query and extension, e.g.
     * "/sdcard/DCIM/a.jpg" gives "a"; null for null or a path ending in "/".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        int q = p.indexOf('?');
        if (q >= 0) {
            p = p.substring(0, q);
        }
        String name = p.substring(p.lastIndexOf('/') + 1);
        if (name.length() == 0) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The URL ready to be opened: non-ASCII characters and spaces percent-encoded (UTF-8).
     *
     * @return null when it is not a valid URL
     */
    public static String getFilePath(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String u = url.trim();
        for (int i = 0; i < u.length(); i++) {
            char c = u.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 0x7e || c < 0x20) {
                try {
                    int end = Character.isHighSurrogate(c) && i + 1 < u.length()
                            && Character.isLowSurrogate(u.charAt(i + 1)) ? i + 2 : i + 1;
                    for (byte b : u.substring(i, end).getBytes("UTF-8")) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                    i = end - 1;
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            } else {
                sb.append(c);
            }
        }
        try {
            new URL(sb.toString());
        } catch (MalformedURLException e) {
            return null;
        }
        return sb.toString();
    }

    /**
     * Whether the file or URL is a GIF picture (".gif", also followed by an image-style suffix
     * like "-newslistbig6" or a query).
     */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        String u = url.toLowerCase();
        int q = u.indexOf('?');
        if (q >= 0) {
            u = u.substring(0, q);
        }
        String name = u.substring(u.lastIndexOf('/') + 1);
        return name.endsWith(".gif") || name.contains(".gif-");
    }

    /**
     * The file's content as Base64 text (no line breaks); "" when it cannot be read.
     */
    public static String returnImageByte(String filePath, Context context) {
        if (filePath == null) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(new File(filePath));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.e("FileUtils.returnImageByte: " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read already done or failed
                }
            }
        }
    }

    /**
     * A copy of the picture prepared for upload (upright, at most 1280 px, JPEG; GIFs unchanged),
     * see ImageUtil.transformImageToSave.
     *
     * @return its path, or "" when the picture cannot be read or stored
     */
    public static String returnImagePath(String originalPath, Context context) {
        String path = ImageUtil.transformImageToSave(originalPath, context);
        return path == null ? "" : path;
    }
}
