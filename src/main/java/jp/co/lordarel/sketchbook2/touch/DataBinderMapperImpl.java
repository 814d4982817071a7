/*
 * Resolves data binding objects for this module's layouts. An incoming R.layout id is translated
 * through INTERNAL_LAYOUT_ID_LOOKUP into a small internal index, the root view's tag is checked
 * against the one tag string accepted for that layout, and the matching binding implementation is
 * constructed around the view. Two nested tables answer the other queries: tag string to layout id
 * for getLayoutId, and numeric variable id to name for convertBrIdToString. The layout id table,
 * the switch cases and the tag table must all list the same eighteen layouts, or a layout is
 * either ignored or rejected.
 */
package jp.co.lordarel.sketchbook2.touch;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.lordarel.sketchbook2.touch.databinding.ActivityEditFileBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.ActivityMainBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabCommonPartsBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabDayBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabDayItemBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabMonthBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabMonthItemBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabShiftBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabShiftRowBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabTimeBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabYearBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetCalendarEditorTabYearItemBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetEditParamsBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetGeneralControllerBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetSerialEditorTabBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetSerialEditorTabCommonPartsBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetSerialEditorTabItemBindingImpl;
import jp.co.lordarel.sketchbook2.touch.databinding.WidgetSubControllerBindingImpl;

/**
 * Registered with the data binding library as the mapper for this package; it holds no instance
 * state, so every lookup reads only the static tables below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Internal indices run from 1 to 18 with no gaps; they start at 1 because SparseIntArray.get
     * returns 0 for a missing key, and 0 is what marks an unknown layout.
     */
    private static final int LAYOUT_ACTIVITYEDITFILE = 1;
    private static final int LAYOUT_ACTIVITYMAIN = 2;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABCOMMONPARTS = 3;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABDAY = 4;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABDAYITEM = 5;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABMONTH = 6;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABMONTHITEM = 7;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABSHIFT = 8;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABSHIFTROW = 9;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABTIME = 10;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABYEAR = 11;
    private static final int LAYOUT_WIDGETCALENDAREDITORTABYEARITEM = 12;
    private static final int LAYOUT_WIDGETEDITPARAMS = 13;
    private static final int LAYOUT_WIDGETGENERALCONTROLLER = 14;
    private static final int LAYOUT_WIDGETSERIALEDITORTAB = 15;
    private static final int LAYOUT_WIDGETSERIALEDITORTABCOMMONPARTS = 16;
    private static final int LAYOUT_WIDGETSERIALEDITORTABITEM = 17;
    private static final int LAYOUT_WIDGETSUBCONTROLLER = 18;

    /**
     * Keyed by resource layout id, valued by the internal index; the initial capacity of 18 equals
     * the number of entries put in the static block.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

    static {
        // Order of insertion does not matter, but each key must be a distinct layout id; a second
        // put with the same id would replace the earlier index.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_file, LAYOUT_ACTIVITYEDITFILE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_common_parts, LAYOUT_WIDGETCALENDAREDITORTABCOMMONPARTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_day, LAYOUT_WIDGETCALENDAREDITORTABDAY);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_day_item, LAYOUT_WIDGETCALENDAREDITORTABDAYITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_month, LAYOUT_WIDGETCALENDAREDITORTABMONTH);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_month_item, LAYOUT_WIDGETCALENDAREDITORTABMONTHITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_shift, LAYOUT_WIDGETCALENDAREDITORTABSHIFT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_shift_row, LAYOUT_WIDGETCALENDAREDITORTABSHIFTROW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_time, LAYOUT_WIDGETCALENDAREDITORTABTIME);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_year, LAYOUT_WIDGETCALENDAREDITORTABYEAR);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_calendar_editor_tab_year_item, LAYOUT_WIDGETCALENDAREDITORTABYEARITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_edit_params, LAYOUT_WIDGETEDITPARAMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_general_controller, LAYOUT_WIDGETGENERALCONTROLLER);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_serial_editor_tab, LAYOUT_WIDGETSERIALEDITORTAB);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_serial_editor_tab_common_parts, LAYOUT_WIDGETSERIALEDITORTABCOMMONPARTS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_serial_editor_tab_item, LAYOUT_WIDGETSERIALEDITORTABITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.widget_sub_controller, LAYOUT_WIDGETSUBCONTROLLER);
    }

    /**
     * Returns null for a layout this table does not know, throws for a known layout whose view has
     * no tag or the wrong tag, and otherwise returns a new binding object on each call.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // For example, R.layout.activity_main yields 2, which selects the activity_main case; an
        // id from another module yields 0 and the method falls through to null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so views of unknown layouts may be
            // untagged without error.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts exactly one tag string, formed as the resource folder, a slash,
            // the layout name and the suffix _0; a tag with any other value for a known layout is
            // rejected with IllegalArgumentException that reports the received tag.
            switch(localizedLayoutId) {
                case  LAYOUT_ACTIVITYEDITFILE: {
                    // equals is called on the literal, so a tag that is not a String simply fails
                    // the comparison and reaches the throw instead of causing a cast error.
                    if ("layout-land/activity_edit_file_0".equals(tag)) {
                        return new ActivityEditFileBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_edit_file is invalid. Received: " + tag);
                }
                case  LAYOUT_ACTIVITYMAIN: {
                    if ("layout-land/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABCOMMONPARTS: {
                    if ("layout-land/widget_calendar_editor_tab_common_parts_0".equals(tag)) {
                        return new WidgetCalendarEditorTabCommonPartsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_common_parts is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABDAY: {
                    if ("layout-land/widget_calendar_editor_tab_day_0".equals(tag)) {
                        return new WidgetCalendarEditorTabDayBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_day is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABDAYITEM: {
                    if ("layout-land/widget_calendar_editor_tab_day_item_0".equals(tag)) {
                        return new WidgetCalendarEditorTabDayItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_day_item is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABMONTH: {
                    if ("layout-land/widget_calendar_editor_tab_month_0".equals(tag)) {
                        return new WidgetCalendarEditorTabMonthBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_month is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABMONTHITEM: {
                    if ("layout-land/widget_calendar_editor_tab_month_item_0".equals(tag)) {
                        return new WidgetCalendarEditorTabMonthItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_month_item is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABSHIFT: {
                    if ("layout-land/widget_calendar_editor_tab_shift_0".equals(tag)) {
                        return new WidgetCalendarEditorTabShiftBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_shift is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABSHIFTROW: {
                    if ("layout-land/widget_calendar_editor_tab_shift_row_0".equals(tag)) {
                        return new WidgetCalendarEditorTabShiftRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_shift_row is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABTIME: {
                    if ("layout-land/widget_calendar_editor_tab_time_0".equals(tag)) {
                        return new WidgetCalendarEditorTabTimeBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_time is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABYEAR: {
                    if ("layout-land/widget_calendar_editor_tab_year_0".equals(tag)) {
                        return new WidgetCalendarEditorTabYearBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_year is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETCALENDAREDITORTABYEARITEM: {
                    if ("layout-land/widget_calendar_editor_tab_year_item_0".equals(tag)) {
                        return new WidgetCalendarEditorTabYearItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_calendar_editor_tab_year_item is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETEDITPARAMS: {
                    if ("layout-land/widget_edit_params_0".equals(tag)) {
                        return new WidgetEditParamsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_edit_params is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETGENERALCONTROLLER: {
                    if ("layout-land/widget_general_controller_0".equals(tag)) {
                        return new WidgetGeneralControllerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_general_controller is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETSERIALEDITORTAB: {
                    if ("layout-land/widget_serial_editor_tab_0".equals(tag)) {
                        return new WidgetSerialEditorTabBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_serial_editor_tab is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETSERIALEDITORTABCOMMONPARTS: {
                    if ("layout-land/widget_serial_editor_tab_common_parts_0".equals(tag)) {
                        return new WidgetSerialEditorTabCommonPartsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_serial_editor_tab_common_parts is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETSERIALEDITORTABITEM: {
                    if ("layout-land/widget_serial_editor_tab_item_0".equals(tag)) {
                        return new WidgetSerialEditorTabItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_serial_editor_tab_item is invalid. Received: " + tag);
                }
                case  LAYOUT_WIDGETSUBCONTROLLER: {
                    // Adding a layout means adding a constant, an entry in
                    // INTERNAL_LAYOUT_ID_LOOKUP, a case like this one and a tag entry in
                    // InnerLayoutIdLookup.
                    if ("layout-land/widget_sub_controller_0".equals(tag)) {
                        return new WidgetSubControllerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for widget_sub_controller is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when the lookup gave 0; every index stored in the lookup has a case that
        // either returns or throws, so the switch needs no default.
        return null;
    }

    /**
     * Overload taking several root views; the tag of the first view is the only one inspected.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, which also keeps views[0] from
        // throwing for a zero-length array.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // For a known layout, a first view without a tag throws RuntimeException, the same
            // check the single-view overload makes.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Every path that does not throw ends here with null.
        return null;
    }

    /**
     * Reverse of the tag check: maps a tag string back to its R.layout id, with 0 meaning no
     * match.
     */
    @Override
    public int getLayoutId(String tag) {
        // Guards the HashMap lookup so that a null tag gives 0 rather than relying on a null key.
        if (tag == null) {
            return 0;
        }
        // HashMap.get returns null for a tag not in the table; the conditional below turns that
        // into 0 instead of unboxing null, which would throw NullPointerException.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Translates a numeric binding variable id into its name, for example 7 into MainViewModel;
     * any id outside 0 to 9 gives null, because SparseArray.get has no other default.
     */
    @Override
    public String convertBrIdToString(int localId) {
        String tmpVal = InnerBrLookup.sKeys.get(localId);
        return tmpVal;
    }

    /**
     * Lists the other mapper this one depends on; a new list holding a new instance of the base
     * adapters mapper is built on each call.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Nested holder whose static table is filled the first time the class is used, so
     * convertBrIdToString pays the setup cost only when first called.
     */
    private static class InnerBrLookup {
        /**
         * Capacity 10 matches the ten ids 0 to 9 put below; id 0 maps to _all and the others to
         * view model names.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(10);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "CalendarEditorDayItemViewModel");
            sKeys.put(2, "CalendarEditorMonthItemViewModel");
            sKeys.put(3, "CalendarEditorShiftRowViewModel");
            sKeys.put(4, "CalendarEditorViewModel");
            sKeys.put(5, "CalendarEditorYearItemViewModel");
            sKeys.put(6, "FileEditorViewModel");
            sKeys.put(7, "MainViewModel");
            sKeys.put(8, "SerialEditorItemViewModel");
            sKeys.put(9, "SerialEditorViewModel");
        }
    }

    /**
     * Nested holder for the tag-to-layout table; like InnerBrLookup it is initialized on first
     * use, here by the first getLayoutId call with a non-null tag.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keys must be exactly the tag strings accepted by the switch cases in getDataBinder, so
         * that a tag resolved here also passes the tag check there.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

        static {
            // For example, the tag for activity_edit_file maps to R.layout.activity_edit_file,
            // which INTERNAL_LAYOUT_ID_LOOKUP turns into index 1.
            sKeys.put("layout-land/activity_edit_file_0", R.layout.activity_edit_file);
            sKeys.put("layout-land/activity_main_0", R.layout.activity_main);
            sKeys.put("layout-land/widget_calendar_editor_tab_common_parts_0", R.layout.widget_calendar_editor_tab_common_parts);
            sKeys.put("layout-land/widget_calendar_editor_tab_day_0", R.layout.widget_calendar_editor_tab_day);
            sKeys.put("layout-land/widget_calendar_editor_tab_day_item_0", R.layout.widget_calendar_editor_tab_day_item);
            sKeys.put("layout-land/widget_calendar_editor_tab_month_0", R.layout.widget_calendar_editor_tab_month);
            sKeys.put("layout-land/widget_calendar_editor_tab_month_item_0", R.layout.widget_calendar_editor_tab_month_item);
            sKeys.put("layout-land/widget_calendar_editor_tab_shift_0", R.layout.widget_calendar_editor_tab_shift);
            sKeys.put("layout-land/widget_calendar_editor_tab_shift_row_0", R.layout.widget_calendar_editor_tab_shift_row);
            sKeys.put("layout-land/widget_calendar_editor_tab_time_0", R.layout.widget_calendar_editor_tab_time);
            sKeys.put("layout-land/widget_calendar_editor_tab_year_0", R.layout.widget_calendar_editor_tab_year);
            sKeys.put("layout-land/widget_calendar_editor_tab_year_item_0", R.layout.widget_calendar_editor_tab_year_item);
            sKeys.put("layout-land/widget_edit_params_0", R.layout.widget_edit_params);
            sKeys.put("layout-land/widget_general_controller_0", R.layout.widget_general_controller);
            sKeys.put("layout-land/widget_serial_editor_tab_0", R.layout.widget_serial_editor_tab);
            sKeys.put("layout-land/widget_serial_editor_tab_common_parts_0", R.layout.widget_serial_editor_tab_common_parts);
            sKeys.put("layout-land/widget_serial_editor_tab_item_0", R.layout.widget_serial_editor_tab_item);
            // Last of eighteen entries, one per layout in INTERNAL_LAYOUT_ID_LOOKUP.
            sKeys.put("layout-land/widget_sub_controller_0", R.layout.widget_sub_controller);
        }
    }
}
