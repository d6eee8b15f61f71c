// Stand-in for the app's conversion server: the work behind each request code (PDFBox, POI, the tesseract CLI
// and java.awt.image).
package server;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.multipdf.Splitter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Runs one job by its request code (the codes of config.AppConfig) and stores its result in the job. */
final class Jobs {

    /** The ending of each code's result name, codes 3001 to 3017. */
    private static final String[] ENDINGS = {".doc", ".docx", ".txt", ".docx", "_split.zip", "_images.zip", "_merged.pdf",
            ".pdf", ".txt", ".txt", "_scan.jpg", "_fixed.jpg", "_bg.jpg", "_bg.jpg", "_bg.jpg", "_bg.jpg", "_idcard.jpg"};

    /** The result's file name: the first upload's name with the job's ending. */
    static String resultName(int code, String upload) {
        return upload.replaceAll("\\.[^.]*$", "") + (code >= 3001 && code <= 3017 ? ENDINGS[code - 3001] : "");
    }

    static void run(StubServer.Job job) {
        try {
            job.result = work(job);
            job.progress = 100;
            job.status = "finished";
        } catch (Exception e) {
            job.message = e.getMessage() == null ? e.toString() : e.getMessage();
            job.status = "failed";
        }
    }

    private static byte[] work(StubServer.Job job) throws Exception {
        if (job.files.isEmpty()) {
            throw new IOException("没有上传文件");
        }
        String base = job.names.get(0).replaceAll("\\.[^.]*$", "");
        switch (job.code) {
            case 3001: return rtf(pdfPages(job, false));
            case 3002: return docx(pdfPages(job, false));
            case 3003: return txt(pdfPages(job, true));
            case 3004: return docx(pdfPages(job, true));
            case 3005: return zipPages(job, base, false);
            case 3006: return zipPages(job, base, true);
            case 3007: return merge(job);
            case 3008: return imagesToPdf(job);
            case 3009: case 3010: return txt(imageOcr(job));
            case 3011: return encode(scan(job), "jpg");
            case 3012: return encode(restore(image(job, 0)), "jpg");
            case 3013: case 3014: case 3015: case 3016: return encode(background(image(job, 0), colour(job)), "jpg");
            case 3017: return encode(idCard(job), "jpg");
            default: throw new IOException("未知的任务代码 " + job.code);
        }
    }

    // ---- PDF ----

    /** The text of each page of the uploaded PDF: its own text, or (ocr) the page at 300 dpi read by tesseract. */
    private static List<String> pdfPages(StubServer.Job job, boolean ocr) throws Exception {
        List<String> pages = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(job.files.get(0))) {
            PDFTextStripper stripper = new PDFTextStripper();
            PDFRenderer renderer = new PDFRenderer(doc);
            int n = doc.getNumberOfPages();
            for (int i = 0; i < n; i++) {
                stripper.setStartPage(i + 1);
                stripper.setEndPage(i + 1);
                pages.add(ocr ? tesseract(encode(renderer.renderImageWithDPI(i, 300, ImageType.GRAY), "png")) : stripper.getText(doc));
                job.progress = 90 * (i + 1) / n;
            }
        }
        return pages;
    }

    /** A zip of the uploaded PDF's pages, each as a 1-page PDF or (images) as a 150 dpi PNG. */
    private static byte[] zipPages(StubServer.Job job, String base, boolean images) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument doc = Loader.loadPDF(job.files.get(0)); ZipOutputStream zip = new ZipOutputStream(out)) {
            PDFRenderer renderer = new PDFRenderer(doc);
            List<PDDocument> parts = images ? null : new Splitter().split(doc);
            int n = doc.getNumberOfPages();
            for (int i = 0; i < n; i++) {
                zip.putNextEntry(new ZipEntry(base + "_" + (i + 1) + (images ? ".png" : ".pdf")));
                if (images) {
                    ImageIO.write(renderer.renderImageWithDPI(i, 150, ImageType.RGB), "png", zip);
                } else {
                    parts.get(i).save(zip);
                    parts.get(i).close();
                }
                job.progress = 90 * (i + 1) / n;
            }
        }
        return out.toByteArray();
    }

    /** All uploaded PDFs, in upload order, as one. */
    private static byte[] merge(StubServer.Job job) throws IOException {
        List<PDDocument> sources = new ArrayList<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument dest = new PDDocument()) {
            PDFMergerUtility merger = new PDFMergerUtility();
            for (byte[] f : job.files) {
                PDDocument src = Loader.loadPDF(f);
                sources.add(src); // sources stay open until the merged file is saved
                merger.appendDocument(dest, src);
                job.progress = 90 * sources.size() / job.files.size();
            }
            dest.save(out);
        } finally {
            for (PDDocument src : sources) {
                src.close();
            }
        }
        return out.toByteArray();
    }

    /** One A4 page per uploaded image, the image fitted inside a 20 pt margin. */
    private static byte[] imagesToPdf(StubServer.Job job) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < job.files.size(); i++) {
                PDImageXObject img = PDImageXObject.createFromByteArray(doc, job.files.get(i), job.names.get(i));
                PDRectangle a4 = PDRectangle.A4;
                float scale = Math.min((a4.getWidth() - 40) / img.getWidth(), (a4.getHeight() - 40) / img.getHeight());
                float w = img.getWidth() * scale, h = img.getHeight() * scale;
                PDPage page = new PDPage(a4);
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.drawImage(img, (a4.getWidth() - w) / 2, (a4.getHeight() - h) / 2, w, h);
                }
                job.progress = 90 * (i + 1) / job.files.size();
            }
            doc.save(out);
        }
        return out.toByteArray();
    }

    // ---- text results ----

    /** Runs `tesseract in stdout -l chi_sim+eng` on one image file's bytes. */
    private static String tesseract(byte[] image) throws Exception {
        File in = File.createTempFile("stub-ocr", ".img");
        try {
            Files.write(in.toPath(), image);
            Process p = new ProcessBuilder("tesseract", in.getPath(), "stdout", "-l", "chi_sim+eng")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("文字识别失败");
            }
            // tesseract puts a space between Chinese characters; drop it.
            return text.replaceAll("(?<=\\p{IsHan}) +(?=\\p{IsHan})", "").trim();
        } finally {
            in.delete();
        }
    }

    private static List<String> imageOcr(StubServer.Job job) throws Exception {
        List<String> texts = new ArrayList<>();
        for (byte[] f : job.files) {
            texts.add(tesseract(f));
            job.progress = 90 * texts.size() / job.files.size();
        }
        return texts;
    }

    /** The text as UTF-8. */
    private static byte[] txt(List<String> pages) {
        StringBuilder body = new StringBuilder(String.join("\n\n", pages).trim()).append('\n');
        // The app drops downloads of 32 bytes or less: short text is padded with line ends.
        while (body.toString().getBytes(StandardCharsets.UTF_8).length <= 32) {
            body.append('\n');
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A Word-readable .doc: RTF, one \page between PDF pages, non-ASCII as \\uN. */
    private static byte[] rtf(List<String> pages) {
        StringBuilder sb = new StringBuilder("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 SimSun;}}\\f0\\fs24\n");
        for (int i = 0; i < pages.size(); i++) {
            sb.append(i > 0 ? "\\page\n" : "");
            for (char c : pages.get(i).toCharArray()) {
                if (c == '\\' || c == '{' || c == '}') {
                    sb.append('\\').append(c);
                } else if (c == '\n') {
                    sb.append("\\par\n");
                } else if (c == '\t') {
                    sb.append("\\tab ");
                } else if (c > 126) {
                    sb.append("\\u").append((int) (short) c).append('?');
                } else if (c >= 32) {
                    sb.append(c);
                }
            }
        }
        return sb.append("}").toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A .docx with one paragraph per line, each page after the first starting on a new page. */
    private static byte[] docx(List<String> pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XWPFDocument doc = new XWPFDocument()) {
            for (int i = 0; i < pages.size(); i++) {
                String[] lines = pages.get(i).split("\r?\n");
                for (int l = 0; l < lines.length; l++) {
                    XWPFParagraph p = doc.createParagraph();
                    if (i > 0 && l == 0) p.setPageBreak(true);
                    p.createRun().setText(lines[l]);
                }
            }
            doc.write(out);
        }
        return out.toByteArray();
    }

    // ---- images ----

    /** Upload i as an RGB image (transparent parts white). */
    private static BufferedImage image(StubServer.Job job, int i) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(job.files.get(i)));
        if (src == null) {
            throw new IOException("无法读取图片 " + job.names.get(i));
        }
        BufferedImage rgb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(src, 0, 0, Color.WHITE, null);
        g.dispose();
        job.progress = 30;
        return rgb;
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** The images one below the other on white, all scaled to the widest one's width. */
    private static BufferedImage column(List<BufferedImage> imgs, int margin) {
        int w = 0, h = margin;
        for (BufferedImage i : imgs) {
            w = Math.max(w, i.getWidth());
        }
        for (BufferedImage i : imgs) {
            h += i.getHeight() * w / i.getWidth() + margin;
        }
        BufferedImage out = new BufferedImage(w + 2 * margin, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, out.getWidth(), h);
        int y = margin;
        for (BufferedImage i : imgs) {
            int ih = i.getHeight() * w / i.getWidth();
            g.drawImage(i, margin, y, w, ih, null);
            y += ih + margin;
        }
        g.dispose();
        return out;
    }

    /** A lookup table stretching the histogram's `low`..`high` fractions to 0..255. */
    private static int[] levels(int[] hist, double low, double high) {
        int total = Arrays.stream(hist).sum(), lo = 0, hi = 255;
        for (int v = 0, sum = 0; v < 256; v++) {
            sum += hist[v];
            if (sum <= total * low) lo = v;
            if (sum < total * high) hi = v + 1;
        }
        hi = Math.max(Math.min(hi, 255), lo + 1);
        int[] lut = new int[256];
        for (int v = 0; v < 256; v++) {
            lut[v] = Math.max(0, Math.min(255, (v - lo) * 255 / (hi - lo)));
        }
        return lut;
    }

    /** 1-2 pages stacked, turned grey, dark text stretched to black and paper to white. */
    private static BufferedImage scan(StubServer.Job job) throws IOException {
        List<BufferedImage> imgs = new ArrayList<>();
        for (int i = 0; i < Math.min(2, job.files.size()); i++) {
            imgs.add(image(job, i));
        }
        BufferedImage src = column(imgs, 0);
        int w = src.getWidth(), h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w), grey = new int[px.length], hist = new int[256];
        for (int i = 0; i < px.length; i++) {
            grey[i] = (299 * (px[i] >> 16 & 255) + 587 * (px[i] >> 8 & 255) + 114 * (px[i] & 255)) / 1000;
            hist[grey[i]]++;
        }
        int[] lut = levels(hist, 0.02, 0.90); // paper is most of a page, so its shade sits near the top
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        for (int i = 0; i < px.length; i++) {
            out.getRaster().setSample(i % w, i / w, 0, lut[grey[i]]);
        }
        return out;
    }

    /** Old photo: 3x3 median against specks and noise, then each channel stretched (contrast, colour cast). */
    private static BufferedImage restore(BufferedImage src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w), out = px.clone();
        int[][] win = new int[3][9];
        for (int y = 1; y < h - 1; y++) {
            for (int x = 1; x < w - 1; x++) {
                for (int k = 0; k < 9; k++) {
                    int c = px[(y + k / 3 - 1) * w + x + k % 3 - 1];
                    win[0][k] = c >> 16 & 255;
                    win[1][k] = c >> 8 & 255;
                    win[2][k] = c & 255;
                }
                for (int[] ch : win) {
                    Arrays.sort(ch);
                }
                out[y * w + x] = win[0][4] << 16 | win[1][4] << 8 | win[2][4];
            }
        }
        int[][] lut = new int[3][];
        for (int ch = 0; ch < 3; ch++) {
            int[] hist = new int[256];
            for (int c : out) {
                hist[c >> (16 - 8 * ch) & 255]++;
            }
            lut[ch] = levels(hist, 0.005, 0.995);
        }
        for (int i = 0; i < out.length; i++) {
            int c = out[i];
            out[i] = lut[0][c >> 16 & 255] << 16 | lut[1][c >> 8 & 255] << 8 | lut[2][c & 255];
        }
        BufferedImage res = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        res.setRGB(0, 0, w, h, out, 0, w);
        return res;
    }

    /** The job's colour (RRGGBB). */
    private static int colour(StubServer.Job job) {
        return Integer.parseInt(job.color, 16);
    }

    private static int dist2(int a, int b) {
        int r = (a >> 16 & 255) - (b >> 16 & 255), g = (a >> 8 & 255) - (b >> 8 & 255), bl = (a & 255) - (b & 255);
        return r * r + g * g + bl * bl;
    }

    /**
     * Background replaced: the background shade is the median of the top row and side columns (the person
     * touches the bottom); every pixel joined to those edges through pixels near that shade takes the colour.
     */
    private static BufferedImage background(BufferedImage src, int colour) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        List<Integer> seeds = new ArrayList<>();
        for (int x = 0; x < w; x++) seeds.add(x);
        for (int y = 1; y < h; y++) {
            seeds.add(y * w);
            seeds.add(y * w + w - 1);
        }
        int ref = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int[] ch = new int[seeds.size()];
            for (int i = 0; i < ch.length; i++) ch[i] = px[seeds.get(i)] >> shift & 255;
            Arrays.sort(ch);
            ref |= ch[ch.length / 2] << shift;
        }
        long spread = 0;
        for (int s : seeds) spread += dist2(px[s], ref);
        // Tolerance: three times the edges' spread around the shade, kept between 30 and 90.
        double tol = Math.max(30, Math.min(90, 3 * Math.sqrt((double) spread / seeds.size())));
        int limit = (int) (tol * tol);
        boolean[] bg = new boolean[px.length];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        for (int s : seeds) {
            if (!bg[s] && dist2(px[s], ref) < limit) {
                bg[s] = true;
                todo.add(s);
            }
        }
        while (!todo.isEmpty()) {
            int i = todo.poll(), x = i % w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, i - w, i + w};
            for (int n : next) {
                if (n >= 0 && n < px.length && !bg[n] && dist2(px[n], ref) < limit) {
                    bg[n] = true;
                    todo.add(n);
                }
            }
        }
        for (int i = 0; i < px.length; i++) {
            if (bg[i]) px[i] = colour;
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    /** ID card: front above back on a white page. */
    private static BufferedImage idCard(StubServer.Job job) throws IOException {
        if (job.files.size() < 2) {
            throw new IOException("需要身份证正反两面");
        }
        BufferedImage front = image(job, 0), back = image(job, 1);
        return column(Arrays.asList(front, back), Math.max(front.getWidth(), back.getWidth()) / 10);
    }
}
