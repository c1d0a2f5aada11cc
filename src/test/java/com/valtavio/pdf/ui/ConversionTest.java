/*
 * Runs the tools end to end through the screens: PDF, Word, Excel and image conversions, PDF
 * compression, reading and sharing, and the checks that refuse a tool. Each test first writes its
 * input into the emulated external storage with PDFBox, POI or ImageIO. It then steers the file
 * chooser, the all-files picker or the image picker by tapping visible text, and follows the
 * started job with converted to the success screen. The result is opened with the same libraries
 * to check its content. Pickers started for a result are built with picker and answered back with
 * answer, and permission requests are granted with allow.
 */
package com.valtavio.pdf.ui;

import static com.valtavio.pdf.TestSupport.until;
import static com.valtavio.pdf.ui.AccountTest.account;
import static com.valtavio.pdf.ui.AccountTest.login;
import static com.valtavio.pdf.ui.AccountTest.next;
import static com.valtavio.pdf.ui.AccountTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.zy.fileselector.FileSelectorActivity;
import com.valtavio.pdf.R;
import com.valtavio.pdf.TestSupport;
import com.valtavio.pdf.model.ChangeType;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Conversions, compression, reading and sharing, through the screens, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    /**
     * Clearing the file provider's cached roots first lets the content URIs checked in
     * readAndShare resolve into this test's storage.
     */
    @Before
    public void servers() throws Exception {
        TestSupport.forgetFileProviderRoots();
        TestSupport.backend();
        TestSupport.vender();
    }

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /**
     * Creates the parent directories so callers can write the file at once.
     */
    static File storage(String path) {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        return f;
    }

    /**
     * Depth-first search for the first shown TextView whose whole text equals the given one;
     * hidden views and partial matches are skipped, and null means the text is not on screen.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /**
     * After the text appears, runs the main looper a further 100 ms so work the screen posted is
     * done before the caller acts.
     */
    static void shown(Activity a, String text) {
        until(() -> find(a.getWindow().getDecorView(), text) != null);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Taps the row or tile showing the text, once it is on screen. */
    static void tap(Activity a, String text) {
        shown(a, text);
        View v = find(a.getWindow().getDecorView(), text);
        // The text view itself is often not clickable, since the listener sits on an enclosing row
        // or tile; the climb needs such an ancestor to exist.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Returns the first AdapterView in depth-first order, and the loop does not descend into an
     * AdapterView's own children.
     */
    static AdapterView<?> list(View v) {
        for (int i = 0; !(v instanceof AdapterView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> hit = list(((ViewGroup) v).getChildAt(i));
            if (hit != null) {
                return hit;
            }
        }
        return v instanceof AdapterView ? (AdapterView<?>) v : null;
    }

    static int position(AdapterView<?> items, String text) {
        for (int i = 0; i < items.getCount(); i++) {
            // Matches on the end of each item's toString, so an entry is found by its file or
            // folder name; -1 means no entry matches.
            if (items.getItemAtPosition(i).toString().endsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Picks the item of the picker's list whose label ends with the text. */
    static void pick(Activity a, String text) {
        // The list view is found once, and the wait only covers its items loading.
        AdapterView<?> items = list(a.getWindow().getDecorView());
        until(() -> position(items, text) >= 0);
        items.performItemClick(null, position(items, text), 0);
    }

    /** The picker the activity started for a result. */
    static <T extends Activity> T picker(Activity from, Class<T> type) {
        // Builds the picker from the intent the caller started last, with that intent as its own.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Hands the picker's result back to the activity that started it. */
    static void answer(Activity from, Activity picker) {
        assertTrue(picker.isFinishing());
        // Passing the picker's own intent lets Robolectric match the result to the request it was
        // started for.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The user allows what the system's permission dialog asks for. */
    static void allow(Activity a) {
        // Robolectric starts a screen for a permission request, and its extras list the
        // permissions asked for.
        Intent ask = shadowOf(a).getNextStartedActivity();
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        // A zero-filled array reports every permission as granted, since PERMISSION_GRANTED is 0;
        // for example, two names give {0, 0}.
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
    }

    /**
     * Makes a new account, marks it VIP on the backend, then logs in again so the app loads the
     * VIP state.
     */
    static void vip() throws Exception {
        String phone = account();
        TestSupport.vip(phone);
        until(login(phone, AccountTest.PWD)::isFinishing);
    }

    /** A PDF, a page per text and a line per "\n", its content uncompressed. */
    static File pdf(String name, String... pages) throws Exception {
        // Written under Documents, where the file chooser of these tests lists it.
        File f = storage("Documents/" + name);
        try (PDDocument doc = new PDDocument()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                doc.addPage(page);
                // Uncompressed content streams keep the file large and plain, which compressPdf
                // needs to see the output shrink.
                try (PDPageContentStream cs = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, false)) {
                    cs.beginText();
                    cs.setFont(PDType1Font.HELVETICA, 12);
                    // Each newLine moves down 14 points from the start at y 700, so lines sit at
                    // 700, 686, 672 and so on.
                    cs.setLeading(14);
                    cs.newLineAtOffset(50, 700);
                    for (String line : text.split("\n")) {
                        cs.showText(line);
                        cs.newLine();
                    }
                    cs.endText();
                }
            }
            doc.save(f);
        }
        return f;
    }

    static String pdfText(File f) throws Exception {
        try (PDDocument doc = PDDocument.load(f)) {
            return new PDFTextStripper().getText(doc);
        }
    }

    /**
     * Opens the chooser directly for one tool type, without going through the main screen.
     */
    static ChooseFileActivity chooser(ChangeType type) {
        return Robolectric.buildActivity(ChooseFileActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /** Follows the conversion the screen started to the success screen; returns the file it shows. */
    static File converted(Activity from) throws Exception {
        // Choosing a file starts the progress screen, which finishes when the job ends and starts
        // the success screen.
        DocChangingActivity changing = next(from);
        until(changing::isFinishing);
        ChangSuccessActivity done = next(changing);
        File out = new File(done.getIntent().getStringExtra("filePath"));
        assertEquals(out.getName(), ((TextView) done.findViewById(R.id.doc_target)).getText().toString());
        // The result must land in Download/Xpdf; the x file name only serves to reach that
        // directory.
        assertEquals(storage("Download/Xpdf/x").getParentFile(), out.getParentFile());
        return out;
    }

    @Test
    public void pdfToWord() throws Exception {
        // A fresh logged-in account is enough, with no VIP step, for this tool.
        account();
        pdf("report.pdf", "First page", "Second page");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "PDF转Word");
        ChooseFileActivity choose = next(main);
        tap(choose, "report.pdf");
        File out = converted(choose);
        // The result keeps the base name with a new extension, so report.pdf becomes report.doc.
        assertEquals("report.doc", out.getName());
        try (XWPFWordExtractor word = new XWPFWordExtractor(new XWPFDocument(new FileInputStream(out)))) {
            String text = word.getText();
            // Both pages' text must appear, in page order.
            assertTrue(text, text.contains("First page") && text.indexOf("Second page") > text.indexOf("First page"));
        }
    }

    @Test
    public void pdfToExcelThroughTheSecondService() throws Exception {
        vip();
        pdf("stock.pdf", "Apples 3\nPears 5");
        pdf("notes.pdf", "Call back");
        ChooseFileActivity choose = chooser(ChangeType.Pdf2Excel);
        shown(choose, "notes.pdf");
        // The filter ignores case: STO hides notes.pdf but keeps stock.pdf, which tap then waits
        // for.
        choose.mSearchView.setQuery("STO", false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNull(find(choose.getWindow().getDecorView(), "notes.pdf"));
        tap(choose, "stock.pdf");
        File out = converted(choose);
        assertEquals("stock.xls", out.getName());
        try (XSSFWorkbook book = new XSSFWorkbook(new FileInputStream(out))) {
            XSSFSheet sheet = book.getSheetAt(0);
            // Each PDF line becomes a row, with its text in the first cell.
            assertEquals("Apples 3", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Pears 5", sheet.getRow(1).getCell(0).getStringCellValue());
        }
    }

    @Test
    public void wordToPdfPickedFromAllFiles() throws Exception {
        vip();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(storage("Documents/letter.docx"))) {
            doc.createParagraph().createRun().setText("Dear reader,");
            doc.createParagraph().createRun().setText("kind regards.");
            doc.write(out);
        }
        ChooseFileActivity choose = chooser(ChangeType.Word2Pdf);
        // Picks through the all-files button instead of the chooser's own list, opening one folder
        // at a time.
        choose.btn_allfile.performClick();
        FileSelectorActivity files = picker(choose, FileSelectorActivity.class);
        // The Documents folder is opened first, since the file is listed only inside it.
        pick(files, "Documents/");
        pick(files, "letter.docx");
        answer(choose, files);
        File out = converted(choose);
        assertEquals("letter.pdf", out.getName());
        // Each Word paragraph comes back as one line of the PDF text.
        assertEquals("Dear reader,\nkind regards.\n", pdfText(out));
    }

    @Test
    public void imageToPdf() throws Exception {
        vip();
        // A 200 by 100 image, whose size the checks below find again in the page width and the
        // embedded image height.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", storage("Pictures/photo.png"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen asks for permissions when it opens, and the image tool asks again before
        // its picker; each request is granted in turn.
        allow(main);
        // The first tap opens the group holding the image tool on the same screen.
        tap(main, "转PDF");
        tap(main, "图片转PDF");
        allow(main);
        ISListActivity images = picker(main, ISListActivity.class);
        pick(images, "photo.png");
        answer(main, images);
        File out = converted(main);
        assertEquals("photo.pdf", out.getName());
        try (PDDocument doc = PDDocument.load(out)) {
            assertEquals(1, doc.getNumberOfPages());
            PDPage page = doc.getPage(0);
            assertEquals(200, page.getMediaBox().getWidth(), 0);
            PDImageXObject image = (PDImageXObject) page.getResources().getXObject(page.getResources().getXObjectNames().iterator().next());
            assertEquals(100, image.getHeight());
        }
    }

    @Test
    public void compressPdf() throws Exception {
        vip();
        String text = new String(new char[40]).replace("\0", "Quarterly figures stay the same\n");
        File in = pdf("big.pdf", text, text);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "PDF压缩");
        ChooseFileActivity choose = next(main);
        tap(choose, "big.pdf");
        File out = converted(choose);
        assertEquals("big.pdf", out.getName());
        // The output keeps its name, is under half the input size and gives the same extracted
        // text.
        assertTrue(out.length() + " < " + in.length(), out.length() < in.length() / 2);
        assertEquals(pdfText(in), pdfText(out));
    }

    /** checkCanUse: no tool opens for a visitor, nor for a user whose free uses are spent. */
    @Test
    public void toolsAreRefusedWithoutLoginOrUses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "PDF转Word");
        toast("请登录后使用");
        // The visitor is sent to the login screen after the toast.
        assertTrue(next(main) instanceof LoginActivity);
        until(login("13900000002", "used123")::isFinishing);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "PDF压缩");
        toast("使用已达上限，请充值后继续使用");
        // The account with spent uses goes to the VIP screen instead.
        assertTrue(next(main) instanceof VipActivity);
    }

    /** A job the service fails (state 2) is shown as failed and leaves no file. */
    @Test
    public void failedConversionIsShownAsFailed() throws Exception {
        vip();
        // Plain text under a .docx name, which the conversion cannot handle.
        Files.write(storage("Documents/broken.docx").toPath(), "not a document".getBytes());
        ChooseFileActivity choose = chooser(ChangeType.Word2Pdf);
        tap(choose, "broken.docx");
        DocChangingActivity changing = next(choose);
        // The progress text turns to the error message, and a dialog with the same text is shown.
        until(() -> changing.pro_txt.getText().toString().equals("转换出错"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("转换出错", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the dialog closes the progress screen, and no output file is left in the
        // result folder.
        assertTrue(changing.isFinishing());
        assertFalse(storage("Download/Xpdf/broken.pdf").exists());
    }

    @Test
    public void readAndShare() throws Exception {
        // Reading only needs a logged-in account.
        account();
        pdf("manual.pdf", "Read me");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "PDF阅读");
        ChooseFileActivity choose = next(main);
        tap(choose, "manual.pdf");
        TBSFileViewActivity reader = next(choose);
        assertEquals(storage("Documents/manual.pdf").getPath(), reader.getIntent().getStringExtra("filePath"));
        ShadowLooper.idleMainLooper();
        Intent viewer = shadowOf(reader).getNextStartedActivity();
        // After idling, the reader hands the file to a viewer through a content URI of the app's
        // file provider, with the PDF MIME type.
        assertEquals("content://com.valtavio.pdf.fileprovider/storage/Documents/manual.pdf", viewer.getData().toString());
        assertEquals("application/pdf", viewer.getType());

        // Creates a result file directly and opens the success screen on it, with no conversion
        // run.
        File result = storage("Download/Xpdf/manual.txt");
        Files.write(result.toPath(), "Read me".getBytes());
        ChangSuccessActivity done = Robolectric.buildActivity(ChangSuccessActivity.class,
                new Intent().putExtra("filePath", result.getPath())).setup().get();
        done.btn_view.performClick();
        assertEquals(result.getPath(), shadowOf(done).getNextStartedActivity().getStringExtra("filePath"));
        // Sharing needs VIP, so an ordinary user gets a toast and is sent to the VIP screen.
        done.btn_share.performClick();
        toast("您还不是会员，开通会员后使用");
        assertTrue(next(done) instanceof VipActivity);

        // Once the account is made VIP, the same success screen shares.
        vip();
        done.btn_share.performClick();
        Intent chooser = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream is a file provider URI for the result
        // folder; reading it through the content resolver must give the file's bytes.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.valtavio.pdf.fileprovider/xpdf/manual.txt", uri.toString());
        try (InputStream in = done.getContentResolver().openInputStream(uri)) {
            assertArrayEquals("Read me".getBytes(), in.readAllBytes());
        }
    }
}
