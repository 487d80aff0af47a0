/*
 * open picks one of three paths. The web view is used when engine is ENGINE_WEB or the type is
 * neither PDF nor image. Otherwise a local file is shown directly, and a remote one is first
 * downloaded into the cache on a background thread. A PDF is read through a renderer held in a
 * field; scrolling updates a page counter, and a tap renders that page at double width into an
 * overlay. Every failure ends in fail, which puts a message in the progress text.
 */
package com.drarivel.lib.doc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarivel.lib.doc.R;
import com.drarivel.lib.doc.databinding.DocViewBinding;
import com.drarivel.lib.doc.pdf.PdfPageAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Shows one document: a PDF as a list of pages (a tap shows a page large), an image, or anything else
 * in a web view. A remote PDF or image is downloaded first, with the request headers given.
 */
public class DocView extends FrameLayout {
    private static final String TAG = "DocView";
    /** docType codes: any other value opens in the web view. */
    public static final int TYPE_WEB = 0;
    public static final int TYPE_PDF = 1;
    public static final int TYPE_IMAGE = 2;
    /** sourceType codes: a local path or file/content URI, or an http(s) URL. */
    public static final int SOURCE_LOCAL = 0;
    public static final int SOURCE_REMOTE = 1;
    /** engine codes: by document type, or the web view for every type. */
    public static final int ENGINE_NATIVE = 0;
    public static final int ENGINE_WEB = 1;

    private final DocViewBinding binding;
    /**
     * The download thread posts progress and results through this handler because views may only
     * be changed on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * showPdf sets this and release closes it. The adapter, showPageNo and showBigPage all read
     * it, so it must stay open while pages are shown.
     */
    private PdfRenderer pdfRenderer;

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = DocViewBinding.inflate(LayoutInflater.from(context), this, true);
        binding.mIvPdf.setOnClickListener(v -> binding.mLlBigPdfImage.setVisibility(GONE));
    }

    public void open(String url, int docType, int sourceType, Map<String, String> headers, int engine) {
        if (engine == ENGINE_WEB || (docType != TYPE_PDF && docType != TYPE_IMAGE)) {
            binding.mDocWeb.setVisibility(VISIBLE);
            binding.mDocWeb.load(sourceType == SOURCE_REMOTE ? url : toUri(url).toString(), headers);
        } else if (sourceType == SOURCE_REMOTE) {
            download(url, headers, docType);
        } else {
            show(toUri(url), docType);
        }
    }

    /** Closes the PDF and the web view; the view is not used after this. */
    public void release() {
        if (pdfRenderer != null) {
            pdfRenderer.close();
            pdfRenderer = null;
        }
        binding.mDocWeb.destroy();
    }

    private static Uri toUri(String url) {
        return url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
    }

    private void show(Uri uri, int docType) {
        try {
            if (docType == TYPE_PDF) {
                showPdf(getContext().getContentResolver().openFileDescriptor(uri, "r"));
            } else {
                showImage(uri);
            }
        } catch (IOException | SecurityException e) {
            fail(e);
        }
    }

    private void showImage(Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null instead of throwing when the bytes are not a decodable image,
        // so that case is turned into an IOException that reaches fail.
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        binding.mIvImage.setImageBitmap(bitmap);
        binding.mIvImage.setVisibility(VISIBLE);
    }

    private void showPdf(ParcelFileDescriptor file) throws IOException {
        pdfRenderer = new PdfRenderer(file);
        RecyclerView pages = binding.mRvPdf;
        pages.setLayoutManager(new LinearLayoutManager(getContext()));
        pages.setAdapter(new PdfPageAdapter(pdfRenderer, pageWidth(), this::showBigPage));
        pages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                showPageNo();
            }
        });
        pages.setVisibility(VISIBLE);
        binding.mPdfPageNo.setVisibility(VISIBLE);
        showPageNo();
    }

    private int pageWidth() {
        // getWidth is 0 before the first layout, so the screen width is used then.
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private void showPageNo() {
        int first = ((LinearLayoutManager) binding.mRvPdf.getLayoutManager()).findFirstVisibleItemPosition();
        // Shows the first visible page counted from 1, e.g. "3/12". findFirstVisibleItemPosition
        // gives -1 while nothing is laid out, and max turns that into page 1.
        binding.mPdfPageNo.setText((Math.max(first, 0) + 1) + "/" + pdfRenderer.getPageCount());
    }

    private void showBigPage(int index) {
        // The page is rendered at twice the list width, on the main thread, at each tap.
        binding.mIvPdf.setImageBitmap(PdfPageAdapter.render(pdfRenderer, index, pageWidth() * 2));
        binding.mLlBigPdfImage.setVisibility(VISIBLE);
    }

    private void download(String url, Map<String, String> headers, int docType) {
        binding.mPbBigLoading.setVisibility(VISIBLE);
        binding.tvDownloadProgress.setVisibility(VISIBLE);
        // The file name comes from the URL's hash, e.g. a hash of 255 gives "doc_ff", so
        // downloading the same URL again overwrites the same file.
        File target = new File(getContext().getCacheDir(), "doc_" + Integer.toHexString(url.hashCode()));
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                try {
                    save(connection, target);
                } finally {
                    connection.disconnect();
                }
                mainHandler.post(() -> {
                    binding.mPbBigLoading.setVisibility(GONE);
                    binding.tvDownloadProgress.setVisibility(GONE);
                    show(Uri.fromFile(target), docType);
                });
            } catch (IOException e) {
                mainHandler.post(() -> fail(e));
            }
        }, TAG).start();
    }

    /** Runs on the download thread; shows the percentage when the size is known. */
    private void save(HttpURLConnection connection, File target) throws IOException {
        // Any status outside 200–299 fails the download; for example, 404 / 100 = 4.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        // This is -1 when the server sends no length. percent then stays -1, equal to the starting
        // value of shown, so no progress text is posted.
        long total = connection.getContentLengthLong();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = -1;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                // Text is posted only when the whole-number percent changes, not on every read.
                // For example, 4096 of 10000 bytes gives 40.
                if (percent != shown) {
                    shown = percent;
                    mainHandler.post(() -> binding.tvDownloadProgress.setText(
                            getResources().getString(R.string.doc_download_progress, percent)));
                }
            }
        }
    }

    private void fail(Exception e) {
        Log.w(TAG, "open document", e);
        binding.mPbBigLoading.setVisibility(GONE);
        // The progress text view also shows the error, so it is made visible even for a local
        // file, where it was never shown.
        binding.tvDownloadProgress.setText(R.string.doc_load_failed);
        binding.tvDownloadProgress.setVisibility(VISIBLE);
    }
}
