package android.databinding;

/**
 * The mapper DataBindingUtil loads by this name. It merges the app's own mapper, which in turn
 * brings in the mappers of the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  public DataBinderMapperImpl() {
    addMapper(new jp.co.lordarel.sketchbook2.touch.DataBinderMapperImpl());
  }
}
