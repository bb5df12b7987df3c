package androidx.databinding;

/**
 * The mapper that DataBindingUtil creates by this name; it chains to the app's own mapper, which
 * in turn lists the base adapters mapper as its dependency.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  /**
   * Package-private, since DataBindingUtil creates it and application code does not.
   */
  DataBinderMapperImpl() {
    addMapper(new com.valteno.android.weatherops.DataBinderMapperImpl());
  }
}
