/*
 * Declares the typed binding for the sub-controller layout: it exposes the layout's toggle button
 * and container LinearLayout as fields and holds a FileEditorViewModel whose setter a concrete
 * subclass must supply. The static inflate and bind methods create or attach a binding for
 * R.layout.widget_sub_controller; the overloads without a component pass DataBindingUtil's default
 * component to the deprecated overloads, which do the actual work.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;

public abstract class WidgetSubControllerBinding extends ViewDataBinding {
    public final ToggleButton btnAddFieldTextNormal;
    public final LinearLayout widgetSubController;
    /**
     * Marked Bindable so observers can be told when it changes; this class only reads it, and
     * storing a new value is up to the subclass's setFileEditorViewModel.
     */
    @Bindable
    protected FileEditorViewModel mFileEditorViewModel;

    /**
     * _localFieldCount tells the base class how many observable slots the subclass will register.
     */
    protected WidgetSubControllerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ToggleButton btnAddFieldTextNormal
        , LinearLayout widgetSubController
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAddFieldTextNormal = btnAddFieldTextNormal;
        this.widgetSubController = widgetSubController;
    }
    public abstract void setFileEditorViewModel(FileEditorViewModel FileEditorViewModel);
    public FileEditorViewModel getFileEditorViewModel() {
        return mFileEditorViewModel;
    }
    /**
     * attachToRoot decides whether the inflated layout is added to root as a child.
     */
    public static WidgetSubControllerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WidgetSubControllerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<WidgetSubControllerBinding>inflateInternal(inflater, R.layout.widget_sub_controller, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent, so the new view is not attached anywhere.
     */
    public static WidgetSubControllerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WidgetSubControllerBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<WidgetSubControllerBinding>inflateInternal(inflater, R.layout.widget_sub_controller, null, false, component);
    }
    /**
     * Binds an already inflated view, which must have been inflated from widget_sub_controller for
     * the result to be this binding type.
     */
    public static WidgetSubControllerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WidgetSubControllerBinding bind(View view, Object component) {
        return (WidgetSubControllerBinding)bind(component, view, R.layout.widget_sub_controller);
    }
}
