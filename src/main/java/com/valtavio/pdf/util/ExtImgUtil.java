/*
 * Picks a file-type icon for a path: getFileExtDrawable returns null for a missing file, otherwise
 * takes the extension from getExtensionName and matches it case-insensitively against fixed
 * groups, with fi_other for anything unmatched.
 */
package com.valtavio.pdf.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.valtavio.pdf.R;

import java.io.File;

public class ExtImgUtil {

    /**
     * 根据文件路径对应不同的扩展图片
     *
     * @param context
     * @param path
     * @return
     */
    public static Drawable getFileExtDrawable(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Only the spellings listed below match, so jpeg or htm get fi_other, as does a name with
        // no extension.
        String extName = getExtensionName(file.getAbsolutePath());
        if (extName.equalsIgnoreCase("doc") || extName.equalsIgnoreCase("docx")) {
            return context.getResources().getDrawable(R.drawable.fi_word);
        } else if (extName.equalsIgnoreCase("xls") || extName.equalsIgnoreCase("xlsx")) {
            return context.getResources().getDrawable(R.drawable.fi_excel);
        } else if (extName.equalsIgnoreCase("ppt") || extName.equalsIgnoreCase("pptx")) {
            return context.getResources().getDrawable(R.drawable.fi_ppt);
        } else if (extName.equalsIgnoreCase("pdf")) {
            return context.getResources().getDrawable(R.drawable.fi_pdf);
        } else if (extName.equalsIgnoreCase("html")) {
            return context.getResources().getDrawable(R.drawable.fi_html);
        } else if (extName.equalsIgnoreCase("txt")) {
            return context.getResources().getDrawable(R.drawable.fi_txt);
        } else if (extName.equalsIgnoreCase("png") || extName.equalsIgnoreCase("jpg") || extName.equalsIgnoreCase("gif") ||
                extName.equalsIgnoreCase("bmp") || extName.equalsIgnoreCase("wbmp") || extName.equalsIgnoreCase("ico") ||
                extName.equalsIgnoreCase("webp")) {
            return context.getResources().getDrawable(R.drawable.fi_img);
        } else {
            return context.getResources().getDrawable(R.drawable.fi_other);
        }
    }

    /**
     * 获取后缀
     *
     * @param filename
     * @return
     */
    public static String getExtensionName(String filename) {
        // Returns the text after the last dot, e.g. Report.DOCX gives DOCX; with no dot or a
        // trailing dot, as in notes or file., the input comes back unchanged, and null or empty
        // input is returned as it is.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }
}
