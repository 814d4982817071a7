/*
 * Binding type for the activity_main layout. It keeps references to the connection button, the
 * root layout and the version text, and holds the MainViewModel. Its static inflate and bind
 * factories all resolve to R.layout.activity_main, while a subclass supplies the model setter and
 * the actual bindings.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.MainViewModel;

@SuppressWarnings("ALL")
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConnection;

  @NonNull
  public final LinearLayout layoutActivityMain;

  @NonNull
  public final TextView textMainMenuVersion;

  /**
   * Set through the subclass setter; getMainViewModel returns it, and it stays null until a model
   * is set.
   */
  @Bindable
  protected MainViewModel mMainViewModel;

  /**
   * Only stores the three views passed in; the subclass looks them up.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConnection, LinearLayout layoutActivityMain, TextView textMainMenuVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnection = btnConnection;
    this.layoutActivityMain = layoutActivityMain;
    this.textMainMenuVersion = textMainMenuVersion;
  }

  /**
   * Subclasses must store the model and schedule a rebind.
   */
  public abstract void setMainViewModel(@Nullable MainViewModel mainViewModel);

  @Nullable
  public MainViewModel getMainViewModel() {
    return mMainViewModel;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false means the layout's root gets no layout params from a parent.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an inflated activity_main layout.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
