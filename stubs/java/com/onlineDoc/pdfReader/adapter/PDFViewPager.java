// Stand-in for the onlineDoc document-viewer library (com.onlineDoc): not served; PDF pages are drawn with Android's PdfRenderer.
package com.onlineDoc.pdfReader.adapter;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.onlineDoc.PdfAdapter;

/**
 * One page of a PDF per screen.
 */
public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context) {
        super(context);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the PDF at path; a file that cannot be read shows no pages.
     */
    public void setPdfPath(String path) {
        setAdapter(new PdfPagerAdapter(PdfAdapter.open(path)));
    }

    private static class PdfPagerAdapter extends PagerAdapter {
        private final PdfRenderer renderer;

        PdfPagerAdapter(PdfRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public int getCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            int width = container.getWidth() > 0 ? container.getWidth() : container.getResources().getDisplayMetrics().widthPixels;
            imageView.setImageBitmap(PdfAdapter.renderPage(renderer, position, width));
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
