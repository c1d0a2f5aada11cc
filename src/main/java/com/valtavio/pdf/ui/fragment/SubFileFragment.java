/*
 * Lists the entries of the Xpdf folder under the external Downloads directory, keeps those whose
 * extension fits this page's FileType, and shows them in a refreshable list with a name search
 * box. Each lazy start, list refresh or swipe calls reloadData, which scans the folder on a worker
 * thread and hands the result to showDatas on the main thread; showDatas sets both the adapter's
 * rows and datas, the full list that search filters against. A row tap first records curEditPos,
 * and the open, share, rename and delete actions then use that index to redraw, change or remove
 * the row.
 */
package com.valtavio.pdf.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.valtavio.pdf.R;
import com.valtavio.pdf.model.CLocalFile;
import com.valtavio.pdf.ui.TBSFileViewActivity;
import com.valtavio.pdf.ui.adapter.SubFileAdapter;
import com.valtavio.pdf.util.ExtImgUtil;
import com.zy.zms.common.kit.Kits;
import com.zy.zms.common.mvp.XLazyFragment;
import com.zy.zms.common.utils.PermissionUtils;
import com.zy.zms.common.xrecyclerview.RecyclerItemCallback;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SubFileFragment extends XLazyFragment implements View.OnClickListener {
    private SubFileAdapter adapter;
    @BindView(R.id.file_recyclerview)
    XRecyclerView recyclerView;
    @BindView(R.id.swipelayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.search_view)
    SearchView mSearchView;
    @BindView(R.id.nodata_view)
    LinearLayout nodata_view;
    @BindView(R.id.bot_bar)
    LinearLayout bot_bar;
    private List<CLocalFile> datas;
    private FileType fileType = FileType.ALL;
    /**
     * 当前编辑的Item position
     */
    private int curEditPos = -1;
    /**
     * Row refreshed by the next setItemEdit call; -1 means none is pending.
     */
    private int lastEditPos = -1;

    public SubFileFragment() {

    }

    /**
     * The type also goes into the arguments bundle, so a copy the system rebuilds with the no-arg
     * constructor gets it back in initData.
     */
    public SubFileFragment(FileType fileType) {
        this.fileType = fileType;
        Bundle args = new Bundle();
        args.putSerializable("fileType", fileType);
        setArguments(args);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Arguments win over the field; with no arguments the type stays ALL.
        if (getArguments() != null) {
            fileType = (FileType) getArguments().getSerializable("fileType");
        }
        Log.e("ZZZZZZZZZ", "fileType=" + fileType);
        // The adapter and its click callback are built once and reused if initData runs again.
        if (adapter == null) {
            adapter = new SubFileAdapter(context);
            adapter.setRecItemClick(new RecyclerItemCallback<CLocalFile, RecyclerView.ViewHolder>() {
                @Override
                public void onItemClick(int position, CLocalFile clocalFile, int action, RecyclerView.ViewHolder holder) {
                    super.onItemClick(position, clocalFile, action, holder);
                    // Recorded before dispatch because share, rename and delete later update the
                    // row at this index, not at a passed-in position. Action codes other than the
                    // four below are ignored.
                    curEditPos = position;
                    switch (action) {
                        case 1:
                            //打开文件
                            openFile(clocalFile);
                            break;
                        case 11:
                            //分享pdf
                            share(clocalFile.path);
                            break;
                        case 12:
                            //重命名pdf
                            rename(clocalFile.path);
                            break;
                        case 13:
                            //删除
                            deleteFile(clocalFile.path);
                            break;
                    }
                }

                @Override
                public void onItemLongClick(int position, CLocalFile clocalFile, int action, RecyclerView.ViewHolder holder) {
                    super.onItemLongClick(position, clocalFile, action, holder);
                }
            });
        }
        // A swipe goes to the list's own refresh; the listener set on the list below is what turns
        // a refresh into reloadData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.onRefresh();
            }
        });
        recyclerView
                .verticalLayoutManager(context)
                .setAdapter(adapter);
        recyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }

            // The folder is read in one pass by reloadData, so no page is loaded here.
            @Override
            public void onLoadMore(int pageIndex) {
            }
        });
        recyclerView.setRefreshEnabled(true);

        // Both callbacks filter datas, the full list, not the rows on screen, so shortening the
        // query brings rows back. A null result (datas null or empty) leaves the adapter as it is.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //过滤数据
                ArrayList<CLocalFile> list = filter(datas, query);
                if (list != null) {
                    adapter.setFilter(list);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                //过滤数据
                ArrayList<CLocalFile> list = filter(datas, newText);
                if (list != null) {
                    adapter.setFilter(list);
                }
                return true;
            }
        });
        setUnderlineTransparent(mSearchView);
    }

    /**
     * Redraws the row recorded last time, then records position; reloadData passes -1 so nothing
     * stays pending after a reload.
     */
    private void setItemEdit(boolean isEdit, int position) {
        if (lastEditPos != -1) {
            adapter.notifyItemChanged(lastEditPos);
        }
        lastEditPos = position;
    }

    /**
     * list中的值搜索
     *
     * @param filStr
     * @return
     */
    private ArrayList<CLocalFile> filter(List<CLocalFile> models, String filStr) {
        // Matching is a case-insensitive substring test: query "Rep" becomes "rep" and keeps
        // "Report.pdf". A null name counts as "", and an empty query matches every file because
        // any string contains "".
        String queryStr = filStr.toLowerCase();
        ArrayList<CLocalFile> filterList = new ArrayList<>();
        if (models != null) {
            if (models.size() <= 0) {
                return null;
            } else {
                for (CLocalFile file : models) {
                    String name = file.name == null ? "" : file.name;
                    if (name.toLowerCase().contains(queryStr)) {
                        filterList.add(file);
                    }
                }
                return filterList;
            }
        } else
            return null;
    }

    /**
     * 打开一个文件
     *
     * @param clocalFile
     */
    private void openFile(CLocalFile clocalFile) {
        // The viewer gets only the absolute path, in the "filePath" extra.
        Intent intent = new Intent(getContext(), TBSFileViewActivity.class);
        intent.putExtra("filePath", clocalFile.path);
        startActivity(intent);
    }

    /**
     * 分享pdf文件
     */
    private void share(String path) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("*/*");
        // Below API 24 a plain file Uri is sent; from 24 on, a content Uri from FileProvider,
        // whose authority string must match the provider declared in the manifest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //build.sdk<24
            share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        } else {
            File file = new File(path);
            Uri contentUri = FileProvider.getUriForFile(getContext(), "com.valtavio.pdf.fileprovider", file);
            share_intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        }
        startActivity(Intent.createChooser(share_intent, "分享"));
        // Redraws the tapped row once the chooser has been started.
        adapter.notifyItemChanged(curEditPos);

    }

    /**
     * Builds the new name in the same folder and keeps the old extension: "/d/Xpdf/a.pdf" with
     * name "b" becomes "/d/Xpdf/b.pdf". If renameTo fails, the row is left unchanged.
     */
    private void changeName(String path, String name) {
        final File file = new File(path);
        // 修改文件名，保留原后缀
        final String newPath = file.getParent() + File.separator + name + "." +
                Kits.File.getFileExtension(path);

        final File newFile = new File(newPath);
        if (!file.renameTo(newFile)) {
            return;
        }

        // The row object is changed in place, so its path and name stay in step with the file on
        // disk.
        adapter.getDataSource().get(curEditPos).path = newFile.getAbsolutePath();
        adapter.getDataSource().get(curEditPos).name = newFile.getName();
        adapter.notifyItemChanged(curEditPos);
    }

    /**
     * 删除文件
     *
     * @param path
     */
    private void deleteFile(String path) {
        File file = new File(path);
        // Stops only when delete failed and the file is still there; a file already gone is
        // removed from the list as well.
        if (!file.delete() && file.exists()) {
            return;
        }
        // Removing the row with notifyItemRemoved shifts later rows up by one position. Under a
        // search the rows are a filtered copy, so the file leaves the full list (datas) too.
        datas.remove(adapter.getDataSource().remove(curEditPos));
        adapter.notifyItemRemoved(curEditPos);
    }

    /**
     * 重命名
     *
     * @param path
     */
    private void rename(final String path) {
        // The entered text goes to changeName as typed, with no trimming or empty check.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请输入文件名");
        final EditText edit = new EditText(getContext());
        builder.setView(edit);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeName(path, edit.getText().toString());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the Cancel button runs this; closing the dialog with back or an outside tap
                // skips the toast and the row redraw.
                Toast.makeText(getContext(), "取消重命名", Toast.LENGTH_SHORT).show();
                adapter.notifyItemChanged(curEditPos);
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void reloadData() {
        // Without read permission the list is cleared and the empty view shown; no permission is
        // requested here.
        if (!PermissionUtils.checkPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            showDatas(null);
            return;
        }
        setItemEdit(false, -1);
        // Touching the view is skipped when the fragment is no longer attached.
        if (isAdded())
            swipeRefreshLayout.setRefreshing(true);
        // The folder is read off the main thread; only its direct entries are listed, and
        // listFiles returns null when the folder is missing, which ends in an empty list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<CLocalFile> files = new ArrayList<>();
                String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "Xpdf";
                final File dir = new File(path);
                File dirFiles[] = dir.listFiles();
                if (dirFiles != null) {
                    for (File dirFile : dirFiles) {
                        CLocalFile localFile = new CLocalFile();
                        localFile.name = dirFile.getName();
                        localFile.size = dirFile.length();
                        localFile.path = dirFile.getAbsolutePath();
                        localFile.ctime = dirFile.lastModified();

                        boolean add = false;//是否添加到集合中

                        // Extensions are compared case-insensitively, so "Scan.JPG" counts as an
                        // image.
                        String ext = ExtImgUtil.getExtensionName(localFile.name);
                        switch (fileType) {
                            case ALL:
                                add = true;
                                break;
                            case OTHER:
                                // OTHER keeps an entry only when its extension is in none of the
                                // PDF, WORD, PPT, EXCEL or IMG sets below.
                                if (!(ext.equalsIgnoreCase("pdf") || ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx") ||
                                        ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx") ||
                                        ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx") ||
                                        ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") ||
                                        ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("wbmp") || ext.equalsIgnoreCase("ico")
                                        || ext.equalsIgnoreCase("webp")))
                                    add = true;
                                break;
                            case WORD:
                                if (ext.equalsIgnoreCase("doc") || ext.equalsIgnoreCase("docx"))
                                    add = true;
                                break;
                            case PDF:
                                if (ext.equalsIgnoreCase("pdf"))
                                    add = true;
                                break;
                            case PPT:
                                if (ext.equalsIgnoreCase("ppt") || ext.equalsIgnoreCase("pptx"))
                                    add = true;
                                break;
                            case EXCEL:
                                if (ext.equalsIgnoreCase("xls") || ext.equalsIgnoreCase("xlsx"))
                                    add = true;
                                break;
                            case IMG:
                                if (ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif") ||
                                        ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("wbmp") || ext.equalsIgnoreCase("ico")
                                        || ext.equalsIgnoreCase("webp"))
                                    add = true;
                                break;
                        }
                        if (add) {
                            files.add(localFile);
                        }
                    }
                }
                // 页面已销毁时不再回调
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // showDatas touches views, so the result is posted to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDatas(files);
                    }
                });
            }
        }).start();

    }

    /**
     * Must run on the main thread. A null or empty list shows the empty view and empties the
     * adapter and datas.
     */
    private void showDatas(List<CLocalFile> files) {
        // The spinner is stopped on both paths, including the no-permission call from reloadData.
        swipeRefreshLayout.setRefreshing(false);
        if (files != null && files.size() > 0) {
            nodata_view.setVisibility(View.GONE);
            // On this path the adapter and datas share the same list.
            this.datas = files;
            adapter.setData(files);
        } else {
            nodata_view.setVisibility(View.VISIBLE);
            adapter.setData(files);
            // Taken after setData so datas points at whatever list the adapter now holds, rather
            // than at null, and filter and deleteFile work on that list.
            this.datas = adapter.getDataSource();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_subfile;
    }

    @Override
    public Object newP() {
        return null;
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each call reloads the folder, so changes made outside the app show up when the page is
     * started again.
     */
    @Override
    protected void onStartLazy() {
        super.onStartLazy();
        reloadData();
    }

    @Override
    protected void onStopLazy() {
        super.onStopLazy();
    }

    public static SubFileFragment newInstance(FileType fileType) {
        return new SubFileFragment(fileType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Reads the SearchView's private mSearchPlate field by reflection and paints its background
     * transparent. getDeclaredField looks only at the exact runtime class, so if the field is
     * missing the stack trace is printed and the search box keeps its look.
     */
    private void setUnderlineTransparent(SearchView searchView) {
        try {
            Class<?> argClass = searchView.getClass();
            //指定某个私有属性,mSearchPlate是搜索框父布局的名字
            Field ownField = argClass.getDeclaredField("mSearchPlate");
            //暴力反射,只有暴力反射才能获取到私有属性
            ownField.setAccessible(true);
            View searchPlate = (View) ownField.get(searchView);
            //设置背景
            searchPlate.setBackgroundColor(Color.TRANSPARENT);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value but ALL picks an extension set in reloadData; OTHER is everything outside those
     * sets.
     */
    public enum FileType {
        ALL,
        PDF,
        WORD,
        EXCEL,
        PPT,
        IMG,
        OTHER,
    }

    @Override
    public void onClick(View v) {
    }
}
