/*
 * Classifies files for the preview component by name, by MIME type and by leading bytes.
 * getMimeType derives a MIME type from a name through a chain: suffix checks, the platform
 * MimeTypeMap, a reflective call and a final suffix fallback. getFileType(String) maps a MIME type
 * to a numeric category code and getDefaultThumbnailIcon maps one to a drawable, both using
 * mimeTypeMatches for wildcard tests. getFileType(File) instead reads the file's first bytes,
 * encodes them with bytesToHexString and looks them up in fileHeaders, which the static
 * initializer fills at class load. The reflective class and method are cached in static fields
 * after their first successful lookup.
 */
package com.elrero.common.component.preview.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.elrero.common.component.preview.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MediaUtil {

    private static final String TAG = "MediaUtil";

    /**
     * Apart from RESULT_UNKNOWN and RESULT_TXT, the RESULT_ codes are distinct powers of two, and
     * RESULT_TOTAL is their OR: 1+2+4+8+16+32 = 63.
     */
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_PICTURE = 1;
    public static final int RESULT_VIDEO = 2;
    public static final int RESULT_MUSIC = 4;
    public static final int RESULT_TXT = 5;
    public static final int RESULT_APK = 8;
    public static final int RESULT_FILES = 16;
    public static final int RESULT_ALL = 32;
    public static final int RESULT_TOTAL = 63;

    /**
     * getFileType(String) returns only the image, audio, video, zip, txt, apk, word, ppt, excel
     * and pdf codes, or RESULT_UNKNOWN; the other codes are not produced in this class.
     */
    public static final int FILE_TYPE_DOCUMENT = 33;
    public static final int FILE_TYPE_EBOOK = 34;
    public static final int FILE_TYPE_ZIP = 35;
    public static final int FILE_TYPE_APK = 36;
    public static final int FILE_TYPE_EXCEL = 37;
    public static final int FILE_TYPE_PPT = 38;
    public static final int FILE_TYPE_WORD = 39;
    public static final int FILE_TYPE_PDF = 40;
    public static final int FILE_TYPE_TXT = 41;

    public static final int FILE_TYPE_VIDEO = 44;
    public static final int FILE_TYPE_IMAGE = 45;
    public static final int FILE_TYPE_AUDIO = 46;
    public static final int FILE_TYPE_DOWNLOAD = 47;
    public static final int FILE_TYPE_INTERNAL_STORAGE = 48;
    public static final int FILE_TYPE_OTHER_STORAGE = 49;
    public static final int FILE_TYPE_RECENT = 50;
    public static final int FILE_TYPE_STARRED = 51;
    public static final int FILE_TYPE_SAFE = 52;
    public static final int FILE_TYPE_SEARCH = 53;
    public static final int FILE_TYPE_WA_STATUS = 54;
    public static final int FILE_TYPE_WA_CHAT = 55;

    public void getImageType(int type) {
    }

    public static int getDefaultThumbnailIcon(String mimetype) {
        int defaultThumbnail = R.drawable.icon_1_2_files_folder;
        if(mimetype == null){
            return defaultThumbnail;
        }
        String s = mimetype.toLowerCase();

        if (mimeTypeMatches(s, "image/*")) {
            defaultThumbnail = R.drawable.icon_1_2_files_img;
        } else if (mimeTypeMatches(s, "audio/")||mimetype.contains("audio")) {
            defaultThumbnail = R.drawable.icon_1_2_files_music;
        } else if (mimeTypeMatches(s, "video/*")) {
            defaultThumbnail = R.drawable.icon_1_2_files_video;
        } else if (s.startsWith("application/rar") || s.startsWith("application/x-rar") ||
                s.startsWith("application/x-rar-compressed") ||
                s.startsWith("application/zip")) {
            defaultThumbnail = R.drawable.icon_1_2_files_zip;
        } else if (s.startsWith("text/html")) {
            defaultThumbnail = R.drawable.icon_1_2_files_html;
        } else if (s.startsWith("text/plain")) {
            defaultThumbnail = R.drawable.icon_1_2_files_text;
        } else if (s.startsWith("application/vnd.android.package-archive")) {
            defaultThumbnail = R.drawable.icon_1_2_files_apk;
        } else if (s.startsWith("application/msword") || s.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            defaultThumbnail = R.drawable.icon_1_2_files_doc;
        } else if (s.startsWith("application/vnd.ms-powerpoint") || s.startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            defaultThumbnail = R.drawable.icon_1_2_files_ppt;
        } else if (s.startsWith("application/vnd.ms-excel") || s.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            defaultThumbnail = R.drawable.icon_1_2_files_xls;
        } else if (s.startsWith("application/pdf")) {
            defaultThumbnail = R.drawable.icon_1_2_files_pdf;
        } else {
            defaultThumbnail = R.drawable.icon_1_2_files_unknown;
        }

        return defaultThumbnail;
    }

    /**
     * Uses the same first-match chain as getDefaultThumbnailIcon, but text/html and text/plain
     * both map to FILE_TYPE_TXT. Null or an unmatched type gives RESULT_UNKNOWN; for example,
     * application/octet-stream returns -1.
     */
    public static int  getFileType(String mimetype) {
        if(mimetype == null){
            return RESULT_UNKNOWN;
        }
        int res = RESULT_UNKNOWN;
        String s = mimetype.toLowerCase();

        if (mimeTypeMatches(s, "image/*")) {
            res = FILE_TYPE_IMAGE;
        } else if (mimeTypeMatches(s, "audio/*")) {
            res = FILE_TYPE_AUDIO;
        } else if (mimeTypeMatches(s, "video/*")) {
            res =  FILE_TYPE_VIDEO;
        } else if (s.startsWith("application/rar") || s.startsWith("application/x-rar") ||
                s.startsWith("application/x-rar-compressed") ||
                s.startsWith("application/zip")) {
            res =  FILE_TYPE_ZIP;
        } else if (s.startsWith("text/html")) {
            res =  FILE_TYPE_TXT;
        } else if (s.startsWith("text/plain")) {
            res =  FILE_TYPE_TXT;
        } else if (s.startsWith("application/vnd.android.package-archive")) {
            res =  FILE_TYPE_APK;
        } else if (s.startsWith("application/msword") || s.startsWith("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            res =  FILE_TYPE_WORD;
        } else if (s.startsWith("application/vnd.ms-powerpoint") || s.startsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            res =  FILE_TYPE_PPT;
        } else if (s.startsWith("application/vnd.ms-excel") || s.startsWith("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            res =  FILE_TYPE_EXCEL;
        } else if (s.startsWith("application/pdf")) {
            res =  FILE_TYPE_PDF;
        } else {
            res =  RESULT_UNKNOWN;
        }

        return res;
    }

    public static boolean mimeTypeMatches(String mimeType, String matchAgainst) {
        if (mimeType == null) {
            return false;
        } else {
            Pattern p = Pattern.compile(matchAgainst.replaceAll("\\*", "\\.\\*"), Pattern.CASE_INSENSITIVE);
            return p.matcher(mimeType).matches();
        }
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    /**
     * Resolution order: apk-family names, then the case-sensitive .ogg and .ape suffixes, then
     * MimeTypeMap on the lowercased extension, then the reflective MediaFile lookup, then a suffix
     * fallback. Each later step runs only while result is still null, and null input returns null.
     */
    public static String getMimeType(String name) {
        if (name == null) {
            return null;
        } else if (isApk(name)) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".ogg")) {
            return "audio/ogg";
        } else if (name.endsWith(".ape")) {
            return "audio/x-ape";
        } else {
            String result = null;
            String extension = getFileExtension(name);
            if (extension != null) {
                result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            // An empty name has no extension and skips both the reflective call and the fallback,
            // so it ends with null.
            if (result == null && !TextUtils.isEmpty(name)) {
                result = getMimeTypeMethod(name);
            }
            if (result == null && !TextUtils.isEmpty(name)) {
                if (!name.endsWith("png") && !name.endsWith("bmp") && !name.endsWith("tif") && !name.endsWith("svg") && !name.endsWith("jpg") && !name.endsWith("jpeg") && !name.endsWith("webp")) {
                    if (!name.endsWith("mp4") && !name.endsWith("rmvb") && !name.endsWith("wmv") && !name.endsWith("avi")) {
                        if (name.endsWith("mp3") || name.endsWith("flac") || name.endsWith("wma") || name.endsWith("wav") || name.endsWith("midi") || name.endsWith("m4a") || name.endsWith("amr") || name.endsWith("ogg") || name.endsWith("aac") || name.endsWith("wave")) {
                            result = "audio/*";
                        }
                    } else {
                        result = "video/*";
                    }
                } else {
                    result = "image/*";
                }
            }
            return result;
        }
    }

    /**
     * .apks and .xab names count as apk names alongside .apk; the suffix check is case-sensitive.
     */
    public static boolean isApk(String filename) {
        return filename != null && (filename.endsWith(".apk") || filename.endsWith(".apks") || filename.endsWith(".xab"));
    }

    /**
     * Besides the standard package-archive type, the literal mimeType "apks" is accepted as an apk
     * marker.
     */
    public static boolean isApk(String filePath, String mimeType) {
        return isApk(filePath) || TextUtils.equals(mimeType, "apks") || TextUtils.equals(mimeType, "application/vnd.android.package-archive");
    }

    //mimeType为apks表示一个apks文件
    public static boolean isAppBundle(String fileRealName, String mimeType) {
        // A plain .apk name is not a bundle; only .apks, .xab or the "apks" marker qualify.
        return (fileRealName != null && (fileRealName.endsWith(".apks") || fileRealName.endsWith(".xab"))) || TextUtils.equals(mimeType, "apks");
    }

    /**
     * Takes the text after the last dot, lowercased: "Clip.Tar.GZ" gives "gz", and a name with no
     * dot gives null.
     */
    @SuppressLint("DefaultLocale")
    public static String getFileExtension(String name) {
        if (name == null) {
            return null;
        } else {
            String extension = null;
            int lastDot = name.lastIndexOf('.');
            if (lastDot >= 0) {
                extension = name.substring(lastDot + 1).toLowerCase();
            }

            return extension;
        }
    }

    /**
     * Shared by all calls. If the class is found but the method lookup fails, only the class stays
     * cached and the method lookup is retried on the next call.
     */
    private static Method sGetMimeTypeMethod;
    private static Class sMediaFileClazz;

    public static String getMimeTypeMethod(String name) {
        String result = null;
        try {
            if (sMediaFileClazz == null) {
                sMediaFileClazz = Class.forName("android.media.MediaFile");
            }

            if (sGetMimeTypeMethod == null) {
                sGetMimeTypeMethod = sMediaFileClazz.getMethod("getMimeTypeForFile", String.class);
            }

            // getMimeTypeForFile is invoked as a static method, so the receiver argument is
            // ignored. Any exception from loading, lookup or invocation is logged at debug level
            // and leaves the result null.
            result = (String)sGetMimeTypeMethod.invoke(sMediaFileClazz, name);
        } catch (Exception e) {
            Log.d(TAG,"getMimeTypeMethod:   e :"+e);
        }

        return result;
    }

    /**
     * Keys are the first four file bytes (for a RIFF file, bytes 8 to 11) as eight uppercase hex
     * digits, as bytesToHexString builds them. Values are extension names.
     */
    private static final HashMap<String, String> fileHeaders = new HashMap<>();

    /**
     * Returns an extension name from fileHeaders, or null for a null, missing or directory file, a
     * header not in the table, or any IOException. A file shorter than four bytes, or a RIFF file
     * shorter than twelve, makes readFully throw EOFException and so also returns null.
     */
    public static String getFileType(File file) {
        if (file != null && file.exists() && !file.isDirectory()) {
            String value;
            DataInputStream inputStream = null;

            try {
                inputStream = new DataInputStream(new FileInputStream(file));
                byte[] b = new byte[4];
                // Unlike read, readFully either fills all four bytes or throws, so b never holds a
                // partial header.
                inputStream.readFully(b);
                value = bytesToHexString(b);
                if ("52494646".equals(value)) {
                    // RIFF: the form type (WAVE, AVI ) follows the four-byte chunk size, at offset 8.
                    inputStream.skipBytes(4);
                    inputStream.readFully(b);
                    value = bytesToHexString(b);
                }
                if (TextUtils.isEmpty(value) || !fileHeaders.containsKey(value)) {
                    value = null;
                } else {
                    value = fileHeaders.get(value);
                }

                return value;
            } catch (IOException e) {
                // unreadable header: fall through and return null
            } finally {
                // The stream is closed on every path, including the return inside try; a failing
                // close is ignored so it cannot replace the result.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }

            }
        }

        return null;
    }

    /**
     * Each byte is masked with 255 to drop sign extension and written as two uppercase hex digits.
     * For bytes {5, -1} the result is "05FF": 5 prints as "5" and is zero-padded, and -1 & 255 is
     * 255, "FF". A null or empty array returns null.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        if (src != null && src.length > 0) {
            for(int i = 0; i < src.length; ++i) {
                String hv = Integer.toHexString(src[i] & 255).toUpperCase();
                if (hv.length() < 2) {
                    builder.append(0);
                }

                builder.append(hv);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Builds an implicit ACTION_VIEW intent whose data is the parsed link. No component is set, so
     * the system chooses the handler when the intent is started. Uri.parse throws
     * NullPointerException for a null link.
     */
    public static Intent getDeepLinkIntent(String link) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link);
        intent.setData(uri);
        return intent;
    }

    static {
        // Static initializers run in textual order, so this needs the fileHeaders declaration
        // above it. New keys must use bytesToHexString's format.
        fileHeaders.put("FFD8FFE0", "jpg");
        fileHeaders.put("89504E47", "png");
        // Several keys may share one extension, as these two do; putting an existing key again
        // would replace its value.
        fileHeaders.put("000001BA", "mpg");
        fileHeaders.put("000001B3", "mpg");
        fileHeaders.put("57415645", "wav");
        fileHeaders.put("41564920", "avi");
        fileHeaders.put("2E524D46", "rm");
        fileHeaders.put("47494638", "gif");
    }
}
