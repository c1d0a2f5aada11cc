/*
 * Lists local files that match the conversion or reading mode passed in the type extra, lets the
 * user search or pick one, and routes the choice onward. initData derives a title and an extension
 * filter from the mode. It fills the list from the application's cached PDF list or a fresh
 * presenter load, and wires refresh and search. A chosen file, whether from the list or from the
 * FileSelector picker, goes through processFile, which opens it for reading, starts a conversion
 * or returns its path to the caller. typeFilter, models and curType are shared state set in
 * initData and showDatas and read by the handlers.
 */
package com.valtavio.pdf.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.android.zy.fileselector.FileSelector;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.CLocalFile;
import com.valtavio.pdf.model.ChangeType;
import com.valtavio.pdf.present.FileLoadPresent;
import com.valtavio.pdf.ui.adapter.SubFileAdapter;
import com.zy.zms.common.view.ZNavBar;
import com.zy.zms.common.xrecyclerview.RecyclerItemCallback;
import com.zy.zms.common.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseFileActivity extends BaseActivity<FileLoadPresent> implements View.OnClickListener {

    @BindView(R.id.navbar) ZNavBar navBar;
    @BindView(R.id.all_file) Button btn_allfile;
    @BindView(R.id.swipelayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.lfile_recyclerview) XRecyclerView recyclerView;
    @BindView(R.id.search_view) SearchView mSearchView;
    @BindView(R.id.nodata_view) LinearLayout nodata_view;
    private SubFileAdapter adapter;
    private static final int FILE_PICKER_REQUEST_CODE = 1;

    /**
     * Lower-case extensions without dots. handleChooseType fills it, and it is passed to both the
     * presenter load and the file picker.
     */
    private ArrayList<String> typeFilter = new ArrayList<>();
    /**
     * Holds the last non-empty list shown. Search filters this list, so it stays null until
     * showDatas receives data.
     */
    private List<CLocalFile> models;
    private ChangeType curType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }


    /**
     * Appends to typeFilter rather than replacing it, so it relies on being called once per
     * activity; Img2Pdf, for example, yields jpeg, jpg, png and bmp. A null type throws
     * NullPointerException at the switch, so the type extra is required.
     */
    private void handleChooseType(ChangeType type) {
        switch (type) {
            case Pdf2Word:
                navBar.setTitle("PDF转Word");
                typeFilter.add("pdf");
                break;
            case Pdf2Img:
                navBar.setTitle("PDF转图片");
                typeFilter.add("pdf");
                break;
            case Pdf2Excel:
                navBar.setTitle("PDF转Excel");
                typeFilter.add("pdf");
                break;
            case Pdf2Ppt:
                navBar.setTitle("PDF转PPT");
                typeFilter.add("pdf");
                break;
            case Pdf2Txt:
                navBar.setTitle("PDF转Txt");
                typeFilter.add("pdf");
                break;
            case Pdf2Html:
                navBar.setTitle("PDF转Html");
                typeFilter.add("pdf");
                break;
            case Word2Pdf:
                navBar.setTitle("Word转PDF");
                typeFilter.add("doc");
                typeFilter.add("docx");
                break;
            case Img2Pdf:
                navBar.setTitle("图片转PDF");
                typeFilter.add("jpeg");
                typeFilter.add("jpg");
                typeFilter.add("png");
                typeFilter.add("bmp");
                break;
            case Excel2Pdf:
                navBar.setTitle("Excel转PDF");
                typeFilter.add("xls");
                typeFilter.add("xlsx");
                break;
            case Ppt2Pdf:
                navBar.setTitle("PPT转PDF");
                typeFilter.add("ppt");
                typeFilter.add("pptx");
                break;
            case PdfView:
                navBar.setTitle("PDF阅读");
                typeFilter.add("pdf");
                break;
            case PdfZip:
                navBar.setTitle("PDF压缩");
                typeFilter.add("pdf");
                break;
            case PdfAdd:
                navBar.setTitle("PDF合并");
                typeFilter.add("pdf");
                break;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        curType = (ChangeType) getIntent().getSerializableExtra("type");
        handleChooseType(curType);
        navBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_allfile.setOnClickListener(this);

        // The adapter is created only once, and tapping a row sends that file straight to
        // processFile.
        if (adapter == null) {
            adapter = new SubFileAdapter(context, false);
            adapter.setRecItemClick(new RecyclerItemCallback<CLocalFile, RecyclerView.ViewHolder>() {
                @Override
                public void onItemClick(int position, CLocalFile file, int action, RecyclerView.ViewHolder holder) {
                    super.onItemClick(position, file, action, holder);
                    processFile(file);
                }
            });
        }
        // A pull gesture forwards to the list's own refresh, whose listener below calls
        // reloadData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.onRefresh();
            }
        });

        recyclerView.verticalLayoutManager(context).setAdapter(adapter);
        recyclerView.setOnRefreshAndLoadMoreListener(new XRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }

            @Override
            public void onLoadMore(int current_page) {

            }
        });

        // Both callbacks filter the full models list rather than the subset on screen, so deleting
        // characters widens the results again.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // filter recycler view when query submitted
                ArrayList<CLocalFile> lists = filter(models, query);
                if (null != lists)
                    adapter.setFilter(lists);
                // Returning false on submit leaves SearchView's default submit handling in place.
                // The change callback returns true to mark the event as handled.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // filter recycler view when text is changed
                ArrayList<CLocalFile> lists = filter(models, newText);
                if (null != lists)
                    adapter.setFilter(lists);
                return true;
            }
        });

        // Cached PDFs are reused only when the mode accepts pdf and the cache is non-empty. Every
        // other case, including image and Office modes, loads through the presenter.
        List<CLocalFile> pdfFiles = ZApplication.getInstance().getProcess().getPdfFiles();
        if (typeFilter.contains("pdf") && (pdfFiles != null && pdfFiles.size() > 0)) {
            showDatas(pdfFiles);
        } else {
            reloadData();
        }
    }

    /**
     * Turns the refresh spinner on, and showDatas turns it off again.
     */
    private void reloadData() {
        swipeRefreshLayout.setRefreshing(true);
        getP().getFilesWithMedia(typeFilter);
    }

    /**
     * Every conversion mode and PdfZip go to changeFile. PdfView opens the reader, and PdfAdd
     * returns the path to the calling activity.
     */
    private void processFile(CLocalFile m) {
        switch (curType) {
            case Pdf2Word:
                changeFile(m);
                break;
            case Pdf2Img:
                changeFile(m);
                break;
            case Pdf2Excel:
                changeFile(m);
                break;
            case Pdf2Ppt:
                changeFile(m);
                break;
            case Pdf2Txt:
                changeFile(m);
                break;
            case Pdf2Html:
                changeFile(m);
                break;
            case Word2Pdf:
                changeFile(m);
                break;
            case Img2Pdf:
                changeFile(m);
                break;
            case Excel2Pdf:
                changeFile(m);
                break;
            case Ppt2Pdf:
                changeFile(m);
                break;
            case PdfView:
                openFile(m);
                break;
            case PdfZip:
                changeFile(m);
                break;
            case PdfAdd:
                setResult(m);
                break;
        }
    }

    private void openFile(CLocalFile m) {
        Intent intent = new Intent(this, TBSFileViewActivity.class);
        intent.putExtra("filePath", m.path);
        startActivity(intent);
    }

    /**
     * The chooser finishes whether or not a conversion starts. A logged-out user therefore sees
     * the toast and leaves this screen.
     */
    private void changeFile(CLocalFile m) {
        boolean login = ZApplication.getInstance().getProcess().isLogin();
        if (login) {
            Intent intent = new Intent(this, DocChangingActivity.class);
            intent.putExtra("type", curType);
            intent.putExtra("filePath", m.path);
            startActivity(intent);
        } else {
            Toast.makeText(ChooseFileActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * Returns the chosen path under filePath with RESULT_OK, for a caller that started this
     * activity for a result.
     */
    private void setResult(CLocalFile m) {
        Intent intent = new Intent();
        intent.putExtra("filePath", m.path);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public FileLoadPresent newP() {
        return new FileLoadPresent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choosefile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_file:
                chooseWithFilePicker();
                break;
        }
    }

    /**
     * The picker is started with request code 100, which onActivityResult checks. It shows only
     * files whose extensions are in typeFilter.
     */
    private void chooseWithFilePicker() {
        Intent intent = new FileSelector.Builder(ChooseFileActivity.this)
                .setFileRoot("")
                .setIsMultiple(false)//是否多选
                .setMaxCount(3)//如果多选，指定最大选择数量
                .setFilters(typeFilter)//添加需要显示的文件类型
                .getIntent();
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 that carries data is handled. Each returned
        // path is wrapped in a CLocalFile with its name, size, absolute path and modification
        // time, then handled like a tapped row.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("file_path_list");
            for (String path : list) {
                Log.i("PATH", path);
                File file = new File(path);
                CLocalFile m = new CLocalFile();
                m.name = file.getName();
                m.size = file.length();
                m.path = file.getAbsolutePath();
                m.ctime = file.lastModified();
                processFile(m);
            }
        }
    }


    /**
     * An empty or null list shows the no-data view but keeps the previous models and adapter data,
     * so an earlier list can remain searchable.
     */
    public void showDatas(List<CLocalFile> models) {
        swipeRefreshLayout.setRefreshing(false);
        if (models != null && models.size() > 0) {
            nodata_view.setVisibility(View.GONE);
            this.models = models;
            adapter.setData(models);
        } else {
            nodata_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case-insensitive substring match on file names, where a null name counts as empty and
     * matches only an empty query. For the query Rep, Report.PDF matches because report.pdf
     * contains rep. Returns null when there is nothing to filter, which the search callbacks treat
     * as no change.
     */
    private ArrayList<CLocalFile> filter(List<CLocalFile> models, String query) {
        query = query.toLowerCase();
        final ArrayList<CLocalFile> filteredModelList = new ArrayList<>();
        if (models != null && models.size() > 0) {
            for (CLocalFile m : models) {
                final String text = m.name == null ? "" : m.name.toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(m);
                }
            }
            return filteredModelList;
        } else return null;
    }
}
