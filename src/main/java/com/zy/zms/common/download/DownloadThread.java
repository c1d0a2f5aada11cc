/*
 * Downloads one file over HTTP into DownloadInfo.file_path on a background thread. It resumes from
 * bytes already on disk and writes status, sizes, progress and speed into the shared DownloadInfo
 * as it goes. run() announces the start, repeats downloadFile() while isRetry() allows, and on
 * every exit announces the end and removes the entry from DownloadManager. Each attempt builds a
 * fresh State and skips the request when the file already matches the server MD5. Otherwise it
 * loops over executeDownload(), which prepares the file, sends the request, checks the status,
 * reads headers and transfers data in that order. Failures travel as StopRequestException, whose
 * final status becomes DownloadInfo.status and decides both retrying and whether the partial file
 * is deleted.
 */
package com.zy.zms.common.download;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.zy.zms.common.utils.FileUtils;
import com.zy.zms.common.utils.MD5;
import com.zy.zms.common.utils.NetworkUtils;
import com.zy.zms.common.utils.PathUtils;
import com.zy.zms.common.utils.SLog;
import com.zy.zms.common.utils.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Runs an actual download
 */
public class DownloadThread implements Runnable {
    private static final String TAG = "DownloadThread";

    /**
     * Size of the read buffer for each chunk, and also the byte threshold that reportProgress must
     * exceed before it reports.
     */
    public static final int BUFFER_SIZE = 1024 * 4;// 4k
    /**
     * Minimum milliseconds between progress reports; reportProgress needs both this much time and
     * more than BUFFER_SIZE new bytes.
     */
    public static final int MIN_PROGRESS_TIME = 1500;

    private DownloadManager         mDownloadManager;
    private Context                 mContext;
    /**
     * Every status, size, progress and message this thread produces is written into this object,
     * and pause or cancel requests are read back from its status.
     */
    private DownloadInfo            mDownloadInfo;
    

    public DownloadThread(Context context, DownloadInfo downloadInfo) {
        mContext = context;
        mDownloadInfo = downloadInfo;
        // Supplies the manager whose entry run() removes when the thread finishes.
        mDownloadManager = DownloadManager.get();
    }

    /**
     * Runs the download, retrying it while the failure allows a retry.
     */
    public void run() {
        // Lowers this thread to background priority for the whole download, including retries and
        // the sleeps between them.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {

            // Starts from the length already on disk; State copies this value into mCurrentBytes
            // for the first attempt.
            mDownloadInfo.downloaded_size = FileUtils.getFileSize(mDownloadInfo.file_path);

            ObserverProxy.notifyBegin(mDownloadInfo);

            // Each pass is one attempt. isRetry() both decides and increments retryCount, so the
            // waits grow linearly: with retryCount starting at 0 they are 1000, 2000, 3000 and
            // 4000 ms, and the loop stops once retryCount is 4.
            do {
                downloadFile();
                if(isRetry()) {
                    try {
                        SLog.i(TAG, "isRetry true,sleep: " + mDownloadInfo.retryCount * 1000);
                        Thread.sleep(mDownloadInfo.retryCount * 1000);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged; the loop still makes the next
                        // attempt.
                        SLog.e(TAG, " InterruptedException", e);
                    }
                }else {
                    break;
                }
            } while (true);

        } finally {
            // Runs on every exit, including an exception out of downloadFile, so observers always
            // see an end after the begin and the manager entry is removed whatever the final
            // status.
            ObserverProxy.notifyEnd(mDownloadInfo);
            mDownloadManager.removeSuccessDownload(mDownloadInfo.id);
        }

    }

    public void downloadFile() {
        SLog.i(TAG, "[pushId:" + mDownloadInfo.id + "][downloadFile...][retryCount: " + mDownloadInfo.retryCount + "][file path:" + mDownloadInfo.file_path + "][fileUrl: " + mDownloadInfo.from_url + "]");

        // A fresh State per attempt re-reads URL, path, size and downloaded bytes from
        // DownloadInfo, so the request URI starts again from from_url and mRedirectCount from 0.
        State state = new State(mDownloadInfo);
        // Starts at 200, so a path that sets no other status, such as the MD5 shortcut, ends as
        // success in the finally block.
        int finalStatus = 200;
        try {
            // Checked before any disk or network work, so a download paused or canceled before
            // this attempt stops at once with that status.
            checkPausedOrCanceled(state);

            Md5Check md5Check = null;
            // Without a server MD5 nothing can match, so the download always runs; after it
            // completes, the finished transfer alone counts as success.
            if(TextUtils.isEmpty(mDownloadInfo.file_server_md5))
            {
                md5Check = new Md5Check(false);//MD5为空，不对传和已下载文件做md5校验
            }
            else
            {
                md5Check = checkDownloadedFileMd5Value();
            }
            // matched true means the file on disk already matches the server MD5, so no request is
            // made at all.
            if (!md5Check.matched)
            {
                // Set before any request, so DownloadInfo.status holds this value while bytes
                // transfer; reportProgress moves a 190 to this same value.
                mDownloadInfo.status = 192;

                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    boolean isComplete = false;//是否成功下载
                    int netRedirectCount = 0;
                    // Each pass makes one request. A pass ends by returning, throwing, or
                    // continuing to a redirect target; after executeDownload succeeds, the next
                    // pass only verifies the result.
                    while (true){
                        // Reached on the pass after a full transfer. A mismatch throws 499, which
                        // the outer catch records and cleanupDestination turns into deleting the
                        // file, so the retry starts from byte 0.
                        if (isComplete) {
                            if (!TextUtils.isEmpty(mDownloadInfo.file_server_md5))
                            {
                                md5Check = checkDownloadedFileMd5Value();
                            }else {
                                md5Check = new Md5Check(true);
                            }
                            if (md5Check.matched) {
                                finalStatus = 200;
                                String msg = "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount + "[downloadFile successful]";
                                mDownloadInfo.status = finalStatus;
                                mDownloadInfo.msg = msg;
                                SLog.i(TAG, msg);
                                // Returning here still runs the outer finally, which fills in
                                // sizes and progress and closes the stream.
                                return;
                            } else {
                                throw new StopRequestException(499, "[pushId:" + mDownloadInfo.id + "][md5 verify error serverMd5:" + md5Check.serverMd5 + " fileMd5: " + md5Check.fileMd5 + " msg:" + md5Check.msg + "][retryCount:" + mDownloadInfo.retryCount);
                            }
                        }

                        // Kept to compare with state.mRequestUri after a failure; a change means
                        // handleRedirect picked a new target.
                        String requestUri = state.mRequestUri;
                        // A new connection per pass, since a redirect changes state.mRequestUri
                        // and each connection serves one request.
                        HttpURLConnection urlConnection = (HttpURLConnection) new URL(state.mRequestUri).openConnection();
                        // 20 second connect and read timeouts. A timeout is an IOException, which
                        // sendRequest turns into 496 and the status and read helpers turn into
                        // 495.
                        urlConnection.setConnectTimeout(20000);
                        urlConnection.setReadTimeout(20000);
                        urlConnection.setDoInput(true);
                        urlConnection.setRequestProperty("User-Agent", UAUtils.getDefaultKeylimePieLongUA());
                        urlConnection.setRequestMethod("GET");
                        try {
                            executeDownload(state, urlConnection);
                        } catch (StopRequestException error) {

                            String msg = "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount + "[downloadFile Aborting request for download: " + error.getMessage() + "]";
                            // The inner catch records the status first, so even a followed
                            // redirect leaves the 3xx code in DownloadInfo until a later pass
                            // overwrites it.
                            finalStatus = error.getFinalStatus();
                            mDownloadInfo.status = finalStatus;
                            mDownloadInfo.msg = msg;

                            // retry when a redirect moved the request to a new URI
                            if (((netRedirectCount < 5 && finalStatus == HttpURLConnection.HTTP_MOVED_PERM) || finalStatus == HttpURLConnection.HTTP_MOVED_TEMP || finalStatus == HttpURLConnection.HTTP_SEE_OTHER || finalStatus == 307)
                                    && !TextUtils.isEmpty(state.mRequestUri)
                                    && !state.mRequestUri.equals(requestUri)) {
                                // By operator precedence the netRedirectCount < 5 limit binds only
                                // to 301; 302, 303 and 307 pass without it, but handleRedirect
                                // still bounds them by throwing 497. Requiring a changed URI means
                                // a redirect back to the same address ends the attempt instead of
                                // looping.
                                netRedirectCount++;
                                // the next pass opens the destination again
                                closeDestination(state);
                                continue;
                            }

                            // Any other failure ends this attempt without rethrowing. The stored
                            // status decides in run() whether to retry, and in cleanupDestination
                            // whether the file is deleted.
                            return;
                        } finally {
                            // Disconnects on success and failure alike, before the next pass or
                            // the return.
                            close(urlConnection);
                        }
                        // Only reached when executeDownload returned normally, which transferData
                        // allows only after handleEndOfStream found no shortfall.
                        isComplete = true;
                    }
                } else {
                    // No request is made. 195 is not among isRetry's stop statuses, so run() waits
                    // and tries again.
                    finalStatus = 195;
                    String msg = "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount + "][downloadFile exception, network is not connected]";
                    SLog.e(TAG, msg);
                    mDownloadInfo.status = 195;
                    mDownloadInfo.msg = msg;
                }
            }else {
                // The file on disk already hashes to the server MD5, so it counts as finished
                // without touching the network.
                String msg = "[pushId:" + mDownloadInfo.id + "][file exist, downloadFile successful]";
                finalStatus = 200;
                mDownloadInfo.status = 200;
                mDownloadInfo.downloaded_size = mDownloadInfo.file_size;
                mDownloadInfo.msg = msg;
                SLog.i(TAG, msg);
            }

        }catch (StopRequestException error) {

            // Failures thrown outside the request loop land here: a pause, cancel or Wi-Fi loss
            // from the first check, and the 499 MD5 mismatch after a complete transfer.
            String msg = "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount + "[downloadFile Aborting request for download: " + error.getMessage() + "]" + mDownloadInfo.toString();
            SLog.e(TAG, msg, error);
            finalStatus = error.getFinalStatus();
            mDownloadInfo.status = finalStatus;
            mDownloadInfo.msg = msg;

        } catch (Throwable ex) {

            String msg = "[pushId:" + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount + "[downloadFile exception: " + ex.getMessage() + "]" + mDownloadInfo.toString();
            SLog.e(TAG, msg, ex);
            // Anything unexpected, such as a malformed URL from new URL(...), becomes 491, which
            // cleanupDestination treats like an MD5 failure by deleting the partial file.
            finalStatus = 491;
            mDownloadInfo.status = finalStatus;
            mDownloadInfo.msg = msg;

        } finally {
            // Makes DownloadInfo.status equal to finalStatus on every exit.
            mDownloadInfo.status = finalStatus;
            // With a known size, the byte count from State replaces any value set above. For
            // example, 512000 of 2048000 bytes gives progress (512000*100)/2048000 = 25.
            if (mDownloadInfo.file_size > 0) {
                mDownloadInfo.downloaded_size = state.mCurrentBytes;
            }

            // A zero file_size would divide by zero, so progress is forced to 0.
            if (mDownloadInfo.file_size == 0) {
                mDownloadInfo.progress = 0;
            } else {
                mDownloadInfo.progress = (int) ((mDownloadInfo.downloaded_size * 100) / mDownloadInfo.file_size);
            }

            // Runs after the sizes are copied, so a deletion for 499, 491 or 416 then resets
            // downloaded_size to 0 over them.
            cleanupDestination(state, finalStatus);
        }
    }
    /**
     * Disconnect failures are swallowed, so they cannot replace the attempt's own status.
     */
    private static void close(HttpURLConnection urlConnection) {
        try {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        } catch (Throwable t) {

        }
    }
    /**
     * Stops after retryCount passes 3, on either pause status, on cancel, or on success; any other
     * status triggers another attempt.
     */
    private boolean isRetry() {
        // Checked before incrementing, so with retryCount starting at 0 there are at most four
        // retries after the first attempt.
        if( mDownloadInfo.retryCount>3||mDownloadInfo.status==193||mDownloadInfo.status==180||mDownloadInfo.status==490
                ||DownloadInfo.isStatusSuccess(mDownloadInfo.status))
        {
            return false;
        }
        mDownloadInfo.retryCount++;
        SLog.w(TAG, "retry download, [status: " + mDownloadInfo.status + "][id: " + mDownloadInfo.id + "][retryCount:" + mDownloadInfo.retryCount + "]");
        return true;
    }
    /**
     * Prepare the destination file to receive data. If the file already exists,
     * we'll set up appropriately for resumption.
     */
    private void setupDestinationFile(State state) throws StopRequestException {

        // A null or empty path leaves State untouched, so the request goes out as a fresh
        // download.
        if (!TextUtils.isEmpty(state.mFilename)) {
            File f = new File(state.mFilename);
            if (f.exists()) {
                long fileLength = f.length();
                // An empty file is removed, so the request goes out without a Range header and
                // processResponseHeaders creates the file anew.
                if (fileLength == 0) {
                    // The download hadn't actually started, we can restart from
                    // scratch
                    f.delete();
                } else {
                    // we have some data from a previous instance; resume
                    // downloading
                    // from where we left off
                    try {
                        // Append mode keeps the bytes already on disk and writes new data after
                        // them.
                        state.mStream = new FileOutputStream(state.mFilename, true);
                    } catch (FileNotFoundException exc) {
                        throw new StopRequestException(492, "while opening destination for resuming: " + exc.toString(), exc);
                    }
                    // The on-disk length, not DownloadInfo.downloaded_size, becomes the resume
                    // offset used for the Range header.
                    state.mCurrentBytes = (int) fileLength;
                    state.mContinuingDownload = true;
                }
            }
        }
    }

    /**
     * Runs a single request and writes the response to the destination file.
     */
    private void executeDownload(State state, HttpURLConnection urlConnection) throws StopRequestException, IOException {
        SLog.i(TAG, "[pushId:" + mDownloadInfo.id + "][executeDownload] [begin: " + System.currentTimeMillis() + "]");

         // Must run before addRequestHeaders, which needs mContinuingDownload and mCurrentBytes to
         // build the Range header.
         setupDestinationFile(state);

        addRequestHeaders(state, urlConnection);

        sendRequest(urlConnection);

        // Status checks come before processResponseHeaders, so a redirect or error throws before a
        // fresh download opens, and so truncates, the destination file.
        handleExceptionalStatus(state, urlConnection);

         processResponseHeaders(state, urlConnection);

        InputStream entityStream = openResponseEntity(state, urlConnection);

        // One 4 KB buffer is reused for every read in this request.
        transferData(state, new byte[BUFFER_SIZE], entityStream);
    }

    /**
     * Called at the end of each attempt, regardless of status, to take any
     * necessary action on the downloaded file.
     */
    private void cleanupDestination(State state, int finalStatus) {
        // The stream is closed first on every outcome, so the file can be deleted and the next
        // attempt reopens it.
        closeDestination(state);
        // These statuses mark content that cannot be resumed: an MD5 mismatch, an unexpected
        // exception, or a failed or ignored range request. Other failures keep the partial file
        // for the next attempt to resume.
        if (state.mFilename != null && (499 == finalStatus || 491 == finalStatus || 416 == finalStatus)) {
            (new File(state.mFilename)).delete();
            state.mFilename = null;
            state.mCurrentBytes = 0;
            mDownloadInfo.downloaded_size = 0;

        }
    }

    /**
     * Get an input stream for the response entity
     */
    private InputStream openResponseEntity(State state, HttpURLConnection urlConnection) throws StopRequestException {
        try {
            return urlConnection.getInputStream();
        } catch (IOException ex) {
            throw new StopRequestException(495, "while getting entity: " + ex.toString(), ex);
        }
    }

    @SuppressWarnings("deprecation")
    private void sendRequest(HttpURLConnection urlConnection) throws StopRequestException {
        try {
            urlConnection.connect();
        } catch (IllegalArgumentException ex) {
            // HttpUrlConnection can throw an IAE if the URI is malformed.
            throw new StopRequestException(495, "while trying to execute request: " + ex.toString(), ex);
        } catch (IOException ex) {
            throw new StopRequestException(496, "while trying to execute request: " + ex.toString(), ex);
        }

    }

    /**
     * Reads the status code and throws for anything but the expected one. A 3xx first updates the
     * request URI through handleRedirect and then also throws from handleOtherStatus, because it
     * never equals 200 or 206; this is what sends downloadFile back around its loop.
     */
    private void handleExceptionalStatus(State state, HttpURLConnection urlConnection) throws StopRequestException, IOException {
        int statusCode;
        try {
            statusCode = urlConnection.getResponseCode();
        } catch (IOException ex) {
            throw new StopRequestException(495, "while reading the response status: " + ex.toString(), ex);
        }
        if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP || statusCode == HttpURLConnection.HTTP_SEE_OTHER || statusCode == 307) {
            handleRedirect(state, urlConnection, statusCode);
        }

        // A resumed request sent a Range header and must get 206 Partial Content; a fresh one must
        // get 200.
        int expectedStatus = state.mContinuingDownload ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK;
        if (statusCode != expectedStatus) {
            handleOtherStatus(state, statusCode);
        }
    }

    /**
     * Every path throws, and the exception carries the HTTP status code itself as its final
     * status, except a 200 to a resumed request, which fails as 416.
     */
    private void handleOtherStatus(State state, int statusCode) throws StopRequestException {
        if (statusCode == 416) {
            throw new StopRequestException(statusCode, "Http Range request failure: " + "totalBytes = " + state.mTotalBytes + ", bytes recvd so far: " + state.mCurrentBytes);
        }
        if (DownloadInfo.isStatusError(statusCode)) {
            throw new StopRequestException(statusCode, "http error " + statusCode + ", mContinuingDownload: " + state.mContinuingDownload);
        }
        if (statusCode >= 300 && statusCode < 400) {
            throw new StopRequestException(statusCode, "http error " + 493 + ", mContinuingDownload: " + state.mContinuingDownload);
        }
        if (state.mContinuingDownload) {
            // The server ignored the Range header: like a failed range request, the partial file
            // is dropped and the next attempt starts from byte 0.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                throw new StopRequestException(416, "http error " + HttpURLConnection.HTTP_OK + ", mContinuingDownload: " + state.mContinuingDownload);
            }
        }
        throw new StopRequestException(statusCode, "http error " + 195 + ", mContinuingDownload: " + state.mContinuingDownload);
    }

    @SuppressWarnings("deprecation")
    private void handleRedirect(State state, HttpURLConnection urlConnection, int statusCode) throws StopRequestException {
        // Checked before incrementing, so six redirects are followed within one attempt and the
        // seventh fails with 497.
        if (state.mRedirectCount > 5) {
            throw new StopRequestException(497, "too many redirects");
        }
        String header = urlConnection.getHeaderField("Location");
        if (header == null || TextUtils.isEmpty(header)) {
            throw new StopRequestException(495, "Couldn't resolve redirect URI");
        }
        SLog.d(TAG, "Location :" + header);

        String newUri = null;
        try {
            // Location may be relative, so it is resolved against the current URI; a Location of
            // /c against a current path /a/b keeps scheme and host and gives path /c.
            newUri = new URI(state.mRequestUri).resolve(new URI(header)).toString();
        } catch (URISyntaxException ex) {
            throw new StopRequestException(495, "Couldn't resolve redirect URI");
        }

        ++state.mRedirectCount;
        state.mRequestUri = newUri;

        // Only 301 and 303 record mNewUri; 302 and 307 change just the URI used in this attempt.
        if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_SEE_OTHER) {

            state.mNewUri = newUri;
        }
    }

    /**
     * add custom headers for request
     */
    private void addRequestHeaders(State state, HttpURLConnection urlConnection) {
        if (state.mContinuingDownload) {
            // Open-ended range from the byte count on disk; for example, 1048576 bytes already
            // written gives bytes=1048576-.
            String header = "bytes=" + state.mCurrentBytes + "-";
            urlConnection.setRequestProperty("Range", header);
            SLog.d(TAG, "Adding Range header: " + header);
        }
    }

    /**
     * Reads the response's headers and takes action on them.
     */
    private void processResponseHeaders(State state, HttpURLConnection urlConnection) throws StopRequestException {

        SLog.d(TAG, "processResponseHeaders: " + System.currentTimeMillis());
        if (state.mContinuingDownload) {
            // ignore response headers on resume requests
            readResponseHeadersContinue(state, urlConnection);
        } else {
            readResponseHeaders(state, urlConnection);
            try {
                // Opened without append, so a fresh download truncates anything at the path and
                // writes from byte 0.
                state.mStream = new FileOutputStream(state.mFilename);
            } catch (FileNotFoundException exc) {
                throw new StopRequestException(492, "while opening destination file: " + exc.toString(), exc);
            }

        }

    }

    /**
     * Check that we have received the entire download when its size is known.
     */
    private void handleEndOfStream(State state) throws StopRequestException {
        // With an unknown size nothing is checked. A short read ends as 195, which isRetry
        // retries, and because the partial file is kept the next attempt resumes from it.
        if (mDownloadInfo.file_size > 0 && mDownloadInfo.file_size > state.mCurrentBytes) {
            throw new StopRequestException(195, "closed socket before end of file");
        }
    }

    /**
     * Reads headers when resuming
     */
    private void readResponseHeadersContinue(State state, HttpURLConnection urlConnection) {
        // Without a Content-Length (-1) the totals are left as they were.
        if (urlConnection.getContentLength() < 0) {
            return;
        }
        // the response only holds the remaining bytes, so add what is already on disk
        state.mTotalBytes = urlConnection.getContentLength() + state.mCurrentBytes;
        // For example, 1000000 bytes on disk and a Content-Length of 500000 give a file_size of
        // 1500000, used for progress and the end-of-stream check.
        mDownloadInfo.file_size = state.mTotalBytes;

    }

    /**
     * Reads response headers and other data when starting at byte 0, ie
     * initiating a new download.
     */
    private void readResponseHeaders(State state, HttpURLConnection urlConnection) throws StopRequestException {

        // A fresh download needs a size: a missing Content-Length (-1) or 0 fails with 411, so
        // file_size is positive after this check.
        if (urlConnection.getContentLength() <= 0) {
            throw new StopRequestException(411, "can't know size of download, giving up");
        }

        state.mTotalBytes = urlConnection.getContentLength();

        mDownloadInfo.file_size = state.mTotalBytes;
        // Resets the count because the file at the path will be truncated; progress therefore
        // comes out 0 here.
        mDownloadInfo.downloaded_size = 0;
        if (mDownloadInfo.file_size == 0) {
            mDownloadInfo.progress = 0;
        } else {
            mDownloadInfo.progress = (int) ((mDownloadInfo.downloaded_size * 100) / mDownloadInfo.file_size);
        }

        String folderPath = null;
        // The folder is file_path itself when that is a directory, otherwise its parent when the
        // parent already exists as a directory.
        File file = new File(mDownloadInfo.file_path);
        if (file.isDirectory()) {
            folderPath = file.getAbsolutePath();
        } else {
            File parentfile = file.getParentFile();
            if (parentfile != null && parentfile.isDirectory()) {
                folderPath = parentfile.getAbsolutePath();
            }
        }

        if (!TextUtils.isEmpty(folderPath)) {
            FileUtils.createDirs(folderPath);
        }

        if (mDownloadInfo.file_size != 0) {
            // Space for the full file_size is checked in that folder, or in the default download
            // path when none was found; a failure throws 198 before the file is opened.
            if (!SystemUtils.checkDiskStatus(mContext, mDownloadInfo.file_size, TextUtils.isEmpty(folderPath) ? PathUtils.getDownloadPath(mContext,"") : folderPath)) {

                throw new StopRequestException(198, "space not available," + ".file_size:" + mDownloadInfo.file_size + " filePath:" + mDownloadInfo.file_path);
            }

        }

    }

    /**
     * Read some data from the HTTP response stream, handling I/O errors.
     * 
     * @return the number of bytes actually read or -1 if the end of the stream
     *         has been reached
     */
    private int readFromResponse(State state, byte[] data, InputStream entityStream) throws StopRequestException {
        try {
            // Returns -1 at end of stream, which ends transferData's loop; a read timeout or
            // dropped connection becomes 495.
            return entityStream.read(data);
        } catch (IOException ex) {
            throw new StopRequestException(495, ex.toString(), ex);
        }

    }

    /**
     * Transfer as much data as possible from the HTTP response to the
     * destination file.
     * 
     * @param data
     *            buffer to use to read data
     * @param entityStream
     *            stream for reading the HTTP response entity
     */
    private void transferData(State state, byte[] data, InputStream entityStream) throws StopRequestException {
        int bytesRead = 0;
        SLog.i(TAG, "transferData begin, totalBytes: " + state.mTotalBytes + " currentBytes:" + state.mCurrentBytes);
        // After each chunk it writes, counts, maybe reports, then checks for pause and cancel. A
        // pause therefore stops within one 4 KB buffer, and the bytes already written stay on disk
        // for resuming.
        while ((bytesRead = readFromResponse(state, data, entityStream)) != -1) {
            writeDataToDestination(state, data, bytesRead);
            state.mCurrentBytes += bytesRead;
            reportProgress(state);
            checkPausedOrCanceled(state);
        }
        SLog.d(TAG, "transferData, get result = " + bytesRead);
        // Reaching -1 is not enough on its own; the byte count must also reach the expected size.
        handleEndOfStream(state);
        SLog.i(TAG, "transferData end");

    }

    private void reportProgress(State state) {
        final long now = System.currentTimeMillis();
        long sizeDelta = state.mCurrentBytes - state.mBytesNotified;
        long timeDelta = now - state.mTimeLastNotification;

        // Both thresholds must be exceeded. The baselines start at 0, so the first check past 4096
        // bytes passes, with timeDelta measured from the epoch. For example, 600000 new bytes over
        // 2000 ms gives speed 600000*1000/2000 = 300000 bytes per second.
        if ((sizeDelta > BUFFER_SIZE) && (timeDelta > MIN_PROGRESS_TIME)) {
            mDownloadInfo.speed = (int) (sizeDelta * 1000 / timeDelta);
            mDownloadInfo.downloaded_size = state.mCurrentBytes;

            if (mDownloadInfo.file_size == 0) {
                mDownloadInfo.progress = 0;
            } else {
                mDownloadInfo.progress = (int) ((mDownloadInfo.downloaded_size * 100) / mDownloadInfo.file_size);
            }

            // No report is sent at 100 percent; the end is announced through notifyEnd from run().
            if (mDownloadInfo.progress != 100) {
                if (mDownloadInfo.status == 190) {
                    mDownloadInfo.status = 192;

                }
                ObserverProxy.notifyProgress(mDownloadInfo);
            }

            // Baselines move only when a report is made, so skipped chunks add up into the next
            // sizeDelta.
            state.mBytesNotified = state.mCurrentBytes;
            state.mTimeLastNotification = now;
        }
    }

    /**
     * Writes the data to the destination file.
     */
    private void writeDataToDestination(State state, byte[] data, int bytesRead) throws StopRequestException {
        while (true) {
            try {
                // The stream is normally opened in setupDestinationFile or processResponseHeaders;
                // when it is null it is opened in append mode, so bytes on disk are kept.
                if (state.mStream == null) {
                    state.mStream = new FileOutputStream(state.mFilename, true);
                }
                state.mStream.write(data, 0, bytesRead);

                return;
            } catch (IOException ex) {

                if (state.mStream != null) {

                    throw new StopRequestException(492, "Error Write Destination File.");
                }
            }
        }
    }

    /**
     * Closes the output stream to the destination file.
     */
    private void closeDestination(State state) {
        try {
            if (state.mStream != null) {
                state.mStream.close();
                // Cleared so a later write or attempt opens a new stream, and a second close does
                // nothing.
                state.mStream = null;
            }
        } catch (IOException ex) {
            // nothing can really be done if the file can't be closed

        }
    }

    /**
     * Check if the download has been paused or canceled, stopping the request
     * appropriately if it has been.
     */
    private void checkPausedOrCanceled(State state) throws StopRequestException {
        // Locks the shared DownloadInfo, so the status is read and rewritten as one step.
        synchronized (mDownloadInfo) {
            
            // Both pause statuses become 193, which isRetry treats as a stop.
            if (mDownloadInfo.status == 180 || mDownloadInfo.status == 193) {
                SLog.d(TAG, "pause by app");
                mDownloadInfo.status = 193;
                throw new StopRequestException(193, "download paused by owner");
            }
            if (mDownloadInfo.status == 490) {
                throw new StopRequestException(490, "download canceled");
            }
            // A Wi-Fi-only download stops with 195 on any other connection. isRetry does retry
            // 195, so each attempt stops here again until Wi-Fi returns or the retries run out.
            if(mDownloadInfo.wifiOnly && !NetworkUtils.isWifiConnected(mContext)){
                throw new StopRequestException(195, "network is not available, download canceled");
            }
        }
    }

    /**
     * State for a single downloadFile() attempt.
     */
    static class State {
        /**
         * Starts as from_url and is replaced by each resolved redirect target.
         */
        public String mRequestUri;
        public String mFilename;
        public FileOutputStream mStream;
        public String mNewUri;
        public int mRedirectCount = 0;
        /**
         * Expected total bytes; starts from DownloadInfo.file_size and is replaced from
         * Content-Length.
         */
        public long mTotalBytes = -1;
        /**
         * Bytes of the file already written. It starts from downloaded_size, and
         * setupDestinationFile sets it to the on-disk length when resuming.
         */
        public long mCurrentBytes = 0;
        /**
         * True when a non-empty file exists at setup; it selects the Range header, 206 as the
         * expected status, and append mode.
         */
        public boolean mContinuingDownload = false;
        /**
         * Byte count and time at the last progress report; both start at 0.
         */
        public long mBytesNotified = 0;
        public long mTimeLastNotification = 0;

        public State(DownloadInfo downloadInfo) {
            mRequestUri = downloadInfo.from_url;
            mFilename = downloadInfo.file_path;
            mTotalBytes = downloadInfo.file_size;
            mCurrentBytes = downloadInfo.downloaded_size;
        }

    }

    public static class UAUtils {

        public static final String LONG_UA_42_END_STRING = "AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";


        /**
         * Fills the device's Android release, model and build id into a fixed mobile browser
         * template; this string is the User-Agent of every request.
         */
        public static final String getDefaultKeylimePieLongUA() {
            return String.format("Mozilla/5.0 (Linux; U; Android %s; zh-cn; %s Build/%s) %s", Build.VERSION.RELEASE, Build.MODEL, Build.ID, LONG_UA_42_END_STRING);
        }

           }

    /**
     * matched is true only when the file on disk hashes to the server MD5; msg holds the exception
     * message when hashing failed.
     */
    class Md5Check {

        Md5Check(boolean matched) {
            this.matched = matched;
        }

        /**
         * Default false; it becomes true only through the constructor argument or an exact hash
         * match.
         */
        boolean matched = false;
        String  serverMd5;
        String  fileMd5;
        String  msg;
    }

    private Md5Check checkDownloadedFileMd5Value() {

        // Starts unmatched, so each early return and any exception report no match.
        Md5Check result = new Md5Check(false);

        try {
            if (mDownloadInfo == null
                    || TextUtils.isEmpty(mDownloadInfo.file_path)) {
                return result;
            }

            // serverMd5 is recorded even when the file is missing, so the 499 error message can
            // show it.
            result.serverMd5 = mDownloadInfo.file_server_md5;

            File downloadedFile = new File(mDownloadInfo.file_path);

            if (downloadedFile.exists()) {

                String serverMd5 = mDownloadInfo.file_server_md5;

                if (!TextUtils.isEmpty(serverMd5)) {
                    result.fileMd5 = MD5.getString(downloadedFile);
                    // Exact, case-sensitive comparison; a missing file, an empty path or a hashing
                    // error all leave matched false.
                    result.matched = serverMd5.equals(result.fileMd5);

                }
            }
        } catch (Throwable e) {
            // Only the exception message is kept; a null message leaves msg null.
            result.msg = e.getMessage();
            SLog.e(TAG, "checkDownloadedFileMd5Value", e);
        }
        return result;
    }
}
