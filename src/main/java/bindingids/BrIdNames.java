package bindingids;

import android.util.SparseArray;

import com.valteno.android.weatherops.BR;

/**
 * Maps each BR id to its name, for DataBinderMapperImpl.convertBrIdToString. Raw-typed like
 * LayoutIdMap, so callers cast the value to String.
 */
public class BrIdNames {
  /**
   * Sized for its single entry, BR._all, whose name is the field name.
   */
  public static final SparseArray sKeys = new SparseArray(1);

  static {
    sKeys.put(BR._all, "_all");
  }
}
