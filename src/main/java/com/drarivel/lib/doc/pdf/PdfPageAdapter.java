/*
 * Shows a PDF as one list item per page and renders each page to a bitmap when its item is bound.
 * The caller owns the renderer, which must stay open while the list is on screen. DocView also
 * calls the static render method directly to draw a single enlarged page.
 */
package com.drarivel.lib.doc.pdf;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarivel.lib.doc.databinding.ListItemPdfBinding;

import java.util.function.IntConsumer;

/**
 * The pages of a PDF, each drawn pageWidth pixels wide; a tap on a page hands its index on.
 */
public class PdfPageAdapter extends RecyclerView.Adapter<PdfPageAdapter.PageHolder> {
    private final PdfRenderer renderer;
    private final int pageWidth;
    private final IntConsumer onPageClick;

    public PdfPageAdapter(PdfRenderer renderer, int pageWidth, IntConsumer onPageClick) {
        this.renderer = renderer;
        this.pageWidth = pageWidth;
        this.onPageClick = onPageClick;
    }

    /** Page index drawn width pixels wide, its height in the page's proportions. */
    public static Bitmap render(PdfRenderer renderer, int index, int width) {
        try (PdfRenderer.Page page = renderer.openPage(index)) {
            // Height keeps the page's proportions in integer math. For example, width 1080 on a
            // 612x792 page gives 1080*792/612 = 1397. The max keeps a very wide page from rounding
            // to a height of 0.
            int height = Math.max(1, width * page.getHeight() / page.getWidth());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(ListItemPdfBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // Every bind renders the page again because no bitmap is cached, so scrolling back to a
        // page redraws it.
        holder.binding.pageView.setImageBitmap(render(renderer, position, pageWidth));
        // The position is read when the tap happens, not captured at bind time, so the index stays
        // correct after the holder is rebound.
        holder.binding.pageView.setOnClickListener(v -> onPageClick.accept(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return renderer.getPageCount();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ListItemPdfBinding binding;

        PageHolder(ListItemPdfBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
