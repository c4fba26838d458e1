package androidx.databinding;

/**
 * The mapper DataBindingUtil creates by this exact name when it loads. It only adds the app's
 * mapper, which knows the app's data binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dalvaren.qmessage.DataBinderMapperImpl());
  }
}
