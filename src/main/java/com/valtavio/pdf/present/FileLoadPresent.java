/*
 * Finds local files whose extension is in a filter list in two ways, each filling its own field: a
 * MediaStore query (getDocumentData into mediaFiles) and a recursive walk of external storage
 * (scanFileList into scannedFiles). getFilesWithMedia runs the two on separate background threads,
 * and both fields are written from those threads. Only the walked list reaches the view, through
 * showDatas on the UI thread. Afterwards, each walked path with no exact match in mediaFiles is
 * passed to MediaScannerConnection.scanFile.
 */
package com.valtavio.pdf.present;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valtavio.pdf.model.CLocalFile;
import com.valtavio.pdf.ui.ChooseFileActivity;
import com.valtavio.pdf.util.FileUtil;
import com.zy.zms.common.mvp.XPresent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLoadPresent extends XPresent<ChooseFileActivity> {
    /**
     * Replaced as a whole by t0 with the result of the query; t1 reads it only to pick which paths
     * go to the media scanner.
     */
    List<CLocalFile> mediaFiles = new ArrayList<>();
    /**
     * Cleared by t1 and then appended to by scanFileList; this same list instance is handed to
     * showDatas.
     */
    List<CLocalFile> scannedFiles = new ArrayList<>();

    /**
     * Starts two independent background threads: t0 queries the media store into mediaFiles, t1 walks
     * external storage into scannedFiles and shows that list.
     */
    public void getFilesWithMedia(List<String> filter) {
        Thread t0 = new Thread(new Runnable() {
            @Override
            public void run() {
                // If getV() returns null here, no query is made, because the view is also the
                // Context that supplies the content resolver.
                if (getV() != null) {
                    mediaFiles = getDocumentData(getV(), filter);
                    getV().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
        t0.start();
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing first matters because scanFileList only appends; without it a second
                // call would list the previous run's files again.
                scannedFiles.clear();
                // Any exception from the walk is caught, so the files collected before the failure
                // are still shown and compared.
                try {
                    scanFileList(Environment.getExternalStorageDirectory(), filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (getV() != null) {
                    getV().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread and run later; the comparison loop below
                            // goes on meanwhile on t1.
                            getV().showDatas(scannedFiles);
                        }
                    });
                    // let the media scanner index files the media store does not know yet
                    for (CLocalFile bean : scannedFiles) {
                        boolean have = false;
                        for (CLocalFile mb : mediaFiles) {
                            // Matching is exact string equality on absolute paths, so a file known
                            // under a differently spelled path counts as missing and is scanned.
                            if (mb.path.equals(bean.path)) {
                                have = true;
                                break;
                            }
                        }
                        if (!have) {
                            MediaScannerConnection.scanFile(getV(), new String[]{bean.path}, null, null);
                        }
                    }
                }
            }
        });
        t1.start();
    }

    public List<CLocalFile> getDocumentData(Context context, List<String> filter) {
        List<CLocalFile> mList = new ArrayList<>();
        // A null or empty filter returns an empty list without querying, so no selection string is
        // built from zero terms.
        if (filter == null || filter.size() <= 0)
            return mList;
        Uri mFileUri = MediaStore.Files.getContentUri("external");
        String[] mFileProjection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED,
                MediaStore.Files.FileColumns.DATA
        };
        StringBuffer stringBuffer = new StringBuffer();
        String[] selectionArgs = new String[filter.size()];
        // Each extension adds one "like ?" term and one argument; for filter ["pdf","doc"] the
        // buffer becomes "_data like ? or _data like ? or " with arguments "%.pdf" and "%.doc".
        for (int i = 0; i < filter.size(); i++) {
            stringBuffer.append(MediaStore.Files.FileColumns.DATA
                    + " like ?");
            stringBuffer.append(" or ");
            // The leading % makes the pattern match any path that ends with a dot and the
            // extension.
            selectionArgs[i] = "%." + filter.get(i);
        }
        // Drops the trailing " or " (4 characters) and wraps the rest in parentheses; the example
        // above becomes "(_data like ? or _data like ?)".
        String selection = "(" + stringBuffer.substring(0, stringBuffer.length() - 4) + ")";
        Cursor cursor = context.getContentResolver().query(
                mFileUri, mFileProjection, selection, selectionArgs, null);
        if (cursor != null) {
            int column_index = cursor.
                    getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column_index);
                File file = new File(path);
                // Rows whose file no longer exists or is not a regular file are dropped; name,
                // size and time come from the file system, not from the cursor.
                if (file.exists() && file.isFile()) {
                    CLocalFile bean = new CLocalFile();
                    bean.name = file.getName();
                    bean.size = file.length();
                    bean.ctime = file.lastModified();
                    bean.path = file.getAbsolutePath();
                    mList.add(bean);
                }
            }
            cursor.close();
        }
        return mList;
    }

    /**
     * Recursively walks every subdirectory and appends matches to scannedFiles without clearing it.
     * Directories that cannot be listed return null and are skipped.
     */
    public void scanFileList(File file, List<String> filter) {
        File[] files = file.listFiles();
        if (files == null) return;
        int size = files.length;
        if (files != null) {
            for (int i = 0; i < size; i++) {
                File f = files[i];
                // Directories are walked depth-first and are never matched themselves.
                if (f.isDirectory()) {
                    scanFileList(f, filter);
                    continue;
                }
                // The extension is lowercased before the contains check, so only lowercase entries
                // in the filter can match.
                String ext = FileUtil.getExtensionName(f.getName()).toLowerCase();
                if (filter.contains(ext)
                        && f.exists()
                        && f.isFile()) {
                    CLocalFile bean = new CLocalFile();
                    bean.name = f.getName();
                    bean.size = f.length();
                    bean.ctime = f.lastModified();
                    bean.path = f.getAbsolutePath();
                    scannedFiles.add(bean);
                }
            }
        }
    }
}
