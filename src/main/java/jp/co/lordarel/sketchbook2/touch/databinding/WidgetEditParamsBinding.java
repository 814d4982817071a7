/*
 * Exposes the views of the widget_edit_params layout that other code needs, six of them as public
 * final fields, and holds the FileEditorViewModel that a subclass binds into them. The static
 * inflate and bind methods are the entry points: each builds or attaches a binding for that layout
 * through ViewDataBinding, using DataBindingUtil's default component when none is given. The
 * concrete type returned is whatever binding is mapped to that layout id, which is why these
 * methods cast or use a type parameter.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.R;

public abstract class WidgetEditParamsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton paramEditorCloseButton;
    @NonNull
    public final android.widget.Spinner spinnerParamForce;
    @NonNull
    public final android.widget.Spinner spinnerParamSpeed;
    @NonNull
    public final android.widget.EditText tboxParamHeight;
    @NonNull
    public final android.widget.EditText tboxParamText;
    @NonNull
    public final android.widget.EditText tboxParamTextHeight;
    /**
     * Set only through the subclass's setFileEditorViewModel; the getter returns whatever was
     * stored there, null included.
     */
    @Bindable
    protected jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel mFileEditorViewModel;

    /**
     * The views arrive already resolved by the subclass, which takes them from its bindings array
     * by slot; _localFieldCount sizes the table of observable registrations in the base class.
     */
    protected WidgetEditParamsBinding(Object _bindingComponent, View _root, int _localFieldCount,
        android.widget.ImageButton paramEditorCloseButton,
        android.widget.Spinner spinnerParamForce,
        android.widget.Spinner spinnerParamSpeed,
        android.widget.EditText tboxParamHeight,
        android.widget.EditText tboxParamText,
        android.widget.EditText tboxParamTextHeight) {
        super(_bindingComponent, _root, _localFieldCount);
        this.paramEditorCloseButton = paramEditorCloseButton;
        this.spinnerParamForce = spinnerParamForce;
        this.spinnerParamSpeed = spinnerParamSpeed;
        this.tboxParamHeight = tboxParamHeight;
        this.tboxParamText = tboxParamText;
        this.tboxParamTextHeight = tboxParamTextHeight;
    }

    public abstract void setFileEditorViewModel(@Nullable jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel fileEditorViewModel);

    @Nullable
    public jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel getFileEditorViewModel() {
        return mFileEditorViewModel;
    }

    @NonNull
    public static WidgetEditParamsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the inflated tree is returned but not added to root, which then
        // only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WidgetEditParamsBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<WidgetEditParamsBinding>inflateInternal(inflater, R.layout.widget_edit_params, root, attachToRoot, component);
    }
    @NonNull
    public static WidgetEditParamsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static WidgetEditParamsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the returned root view is detached and gets no parent layout
        // parameters.
        return ViewDataBinding.<WidgetEditParamsBinding>inflateInternal(inflater, R.layout.widget_edit_params, null, false, component);
    }
    public static WidgetEditParamsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WidgetEditParamsBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts whatever binding the library maps to widget_edit_params, so the view is expected
        // to be the root of that layout.
        return (WidgetEditParamsBinding)bind(component, view, R.layout.widget_edit_params);
    }
}
