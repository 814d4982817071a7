/*
 * Exposes the views of the widget_general_controller layout as public final fields and holds a
 * FileEditorViewModel reference for binding. Every static inflate and bind method ends in the
 * library's inflateInternal or bind with that layout id and casts the result to this type. The
 * overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated overloads that take one. Subclasses set the view model, while reading it back uses
 * the protected field.
 */
package jp.co.lordarel.sketchbook2.touch.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;

public abstract class WidgetGeneralControllerBinding extends ViewDataBinding {
    public final ToggleButton btnAreaMoveLock;
    public final ImageButton btnDistance;
    public final ImageButton btnHelp;
    public final ImageButton btnOrigin;
    public final ImageButton btnStart;
    public final ImageButton btnZoomIn;
    public final ImageButton btnZoomOut;
    public final ImageButton btnZoomReset;
    public final LinearLayout widgetGeneralController;
    /**
     * Assigned by subclasses through setFileEditorViewModel; the getter returns it as is, so it
     * stays null until a subclass sets it.
     */
    @Bindable
    protected FileEditorViewModel mFileEditorViewModel;
    /**
     * Only stores the view references handed in by a subclass; that subclass decides which mapped
     * view arrives in which argument.
     */
    protected WidgetGeneralControllerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ToggleButton btnAreaMoveLock, ImageButton btnDistance, ImageButton btnHelp, ImageButton btnOrigin
        , ImageButton btnStart, ImageButton btnZoomIn, ImageButton btnZoomOut, ImageButton btnZoomReset
        , LinearLayout widgetGeneralController) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAreaMoveLock = btnAreaMoveLock;
        this.btnDistance = btnDistance;
        this.btnHelp = btnHelp;
        this.btnOrigin = btnOrigin;
        this.btnStart = btnStart;
        this.btnZoomIn = btnZoomIn;
        this.btnZoomOut = btnZoomOut;
        this.btnZoomReset = btnZoomReset;
        this.widgetGeneralController = widgetGeneralController;
    }

    public abstract void setFileEditorViewModel(FileEditorViewModel fileEditorViewModel);

    public FileEditorViewModel getFileEditorViewModel() {
        return mFileEditorViewModel;
    }

    /**
     * With attachToRoot true the inflated hierarchy is added to root; with false, root only
     * supplies layout parameters.
     */
    public static WidgetGeneralControllerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WidgetGeneralControllerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        return (WidgetGeneralControllerBinding)inflateInternal(inflater, R.layout.widget_general_controller, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, so the root view gets no container layout parameters and is
     * attached nowhere.
     */
    public static WidgetGeneralControllerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WidgetGeneralControllerBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        return (WidgetGeneralControllerBinding)inflateInternal(inflater, R.layout.widget_general_controller, null, false, bindingComponent);
    }
    /**
     * Binds a view already inflated from this layout instead of inflating a new one.
     */
    public static WidgetGeneralControllerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WidgetGeneralControllerBinding bind(View view, Object bindingComponent) {
        return (WidgetGeneralControllerBinding)bind(bindingComponent, view, R.layout.widget_general_controller);
    }
}
