/*
 * Keeps a vertical list of WidgetFieldListItem views in step with the fields of the view model's
 * MBFile. Any change to the set of fields rebuilds the whole list through resetView. Selection and
 * property events are forwarded to every item.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;

import org.greenrobot.eventbus.Subscribe;

public class WidgetFieldList extends LinearLayout{

    FileEditorViewModel viewModel;
    /**
     * Items from the last rebuild, in field order; the forwarding subscribers iterate over this
     * list.
     */
    private ArrayList<WidgetFieldListItem> fieldListItems = new ArrayList<WidgetFieldListItem>();

    Activity act;

    public WidgetFieldList( Context context, AttributeSet attrs ){
        super( context, attrs );
    }
    public void init( Activity act, final FileEditorViewModel viewModel ) {
        this.act = act;
        this.viewModel = viewModel;
    }
    
    /**
     * View.post runs tasks in the order they are queued, so removeAllViews runs before every
     * queued addView. The item list itself is rebuilt at once, so forwarding works even before the
     * new views are attached.
     */
    private void resetView(){
        post( new Runnable() {
            @Override
            public void run() {
                removeAllViews(); //一旦クリアする
            }
        } );

        fieldListItems.clear();
        if( viewModel.hasField() ){
            for( int i = 0; i < viewModel.getMbFile().getMbFields().size(); i++ ){
                MBField field = viewModel.getMbFile().getMbFields().get( i );
                // Fields are renumbered 0..n-1 by their position on each rebuild, for example
                // after one is cleared.
                field.setFieldIndex( i );

                final WidgetFieldListItem fieldListItem = ( WidgetFieldListItem ) act.getLayoutInflater().inflate( R.layout.widget_field_list_item, null );
                fieldListItem.init( act, field, viewModel );
                post( new Runnable() {
                    @Override
                    public void run() {
                        addView( fieldListItem );
                    }
                } );
                fieldListItems.add( fieldListItem );
            }
        }
    }

    /**
     * Forwarded to every item, not only the one matching the event.
     */
    @Subscribe
    public void eventSubscriberFieldSelected( FileEditorViewModel.EventNames.FieldSelected m ){
        for( WidgetFieldListItem fieldListItem : fieldListItems ){

            // 選択状態の変更を各Itemに伝える
            fieldListItem.eventSubscriberFieldSelected( m );
        }
    }

    @Subscribe
    public void eventSubscriberPropertyOfFieldUpdated( FileEditorViewModel.EventNames.PropertyOfFieldUpdated msg ){
        for( WidgetFieldListItem fieldListItem : fieldListItems ){

            // プロパティの更新を各Itemに伝える
            fieldListItem.eventSubscriberPropertyOfFieldUpdated( msg );
        }
    }

    @Subscribe
    public void eventSubscriberFieldUnselected( FileEditorViewModel.EventNames.FieldUnselected e ){

        for( WidgetFieldListItem fieldListItem : fieldListItems ){
            fieldListItem.eventSubscriberFieldUnselected( e );
        }
    }

    /**
     * This event and the three below it each rebuild the list.
     */
    @Subscribe
    public void eventSubscriberNewMbfileWasSet( FileEditorViewModel.EventNames.NewMBFileWasSet msg ){
        resetView();
    }

    @Subscribe
    public void eventSubscriberAdditionalFieldCreated( FileEditorViewModel.EventNames.AdditionalFieldCreated m ){
        resetView();
    }

    @Subscribe
    public void eventSubscriberAllFieldsHaveBeenCleared( FileEditorViewModel.EventNames.AllFieldsHaveBeenCleared msg ){
        resetView();
    }

    @Subscribe
    public void eventSubscriberFieldHasBeenCleared( FileEditorViewModel.EventNames.FieldHasBeenCleared msg ){
        resetView();
    }
}
