// Stand-in for android.viewbinding.ViewBinding (the viewbinding AAR), which no registry serves here.
// The data-binding runtime's ViewDataBinding implements it.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
