package com.valtavio.pdf.util;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /**
     * The picture the OCR camera writes and recognition reads, in the app's files dir.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /**
     * Text after the last dot, e.g. "a.tar.gz" gives "gz"; "" when there is none. Never null.
     */
    public static String getExtensionName(String filename) {
        if (filename != null) {
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }

    /**
     * MIME type from the file's extension (the wildcard type when unknown).
     */
    public static String getMIMEType(File file) {
        String ext = getExtensionName(file.getName()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }
}
