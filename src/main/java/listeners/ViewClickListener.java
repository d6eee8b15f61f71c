package listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.example.magictools.ChangeBackground;
import com.example.magictools.IdCardActivity;
import com.example.magictools.MergePdfActivity;
import com.example.magictools.OldPhotoFixActivity;
import com.example.magictools.PdfAddSignActivity;
import com.example.magictools.R;
import com.example.magictools.ScanFilePage;
import com.example.magictools.ShowImgToWordActivity;
import com.example.magictools.ui.home.HomeFragment;

import config.AppConfig;

/** Routes the tool buttons of HomeFragment to their picker or screen. */
public final class ViewClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public ViewClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pdf_to_doc_button:
                HomeFragment.openPdfPicker(fragment, AppConfig.pdfToDocRequestCode);
                break;
            case R.id.pdf_to_docx_button:
                HomeFragment.openPdfPicker(fragment, AppConfig.pdfToDocxRequestCode);
                break;
            case R.id.pdf_ocr_button:
                HomeFragment.openPdfPicker(fragment, AppConfig.pdfOcrRequestCode);
                break;
            case R.id.pdf_ocr_pro_button:
                HomeFragment.openPdfPicker(fragment, AppConfig.pdfOcrProRequestCode);
                break;
            case R.id.pdf_split_button:
                HomeFragment.openPdfPicker(fragment, AppConfig.pdfSplitRequestCode);
                break;
            case R.id.pdf_to_image_button:
                HomeFragment.openPdfPicker(fragment, AppConfig.pdfToImageRequestCode);
                break;
            case R.id.pdf_merge_button:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Several PDFs at once; HomeFragment reads them from the result's ClipData.
                    Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    picker.addCategory(Intent.CATEGORY_OPENABLE);
                    picker.setType("application/pdf");
                    picker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    fragment.startActivityForResult(picker, AppConfig.pdfMergeRequestCode);
                } else {
                    // Below API 30 the app's own folder list picks the files.
                    startScreen(MergePdfActivity.class);
                }
                break;
            case R.id.pdf_watermark_button:
                startScreen(PdfAddSignActivity.class);
                break;
            case R.id.image_merge_button:
                HomeFragment.openMediaPicker(fragment, AppConfig.imageMergeRequestCode);
                break;
            case R.id.image_ocr_button:
                HomeFragment.openMediaPicker(fragment, AppConfig.imageOcrRequestCode);
                break;
            case R.id.id_card_button:
                startScreen(IdCardActivity.class);
                break;
            case R.id.id_photo_background_button:
                startScreen(ChangeBackground.class);
                break;
            case R.id.scan_file_button:
                startScreen(ScanFilePage.class);
                break;
            case R.id.image_to_text_button:
                startScreen(ShowImgToWordActivity.class);
                break;
            case R.id.old_photo_fix_button:
                startScreen(OldPhotoFixActivity.class);
                break;
            default:
                break;
        }
    }

    public void startScreen(Class<?> screen) {
        fragment.startActivity(new Intent(fragment.getActivity(), screen));
    }
}
