// Stand-in for the data-binding runtime (androidx.databinding), which the registry doesn't serve:
// maps a layout to its binding, as the app's generated DataBinderMapperImpl does.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);
}
