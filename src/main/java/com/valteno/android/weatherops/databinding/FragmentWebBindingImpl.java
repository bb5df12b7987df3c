/*
 * Concrete binding for the web screen. It finds the WebView, the toolbar panel and its five
 * buttons in one pass over the tree and passes them to the abstract parent. No variables are
 * bound, so executeBindings only clears the dirty flag set at construction.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentWebBindingImpl extends FragmentWebBinding  {

    /**
     * Gives each id its slot in the array that mapBindings fills: webView is slot 1, the panel is
     * slot 2 and the buttons take slots 3 to 7. Slot 0 is left for the root LinearLayout.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webView, 1);
        sViewsWithIds.put(R.id.webToolbarPanel, 2);
        sViewsWithIds.put(R.id.toolbarBackButton, 3);
        sViewsWithIds.put(R.id.toolbarNextButton, 4);
        sViewsWithIds.put(R.id.toolbarShareButton, 5);
        sViewsWithIds.put(R.id.toolbarStopButton, 6);
        sViewsWithIds.put(R.id.toolbarRefreshButton, 7);
    }

    public FragmentWebBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private FragmentWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are picked by slot, so toolbarRefreshButton at slot 7 is passed before the
        // share and stop buttons at slots 5 and 6. Renumbering an id in sViewsWithIds without
        // updating it here hands the wrong view to a field or fails the cast.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (ImageButton) bindings[3]
            , (ImageButton) bindings[4]
            , (ImageButton) bindings[7]
            , (ImageButton) bindings[5]
            , (ImageButton) bindings[6]
            , (TableLayout) bindings[2]
            , (WebView) bindings[1]
            );
        // Clears the root's tag before setRootTag stores this binding there.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
