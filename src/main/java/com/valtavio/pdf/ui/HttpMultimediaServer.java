/*
 * Runs a small embedded HTTP server that lets a browser on the same network upload files into one
 * folder under external storage and download files from it. serve is the single entry point. It
 * parses POST and PUT bodies first, so multipart uploads land as temp files, and then the URI
 * chooses the upload handler, the download handler or the default HTML listing page. Downloads
 * that carry a Range header go through getPartialResponse. Both handlers check with
 * isInsideBaseDir that the target resolves inside the folder, and the listing links embed the IP
 * and PORT fields.
 */
package com.valtavio.pdf.ui;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.valtavio.pdf.R;
import com.valtavio.pdf.ZApplication;
import com.valtavio.pdf.model.CLocalFile;
import com.valtavio.pdf.util.Utils;
import com.zy.zms.common.utils.Device;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;
import org.nanohttpd.protocols.http.tempfiles.DefaultTempFile;
import org.nanohttpd.protocols.http.tempfiles.ITempFile;
import org.nanohttpd.protocols.http.tempfiles.ITempFileManager;
import org.nanohttpd.util.IFactory;

public class HttpMultimediaServer extends NanoHTTPD {
    /**
     * Root folder for uploads, downloads and the listing. The constructor creates it, and
     * isInsideBaseDir measures every requested path against its canonical form.
     */
    private String mCurrentDir=Environment.getExternalStorageDirectory()+File.separator+"Download"+File.separator+"Xpdf";
    private static final String TAG="HttpMultimediaServer";
    /**
     * Only builds the absolute links in the listings. The port the server listens on is the one
     * passed to the constructor, so the two must agree for the links to reach it.
     */
    private int PORT=6789;
    /**
     * Replaced in the constructor by the device's network address, which becomes the host part of
     * every download link.
     */
    private String IP="192.168.0.101";
    /**
     * Holds the stream most recently opened by getFullResponse or getPartialResponse. The returned
     * response reads from it after the method has returned.
     */
    private FileInputStream fileInputStream;
    /**
     * When true, walkdir adds nothing to the list and listofMedia skips the breadcrumb row.
     */
    boolean isfilesOnly;
    /**
     * Compared with uploadstatus in listofMedia to choose a banner. UPLOAD_NO, or any other value,
     * shows no banner.
     */
    int UPLOAD_SUCCESS=1;
    int UPLOAD_FAIL = -1;
    int UPLOAD_NO = 0;


    /**
     * Temp-file manager for the upload parts that NanoHTTPD writes during parseBody. It puts each
     * part in java.io.tmpdir and remembers it so that clear can delete it.
     */
    private static class DirTempFileManager implements ITempFileManager {

        private final String tmpdir;

        private final List<ITempFile> tempFiles;

        public DirTempFileManager() {
            this.tmpdir = System.getProperty("java.io.tmpdir");
            this.tempFiles = new ArrayList<ITempFile>();
        }

        @Override
        public void clear() {
            // The heading is printed only when there is something to delete.
            if (!this.tempFiles.isEmpty()) {
                System.out.println("Cleaning up:");
            }
            for (ITempFile file : this.tempFiles) {
                try {
                    System.out.println("   " + file.getName());
                    // A failing delete is swallowed, so the remaining files are still processed
                    // and the list is still emptied afterwards.
                    file.delete();
                } catch (Exception ignored) {
                }
            }
            this.tempFiles.clear();
        }

        @Override
        public ITempFile createTempFile(String filename_hint) throws Exception {
            // The name hint is ignored, and DefaultTempFile chooses the file name inside tmpdir.
            DefaultTempFile tempFile = new DefaultTempFile(new File(this.tmpdir));
            this.tempFiles.add(tempFile);
            System.out.println("Created tempFile: " + tempFile.getName());
            return tempFile;
        }
    }

    /**
     * Returns a new DirTempFileManager on every create call, so each manager tracks only its own
     * files.
     */
    private static class DirTempFileManagerFactory implements IFactory<ITempFileManager> {

        @Override
        public ITempFileManager create() {
            return new DirTempFileManager();
        }
    }

    /**
     * Installs the temp-file factory, looks up the device IP for the listing links, and makes sure
     * the shared folder exists. The parent is created first because mkdir creates only the last
     * element of the path.
     */
    public HttpMultimediaServer(int port) {
        super(port);
        this.setTempFileManagerFactory(new DirTempFileManagerFactory());
        IP=Device.getNetIp(ZApplication.getInstance());
        File dir=new File(mCurrentDir);
        if(!dir.exists()){
            File parent=dir.getParentFile();
            if(!parent.exists()){
                parent.mkdirs();
            }
            dir.mkdir();
        }
    }
    @Override
    public Response serve(IHTTPSession session) {

        Map<String, List<String>> parameters =session.getParameters();
        Method method =session.getMethod();
        String uri =session.getUri();
        // parseBody fills this map, keyed by form field name, with the path of each uploaded temp
        // file.
        Map<String, String> files = new HashMap<String, String>();

        // Only POST and PUT bodies are parsed. A parse failure returns its own error response
        // before any routing happens.
        if (Method.POST.equals(method) || Method.PUT.equals(method)) {
            try {
                session.parseBody(files);
            } catch (IOException ioe) {
                return Response.newFixedLengthResponse("Internal Error IO Exception: " + ioe.getMessage());
            } catch (ResponseException re) {
                // The status carried by the library's ResponseException is passed straight through
                // to the client.
                return Response.newFixedLengthResponse(re.getStatus(), "text/plain", re.getMessage());
            }
        }

        // The upload route needs an exact, case-insensitive match. The download route below only
        // needs /getFile somewhere in the URI, because the links append the file name after it.
        if ("/uploadfile".equalsIgnoreCase(uri)) {
            // In a multipart upload the field named filename yields two values: the browser's
            // original file name in the parameters and the temp file's path in files. The form
            // built by buildPageHtml uses this same field name.
            String fileName=parameters.get("filename").get(0);
            String tempFilePath = files.get("filename");
            // The browser-supplied name is joined to the folder. If it contains .. or separators
            // it may resolve outside the folder, and the check that follows then answers with the
            // plain listing page instead.
            File saveFile=new File(mCurrentDir,fileName);
            if(!isInsideBaseDir(saveFile)){
                return Response.newFixedLengthResponse(buildPageHtml());
            }
            // An existing file with the same name is deleted, so an upload replaces it.
            if(saveFile.exists()){
                saveFile.delete();
            }
            File tempFile=new File(tempFilePath);
            try (InputStream fis=new FileInputStream(tempFile);
                 OutputStream fos=new FileOutputStream(saveFile)) {

                // Copies in 64 KiB blocks, and the loop ends when read returns -1 at end of
                // stream. After a successful copy, control falls through to the listing page at
                // the end of serve, so the browser sees the updated list.
                byte[] buffer=new byte[1024*64];
                int length;
                while ((length=fis.read(buffer))>0){
                    fos.write(buffer,0,length);
                }
            } catch (IOException e) {
                return Response.newFixedLengthResponse("Internal Error IO Exception: " + e.getMessage());
            }


        } else if (uri.contains("/getFile")) {
            // filepath carries the absolute path that createItemHtmlStr wrote into each listing
            // link.
            String filePath=parameters.get("filepath").get(0);
            File file=new File(filePath);
            // Any path that resolves outside the shared folder gets 403 with an empty body.
            if(!isInsideBaseDir(file)){
                return Response.newFixedLengthResponse(Status.FORBIDDEN, "text/plain", "");
            }
            // NanoHTTPD stores header names in lower case, so the Range header is looked up as
            // range.
            String range=session.getHeaders().get("range");
            if(range!=null){
                try {
                    // When a Range header is present, getPartialResponse answers the whole
                    // request, and an I/O failure there becomes 416.
                    return getPartialResponse("application/octet-stream",range,filePath);
                } catch (IOException e) {
                    return Response.newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                }
            }
            long fileLength=file.length();
            Response res;
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));
            } catch (IOException e) {
                // Opening fails for a missing or unreadable file, which gives 404.
                return Response.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "");
            }
            // A fixed-length response is built first, and it covers every file below
            // Integer.MAX_VALUE bytes.
            res = Response.newFixedLengthResponse(Status.OK, "application/octet-stream", bis,fileLength);

            // At 2 GiB and above, the response is rebuilt as chunked over the same stream, with
            // Content-Length added by hand from the long length.
            if (fileLength >= Integer.MAX_VALUE) {
                res=Response.newChunkedResponse(Status.OK,"application/octet-stream",bis);
                res.addHeader("Content-Length",String.valueOf(fileLength));
                res.setChunkedTransfer(true);
            }

            return res;
        }
        // Every URI that matches neither route, and every finished upload, gets the HTML listing
        // page.
        return Response.newFixedLengthResponse(buildPageHtml());
    }

    /**
     * Resolves both paths canonically, which removes .. and follows symbolic links, and then
     * requires a prefix match. The trailing separator matters: with base /x/Xpdf/, the path
     * /x/Xpdf2/a does not match, and neither does /x/Xpdf itself. Any I/O error while resolving
     * counts as outside.
     */
    private boolean isInsideBaseDir(File file) {
        try {
            String base = new File(mCurrentDir).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds the default page from inline styles, a script that adds or removes the filesOnly
     * query suffix, an upload form that posts field filename to /uploadfile, and a table of the
     * entries directly inside the shared folder.
     */
    private String buildPageHtml() {
        StringBuilder sb = new StringBuilder();

        sb.append("<!DOCTYPE html><html><head>");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\" />");
        sb.append("<title>"+ZApplication.getInstance().getString(R.string.app_name)+"</title>");
        sb.append("<style>html { background-color: #eeeeee; }");
        sb.append("body { background-color: #ffffff; font-family: Tahoma, Arial, Helvetica, sans-serif; font-size: 18x; border: 0px groove #006600; padding: 15px; }");
        sb.append("table {");
        sb.append("width: 100%;");
        sb.append("border-collapse: collapse;");
        sb.append("background-color: #fff;");
        sb.append("line-height: 32px;");
        sb.append("text-align: center;");
        sb.append("border: none;}");
        sb.append("tr:nth-child(2n) {background-color: #f7f7f7;}");
        sb.append("table td,");
        sb.append("table th {border: 1px solid #e0e0e0;");
        sb.append("text-align: left;line-height: 25px;padding: 8px;}");
        sb.append("input[type='submit'] {");
        sb.append("color: #ffffff;");
        sb.append("background-color: #1890ff;");
        sb.append("border-color: #1890ff;");
        sb.append("border:none;");
        sb.append("padding: 9px 15px;font-size: 12px;border-radius: 3px;}");
        sb.append("a{color:#13ce66}</style>");
        sb.append("<script language=\"javascript\">");
        sb.append("function clickit(state) {");
        sb.append(" if (state == true) {");
        sb.append("document.getElementById('filesonly').checked = !document.getElementById('filesonly').checked}");
        sb.append("if (document.getElementById('filesonly').checked == false) {");
        sb.append("var l = window.location.href");
        sb.append("l = l.replace('"+filesOnly+"', '')");
        sb.append("window.location = l");
        sb.append("} else {var l = window.location.href");
        sb.append("window.location = String.concat(l, '"+filesOnly+"')}}</script>");
        sb.append("</head>");
        sb.append("<body alink=\"blue\" vlink=\"blue\">");
        sb.append("<h3>"+ZApplication.getInstance().getString(R.string.app_name)+"</h3>");
        sb.append("上传文件");
        sb.append("<form action=\"/uploadfile\" method=\"post\" enctype=\"multipart/form-data\"> ");
        sb.append("<input type=\"file\" name=\"filename\" size=\"50\" />");
        sb.append("<input type=\"submit\" value=\"上传\" /> ");
        sb.append("</form>");

        sb.append("<h3>全部文件</h3>");

        // Only the top level is listed. Directories appear too, with whatever size File.length
        // reports for them.
        List<CLocalFile> list=new ArrayList<>();
        File file=new File(mCurrentDir);
        File[] files = file.listFiles();
        // listFiles returns null when the folder is missing or unreadable. Using an empty array
        // instead still renders the page, with just the table headers.
        if (files == null) files = new File[0];
        for (File thisFile : files) {
            CLocalFile thisLocalFile=new CLocalFile();
            thisLocalFile.name=thisFile.getName();
            thisLocalFile.size=thisFile.length();
            thisLocalFile.path=thisFile.getAbsolutePath();
            list.add(thisLocalFile);
        }
        sb.append("<table cellpadding=\"5px\">");
        sb.append("<tr><th colspan=\"2\">/storage/emulated/0/Download/Xpdf</th></tr>");
        sb.append("<tr>");
        sb.append("<td>");
        sb.append("<b>文件名 </b>");
        sb.append("</td>");
        sb.append("<td>");
        sb.append("<b>大小</b>");
        sb.append("</td>");
        sb.append("</tr>");

        sb.append(createItemHtmlStr(list));

        sb.append("</table>");
        sb.append("</body>");
        sb.append("</html>");

        return sb.toString();
    }

    /**
     * Each row links to /getFile/name?filepath=absolute path, and serve reads the file from
     * filepath. Both parts are URL-encoded so that spaces and non-ASCII names survive, and the
     * visible name is HTML-escaped so that characters such as < or & show as text.
     */
    private String createItemHtmlStr(List<CLocalFile> items) {

        StringBuffer stringBuffer=new StringBuffer();
        for(CLocalFile item :items){
            stringBuffer.append("<tr>"+"<td>"+ "<a href='http://" + IP + ":" + PORT+
                    "/getFile" + "/" + encode(item.name) + "?filepath=" + encode(item.path) + "'>" + TextUtils.htmlEncode(item.name) + "</a>"
                    +"</td>" + "<td>" + Utils.sizeToString(item.size) + "</td>"
                    +"</tr>");
        }
        return stringBuffer.toString();
    }

    /**
     * Every Java platform must support UTF-8, so the wrapped exception is not expected in
     * practice. URLEncoder turns spaces into +.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies streams in 1 KiB blocks, and dst is created or truncated. Both streams close even if
     * a read or write throws.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Channel-based copy that asks the platform to move the bytes from src to dst with a single
     * transferTo call.
     */
    public static void copyFile(File src, File dst)throws IOException {
        try (FileChannel inChannel = new FileInputStream(src).getChannel();
             FileChannel outChannel = new FileOutputStream(dst).getChannel()) {
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }

    /**
     * Opens the file and streams it chunked, without a length. The stream is also kept in
     * fileInputStream.
     */
    private Response getFullResponse(String mimeType,
                                     String filePathStr) throws FileNotFoundException {
        fileInputStream = new FileInputStream(filePathStr);
        return Response.newChunkedResponse(Status.OK, mimeType, fileInputStream);
    }

    /**
     * Parses one range of the form bytes=a-b, bytes=a- or bytes=-n against the file length L. A
     * suffix -n gives start L-n and end L-1, a- runs to L-1, and an end beyond L-1 is clamped to
     * L-1. With L = 1000, bytes=-200 gives 800-999, bytes=100- gives 100-999 and bytes=0-5000
     * gives 0-999. If start ends up above end, as with bytes=1200-, the reply is 416 and echoes
     * the header.
     */
    private Response getPartialResponse(String mimeType,
                                        String rangeHeader, String filePathStr) throws IOException {

        File file = new File(filePathStr);
        String rangeValue = rangeHeader.trim().substring("bytes=".length());
        long fileLength = file.length();
        long start, end;
        if (rangeValue.startsWith("-")) {
            end = fileLength - 1;
            start = fileLength - Long.parseLong(rangeValue.substring("-".length()));
        } else {
            String[] range = rangeValue.split("-");
            start = Long.parseLong(range[0]);
            end = range.length > 1 ? Long.parseLong(range[1])
                    : fileLength - 1;
        }
        if (end > fileLength - 1) {
            end = fileLength - 1;
        }
        if (start <= end) {
            long contentLength = end - start + 1;
            fileInputStream = new FileInputStream(file);
            // Moves the stream to start, so the fixed-length response sends exactly contentLength
            // bytes from that point.
            fileInputStream.skip(start);
            Response response = Response.newFixedLengthResponse(Status.PARTIAL_CONTENT, mimeType,
                    fileInputStream, contentLength);
            response.addHeader("Content-Length", contentLength + "");
            // Reports the inclusive byte span and the total size, for example bytes 100-999/1000
            // for a 900-byte answer.
            response.addHeader("Content-Range", "bytes " + start + "-"
                    + end + "/" + fileLength);
            response.addHeader("Content-Type", mimeType);
            return response;
        } else {
            return Response.newFixedLengthResponse(Status.RANGE_NOT_SATISFIABLE, "text/html", rangeHeader);
        }

    }
    /**
     * Filled by walkdir. listofMedia creates a new list before each walk, and walkdir needs it to
     * be non-null.
     */
    List<CLocalFile> list;
    /**
     * Adds one CLocalFile for each plain file directly inside dir and does not descend into
     * subdirectories. Nothing is added when isfilesOnly is true or when dir cannot be listed.
     */
    public  void walkdir(File dir) {


        File listFile[] = dir.listFiles();

        if (listFile != null) {

            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    continue;
                } else {
                        if(!isfilesOnly){
                            CLocalFile thisFile=new CLocalFile();
                            thisFile.name=listFile[i].getName();
                            thisFile.size=listFile[i].length();
                            thisFile.path=(listFile[i].getAbsolutePath());
                            list.add(thisFile);
                        }
            }


        }
    }

    }

    /**
     * Query suffix that the page scripts add or remove. It is matched literally, so the same text
     * must appear in the scripts and in the URL.
     */
    String filesOnly="?filesOnly=1";
    StringBuilder sb;
    int uploadstatus;
    /**
     * Rebuilds list from sharedDir and writes a complete page into the field sb rather than
     * returning it. The banner is chosen from uploadstatus.
     */
    void listofMedia(File sharedDir) {
        list=new ArrayList<>();
        walkdir(sharedDir);
        String filesOnlyScript = "<script language='javascript'>" + "function clickit(state) {"
                + "if(state==true){document.getElementById('filesonly').checked=! document.getElementById('filesonly').checked}"
                + "if ( document.getElementById('filesonly').checked == false ){"
                + "var l=window.location.href;l=l.replace('" + filesOnly + "', '');window.location=l;}"
                + "else{var l=window.location.href;window.location=String.concat(l,'" + filesOnly + "')}}"
                + "</script>";
        Log.d("check",filesOnlyScript);
        sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html;charset=UTF-8\">");
        sb.append("<head>");
        sb.append("<title>" + "PDF全能扫描王"+ "</title>");
        sb.append("<style>html {background-color:#eeeeee;} body { background-color:#FFFFFF; font-family:Tahoma,Arial,Helvetica,sans-serif; font-size:18x; border:0px groove #006600; padding:15px; } </style>");
        sb.append(filesOnlyScript);
        sb.append("</head>");
        sb.append("<body alink=\"blue\" vlink=\"blue\">");
        Log.d("check",sb.toString());

        sb.append("<h3>PDF扫描识别王</h3>");
        sb.append("上传文件 ");
        sb.append("<form action=\"/uploadfile\" method=\"post\"  enctype=\"multipart/form-data\">");
        sb.append("<input type=\"file\" name=\"filename\" size=\"50\" />");
        sb.append("<input type=\"submit\" value=\"上传\" />");
        sb.append("</form>");

        if (uploadstatus == UPLOAD_FAIL) {
            sb.append("<h3><font color='red'>上传失败</font></h3>");
        } else if (uploadstatus == UPLOAD_SUCCESS) {
            sb.append("<h3><font color='red'>上传成功</font></h3>");
        }
        sb.append("<h3>全部文件</h3>");
        sb.append("<table cellpadding='5px' align=''>");

        if (!isfilesOnly) {
            ArrayList<File> dirs = new ArrayList<File>();
            // Collects sharedDir and every ancestor up to the file system root.
            for (File file = new File(sharedDir.getPath()); file != null; file = file.getParentFile()) {
                dirs.add(file);
            }
            sb.append("<tr>");
            sb.append("<td colspan=2>" + "<b>");
            // Walks from the outermost ancestor inward and skips the root, whose name is empty.
            // For /a/b the list is [/a/b, /a, /], so i takes the values 1 then 0 and the text
            // printed is /a/b.
            for (int i = dirs.size() - 2; i >= 0; i--) {
                sb.append("/" + dirs.get(i).getName());
                sb.append("</a>");
            }
            sb.append("</b>" + "</td>");
            sb.append("</tr>");
        }

        sb.append("<tr>");
        sb.append("<td>");
        sb.append("<b>文件名                                                                            </b>");
        sb.append("</td>");
        sb.append("<td>");
        sb.append("<b>大小</b>");
        sb.append("</td>");
        sb.append("<tr>");

        for (CLocalFile item : list) {
            sb.append("<tr>");
            sb.append("<td>");
            // Link format matches createItemHtmlStr, so serve's /getFile route handles these rows
            // the same way.
            sb.append("<a href='http://" + IP + ":" + PORT + "/getFile" + "/"
                    + encode(item.name) + "?filepath=" + encode(item.path) + "'>");
            sb.append(TextUtils.htmlEncode(item.name));
            sb.append("</a>");
            sb.append("</td>");
            sb.append("<td align=\"right\">");
            sb.append(Utils.sizeToString(item.size));
            sb.append("</td>");
            sb.append("</tr>");
        }
        sb.append("</table>");
        sb.append("</body>");
        sb.append("</html>");
    }

}
