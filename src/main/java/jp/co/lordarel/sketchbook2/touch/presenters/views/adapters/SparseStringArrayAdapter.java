/*
 * Supplies spinner rows from a SparseArray of strings held by the base adapter. The closed spinner
 * uses one layout and its drop-down list uses another. Both go through bind, which reuses a
 * recycled row or inflates a new one and then sets its label.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.lordarel.sketchbook2.touch.R;

/**
 * Spinner adapter over string labels: each row shows the label at that position, in the same
 * spinner item layouts the dialogs use.
 */
public class SparseStringArrayAdapter extends SparseArrayAdapter<String> {
    private final LayoutInflater inflater;

    public SparseStringArrayAdapter(Context context, SparseArray<String> objects) {
        super(objects);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.ctrl_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, R.layout.ctrl_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layoutId) {
        // The root of both layouts must be a TextView or the cast fails; a recycled view is reused
        // without inflating again.
        TextView view = (TextView) (null != convertView ? convertView : inflater.inflate(layoutId, parent, false));
        view.setText(getItem(position));
        return view;
    }
}
