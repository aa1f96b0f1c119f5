/*
 * onCreate reads the three extras, sets the title and the optional share button, then renders
 * every page up front into ImageViews stacked in ll_pdf_pages. The renderer and its descriptor
 * stay open as fields until onDestroy closes both. Anything thrown while rendering only shows
 * tv_pdf_error. Pages rendered before the failure stay on screen.
 */
package com.brideria.androidlib.download;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideria.androidlib.R;

import java.io.File;

/**
 * Shows the PDF at extra "filePath" page by page, titled with extra "fileName", with a share
 * button when extra "isShare" is true. A file PdfRenderer can't read leaves a notice instead of
 * the pages; title and share stay.
 */
public class PreviewPdfActivity extends Activity {

    /**
     * PdfRenderer needs its descriptor open while in use, so both stay open after onCreate and are
     * closed together.
     */
    private PdfRenderer renderer;

    private ParcelFileDescriptor descriptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_pdf);
        // Final so the share listener can read it. A missing extra gives null, which makes new
        // File throw inside showPages and brings up the error notice.
        final String filePath = getIntent().getStringExtra("filePath");
        String fileName = getIntent().getStringExtra("fileName");
        ((TextView) findViewById(R.id.tv_pdf_title)).setText(fileName);
        setTitle(fileName);

        View share = findViewById(R.id.btn_pdf_share);
        if (getIntent().getBooleanExtra("isShare", false)) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareFile.shareFile(filePath, PreviewPdfActivity.this, "application/pdf");
                }
            });
        }

        try {
            showPages(filePath);
        } catch (Throwable e) {
            findViewById(R.id.tv_pdf_error).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each page is rendered at the screen's width onto white.
     */
    private void showPages(String filePath) throws Exception {
        descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
        renderer = new PdfRenderer(descriptor);
        LinearLayout pages = findViewById(R.id.ll_pdf_pages);
        int width = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < renderer.getPageCount(); i++) {
            PdfRenderer.Page page = renderer.openPage(i);
            // Height keeps the page's aspect ratio with integer division: a 612x792 page on a
            // 1080-pixel-wide screen gives 1080*792/612 = 1397.
            Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
            // A new bitmap is transparent, and the fill gives the page a white paper background.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows one open page at a time, so each page must be closed before the
            // next openPage.
            page.close();
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(bitmap);
            pages.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The renderer is closed before the descriptor it reads from. Close errors are ignored
            // because the screen is going away anyway.
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception ignored) {
        }
    }
}
