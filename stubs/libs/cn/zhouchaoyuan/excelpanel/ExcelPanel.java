// Stand-in for the ExcelPanel library (cn.zhouchaoyuan.excelpanel), which the registry does not
// serve. Written from its one caller, ThreatsActivityFragment, with only the members it calls.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid with a frozen top row and left column. The top-left view sits in the corner; the top
 * row scrolls sideways with the cells, the left column scrolls up and down with them.
 *
 * <pre>
 * [corner] [top row .................. ]   header: the top row in a HorizontalScrollView
 * [left  ] [cell rows ................ ]   body: a RecyclerView of rows in a HorizontalScrollView
 * [column] [                           ]   left column: a RecyclerView kept level with the rows
 * </pre>
 *
 * Every column takes the widest of its top view and its cell, every row the tallest of its left
 * view and its cells (measured on the first row), so the three parts line up.
 */
public class ExcelPanel extends LinearLayout {
    private final FrameLayout corner;
    private final HorizontalScrollView topScroll;
    private final LinearLayout topRow;
    private final RecyclerView leftList;
    private final HorizontalScrollView bodyScroll;
    private final RecyclerView bodyList;
    private final LeftAdapter leftAdapter = new LeftAdapter();
    private final RowAdapter rowAdapter = new RowAdapter();

    private BaseExcelPanelAdapter<?, ?, ?> adapter;
    private View cornerView;
    private int[] columnWidths = new int[0];
    private int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean syncing;

    public ExcelPanel(Context context) {
        this(context, null);
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExcelPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        corner = new FrameLayout(context);
        header.addView(corner, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        topScroll = new HorizontalScrollView(context);
        topScroll.setHorizontalScrollBarEnabled(false);
        topRow = new LinearLayout(context);
        topRow.setOrientation(HORIZONTAL);
        topScroll.addView(topRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.addView(topScroll, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(HORIZONTAL);
        leftList = new RecyclerView(context);
        leftList.setLayoutManager(new LinearLayoutManager(context));
        leftList.setVerticalScrollBarEnabled(false);
        leftList.setAdapter(leftAdapter);
        body.addView(leftList, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bodyScroll = new HorizontalScrollView(context);
        bodyList = new RecyclerView(context);
        bodyList.setLayoutManager(new LinearLayoutManager(context));
        bodyList.setAdapter(rowAdapter);
        bodyScroll.addView(bodyList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        body.addView(bodyScroll, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The left column and the rows scroll together up and down ...
        RecyclerView.OnScrollListener verticalSync = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (syncing || dy == 0) {
                    return;
                }
                syncing = true;
                (view == leftList ? bodyList : leftList).scrollBy(0, dy);
                syncing = false;
            }
        };
        leftList.addOnScrollListener(verticalSync);
        bodyList.addOnScrollListener(verticalSync);
        // ... and a touch on one stops a fling still running on the other, so they stay level.
        leftList.addOnItemTouchListener(new StopOther(bodyList));
        bodyList.addOnItemTouchListener(new StopOther(leftList));

        // The top row and the rows scroll together sideways.
        topScroll.setOnScrollChangeListener(new HorizontalSync(bodyScroll));
        bodyScroll.setOnScrollChangeListener(new HorizontalSync(topScroll));
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        corner.removeAllViews();
        cornerView = null;
        if (adapter != null) {
            adapter.attach(this);
        }
        onDataChanged();
    }

    /** Scrolls back to the first row and column. */
    public void reset() {
        leftList.stopScroll();
        bodyList.stopScroll();
        syncing = true;
        leftList.scrollToPosition(0);
        bodyList.scrollToPosition(0);
        topScroll.scrollTo(0, 0);
        bodyScroll.scrollTo(0, 0);
        syncing = false;
    }

    /** Rebuilds the top row, works out the column widths and row height, and redraws the lists. */
    void onDataChanged() {
        topRow.removeAllViews();
        int columns = adapter != null ? adapter.columnCount() : 0;
        int rows = adapter != null ? adapter.rowCount() : 0;
        if (adapter != null && cornerView == null) {
            cornerView = adapter.onCreateTopLeftView();
            if (cornerView != null) {
                corner.addView(cornerView);
            }
        }

        int[] size = new int[2];
        int leftWidth = measure(cornerView, size) ? size[0] : 0;
        int topHeight = size[1];
        columnWidths = new int[columns];
        List<View> topViews = new ArrayList<>(columns);
        for (int column = 0; column < columns; column++) {
            RecyclerView.ViewHolder holder = adapter.onCreateTopViewHolder(topRow, 0);
            adapter.onBindTopViewHolder(holder, column);
            topViews.add(holder.itemView);
            measure(holder.itemView, size);
            columnWidths[column] = size[0];
            topHeight = Math.max(topHeight, size[1]);
        }

        // The first row sets the row height and widens columns whose cells are wider than the title.
        rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (rows > 0) {
            RecyclerView.ViewHolder left = adapter.onCreateLeftViewHolder(leftList, 0);
            adapter.onBindLeftViewHolder(left, 0);
            measure(left.itemView, size);
            leftWidth = Math.max(leftWidth, size[0]);
            int height = size[1];
            LinearLayout sampleRow = newRow();
            for (int column = 0; column < adapter.cellCount(0); column++) {
                RecyclerView.ViewHolder cell = adapter.onCreateCellViewHolder(sampleRow, 0);
                adapter.onBindCellViewHolder(cell, 0, column);
                measure(cell.itemView, size);
                columnWidths[column] = Math.max(columnWidths[column], size[0]);
                height = Math.max(height, size[1]);
            }
            rowHeight = height;
        }

        corner.getLayoutParams().width = leftWidth;
        corner.getLayoutParams().height = topHeight;
        corner.requestLayout();
        for (int column = 0; column < columns; column++) {
            topRow.addView(topViews.get(column), new LayoutParams(columnWidths[column], topHeight));
        }
        leftList.getLayoutParams().width = leftWidth;
        int totalWidth = 0;
        for (int width : columnWidths) {
            totalWidth += width;
        }
        bodyList.getLayoutParams().width = totalWidth;
        leftList.requestLayout();
        bodyList.requestLayout();
        leftAdapter.notifyDataSetChanged();
        rowAdapter.notifyDataSetChanged();
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    /** Measures a view at its own fixed size, or unbounded where it has none; false for no view. */
    private static boolean measure(View view, int[] size) {
        if (view == null) {
            size[0] = 0;
            size[1] = 0;
            return false;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.measure(spec(params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT),
                spec(params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT));
        size[0] = view.getMeasuredWidth();
        size[1] = view.getMeasuredHeight();
        return true;
    }

    private static int spec(int size) {
        return size > 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    private static final class Holder extends RecyclerView.ViewHolder {
        final RecyclerView.ViewHolder inner;
        final List<RecyclerView.ViewHolder> cells = new ArrayList<>();

        Holder(View itemView, RecyclerView.ViewHolder inner) {
            super(itemView);
            this.inner = inner;
        }
    }

    /** The frozen left column: one left view per row. */
    private final class LeftAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemCount() {
            return adapter != null ? adapter.rowCount() : 0;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder inner = adapter.onCreateLeftViewHolder(parent, viewType);
            return new Holder(inner.itemView, inner);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            adapter.onBindLeftViewHolder(holder.inner, position);
        }
    }

    /** The cells: one horizontal row of cell views per row. */
    private final class RowAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemCount() {
            return adapter != null ? adapter.rowCount() : 0;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = newRow();
            return new Holder(row, null);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight));
            int count = adapter.cellCount(position);
            while (holder.cells.size() < count) {
                RecyclerView.ViewHolder cell = adapter.onCreateCellViewHolder(row, 0);
                holder.cells.add(cell);
                row.addView(cell.itemView);
            }
            while (holder.cells.size() > count) {
                holder.cells.remove(holder.cells.size() - 1);
                row.removeViewAt(row.getChildCount() - 1);
            }
            for (int column = 0; column < count; column++) {
                RecyclerView.ViewHolder cell = holder.cells.get(column);
                cell.itemView.setLayoutParams(new LayoutParams(columnWidths[column], rowHeight));
                adapter.onBindCellViewHolder(cell, position, column);
            }
        }
    }

    private static final class StopOther implements RecyclerView.OnItemTouchListener {
        private final RecyclerView other;

        StopOther(RecyclerView other) {
            this.other = other;
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                other.stopScroll();
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent event) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    private final class HorizontalSync implements View.OnScrollChangeListener {
        private final HorizontalScrollView other;

        HorizontalSync(HorizontalScrollView other) {
            this.other = other;
        }

        @Override
        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (syncing || scrollX == oldScrollX) {
                return;
            }
            syncing = true;
            other.scrollTo(scrollX, 0);
            syncing = false;
        }
    }
}
