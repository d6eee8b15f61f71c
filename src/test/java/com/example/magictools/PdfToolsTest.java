/*
 * Exercises the PDF tools through their own screens: PDFDetailActivity's paged page grid with
 * selection and extraction, the file lists of ListViewActivity and MergePdfActivity, and
 * PdfAddSignActivity's watermark. Screens are built with Robolectric from the intents the app
 * starts, replies go back through shadow activities, and until polls while background work runs.
 * ShadowPdfRenderer replaces the platform renderer so pages can be listed on the JVM. The Android
 * PDFBox port reads back what the app writes to check page widths, text, images and content-stream
 * operators. StubServer records each upload in jobs, keyed by version name and tool code.
 */
package com.example.magictools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.example.magictools.TestSupport.home;
import static com.example.magictools.TestSupport.pdf;
import static com.example.magictools.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.example.magictools.ui.home.HomeFragment;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSNumber;
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission;
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.handlers.PdfPageViewHolder;
import config.AppConfig;
import host.ShadowPdfRenderer;
import server.StubServer;

/** PDF tools (page viewer and extraction, PDF lists, merge screen, watermark) through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PdfToolsTest {
    StubServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The Android PDFBox port must load its resources before any PDDocument is opened, either
        // by the tests or by the app's code.
        PDFBoxResourceLoader.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);
        server = StubServer.start(0);
        AppConfig.serverUrl = server.url();
        AppConfig.taskFinished = AppConfig.taskFailed = false;
        // Cleared so the watermark test can see resultState change from 0 to 1.
        AppConfig.resultState = 0;
        TestSupport.resetFileProvider();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void singlePdfToolFromHomeExtractsPagesAndConverts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(main);
        // The split tool opens a PDF picker, then the page screen for the picked file.
        home.rootView.findViewById(R.id.pdf_split_button).performClick();
        IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("application/pdf", picker.intent.getType());
        // pdf() writes a 25-page file whose page widths differ, which is what lets the extract
        // check tell the pages apart.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf("book.pdf", 25))));
        IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        // Built from the intent Home started for a result, so the screen's reply can be routed
        // back to Home later.
        PDFDetailActivity detail = Robolectric.buildActivity(PDFDetailActivity.class, open.intent).setup().get();
        // Pages load in blocks of 20, so a 25-page file shows 20 on its first block.
        until(() -> detail.adapter.getItemCount() == 20);
        assertEquals("第 1-20 页，共25页", detail.pageInfoText.getText().toString());

        // Checkbox of page 3 starts selection, then a tap on page 1; the extract keeps source order.
        holder(detail, 2).checkBox.performClick();
        holder(detail, 0).itemView.performClick();
        assertEquals(View.VISIBLE, detail.selectionBar.getVisibility());
        assertEquals("已选择 2 页", detail.selectedCountText.getText().toString());
        // Row titles use 1-based page numbers.
        assertEquals("第 1 页", holder(detail, 0).title.getText().toString());
        detail.extractButton.performClick();
        until(detail::isFinishing);
        // Result code 1002 carries the extracted file's path in pdf_path.
        assertEquals(1002, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        File extracted = new File(result.getStringExtra("pdf_path"));
        // Widths 200 and 202 are pages 1 and 3 in source order, even though page 3 was picked
        // first.
        assertEquals("[200.0, 202.0]", widths(extracted).toString());

        // Handing the reply to Home starts the upload of the extracted file.
        shadowOf(main).receiveResult(open.intent, 1002, result);
        until(() -> home.outputFile != null);
        // The split job is stored under code 3005, and its result is a zip.
        StubServer.Job job = server.jobs.get(AppConfig.versionName + "_3005");
        assertEquals(3005, job.code);
        assertEquals(extracted.getName(), job.names.get(0));
        assertTrue(home.outputFile.getName().endsWith(".zip") && home.outputFile.length() > 0);
    }

    @Test
    public void pagingStaysWithinTheDocument() throws Exception {
        // 45 pages make three blocks of 20: pages 1-20, 21-40 and 41-45.
        PDFDetailActivity detail = detail(pdf("long.pdf", 45));
        assertFalse(detail.prevButton.isEnabled());
        detail.nextButton.performClick();
        detail.nextButton.performClick();
        // Two next clicks reach block index 2, which holds 45 - 40 = 5 pages.
        until(() -> detail.adapter.getItemCount() == 5);
        assertEquals("第 41-45 页，共45页", detail.pageInfoText.getText().toString());
        assertFalse(detail.nextButton.isEnabled());
        // Next is disabled on the last block, so this click leaves pageIndex at 2.
        detail.nextButton.performClick();
        assertEquals(2, detail.pageIndex);
        assertEquals("第 41 页", holder(detail, 0).title.getText().toString());
        // From index 2, two prev clicks reach 0, and the third does nothing because prev is
        // disabled there.
        for (int i = 0; i < 3; i++) {
            detail.prevButton.performClick();
        }
        until(() -> detail.adapter.getItemCount() == 20);
        assertEquals(0, detail.pageIndex);
        assertEquals("第 1-20 页，共45页", detail.pageInfoText.getText().toString());
        assertFalse(detail.prevButton.isEnabled());
    }

    @Test
    public void selectAllTogglesEveryPage() throws Exception {
        PDFDetailActivity detail = detail(pdf("all.pdf", 25));
        // Ticking page 1 opens selection mode, which shows the bar holding the select-all button.
        holder(detail, 0).checkBox.performClick();
        detail.selectAllButton.performClick();
        // Select all covers all 25 pages of the document, not only the 20 in view, and the button
        // label flips.
        assertEquals(25, detail.adapter.getSelectedPages().size());
        assertEquals("全不选", detail.selectAllButton.getText().toString());
        detail.selectAllButton.performClick();
        // A second click clears everything, and the label flips back.
        assertEquals(0, detail.adapter.getSelectedPages().size());
        assertEquals("全选", detail.selectAllButton.getText().toString());
        assertEquals("已选择 0 页", detail.selectedCountText.getText().toString());
        // Without a page count, "all" is every listed page, and the second click clears them too.
        detail.adapter.documentPageCount = 0;
        detail.selectAllButton.performClick();
        detail.selectAllButton.performClick();
        assertEquals(0, detail.adapter.getSelectedPages().size());
    }

    @Test
    public void cancelledPickerChangesNothingAndUnreadableFileAsksAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home(main).rootView.findViewById(R.id.pdf_to_doc_button).performClick();
        // A cancelled picker leaves Home without starting the page screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        File bad = new File(app.getCacheDir(), "bad.pdf");
        java.nio.file.Files.write(bad.toPath(), "not a pdf".getBytes());
        PDFDetailActivity detail = Robolectric.buildActivity(PDFDetailActivity.class,
                new Intent().putExtra("pdf_path", Uri.fromFile(bad))).setup().get();
        // An unreadable file makes the page screen reopen the picker and show a toast, off the
        // main thread, hence the poll.
        until(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        IntentForResult again = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, again.intent.getAction());
        assertEquals("无法打开该PDF文件，请重新选择", ShadowToast.getTextOfLatestToast());
        // Cancelling the second picker leaves the screen empty, with no third picker started.
        shadowOf(detail).receiveResult(again.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
        assertEquals(0, detail.adapter.getItemCount());
    }

    @Test
    public void emptySelectionAsksForPages() throws Exception {
        PDFDetailActivity detail = detail(pdf("one.pdf", 3));
        // Two clicks on the same box select and then unselect page 2, so selection mode stays on
        // with nothing chosen.
        holder(detail, 1).checkBox.performClick();
        holder(detail, 1).checkBox.performClick();
        detail.extractButton.performClick();
        assertEquals("请选择要处理的页面", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void listBelowApi30UploadsTappedFile() throws Exception {
        // other.pdf goes to the default folder, and from_qq.pdf to the QQ subfolder that the QQ
        // radio button lists.
        pdf("other.pdf", 2);
        pdf("QQ/from_qq.pdf", 1);
        // As HomeFragment.openPdfPicker starts it below API 30.
        ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, new Intent(app, ListViewActivity.class)
                .putExtra("req_code", "3001").putExtra("file_type", "pdf")).setup().get();
        RadioGroup sources = list.findViewById(R.id.chooseRadioGroup);
        sources.check(R.id.radioBtnQQ);
        assertEquals("from_qq.pdf", list.fileList.getJSONObject(0).getString("file_name"));
        sources.check(R.id.radioBtnOther);
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("other.pdf", list.fileList.getJSONObject(0).getString("file_name"));
        // A click at position 0 with a null view uploads the first listed file, here other.pdf.
        list.listView.performItemClick(null, 0, 0);
        until(() -> shadowOf(list).peekNextStartedActivity() != null);
        // taskFinished is set once the result arrives, and the viewer start that follows carries
        // the Word MIME type.
        assertTrue(AppConfig.taskFinished);
        assertEquals("other.pdf", server.jobs.get(AppConfig.versionName + "_3001").names.get(0));
        assertEquals("application/msword", shadowOf(list).getNextStartedActivity().getType());
    }

    @Test
    public void mergeScreenMergesCheckedFilesInClickOrder() throws Exception {
        for (String name : new String[]{"a.pdf", "b.pdf", "c.pdf"}) {
            pdf(name, 1);
        }
        MergePdfActivity merge = Robolectric.buildActivity(MergePdfActivity.class).setup().get();
        // laidOut forces a measure and layout so the ListView creates one row view per file.
        ViewGroup list = laidOut(merge.listView);
        assertEquals(3, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.description_item2)).getText().toString().endsWith("B"));
        // The boxes are ticked in the order c, a, b, and the merge follows tick order, not list
        // order.
        for (String name : new String[]{"c.pdf", "a.pdf", "b.pdf"}) {
            rowCheck(merge, list, name).performClick();
        }
        merge.findViewById(R.id.startTaskButton).performClick();
        // Three ticks are refused with a toast; unticking b leaves two.
        assertEquals("合并文件不能超过两个", ShadowToast.getTextOfLatestToast());
        rowCheck(merge, list, "b.pdf").performClick();
        merge.findViewById(R.id.startTaskButton).performClick();
        until(() -> shadowOf(merge).peekNextStartedActivity() != null);
        // c before a, so the upload follows click order.
        assertEquals("[c.pdf, a.pdf]", server.jobs.get(AppConfig.versionName + "_3007").names.toString());
        assertEquals("application/pdf", shadowOf(merge).getNextStartedActivity().getType());
        // Another source: the old ticks go with the old list.
        pdf("QQ/q1.pdf", 1);
        pdf("QQ/q2.pdf", 1);
        ((RadioGroup) merge.findViewById(R.id.chooseRadioGroup)).check(R.id.radioBtnQQ);
        // Switching source reloads fileArray and the rows, so the first row's box must show
        // unticked.
        laidOut(merge.listView);
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.check_item)).isChecked());
        rowCheck(merge, list, "q2.pdf").performClick();
        rowCheck(merge, list, "q1.pdf").performClick();
        merge.findViewById(R.id.startTaskButton).performClick();
        until(() -> shadowOf(merge).peekNextStartedActivity() != null);
        // Click order again: q2 before q1.
        assertEquals("[q2.pdf, q1.pdf]", server.jobs.get(AppConfig.versionName + "_3007").names.toString());
    }

    @Test
    public void mergeOfAFileOutsideTheSharedFoldersSaysSo() throws Exception {
        pdf("a.pdf", 1);
        pdf("b.pdf", 1);
        MergePdfActivity merge = Robolectric.buildActivity(MergePdfActivity.class).setup().get();
        ViewGroup list = laidOut(merge.listView);
        rowCheck(merge, list, "a.pdf").performClick();
        rowCheck(merge, list, "b.pdf").performClick();
        // The FileProvider shares no file under /proc.
        merge.fileArray.getJSONObject(1).put("file_path", "/proc/b.pdf");
        merge.findViewById(R.id.startTaskButton).performClick();
        assertEquals("请选择正确的文件！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watermarkFromHomeWritesChineseTextAndImage() throws Exception {
        // The text mixes Chinese and Latin characters, and the preview shows it exactly as typed.
        PdfAddSignActivity sign = signScreen(pdf("contract.pdf", 2), "机密文件 Copy");
        assertEquals("机密文件 Copy", sign.previewText.getText().toString());
        sign.pickImageButton.performClick();
        File png = new File(app.getCacheDir(), "logo.png");
        // A plain 40×20 PNG written with ImageIO is used as the image watermark.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        IntentForResult picker = shadowOf(sign).getNextStartedActivityForResult();
        shadowOf(sign).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        File out = signed(sign);
        try (PDDocument doc = PDDocument.load(out)) {
            assertEquals(2, doc.getNumberOfPages());
            String text = new PDFTextStripper().getText(doc);
            // Whitespace is stripped because text extraction can insert spaces between glyphs.
            assertTrue(text.replaceAll("\\s", "").contains("机密文件"));
            // An XObject in page 2's resources shows the image reached the second page as well as
            // the first.
            assertTrue(doc.getPage(1).getResources().getXObjectNames().iterator().hasNext());
        }
        // resultState becomes 1 after a successful watermark; setUp resets it to 0.
        assertEquals(1, AppConfig.resultState);
    }

    @Test
    public void watermarkSettingsReachThePdf() throws Exception {
        PdfAddSignActivity sign = signScreen(pdf("plan.pdf", 1), "水印");
        // The seek bars map to opacity 0.4, a 30° rotation and font size 20, which the token
        // checks below expect.
        sign.opacitySeekBar.setProgress(40);
        sign.rotationSeekBar.setProgress(30);
        sign.fontSizeSeekBar.setProgress(20);
        assertEquals("透明度: 40%", sign.opacityLabel.getText().toString());
        sign.layoutSpinner.setSelection(1); // 平铺
        sign.fontSpinner.setSelection(1); // 粗体
        try (PDDocument doc = PDDocument.load(signed(sign))) {
            PDPage page = doc.getPage(0);
            // Parses page 0's content stream into tokens where each operator comes right after its
            // operands, so its arguments are read at i - 1, i - 5 and so on.
            PDFStreamParser parser = new PDFStreamParser(page);
            parser.parse();
            List<Object> tokens = parser.getTokens();
            int copies = 0;
            for (int i = 0; i < tokens.size(); i++) {
                if (!(tokens.get(i) instanceof Operator)) {
                    continue;
                }
                String op = ((Operator) tokens.get(i)).getName();
                if (op.equals("gs")) {
                    // The operand of gs is the ExtGState name, whose fill alpha must be 0.4 from
                    // the 40% bar.
                    assertEquals(0.4f, page.getResources().getExtGState((COSName) tokens.get(i - 1)).getNonStrokingAlphaConstant(), 1e-4);
                } else if (op.equals("Tf")) {
                    // The last operand of Tf is the font size, 20.
                    assertEquals(20f, ((COSNumber) tokens.get(i - 1)).floatValue(), 1e-4);
                } else if (op.equals("Tr")) {
                    assertEquals(2, ((COSNumber) tokens.get(i - 1)).intValue()); // fill + stroke: bold
                } else if (op.equals("Tm")) {
                    copies++;
                    // Tm takes a b c d e f; tokens[i - 5] is b, which for a rotation by θ is sin
                    // θ, so sin 30° = 0.5.
                    assertEquals(Math.sin(Math.PI / 6), ((COSNumber) tokens.get(i - 5)).floatValue(), 1e-3);
                }
            }
            // Each Tm places one copy of the text, so more than 4 copies shows the tiled layout
            // repeated it.
            assertTrue("tiled: " + copies, copies > 4);
        }
    }

    @Test
    public void encryptedPdfShowsFailure() throws Exception {
        File locked = pdf("locked.pdf", 1);
        try (PDDocument doc = PDDocument.load(locked)) {
            AccessPermission permission = new AccessPermission();
            permission.setCanModify(false);
            // An owner password with an empty user password lets the file open while it carries
            // the no-modify permission the watermark step refuses.
            doc.protect(new StandardProtectionPolicy("owner", "", permission));
            doc.save(locked);
        }
        PdfAddSignActivity sign = signScreen(locked, "水印");
        sign.signButton.performClick();
        // The failure appears as an AndroidX AlertDialog, so the poll waits for that type.
        until(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog failure = ShadowDialog.getLatestDialog();
        assertEquals("操作失败", ((TextView) failure.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("添加水印失败，请解除PDF文件编辑权限限制", ((TextView) failure.findViewById(android.R.id.message)).getText().toString());
        // The screen stays open after a failure.
        assertFalse(sign.isFinishing());
    }

    // Home's watermark button, then the PDF picked (request 1) and the text typed.
    PdfAddSignActivity signScreen(File pdf, String text) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The watermark button starts PdfAddSignActivity without a result request, so it is read
        // with getNextStartedActivity.
        home(main).rootView.findViewById(R.id.pdf_watermark_button).performClick();
        PdfAddSignActivity sign = Robolectric.buildActivity(PdfAddSignActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(sign.signButton.isEnabled());
        sign.pickPdfButton.performClick();
        IntentForResult picker = shadowOf(sign).getNextStartedActivityForResult();
        // Request code 1 marks the PDF pick.
        assertEquals(1, picker.requestCode);
        shadowOf(sign).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        // Blank text keeps the sign button disabled; it enables only once a PDF is chosen and the
        // text is not blank.
        sign.watermarkTextInput.setText("  ");
        assertFalse(sign.signButton.isEnabled());
        sign.watermarkTextInput.setText(text);
        assertTrue(sign.signButton.isEnabled());
        return sign;
    }

    // Signs and returns the new file in the Dashboard's folder.
    File signed(PdfAddSignActivity sign) throws Exception {
        sign.signButton.performClick();
        until(sign::isFinishing);
        // The output lands in DOWNLOAD_DIR with _watermark_ in its name; exactly one must exist,
        // so a file left by another test would fail this check.
        File[] files = new File(AppConfig.DOWNLOAD_DIR).listFiles((dir, name) -> name.contains("_watermark_"));
        assertEquals(1, files.length);
        return files[0];
    }

    PDFDetailActivity detail(File pdf) {
        PDFDetailActivity detail = Robolectric.buildActivity(PDFDetailActivity.class,
                new Intent().putExtra("pdf_path", Uri.fromFile(pdf))).setup().get();
        // Waits until the first block of pages has loaded.
        until(() -> detail.adapter.getItemCount() > 0);
        return detail;
    }

    PdfPageViewHolder holder(PDFDetailActivity detail, int position) {
        // Laying out first makes the RecyclerView bind its rows, so the lookup returns a holder
        // instead of null.
        laidOut(detail.recyclerView);
        return (PdfPageViewHolder) detail.recyclerView.findViewHolderForAdapterPosition(position);
    }

    static ViewGroup laidOut(ViewGroup view) {
        // A tall exact size gives room to create many rows in a single layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 8000);
        return view;
    }

    static CheckBox rowCheck(MergePdfActivity merge, ViewGroup list, String name) throws Exception {
        int position = 0;
        // Scans fileArray for the name; row index equals array index, and an absent name runs off
        // the end and makes getJSONObject throw.
        while (!merge.fileArray.getJSONObject(position).getString("file_name").equals(name)) {
            position++;
        }
        return list.getChildAt(position).findViewById(R.id.check_item);
    }

    static List<Float> widths(File pdf) throws Exception {
        List<Float> widths = new ArrayList<>();
        try (PDDocument doc = PDDocument.load(pdf)) {
            for (PDPage page : doc.getPages()) {
                // Collects each page's media box width, in page order.
                widths.add(page.getMediaBox().getWidth());
            }
        }
        return widths;
    }
}
