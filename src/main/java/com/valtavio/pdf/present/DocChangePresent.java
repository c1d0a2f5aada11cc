/*
 * Runs a document conversion against a remote service and reports each stage to a
 * DocChangingActivity. pdfChange fetches a conversion token for the logged-in user, and pdf2other
 * uploads the file as a multipart form with throttled upload progress. getChangeResult then polls
 * the job state every two seconds until the server reports a final state, and downloadFile saves
 * the result into the Download/Xpdf folder. There the result is either renamed to a zip or
 * unpacked to a single file, and the view gets the final path. The lastTime throttle stamp, the
 * current download call and a persistent job counter are shared across these calls.
 */
package com.valtavio.pdf.present;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.ChangeType;
import com.valtavio.pdf.model.PdfStateModel;
import com.valtavio.pdf.model.PdfTokenModel;
import com.valtavio.pdf.model.ReqBean;
import com.valtavio.pdf.model.ResponsePdfModel;
import com.valtavio.pdf.model.UserModel;
import com.valtavio.pdf.model.VenderReqBean;
import com.valtavio.pdf.net.Api;
import com.valtavio.pdf.ui.DocChangingActivity;
import com.valtavio.pdf.util.FileUtil;
import com.zy.zms.common.kit.Kits;
import com.zy.zms.common.mvp.XPresent;
import com.zy.zms.common.net.ApiSubscriber;
import com.zy.zms.common.net.NetError;
import com.zy.zms.common.net.XApi;
import com.zy.zms.common.net.progress.ProgressHelper;
import com.zy.zms.common.net.progress.ProgressListener;
import com.zy.zms.common.utils.SpUtils;
import com.zy.zms.common.utils.ZipUtils;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All feedback goes through the view returned by getV(): showProgress takes a status text and a
 * percent from 0 to 100, and showResult takes the path of the finished file.
 */
public class DocChangePresent extends XPresent<DocChangingActivity> {

    /**
     * Set to 0 when an upload starts and to 100 when the upload response arrives.
     */
    int upProgress = 0;
    /**
     * Shared throttle timestamp for every upload and download progress listener, so only one
     * progress stream should run at a time or they will suppress each other's updates.
     */
    long lastTime = System.currentTimeMillis();

    /**
     * Single download listener instance, registered under each download URL by downloadFile and
     * removed again when that call completes or fails.
     */
    ProgressListener downprogressListener = new ProgressListener() {
        @Override
        public void onProgress(final long soFarBytes, final long totalBytes) {
            // Updates reach the UI at most about every 300 ms; callbacks arriving sooner are
            // dropped, so a fast stream posts only a few percent values rather than one per
            // buffer.
            long elapsed = System.currentTimeMillis() - lastTime;
            Log.e("Down_Progress", "soFarBytes=" + soFarBytes + "totalBytes=" + totalBytes + "pro=" + (int) (soFarBytes * 100 / totalBytes));
            if (elapsed > 300) {
                Log.e("Down_Progress", "dsoFarBytes=" + soFarBytes);
                try {
                    getV().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Percent is computed in long arithmetic before the cast, e.g. 512000
                            // of 2048000 bytes gives 51200000 / 2048000 = 25.
                            int pro = (int) (soFarBytes * 100 / totalBytes);
                            Log.e("Down_Progress", "soFarBytes=" + soFarBytes + "totalBytes=" + totalBytes + "pro=" + pro);
                            getV().showProgress("正在下载", pro);
                        }
                    });
                } catch (Exception e) {
                    // If posting to the view throws, the running download is cancelled rather than
                    // continuing with no way to show progress.
                    if (download != null) {
                        download.cancel();
                    }
                }

                // The timestamp is reset only after an update is posted, which restarts the 300 ms
                // window.
                lastTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onError(Throwable t) {

        }
    };
    /**
     * Target folder for the temporary download file and for every converted result.
     */
    private String mCurrentDir = Environment.getExternalStorageDirectory()
            + File.separator + "Download" + File.separator + "Xpdf";
    // base URL of the conversion service (setting); progress listeners are keyed by full request URLs
    private final String venderUrl = ZApplication.getInstance().getString(R.string.vender_base_url);

    /**
     * Holds the most recent download call so that downprogressListener can cancel it.
     */
    Call<ResponseBody> download;

    //转换成什么
    private String getTargetType(ChangeType changeType) {
        String str = "pdf";
        switch (changeType) {
            case Pdf2Html:
                str = "html";
                break;
            case Pdf2Ppt:
                str = "ppt";
                break;
            case Pdf2Excel:
                str = "xls";
                break;
            case Pdf2Word:
                str = "doc";
                break;
            case Pdf2Txt:
                str = "txt";
                break;
            case Pdf2Img:
                str = "jpg";
                break;
            case PdfZip:
                break;
            case Word2Pdf:
                break;
            case Excel2Pdf:
                break;
            case Img2Pdf:
                break;
            case Ppt2Pdf:
                break;
            default:
                str = "";
                break;
        }
        return str;
    }

    /**
     * Maps a conversion type to its endpoint path on the conversion service; unlisted types yield
     * an empty string. Only pdf2otherbk uses it, to key its upload progress listener.
     */
    private String getTargetUrl(ChangeType changeType) {
        String url = "";
        switch (changeType) {
            case Pdf2Word:
                url = "/doc/pdf2word";
                break;
            case Pdf2Excel:
                url = "/doc/file2excel";
                break;
            case Pdf2Ppt:
                url = "/doc/file2ppt";
                break;
            case Pdf2Txt:
                url = "/ebook/eb2txt";
                break;
            case Pdf2Img:
                url = "/doc/pdf2img";
                break;
            case Pdf2Html:
                url = "/doc/pdf2html";
                break;

            //相互转换
            case Word2Pdf:
                url = "/doc/word2pdf";
                break;
            case PdfZip:
                url = "/pdf/compress";
                break;
            case Excel2Pdf:
                url = "/doc/excel2pdf";
                break;
            case Ppt2Pdf:
                url = "/doc/ppt2pdf";
                break;
            case Img2Pdf:
                url = "/doc/img2pdf";
                break;
        }

        return url;
    }

    /**
     * Entry point for a conversion; it requires a logged-in user, whose phone and token are sent
     * to obtain a conversion token before anything is uploaded.
     */
    public void pdfChange(final ChangeType toCHange, final String filepath) {

        UserModel.User user = ZApplication.getInstance().getProcess().getLoginUser();
        ReqBean.PdfTokenReqBean reqBean = new ReqBean.PdfTokenReqBean();
        reqBean.phone = user.getPhone();
        reqBean.token = user.getToken();
        Api.getPdfService()
                .getPdfToken(reqBean)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<PdfTokenModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showProgress("转换出错", 0);
                    }

                    @Override
                    public void onNext(PdfTokenModel model) {
                        // Only code 0 carries a usable token; any other code ends the flow here
                        // with an error text and no upload.
                        if (model.getCode() == 0) {
                            String token = model.getData();
                            pdf2other(token, toCHange, filepath);
                        } else {
                            getV().showProgress("转换出错:非VIP用户或使用次数已到上限", 0);
                        }
                    }
                });


    }


    /**
     * Uploads the file to the single "/upload" endpoint with a handle_type naming the conversion.
     * On a code 0 reply it starts polling with the file key and handle type that the server
     * returns.
     */
    public void pdf2other(final String token, final ChangeType changeType, final String filePath) {
        // Persistent job counter; the value read here becomes part of the job id.
        int xpdfId = SpUtils.getInstance().getIntSP("xpdf_id", 0);

        final File file = new File(filePath);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        // The counter is advanced before the request is sent, so a failed or abandoned upload
        // still consumes its number and the next job never reuses it.
        SpUtils.getInstance().putIntSP("xpdf_id", xpdfId + 1);
        POption options = new POption();
        // Options ask for all pages, no OCR and quality 100, in the format from getTargetType,
        // e.g. "doc" for Pdf2Word.
        options.data_format = getTargetType(changeType);
        options.page_type = "all";
        options.page_value = "";
        options.data_ocr = 0;
        options.data_quality = 100;
        Log.e("ZHANGYANG", options.data_format);

        String optionStr = new Gson().toJson(options);
        Log.e("ZHANGYANG", optionStr);
        // Progress state is reset per upload so the first upload update appears only after 300 ms
        // have passed from this point.
        upProgress = 0;
        lastTime = System.currentTimeMillis();
        // The listener is keyed by the full upload URL, which must match the request URL for
        // progress callbacks to reach it.
        ProgressHelper.get().addRequestListener(venderUrl + "/upload", new ProgressListener() {
            @Override
            public void onProgress(final long soFarBytes, final long totalBytes) {
                long elapsed = System.currentTimeMillis() - lastTime;
                if (elapsed > 300) {
                    try {
                        getV().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int pro = (int) (soFarBytes * 100 / totalBytes);
                                Log.e("UP_Progress", "soFarBytes=" + soFarBytes + " pro=" + pro);
                                getV().showProgress("正在上传", pro);
                            }
                        });
                    } catch (Exception e) {

                    }

                    lastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });

        // Types not listed leave handle_type empty and the upload is still sent.
        String handle_type = "";

        switch (changeType) {
            case Pdf2Word:
                handle_type = "pdf2word";
                break;
            case Pdf2Img:
                handle_type = "pdf2jpg";
                break;
            case Pdf2Excel:
                handle_type = "pdf2excel";
                break;
            case Pdf2Ppt:
                handle_type = "pdf2ppt";
                break;
            case Pdf2Txt:
                handle_type = "pdf2txt";
                break;
            case Pdf2Html:
                handle_type = "pdf2html";
                break;
            case Word2Pdf:
                handle_type = "word2pdf";
                break;
            case Excel2Pdf:
                handle_type = "excel2pdf";
                break;
            case Ppt2Pdf:
                handle_type = "ppt2pdf";
                break;
            case Img2Pdf:
                handle_type = "jpg2pdf";
                break;
            case PdfZip:
                handle_type = "pdfcompress";
                break;

        }
        // Fallback name used if UTF-8 encoding is unavailable.
        String oneFileName = "file";
        try {
            oneFileName = URLEncoder.encode(file.getName(), "UTF-8");
            // Long encoded names are replaced: a name of 40 Chinese characters encodes each as
            // three %XX groups (9 chars), giving 360 > 100, so the upload name becomes "tmpfile."
            // plus the extension taken from the encoded name.
            if (oneFileName.length() > 100) {
                oneFileName = "tmpfile." + FileUtil.getExtensionName(oneFileName);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        UserModel.User user = ZApplication.getInstance().getProcess().getLoginUser();
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("handle_type", handle_type)
                .addFormDataPart("id", "XPDF_" + user.getUser_id() + "_" + xpdfId)
                .addFormDataPart("file", oneFileName, requestBody);
        // Image-to-PDF jobs are sent without the option part; all other types include it.
        if (changeType != ChangeType.Img2Pdf) {
            mBuilder.addFormDataPart("option", optionStr);
        }

        Log.e("ZHANGYANG", optionStr);

        MultipartBody multipartBody = mBuilder.build();
        Api.getVenderPdfService().upload(token, multipartBody)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResponsePdfModel>() {
                    @Override
                    public void onNext(ResponsePdfModel model) {
                        upProgress = 100;
                        getV().showProgress("上传完成", 100);
                        if (model.getCode() == 0) {
                            getV().showProgress("等待转换完成", 0);
                            // The file key and handle type come from the server's reply, not from
                            // the request, and the original file path is carried along to name the
                            // downloaded result.
                            getChangeResult(token, changeType, model.getData().getFile_key(), model.getData().getHandle_type(), file.getAbsolutePath());
                        } else {
                            getV().showProgress("转换失败", 0);
                        }


                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showProgress("转换出错", 0);
                    }
                });
    }

    /**
     * Alternative upload that posts to a separate endpoint for each conversion type instead of
     * "/upload". It sends handle_type "17", an id without the user id, the raw file name and
     * always the option part. On success it continues exactly like pdf2other.
     */
    public void pdf2otherbk(final String token, final ChangeType changeType, final String filePath) {
        int xpdfId = SpUtils.getInstance().getIntSP("xpdf_id", 0);

        final File file = new File(filePath);
        // Unlike pdf2other, this id holds only the counter, e.g. "XPDF_7".
        String id = "XPDF_" + xpdfId;
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        SpUtils.getInstance().putIntSP("xpdf_id", xpdfId + 1);
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("handle_type", "17")
                .addFormDataPart("id", id)
                .addFormDataPart("file", file.getName(), requestBody);
        POption options = new POption();
        options.data_format = getTargetType(changeType);
        options.page_type = "all";
        options.page_value = "";
        options.data_ocr = 0;
        options.data_quality = 100;

        String optionStr = new Gson().toJson(options);
        mBuilder.addFormDataPart("option", optionStr);
        final MultipartBody multipartBody = mBuilder.build();
        upProgress = 0;
        lastTime = System.currentTimeMillis();
        // The progress key is the per-type endpoint from getTargetUrl, so the listener only fires
        // if that path matches the request built below.
        ProgressHelper.get().addRequestListener(venderUrl + getTargetUrl(changeType), new ProgressListener() {
            @Override
            public void onProgress(final long soFarBytes, final long totalBytes) {
                long elapsed = System.currentTimeMillis() - lastTime;
                if (elapsed > 300) {

                    getV().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int pro = (int) (soFarBytes * 100 / totalBytes);
                            Log.e("UP_Progress", "soFarBytes=" + soFarBytes + " pro=" + pro);
                            getV().showProgress("正在上传", pro);
                        }
                    });

                    lastTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
        Flowable<ResponsePdfModel> pdfObs = null;
        // Excel and PowerPoint conversions go through getVenderPdfService2; getChangeResult picks
        // the same service for those two types when polling.
        switch (changeType) {
            case Pdf2Word:
                pdfObs = Api.getVenderPdfService().Pdf2Word(token, multipartBody);
                break;
            case Pdf2Excel:
                pdfObs = Api.getVenderPdfService2().Pdf2Excel(token, multipartBody);
                break;
            case Pdf2Ppt:
                pdfObs = Api.getVenderPdfService2().Pdf2Ppt(token, multipartBody);
                break;
            case Pdf2Txt:
                pdfObs = Api.getVenderPdfService().Pdf2Txt(token, multipartBody);
                break;
            case Pdf2Img:
                pdfObs = Api.getVenderPdfService().Pdf2Img(token, multipartBody);
                break;
            case Pdf2Html:
                pdfObs = Api.getVenderPdfService().Pdf2Html(token, multipartBody);
                break;

            //相互转换
            case Word2Pdf:
                pdfObs = Api.getVenderPdfService().Word2Pdf(token, multipartBody);
                break;
            case PdfZip:
                pdfObs = Api.getVenderPdfService().PdfZip(token, multipartBody);
                break;
            case Excel2Pdf:
                pdfObs = Api.getVenderPdfService().Excel2Pdf(token, multipartBody);
                break;
            case Ppt2Pdf:
                pdfObs = Api.getVenderPdfService().Ppt2Pdf(token, multipartBody);
                break;
            case Img2Pdf:
                pdfObs = Api.getVenderPdfService().Img2Pdf(token, multipartBody);
                break;
        }

        // A type with no matching endpoint leaves pdfObs null, and the method returns after the
        // progress listener has already been registered.
        if (pdfObs == null) {
            return;
        }
        pdfObs
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResponsePdfModel>() {
                    @Override
                    public void onNext(ResponsePdfModel model) {
                        upProgress = 100;
                        getV().showProgress("上传完成", 100);
                        if (model.getCode() == 0) {
                            getV().showProgress("等待转换完成", 0);
                            getChangeResult(token, changeType, model.getData().getFile_key(), model.getData().getHandle_type(), file.getAbsolutePath());
                        } else {
                            getV().showProgress("转换失败", 0);
                        }


                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showProgress("转换出错", 0);
                    }
                });
    }

    /**
     * Polls the job state for fileKey. Each repeat runs on a new thread after a two-second sleep
     * and calls this method again, so polling continues until a final state, a network failure or
     * the view is gone. Only the first entry whose file key matches, compared case-insensitively,
     * is acted on.
     */
    public void getChangeResult(final String token, final ChangeType changeType, final String fileKey, final String handle_type, final String filePath) {
        // Stops the polling chain once the presenter no longer has a view.
        if (getV() == null) {
            return;
        }
        Flowable<PdfStateModel> pdfobs = null;
        // Pdf2Ppt and Pdf2Excel are polled on the second service; every other type uses the
        // default one.
        switch (changeType) {
            case Pdf2Ppt:
                // The current time in milliseconds is passed as the last argument, so each poll
                // sends a different value.
                pdfobs = Api.getVenderPdfService2().getChangeResult(token, fileKey, handle_type, System.currentTimeMillis() + "");
                break;
            case Pdf2Excel:
                pdfobs = Api.getVenderPdfService2().getChangeResult(token, fileKey, handle_type, System.currentTimeMillis() + "");
                break;
            default:
                pdfobs = Api.getVenderPdfService().getChangeResult(token, fileKey, handle_type, System.currentTimeMillis() + "");
                break;

        }
        pdfobs.compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<PdfStateModel>() {
                    @Override
                    protected void onFail(NetError error) {
                        getV().showProgress("转换出错", 0);
                    }

                    @Override
                    public void onNext(final PdfStateModel model) {
                        // A missing or empty state list is treated as not ready and is polled
                        // again after two seconds.
                        if (model == null || model.getData() == null || model.getData().size() <= 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    getChangeResult(token, changeType, fileKey, handle_type, filePath);
                                }
                            }).start();

                            return;
                        }
                        // If no entry matches fileKey, the loop ends without polling again or
                        // changing the view.
                        for (PdfStateModel.DataBean bean : model.getData()) {
                            if (fileKey.equalsIgnoreCase(bean.getFile_key())) {
                                // States 1 and 4 repoll after two seconds; 2 and any unknown value
                                // show an error; 3 starts the download.
                                switch (bean.getState()) {
                                    case 1:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                getChangeResult(token, changeType, fileKey, handle_type, filePath);
                                            }
                                        }).start();
                                        break;
                                    case 2:
                                        getV().showProgress("转换出错", 0);
                                        break;
                                    case 3:
                                        getV().showProgress("转换完成，开始下载", 0);

                                        // The download URL is built from the same base URL, e.g.
                                        // base + "/download?file_key=abc&handle_type=pdf2word".
                                        String url = venderUrl + "/download?file_key=" + bean.getFile_key() + "&handle_type=" + handle_type;
                                        downloadFile(url, filePath, changeType);
                                        break;
                                    case 4:
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                getChangeResult(token, changeType, fileKey, handle_type, filePath);
                                            }
                                        }).start();
                                        break;
                                    default:
                                        getV().showProgress("转换出错", 0);
                                        break;
                                }
                                // Stops the scan after the first matching entry so a job is never
                                // handled twice.
                                break;
                            }
                        }

                    }
                });

    }

    /**
     * Separate pdf2word upload that sends the Gson-serialized request bean as a JSON part plus the
     * encoded file part. Its reply only reports the upload as done; it does not poll or download.
     */
    public void pdf2word2(String filePath) {
        VenderReqBean.Pdf2wordReqBean reqBean = new VenderReqBean.Pdf2wordReqBean();
        reqBean.serverid = 17;
        reqBean.AppSecret = "YOUR_APP_SECRET";
        reqBean.id = " WU_FILE_1";
        reqBean.data_format = "doc";

        final File file = new File(filePath);
        final RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/octet-stream"), file);

        MultipartBody.Part part = null;
        try {
            // If encoding fails, part stays null and is still passed to the request below.
            part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), requestBody);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        String jsonStr = gson.toJson(reqBean);
        RequestBody requestBody2 =
                RequestBody.create(MediaType.parse("application/json"), jsonStr);
        MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("参数1", "值1")
                .addFormDataPart("参数2", "值2")
                .addFormDataPart("file", file.getName(), requestBody);
        final MultipartBody finalMultipartBody = mBuilder.build();
        upProgress = 0;
        lastTime = System.currentTimeMillis();
        ProgressHelper.get().addRequestListener(venderUrl + "/doc/pdf2word", new ProgressListener() {
            @Override
            public void onProgress(final long soFarBytes, final long totalBytes) {
                try {
                    long elapsed = System.currentTimeMillis() - lastTime;
                    if (elapsed > 300) {

                        getV().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int pro = (int) (soFarBytes * 100 / totalBytes);
                                Log.e("UP_Progress", "soFarBytes=" + soFarBytes + " pro=" + pro);
                                getV().showProgress("正在上传", pro);
                            }
                        });

                        lastTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable t) {

            }
        });
        // This overload takes the JSON body and the file part directly, unlike the token-based
        // calls above.
        Api.getVenderPdfService().Pdf2Word(requestBody2, part)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .compose(getV().bindToLifecycle())
                .subscribe(new ApiSubscriber<ResponsePdfModel>() {
                    @Override
                    public void onNext(ResponsePdfModel model) {
                        // Completion here only updates the view; no getChangeResult is started.
                        upProgress = 100;
                        getV().showProgress("上传完成", 100);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        getV().showProgress("转换出错", 0);
                    }
                });
    }

    /**
     * Downloads the converted result to a temp file, then turns it into the final file. Multi-file
     * results (HTML and image) are kept as a zip, and the others are unpacked under the name of
     * the source file with the new extension. Progress is reported through downprogressListener.
     */
    private void downloadFile(final String url, final String filePath, final ChangeType changeType) {
        // The listener must be registered under the exact URL before the request starts so the
        // response progress is matched to it.
        ProgressHelper.get().addResponseListener(url, downprogressListener);
        // Stored in the field so downprogressListener can cancel this call.
        download = Api.getDownService().download(url);
        download.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response != null && response.isSuccessful()) {
                    // Writing the body happens on a separate thread, and each view update from it
                    // is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Every download goes to the same temp name, so a newer download
                            // overwrites an older temp file.
                            boolean writtenToDisk = writeResponseBodyToDisk(response.body(), "download.tmp");
                            if (writtenToDisk && getV() != null) {
                                getV().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("Down_Progress", "100"
                                        );
                                        getV().showProgress("下载完成", 100);

                                    }
                                });
                                File file = new File(mCurrentDir, "download.tmp");
                                String tarDir = "";
                                boolean isZipFile = false;
                                // Default result name is the source name with the new extension,
                                // e.g. "/x/report.pdf" with Pdf2Word becomes "report.doc".
                                String oneFileName = Kits.File.getFileNameWithoutExtension(filePath) + "." + getTargetType(changeType);
                                // HTML and image conversions yield several files, so only these
                                // two are marked as zip results.
                                switch (changeType) {
                                    case Pdf2Html:
                                        tarDir = Kits.File.getFileNameWithoutExtension(filePath) + "_html";
                                        isZipFile = true;
                                        oneFileName = "";
                                        break;
                                    case Pdf2Img:
                                        tarDir = Kits.File.getFileNameWithoutExtension(filePath) + "_img";
                                        isZipFile = true;
                                        oneFileName = "";
                                        break;
                                }

                                // For single-file results tarDir is still empty here and becomes
                                // the Xpdf folder; the zip branch below resets it to that folder
                                // as well.
                                if (TextUtils.isEmpty(tarDir)) {
                                    tarDir = mCurrentDir;
                                } else {
                                    tarDir = mCurrentDir + File.separator + tarDir;
                                }

                                // Zip results are renamed rather than unpacked, e.g. "report.pdf"
                                // with Pdf2Img becomes "report_jpg.zip" in the Xpdf folder.
                                if (isZipFile) {
                                    // multi-file results are kept as a zip archive
                                    tarDir = mCurrentDir;
                                    oneFileName = Kits.File.getFileNameWithoutExtension(filePath) + "_" + getTargetType(changeType) + ".zip";
                                    File saveFile = new File(mCurrentDir + File.separator + oneFileName);

                                    // The rename result is not checked; the reported path is the
                                    // zip name either way.
                                    file.renameTo(saveFile);
                                    oneFileName = saveFile.getName();
                                } else {
                                    // The temp file is treated as a zip archive and unpacked into
                                    // the Xpdf folder under the computed single-file name.
                                    ZipUtils.unzipFile(file.getAbsolutePath(), tarDir, oneFileName);
                                }
                                final String finalTarDir = tarDir;
                                final String finalOneFileName = oneFileName;
                                // The result path handed to showResult is the folder joined with
                                // the final file name from either branch.
                                if (getV() != null) getV().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.e("Down_Progress", "unzip 100"
                                        );
                                        getV().showProgress("转换完成", 100);
                                        getV().showResult(true, finalTarDir + File.separator + finalOneFileName);
                                    }
                                });

                            } else {
                                System.out.println("下载失败,请稍后重试");
                                if (getV() != null) getV().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        getV().showProgress("转换出错:下载失败,请稍后重试", 0);
                                    }
                                });
                            }
                        }
                    }).start();

                } else {
                    System.out.println("服务器返回错误");
                    // A non-success HTTP reply ends the flow with an error text and no file is
                    // written.
                    if (getV() != null) getV().showProgress("转换出错:服务器返回错误", 0);
                }
                // remove
                ProgressHelper.get().delResponseListener(url, downprogressListener);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                System.out.println("网络不可用");
                // The listener is also removed on network failure so the registry does not keep it
                // for this URL.
                ProgressHelper.get().delResponseListener(url, downprogressListener);
                if (getV() != null) getV().showProgress("转换出错:网络不可用", 0);
            }
        });
    }

    /**
     * Streams the body to targetFileName inside the Xpdf folder, creating the folder if needed and
     * replacing any existing file. It returns true only if every byte was copied and flushed; any
     * IOException during reading, writing or closing gives false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String targetFileName) {
        try {

            File tarFileDir = new File(mCurrentDir);
            if (!tarFileDir.exists()) {
                tarFileDir.mkdirs();
            }
            File saveFile = new File(mCurrentDir, targetFileName);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {

                // Copies in 4 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(saveFile);

                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                }

                // Flushes before reporting success so a true result means the data was handed to
                // the file.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // Both streams are closed in finally, on success and on failure.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Catches an IOException thrown while closing the streams in the finally block.
            return false;
        }
    }

    /**
     * Throttled download progress using the same shared lastTime and 300 ms window as the
     * listeners, posting the percent to the view.
     */
    private void onDownLoading(final long down, final long total) {
        Log.e("Down_Progress", "down>>>=" + down
        );
        long elapsed = System.currentTimeMillis() - lastTime;
        int pro = (int) (down * 100 / total);
        if (elapsed > 300) {

            Log.e("Down_Progress", "down=" + down
            );
            getV().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int pro = (int) (down * 100 / total);
                    Log.d("Down_Progress", "down=" + down + "totalBytes=" + total + "pro=" + pro);
                    getV().showProgress("正在下载", pro);
                }
            });

            lastTime = System.currentTimeMillis();
        }
    }

    /**
     * Conversion options serialized by Gson, with the field names as JSON keys; pdf2other produces
     * data_format "doc", page_type "all", an empty page_value, data_quality 100 and data_ocr 0 for
     * a Word target.
     */
    static class POption {
        String data_format;
        String page_type;
        String page_value;
        int data_quality;
        int data_ocr;
    }
}
