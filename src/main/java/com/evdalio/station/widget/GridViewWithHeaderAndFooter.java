package com.evdalio.station.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView whose footers are shown under the items, each in a full-width row of its own. The
 * adapter set here is wrapped: empty cells close the last item row, then every footer takes the
 * first cell of a row, drawn across the whole width, and empty cells of its height the rest. Item
 * positions stay those of the caller's adapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private List<View> mFooters = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before setAdapter.
     */
    public void addFooterView(View v) {
        FrameLayout row = new FooterRow(getContext());
        row.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        mFooters.add(row);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new FooterAdapter(adapter));
    }

    private class FooterRow extends FrameLayout {

        FooterRow(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell as high as the cell before it in its row.
     */
    private static class EmptyCell extends View {

        EmptyCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup parent = (ViewGroup) getParent();
            int index = parent.indexOfChild(this);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    index > 0 ? parent.getChildAt(index - 1).getMeasuredHeight() : 0);
        }
    }

    private class FooterAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        FooterAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        /**
         * Before the first measure the grid reports no columns yet; one is assumed until then.
         */
        private int columns() {
            return Math.max(1, getNumColumns());
        }

        private int emptyCells() {
            return (columns() - mAdapter.getCount() % columns()) % columns();
        }

        @Override
        public int getCount() {
            return mAdapter.getCount() + emptyCells() + mFooters.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mAdapter.getCount() && mAdapter.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < mAdapter.getCount() ? mAdapter.getItemViewType(position) : ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mAdapter.getCount()) {
                return mAdapter.getView(position, convertView, parent);
            }
            int footerCell = position - mAdapter.getCount() - emptyCells();
            if (footerCell >= 0 && footerCell % columns() == 0) {
                return mFooters.get(footerCell / columns());
            }
            return new EmptyCell(getContext());
        }
    }
}
