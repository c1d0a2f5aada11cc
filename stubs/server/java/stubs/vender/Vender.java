/* Stand-in for the conversion service behind VenderPdfService (Api.getVenderPdfService and getVenderPdfService2;
 * the real one can't be had): /upload and the /doc, /pdf and /ebook calls take a file, a worker converts it for
 * real with PDFBox and POI at the level of text and images, /pollings answers each job's state (1 waiting,
 * 4 working, 3 done, 2 failed) and /download serves the result zipped. Calls must carry the token the backend
 * stand-in hands out (its backend-data.json "pdf_token"). Listens on 127.0.0.1:8766. */
package stubs.vender;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class Vender {
    public static final int PORT = 8766;
    /** The conversion calls' paths and the handle_type each stands for (an /upload names its own). */
    private static final Map<String, String> CALLS = new HashMap<>();
    private static HttpServer server;

    static {
        String[] pairs = {"/doc/pdf2word", "pdf2word", "/doc/pdf2html", "pdf2html", "/doc/pdf2img", "pdf2jpg",
                "/doc/file2excel", "pdf2excel", "/doc/file2ppt", "pdf2ppt", "/ebook/eb2txt", "pdf2txt",
                "/doc/word2pdf", "word2pdf", "/doc/excel2pdf", "excel2pdf", "/doc/ppt2pdf", "ppt2pdf",
                "/doc/img2pdf", "jpg2pdf", "/pdf/compress", "pdfcompress"};
        for (int i = 0; i < pairs.length; i += 2) {
            CALLS.put(pairs[i], pairs[i + 1]);
        }
    }

    /** A submitted file and, once converted, its result: zip entries by name. */
    static class Job {
        volatile int state = 1;
        String type;
        String name;
        byte[] in;
        byte[] zip;
    }

    private final Gson gson = new Gson();
    private final String token;
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "vender-worker");
        t.setDaemon(true);
        return t;
    });

    /** Starts the server once per JVM; if the port is taken by an earlier instance (another class loader), that one serves. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        // POI logs through log4j-api, which has no back end here: its own simple logger, without the warning
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            Vender vender = new Vender();
            s.createContext("/", vender::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            log("conversion stand-in listening on http://127.0.0.1:" + PORT);
        } catch (BindException e) {
            log("port " + PORT + " in use: the earlier instance serves");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Vender() {
        JsonObject data = new JsonParser().parse(new InputStreamReader(
                Vender.class.getResourceAsStream("/stubs/backend/backend-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        token = data.get("pdf_token").getAsString();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        JsonObject r;
        if ("/download".equals(path)) {
            Job job = jobs.get(query.getOrDefault("file_key", ""));
            if (job != null && job.state == 3) {
                send(ex, HttpURLConnection.HTTP_OK, "application/zip", job.zip);
            } else {
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, "application/json; charset=utf-8", json(reply(404, "文件不存在", null)));
            }
            return;
        } else if ("/auth/login".equals(path)) {
            r = reply(0, "ok", gson.toJsonTree(token));
        } else if (!token.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            r = reply(401, "token无效", null);
        } else if ("/pollings".equals(path)) {
            JsonArray states = new JsonArray();
            Job job = jobs.get(query.getOrDefault("file_key", ""));
            if (job != null) {
                JsonObject s = new JsonObject();
                s.addProperty("file_key", query.get("file_key"));
                s.addProperty("state", job.state);
                states.add(s);
            }
            r = reply(0, "ok", states);
        } else if ("/upload".equals(path) || CALLS.containsKey(path)) {
            r = submit(ex, path);
        } else {
            r = reply(404, "接口不存在", null);
        }
        send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", json(r));
    }

    private JsonObject submit(HttpExchange ex, String path) throws IOException {
        Job job = new Job();
        Map<String, String> fields = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (type == null || !type.contains("boundary=")) {
            return reply(1, "缺少文件", null);
        }
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        int at = indexOf(all, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(all, boundary, start);
            int head = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0) {
                break;
            }
            String headers = new String(all, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(all, head + 4, next);
            String name = param(headers, "name");
            if (param(headers, "filename") != null) {
                job.name = URLDecoder.decode(param(headers, "filename"), "UTF-8");
                job.in = content;
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
        job.type = "/upload".equals(path) ? fields.get("handle_type") : CALLS.get(path);
        if (job.in == null || !CALLS.containsValue(job.type)) {
            return reply(1, job.in == null ? "缺少文件" : "不支持的转换类型", null);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        jobs.put(key, job);
        log(path + " " + job.type + " " + job.name + " (" + job.in.length + " bytes) -> " + key);
        worker.submit(() -> run(key, job));
        JsonObject d = new JsonObject();
        d.addProperty("file_key", key);
        d.addProperty("handle_type", job.type);
        return reply(0, "ok", d);
    }

    private void run(String key, Job job) {
        job.state = 4;
        try {
            Map<String, byte[]> out = convert(job.type, base(job.name), job.in);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, byte[]> e : out.entrySet()) {
                    zip.putNextEntry(new ZipEntry(e.getKey()));
                    zip.write(e.getValue());
                    zip.closeEntry();
                }
            }
            job.zip = bytes.toByteArray();
            job.state = 3;
            log(key + " done: " + out.keySet());
        } catch (Throwable t) {
            job.state = 2;
            log(key + " failed: " + t);
        }
    }

    /** The result files of one conversion, by name. */
    static Map<String, byte[]> convert(String type, String name, byte[] in) throws Exception {
        Map<String, byte[]> out = new LinkedHashMap<>();
        switch (type) {
            case "pdf2word":
                out.put(name + ".docx", pdfToWord(pdfText(in)));
                break;
            case "pdf2excel":
                out.put(name + ".xlsx", pdfToExcel(pdfText(in)));
                break;
            case "pdf2ppt":
                out.put(name + ".pptx", pdfToPpt(pdfText(in)));
                break;
            case "pdf2txt":
                out.put(name + ".txt", String.join("\n", pdfText(in)).getBytes(StandardCharsets.UTF_8));
                break;
            case "pdf2html":
                out.put(name + ".html", pdfToHtml(name, pdfText(in)));
                break;
            case "pdf2jpg":
                try (PDDocument doc = PDDocument.load(in)) {
                    PDFRenderer renderer = new PDFRenderer(doc);
                    for (int i = 0; i < doc.getNumberOfPages(); i++) {
                        ByteArrayOutputStream img = new ByteArrayOutputStream();
                        ImageIO.write(renderer.renderImageWithDPI(i, 96, ImageType.RGB), "jpg", img);
                        out.put(name + "_" + (i + 1) + ".jpg", img.toByteArray());
                    }
                }
                break;
            case "word2pdf":
                try (XWPFWordExtractor text = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(in)))) {
                    out.put(name + ".pdf", textToPdf(Arrays.asList(text.getText())));
                }
                break;
            case "excel2pdf":
                out.put(name + ".pdf", textToPdf(excelText(in)));
                break;
            case "ppt2pdf":
                out.put(name + ".pdf", textToPdf(pptText(in)));
                break;
            case "jpg2pdf":
                out.put(name + ".pdf", imageToPdf(name, in));
                break;
            default:
                out.put(name + ".pdf", compress(in));
                break;
        }
        return out;
    }

    /** The text of each page. */
    private static List<String> pdfText(byte[] in) throws IOException {
        List<String> pages = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(in)) {
            PDFTextStripper stripper = new PDFTextStripper();
            for (int i = 1; i <= doc.getNumberOfPages(); i++) {
                stripper.setStartPage(i);
                stripper.setEndPage(i);
                pages.add(stripper.getText(doc).trim());
            }
        }
        return pages;
    }

    private static byte[] pdfToWord(List<String> pages) throws IOException {
        try (XWPFDocument doc = new XWPFDocument()) {
            for (int p = 0; p < pages.size(); p++) {
                for (String line : pages.get(p).split("\r?\n")) {
                    doc.createParagraph().createRun().setText(line);
                }
                if (p < pages.size() - 1) {
                    doc.createParagraph().createRun().addBreak(BreakType.PAGE);
                }
            }
            return write(doc::write);
        }
    }

    /** A row a line. */
    private static byte[] pdfToExcel(List<String> pages) throws IOException {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            XSSFSheet sheet = book.createSheet();
            for (String line : String.join("\n", pages).split("\r?\n")) {
                sheet.createRow(sheet.getPhysicalNumberOfRows()).createCell(0).setCellValue(line);
            }
            return write(book::write);
        }
    }

    /** A slide a page. */
    private static byte[] pdfToPpt(List<String> pages) throws IOException {
        try (XMLSlideShow show = new XMLSlideShow()) {
            for (String page : pages) {
                XSLFTextBox box = show.createSlide().createTextBox();
                box.setAnchor(new Rectangle(36, 36, 648, 468));
                box.setText(page);
            }
            return write(show::write);
        }
    }

    private static byte[] pdfToHtml(String name, List<String> pages) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(name)).append("</title></head><body>\n");
        for (String page : pages) {
            html.append("<div class=\"page\">\n");
            for (String line : page.split("\r?\n")) {
                html.append("<p>").append(escape(line)).append("</p>\n");
            }
            html.append("</div>\n");
        }
        return html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A page a sheet, a line a row (cells as shown, tab-separated). */
    private static List<String> excelText(byte[] in) throws IOException {
        List<String> pages = new ArrayList<>();
        DataFormatter format = new DataFormatter();
        try (Workbook book = WorkbookFactory.create(new ByteArrayInputStream(in))) {
            for (Sheet sheet : book) {
                StringBuilder text = new StringBuilder();
                for (Row row : sheet) {
                    List<String> cells = new ArrayList<>();
                    for (Cell cell : row) {
                        cells.add(format.formatCellValue(cell));
                    }
                    text.append(String.join("\t", cells)).append('\n');
                }
                pages.add(text.toString());
            }
        }
        return pages;
    }

    /** A page a slide. */
    private static List<String> pptText(byte[] in) throws IOException {
        List<String> pages = new ArrayList<>();
        try (XMLSlideShow show = new XMLSlideShow(new ByteArrayInputStream(in))) {
            for (XSLFSlide slide : show.getSlides()) {
                StringBuilder text = new StringBuilder();
                for (XSLFShape shape : slide.getShapes()) {
                    if (shape instanceof XSLFTextShape) {
                        text.append(((XSLFTextShape) shape).getText()).append('\n');
                    }
                }
                pages.add(text.toString());
            }
        }
        return pages;
    }

    /** Each text on its own A4 pages, in Helvetica; a character it lacks becomes "?". */
    private static byte[] textToPdf(List<String> pages) throws IOException {
        PDFont font = PDType1Font.HELVETICA;
        float size = 11, margin = 50, leading = 15;
        float width = PDRectangle.A4.getWidth() - 2 * margin;
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                List<String> lines = new ArrayList<>();
                for (String para : text.split("\r?\n")) {
                    StringBuilder line = new StringBuilder();
                    for (String word : printable(font, para).split(" ")) {
                        if (line.length() > 0 && font.getStringWidth(line + " " + word) / 1000 * size > width) {
                            lines.add(line.toString());
                            line.setLength(0);
                        }
                        line.append(line.length() > 0 ? " " : "").append(word);
                    }
                    lines.add(line.toString());
                }
                int perPage = (int) ((PDRectangle.A4.getHeight() - 2 * margin) / leading);
                for (int first = 0; first < lines.size(); first += perPage) {
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                        cs.beginText();
                        cs.setFont(font, size);
                        cs.setLeading(leading);
                        cs.newLineAtOffset(margin, PDRectangle.A4.getHeight() - margin);
                        for (String line : lines.subList(first, Math.min(lines.size(), first + perPage))) {
                            cs.showText(line);
                            cs.newLine();
                        }
                        cs.endText();
                    }
                }
            }
            return write(doc::save);
        }
    }

    private static String printable(PDFont font, String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i) == '\t' ? ' ' : text.charAt(i));
            try {
                font.encode(c);
                out.append(c);
            } catch (IllegalArgumentException | IOException e) {
                out.append('?');
            }
        }
        return out.toString();
    }

    /** The picture on a page of its own size. */
    private static byte[] imageToPdf(String name, byte[] in) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDImageXObject image = PDImageXObject.createFromByteArray(doc, in, name);
            PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.drawImage(image, 0, 0);
            }
            return write(doc::save);
        }
    }

    /** The PDF saved again, every stream that has no filter compressed with Flate. */
    private static byte[] compress(byte[] in) throws IOException {
        try (PDDocument doc = PDDocument.load(in)) {
            for (COSObject o : doc.getDocument().getObjects()) {
                if (o.getObject() instanceof COSStream && ((COSStream) o.getObject()).getFilters() == null) {
                    COSStream stream = (COSStream) o.getObject();
                    byte[] data;
                    try (InputStream raw = stream.createRawInputStream()) {
                        data = raw.readAllBytes();
                    }
                    try (OutputStream packed = stream.createOutputStream(COSName.FLATE_DECODE)) {
                        packed.write(data);
                    }
                }
            }
            return write(doc::save);
        }
    }

    interface Writer {
        void to(OutputStream out) throws IOException;
    }

    private static byte[] write(Writer w) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        w.to(out);
        return out.toByteArray();
    }

    private static String base(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String param(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        return at < 0 ? null : headers.substring(at + key.length() + 3, headers.indexOf('"', at + key.length() + 3));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.add("data", data);
        return r;
    }

    private byte[] json(JsonObject r) {
        return gson.toJson(r).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void log(String line) {
        System.out.println("[vender] " + line);
    }
}
