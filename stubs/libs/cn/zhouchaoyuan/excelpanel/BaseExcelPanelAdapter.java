// Stand-in for the ExcelPanel library (cn.zhouchaoyuan.excelpanel), which the registry does not
// serve. Written from its one caller, ThreatsActivityFragment, with only the members it calls.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Collections;
import java.util.List;

/**
 * Feeds an ExcelPanel: T is the type of the top (column) titles, L of the left (row) titles and
 * M of the cells. The subclass makes and binds the views; the panel lays them out.
 */
public abstract class BaseExcelPanelAdapter<T, L, M> {
    private final Context context;
    private List<L> leftData = Collections.emptyList();
    private List<T> topData = Collections.emptyList();
    private List<? extends List<M>> cellData = Collections.emptyList();
    private ExcelPanel panel;

    public BaseExcelPanelAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Rows come from leftData, columns from topData; cellData holds one list per row. */
    public void setAllData(List<L> leftData, List<T> topData, List<? extends List<M>> cellData) {
        this.leftData = leftData != null ? leftData : Collections.<L>emptyList();
        this.topData = topData != null ? topData : Collections.<T>emptyList();
        this.cellData = cellData != null ? cellData : Collections.<List<M>>emptyList();
    }

    /** The stand-in has no footer (load-more) row, so there is nothing to turn off. */
    public void disableFooter() {
    }

    /** Rebuilds the panel from the current data. */
    public void notifyDataSetChanged() {
        if (panel != null) {
            panel.onDataChanged();
        }
    }

    public abstract View onCreateTopLeftView();

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition, int horizontalPosition);

    void attach(ExcelPanel panel) {
        this.panel = panel;
    }

    int rowCount() {
        return leftData.size();
    }

    int columnCount() {
        return topData.size();
    }

    /** Columns of a row that has cells; a short or missing row gets fewer cells. */
    int cellCount(int row) {
        return row < cellData.size() && cellData.get(row) != null ? Math.min(cellData.get(row).size(), columnCount()) : 0;
    }
}
