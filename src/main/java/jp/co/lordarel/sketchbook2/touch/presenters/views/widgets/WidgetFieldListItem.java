/*
 * Shows one field as a list row: a title button with the field's number and name, and the field's
 * text below it. The layout's children must exist before init is called, since init looks them up
 * by id. init then stores the activity, field and view model, and wires the title button to select
 * this field. Every redraw goes through refresh, which the event subscriber methods call again so
 * the red highlight and text stay current.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.utilities.ViewUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;

public class WidgetFieldListItem extends LinearLayout {
    public static String TAG = "WidgetFieldListItem";
    Activity act;
    FileEditorViewModel viewModel;

    private Button btnTitle = null;
    private TextView text = null;
    private MBField mbField;

    public WidgetFieldListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity act, final MBField MBField, final FileEditorViewModel viewModel) {
        this.act = act;
        mbField = MBField;
        this.viewModel = viewModel;

        // テキストの割り当て
        btnTitle = (Button) this.findViewById(R.id.field_list_item_title);
        btnTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored before the request is posted, so whatever handles the
                // request can read the chosen field from the view model.
                viewModel.setSelectedMBField(MBField);
                viewModel.getEventBus().post(new FileEditorViewModel.EventNames.ShowPropertyEditorRequired());
            }
        });
        text = (TextView) this.findViewById(R.id.field_list_item_text);
        ViewUtl.bugfix_TextInvisibleProblem(text);

        // データから読み込み
        refresh();
    }

    /**
     * データの読み込み
     */
    private void refresh() {
        // Fields without params leave the views unchanged; this also keeps the getMbParams read
        // below from running on them.
        if (mbField == null || !mbField.hasMBParams()) return;

        // Pads the number to two digits: field 3 gives "03:" plus the name string, while 123
        // prints in full as "123:".
        String title = String.format("%02d:%s", mbField.getFieldNo(), act.getString(mbField.FIELD_NAME_ID_FORMAL));
        if (btnTitle != null) {
            btnTitle.setText(title);
            boolean selected = viewModel.selectedFieldIs(mbField);
            btnTitle.setTextColor(selected ? Color.RED : Color.BLACK);
        }
        if (text != null) text.setText(mbField.getMbParams().mbData.text);
    }


    ///////////////////////////////////////////
    // event subscriber
    public void eventSubscriberFieldSelected(FileEditorViewModel.EventNames.FieldSelected event) {
        refresh();
    }
    public void eventSubscriberPropertyOfFieldUpdated(FileEditorViewModel.EventNames.PropertyOfFieldUpdated event) {
        // Only the row whose field is currently selected re-reads its data; other rows keep their
        // contents.
        if (viewModel.selectedFieldIs(mbField)) {
            refresh();
        }
    }
    public void eventSubscriberFieldUnselected(FileEditorViewModel.EventNames.FieldUnselected event) {
        refresh();
    }
}
