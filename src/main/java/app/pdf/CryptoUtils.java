/*
 * Loads the chosen PDF with pdfbox-android, builds the watermark text (optionally time-stamped),
 * splits it into runs per font and measures it once. Each page then gets an appended content
 * stream holding the optional centred image and one or more copies of the text, placed by the
 * layout setting. drawText draws each copy with the shared width and size. The result is saved
 * under a timestamped name, and the document is closed even on failure.
 */
package app.pdf;

import android.content.Context;
import android.net.Uri;

import com.tom_roush.fontbox.ttf.CmapLookup;
import com.tom_roush.fontbox.ttf.TTFParser;
import com.tom_roush.fontbox.ttf.TrueTypeFont;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import com.tom_roush.pdfbox.pdmodel.graphics.state.RenderingMode;
import com.tom_roush.pdfbox.util.Matrix;

import app.handlers.WatermarkSettings;
import config.AppConfig;
import utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Draws PdfAddSignActivity's text and image watermark on every page of a PDF (pdfbox-android). */
public final class CryptoUtils {
    // The bundled CJK font (app assets) lacks Latin letters and digits; pdfbox-android's own
    // Liberation Sans draws those.
    private static final String CJK_FONT = "fonts/DroidSansFallbackFull.ttf";
    private static final String LATIN_FONT = "com/tom_roush/pdfbox/resources/ttf/LiberationSans-Regular.ttf";
    // Layouts and font styles, in the order of R.array.watermark_layout_options / font_style_options.
    private static final int LAYOUT_TILED = 2;
    private static final int LAYOUT_DIAGONAL = 3;
    private static final int LAYOUT_BOTTOM = 4;
    private static final int STYLE_BOLD = 2;
    private static final int STYLE_ITALIC = 3;
    private static final int STYLE_BOLD_ITALIC = 4;

    /**
     * Writes a watermarked copy of the PDF into AppConfig.DOWNLOAD_DIR and returns it. An encrypted
     * (password or permission restricted) PDF throws, like any read or write failure.
     */
    public static File addWatermark(Context context, Uri pdfUri, WatermarkSettings settings) throws Exception {
        // pdfbox-android needs its resource loader initialised before fonts are read from its
        // bundled resources, as LATIN_FONT is below.
        PDFBoxResourceLoader.init(context.getApplicationContext());
        PDDocument document;
        try (InputStream in = context.getContentResolver().openInputStream(pdfUri)) {
            // load reads the whole stream, so the stream can be closed as soon as load returns.
            document = PDDocument.load(in);
        }
        try {
            if (document.isEncrypted()) {
                // Thrown inside the try, so the finally still closes the loaded document.
                throw new IOException("PDF文件已加密或限制编辑");
            }
            String text = settings.text;
            if (settings.addTimestamp) {
                // Same stamp as the preview in PdfAddSignActivity.updatePreview.
                text += " - " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
            }
            TrueTypeFont cjkFont = new TTFParser().parse(context.getAssets().open(CJK_FONT));
            // Embedded as a subset, so only the glyphs the watermark uses enter the file.
            PDType0Font cjk = PDType0Font.load(document, cjkFont, true);
            PDType0Font latin = PDType0Font.load(document, PDFBoxResourceLoader.getStream(LATIN_FONT));

            // Split the text into runs of one font each.
            ArrayList<PDFont> runFonts = new ArrayList<>();
            ArrayList<String> runTexts = new ArrayList<>();
            CmapLookup cjkGlyphs = cjkFont.getUnicodeCmapLookup();
            // Steps by code points, so a character outside the BMP stays one unit and is never
            // split between fonts.
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                int codePoint = text.codePointAt(i);
                // A glyph id of 0 means the CJK font has no glyph, so Latin letters and digits
                // fall to Liberation Sans. Consecutive characters with the same font extend the
                // last run: 水印AB gives the two runs 水印 and AB.
                PDFont font = cjkGlyphs.getGlyphId(codePoint) > 0 ? cjk : latin;
                String character = new String(Character.toChars(codePoint));
                int last = runFonts.size() - 1;
                if (last >= 0 && runFonts.get(last) == font) {
                    runTexts.set(last, runTexts.get(last) + character);
                } else {
                    runFonts.add(font);
                    runTexts.add(character);
                }
            }
            // A zero size would draw nothing and make the tiled layout loop forever.
            float size = Math.max(1, settings.textSize);
            float width = 0;
            for (int i = 0; i < runFonts.size(); i++) {
                // Font widths are in thousandths of the font size: a run 5000 units wide at size
                // 20 adds 100 points.
                width += runFonts.get(i).getStringWidth(runTexts.get(i)) / 1000 * size;
            }

            PDImageXObject image = null;
            if (settings.imageUri != null) {
                image = PDImageXObject.createFromByteArray(document, readBytes(context, settings.imageUri), "watermark");
            }
            PDExtendedGraphicsState textState = new PDExtendedGraphicsState();
            textState.setNonStrokingAlphaConstant(settings.alpha);
            textState.setStrokingAlphaConstant(settings.alpha);
            // With bounds 0.1 and 0.3, a text alpha of 0.8 gives images 0.3, and a text alpha of
            // 0.05 gives 0.1.
            PDExtendedGraphicsState imageState = new PDExtendedGraphicsState();
            // Images stay faint whatever the text opacity: clamped to [minAlpha, maxAlpha].
            imageState.setNonStrokingAlphaConstant(Math.max(settings.minAlpha, Math.min(settings.maxAlpha, settings.alpha)));

            for (PDPage page : document.getPages()) {
                // The crop box is the visible area and its lower-left corner may be non-zero, so
                // every position below is offset by it.
                PDRectangle box = page.getCropBox();
                // Appended after the page's own content, which is wrapped so its state can't leak in.
                try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    if (image != null) {
                        // Centred, at most half the page in each direction.
                        float scale = Math.min(box.getWidth() / 2 / image.getWidth(), box.getHeight() / 2 / image.getHeight());
                        float imageWidth = image.getWidth() * scale;
                        float imageHeight = image.getHeight() * scale;
                        // Saved and restored so the image alpha doesn't carry into the text
                        // drawing.
                        stream.saveGraphicsState();
                        stream.setGraphicsStateParameters(imageState);
                        stream.drawImage(image, box.getLowerLeftX() + (box.getWidth() - imageWidth) / 2,
                                box.getLowerLeftY() + (box.getHeight() - imageHeight) / 2, imageWidth, imageHeight);
                        stream.restoreGraphicsState();
                    }
                    // Set after the image block's restore, so the text alpha stays in force for
                    // the rest of this stream.
                    stream.setGraphicsStateParameters(textState);
                    // #666666, as in the preview.
                    stream.setNonStrokingColor(0.4f, 0.4f, 0.4f);
                    if (settings.fontStyle == STYLE_BOLD || settings.fontStyle == STYLE_BOLD_ITALIC) {
                        // Bold: the outline is stroked as well as filled.
                        stream.setStrokingColor(0.4f, 0.4f, 0.4f);
                        // Size 30 gives an outline 1 unit wide, and the outline grows with the
                        // text.
                        stream.setLineWidth(size / 30);
                        stream.setRenderingMode(RenderingMode.FILL_STROKE);
                    }
                    float left = box.getLowerLeftX();
                    float bottom = box.getLowerLeftY();
                    if (settings.layout == LAYOUT_TILED) {
                        // The step exceeds the text's length, so copies never overlap at any angle.
                        float step = width + size * 3;
                        // Copies are centred on a grid that starts half a step in: width 100 and
                        // size 20 give a step of 160, so centres fall at 80, 240, 400 and so on,
                        // up to the crop box size.
                        for (float y = step / 2; y < box.getHeight(); y += step) {
                            for (float x = step / 2; x < box.getWidth(); x += step) {
                                drawText(stream, runFonts, runTexts, width, size, settings, left + x, bottom + y);
                            }
                        }
                    } else if (settings.layout == LAYOUT_DIAGONAL) {
                        // Three copies along the diagonal from lower left to upper right.
                        for (int i = 1; i <= 3; i++) {
                            // On a 600 x 800 box this centres copies at (150, 200), (300, 400) and
                            // (450, 600).
                            drawText(stream, runFonts, runTexts, width, size, settings,
                                    left + box.getWidth() * i / 4, bottom + box.getHeight() * i / 4);
                        }
                    } else if (settings.layout == LAYOUT_BOTTOM) {
                        // The centre line sits two text sizes above the bottom edge.
                        drawText(stream, runFonts, runTexts, width, size, settings, left + box.getWidth() / 2, bottom + size * 2);
                    } else {
                        drawText(stream, runFonts, runTexts, width, size, settings, left + box.getWidth() / 2, bottom + box.getHeight() / 2);
                    }
                }
            }

            File dir = new File(AppConfig.DOWNLOAD_DIR);
            dir.mkdirs();
            // Locale.US keeps the stamp in ASCII digits whatever the device locale.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File output = new File(dir, FileUtils.getFileTitle(context, pdfUri) + "_watermark_" + time + ".pdf");
            document.save(output);
            // An empty output file is reported as null rather than returned.
            return output.length() > 0 ? output : null;
        } finally {
            document.close();
        }
    }

    /** One copy of the text, centred on (x, y), rotated, and slanted for the italic styles. */
    private static void drawText(PDPageContentStream stream, ArrayList<PDFont> runFonts, ArrayList<String> runTexts,
                                 float width, float size, WatermarkSettings settings, float x, float y) throws IOException {
        // Each step applies before the previous ones: centre the text, slant, rotate, move to (x, y).
        Matrix matrix = Matrix.getTranslateInstance(x, y);
        // The rotation setting is in degrees and is converted for Matrix.rotate, which takes
        // radians.
        matrix.rotate(Math.toRadians(settings.rotation));
        if (settings.fontStyle == STYLE_ITALIC || settings.fontStyle == STYLE_BOLD_ITALIC) {
            // This shear moves each point right by 0.21 times its height, slanting the glyphs.
            matrix.concatenate(new Matrix(1, 0, 0.21f, 1, 0, 0));
        }
        // Shifts left by half the width and down by a third of the size, so (x, y) lands near the
        // text's middle rather than at the start of its baseline.
        matrix.translate(-width / 2, -size / 3);
        stream.beginText();
        stream.setTextMatrix(matrix);
        for (int i = 0; i < runFonts.size(); i++) {
            // Each run switches font at the same size, and showText advances the position, so the
            // runs follow on one line.
            stream.setFont(runFonts.get(i), size);
            stream.showText(runTexts.get(i));
        }
        stream.endText();
    }

    private static byte[] readBytes(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }
}
