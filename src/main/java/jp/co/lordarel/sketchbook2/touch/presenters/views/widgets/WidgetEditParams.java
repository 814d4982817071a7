/*
 * Shows and edits the parameters of the field selected in a FileEditorViewModel: two numeric
 * spinners, two height text boxes and a text box for the field's content. init wires each control
 * to the selected field's MBParams, and user edits reach the model through commitTextChanged.
 * Event-bus subscribers show and hide the editor box and copy model values back into the controls
 * when the selected field changes. Which listeners are attached, and which controls stay
 * clickable, depends on whether Glb.I() reports an admin or an operator.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnBundles;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParams;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.DataMatrixUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.ViewUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.continous_runs.CountinousRunOnLongTouch;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;
import jp.ne.gardatia.logger.Logger;
import jp.ne.gardatia.logger.LoggersJvm;

import org.greenrobot.eventbus.Subscribe;

public class WidgetEditParams extends LinearLayout {
    static final String TAG = WidgetEditParams.class.getSimpleName();
    private static final Logger LOG = LoggersJvm.Logger( WidgetEditParams.class );

    Handler handler = new Handler();

    FileEditorViewModel viewModel;
    RelativeLayout paramsEditorBox = null;

    /**
     * Controls looked up in initControls, keyed by view id; the listeners and refresh code fetch
     * them again by id from here.
     */
    SparseArray<View> controlls = new SparseArray<View>();

    Activity act;
    Context context;

    public WidgetEditParams( Context context, AttributeSet attrs ){
        super( context, attrs );
    }
    /**
     * Must run before any other member is used, since every handler reads act, context and
     * viewModel; the Activity also serves as the Context for the spinner adapters.
     */
    public void init( Activity act, FileEditorViewModel viewModel ){
        this.act = act;
        this.context = act;
        this.viewModel = viewModel;

        initControls();
    }

    // ===================================
    // One Time Initialize
    // ===================================


    Float moveDiffPos = 0.1f;
    Float moveDiffOther = 0.2f;
    Float moveDiffPitch = 0.1f;
    Float moveDiffTextWidth = 1.0f;
    Float moveDiffAngle = 2f;

    private static class OwnEvents {
        public static class ParamPositionChanged {
            public ParamPositionChanged(){
                Log.d( TAG, "[TEST] ParamPositionChanged" );
            }
        }
    }


    /**
     * Runs once from init. The close button, the editor box and paramsEditorBox are looked up on
     * the Activity, while the five parameter controls are looked up inside this layout.
     */
    private void initControls() {
        paramsEditorBox = ( RelativeLayout ) act.findViewById( R.id.widgetEditParamsBox );

        Log.d( TAG, "2131230877" );
        Log.d( TAG, act.findViewById( R.id.paramEditorCloseButton ).toString() );
        act.findViewById( R.id.paramEditorCloseButton ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                viewModel.getEventBus().post( new FileEditorViewModel.EventNames.ClosePropertyEditorRequired() );
            }
        } );

        int[] ids = { R.id.spinner_param_force, R.id.spinner_param_speed, R.id.tbox_param_text, R.id.tbox_param_height, R.id.tbox_param_text_height, };
        for( int i = 0; i < ids.length; i++ ){
            int id = ids[ i ];
            controlls.put( id, findViewById( id ) );
        }
        // The casts below throw for the two Spinners, and the catch skips them, so only the three
        // EditTexts get key handling.
        for( int i = 0; i < controlls.size(); i++ ) {
            View v = controlls.valueAt( i );

            try{
                final EditText edit = ( EditText ) v;

                // Non-admin users get Enter handling on the content text box only; the two height
                // boxes are left without a listener.
                if( !Glb.I().isAdmin() && edit.getId() != R.id.tbox_param_text ) {
                    continue;
                }

                ViewUtl.focusOnlyTouch( edit );

                edit.setOnKeyListener( new View.OnKeyListener() {
                    @Override
                    public boolean onKey( View v, int keyCode, KeyEvent event ) {
                        // Enter key-down clears focus from every control, writes the box into the
                        // model and hides the keyboard. Returning true consumes the key, so no
                        // newline is inserted.
                        if( ( event.getAction() == KeyEvent.ACTION_DOWN ) && ( keyCode == KeyEvent.KEYCODE_ENTER ) ) {
                            ViewUtl.clearAllFocus( controlls );
                            commitTextChanged( ( EditText ) v );

                            ViewUtl.hideSoftwareKeyboard( edit );

                            return true;
                        }
                        return false;
                    }
                } );
            }catch( Exception ex ){
                // EditText以外の場合は、分岐するまでもなく例外が発生するので、無視。
            }
        }

        // ドロップダウンリストの初期化
        // 圧力
        final Spinner spinForce = ( Spinner ) controlls.get( R.id.spinner_param_force );
        // Force choices are the strings "0" to "99", so list position i holds value i;
        // resetParamValuesToControllsWithSelectedField relies on this when it selects
        // getForceSpinnerIndex().
        List<String> weightBaseList = new ArrayList<>();
        for( int i = 0; i < 100; i++ ) {
            weightBaseList.add( Integer.toString( i ) );
        }
        String[] items = weightBaseList.toArray( new String[ weightBaseList.size() ] );
        ArrayAdapter<String> adpt = new ArrayAdapter<>( context, R.layout.ctrl_spinner_item_small_center, items );
        adpt.setDropDownViewResource( R.layout.ctrl_spinner_dropdown_item_center );
        spinForce.setAdapter( adpt );
        spinForce.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int i, long l ) {
                try {
                    if( !isSelectedFieldOk() ) {
                        return;
                    }

                    // A parse failure or a missing selected field is swallowed by the catch, and
                    // the model stays unchanged.
                    viewModel.getSelectedMBField().getMbParams().setForceWithSpinnerValue( CastUtl.ParseInt( spinForce.getSelectedItem().toString() ) );
                } catch( Exception ex ) {
                    // 選択値を反映できない場合は無視する。
                }
            }

            @Override
            public void onNothingSelected( AdapterView<?> adapterView ) {

            }
        } );
        // The spinner is disabled right after its listener is attached, so values reach it only
        // through setSelection during refresh.
        spinForce.setEnabled( false );

        // 速度
        final Spinner spinSpeed = ( Spinner ) controlls.get( R.id.spinner_param_speed );
        // Speed starts at 1, so there are 99 entries and position i holds value i+1; for example,
        // position 4 shows "5".
        List<String> transSpeedList = new ArrayList<>();
        for( int i = 1; i < 100; i++ ) {
            transSpeedList.add( Integer.toString( i ) );
        }
        items = transSpeedList.toArray( new String[ transSpeedList.size() ] );
        ArrayAdapter<String> adpt2 = new ArrayAdapter<>( context, R.layout.ctrl_spinner_item_small_center, items );
        adpt2.setDropDownViewResource( R.layout.ctrl_spinner_dropdown_item_center );
        spinSpeed.setAdapter( adpt2 );

        spinSpeed.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int i, long l ) {
                try {
                    if( !isSelectedFieldOk() ) {
                        return;
                    }

                    viewModel.getSelectedMBField().getMbParams().setSpeedWithSpinnerValue( CastUtl.ParseInt( spinSpeed.getSelectedItem().toString() ) );
                } catch( Exception ex ) {
                    // 選択値を反映できない場合は無視する。
                }
            }

            @Override
            public void onNothingSelected( AdapterView<?> adapterView ) {

            }
        } );
        spinSpeed.setEnabled( false );


        initArrowButtons();

        // Operators get every registered control set non-clickable and non-focusable, after the
        // listeners above were attached.
        if( Glb.I().isOperator() ){
            for( int i = 0; i < controlls.size(); i++ ){
                View v = controlls.valueAt( i );
                v.setClickable( false );
                v.setFocusable( false );
            }
        }

        // テキストボックスの最大文字数を動的に設定する
        final EditText tboxParamText = ( EditText ) controlls.get( R.id.tbox_param_text );
        Log.d( TAG, "テキストの入力文字数を制限します。" );
        // The length limit is set only if a field is already selected when init runs, and it
        // follows that field's type. Types 5 and 6 allow 80 characters, and any other type allows
        // 50. setFilters replaces any filters the layout declared.
        if( isSelectedFieldOk() ) {
            if( viewModel.getSelectedMBField().isFieldType( 6 ) || viewModel.getSelectedMBField().isFieldType( 5 ) ) {
                // 2次元コードの場合は80桁に制限する
                Log.d( TAG, viewModel.getSelectedMBField().getFieldType() + "のため、80文字制限とします。" );
                tboxParamText.setFilters( new InputFilter[]{ new InputFilter.LengthFilter( 80 ) } );
            } else {
                Log.d( TAG, viewModel.getSelectedMBField().getFieldType() + "のため、50文字制限とします。" );
                tboxParamText.setFilters( new InputFilter[]{ new InputFilter.LengthFilter( 50 ) } );
            }
        }

        // Both callbacks commit on every keystroke. The second call per change stops early,
        // because the model text then already equals the box text.
        tboxParamText.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                commitTextChanged( ( EditText ) controlls.get( R.id.tbox_param_text ) );
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

            @Override
            public void afterTextChanged( Editable arg0 ) {
                commitTextChanged( ( EditText ) controlls.get( R.id.tbox_param_text ) );
            }
        } );
    }
    
    /**
     * One arrow setting: the id of the EditText that the arrow button changes, and the signed step
     * added on each repeat.
     */
    private class ArrowIncrement {
        public ArrowIncrement( int targetId, Float diff ) {
            this.targetId = targetId;
            this.diff = diff;
        }

        public int targetId;
        public Float diff;
    }
    
    /**
     * Keyed by arrow button id; initArrowButtons walks its keys to find the buttons to attach.
     */
    SparseArray<ArrowIncrement> arrowIncrementSettings = new SparseArray<ArrowIncrement>();

    private ArrayList<CountinousRunOnLongTouch> arrowLongTouches = new ArrayList<>();
    
    private int getEffectiveDigit( int viewId ) {
        return 1;
    }

    /**
     * Repeated action while an arrow button is held. It looks up the pressed button's setting,
     * adds diff to the target box's parsed value and commits the result. If the box does not parse
     * as a float, nothing changes.
     */
    private class CountinousRunOnArrowLongTouch extends CountinousRunOnLongTouch {
        public CountinousRunOnArrowLongTouch( Button targetArea ) {
            super( targetArea );
        }
        @Override
        public void exec() {
            ArrowIncrement ai = arrowIncrementSettings.get( pressArea.getId() );
            EditText tb = ( EditText ) controlls.get( ai.targetId );
            Float paramValue = CastUtl.ParseFloat( tb.getText().toString() );
            if( paramValue != null ) {
                ViewUtl.clearAllFocus( controlls );
                // The rounded string is written first and then committed, so the model receives
                // exactly the value the user sees; 1 from getEffectiveDigit is the digit argument.
                tb.setText( CastUtl.floatToRoundedString( paramValue + ai.diff, getEffectiveDigit( tb.getId() ) ) );

                commitTextChanged( tb );
            }
        }
    }

    /**
     * Rebuilds the long-touch runners from scratch, so repeated calls do not stack them. Only
     * admins get runners.
     */
    private void initArrowButtons() {
        arrowLongTouches.clear();

        for( int i = 0; i < arrowIncrementSettings.size(); i++ ){
            if( Glb.I().isAdmin() ) {
                Button b = ( Button ) findViewById( arrowIncrementSettings.keyAt( i ) );
                arrowLongTouches.add( new CountinousRunOnArrowLongTouch( b ) );
            }
        }
    }

    /**
     * Moves one EditText's content into the selected field's MBParams, chosen by the box's id. It
     * does nothing when no field with parameters is selected.
     */
    private void commitTextChanged( EditText tb ) {
        if( !isSelectedFieldOk() ) return;

        MBParams mbParams = viewModel.getSelectedMBField().getMbParams();

        String displayText = tb.getText().toString();
        Float fvalue = CastUtl.ParseFloat( displayText );
        switch( tb.getId() ) {
            case R.id.tbox_param_height:
                // Unparseable input (fvalue null) and unchanged values are ignored. A negative
                // value resets the box to "0" without writing to the model, so 0 is stored only on
                // the next commit of that box.
                if( ( fvalue == null ) || ( mbParams.getHeight() == fvalue ) ) {
                    break;
                }

                if( fvalue < 0 ) {
                    tb.setText( "0" );
                    break;
                }

                mbParams.setHeight( fvalue );
                break;
            case R.id.tbox_param_text_height:
                if( ( fvalue == null ) || ( mbParams.getTextHeight() == fvalue ) ) {
                    break;
                }

                if( fvalue < 0 ) {
                    tb.setText( "0" );
                    break;
                }

                mbParams.setTextHeight( fvalue );
                break;
            case R.id.tbox_param_text:
                // Skips when the model text (null counts as "") already equals the box. This stops
                // the second TextWatcher callback and programmatic refreshes from committing
                // twice.
                if( Strings.nullToEmpty( mbParams.mbData.text ).equals( displayText ) ) {
                    break;
                }

                switch( mbParams.mbData.type ) {
                    case 5:
                        // For types 5 and 6 the new text goes into mbData.text only for the check.
                        // The previous value is always put back afterwards, so setText receives
                        // the change starting from the old state.
                        String prevText = mbParams.mbData.text; //タイプ変更の直前は、以前の値が入っている。それをひとまず保持しておく。

                        mbParams.mbData.text = displayText;

                        // Type 5 accepts only 0-9, A-Z, space and $ % * + - . / : so "AB-12"
                        // passes but "ab" fails. On failure an error event is posted and the box
                        // reverts to the previous text.
                        Pattern pattern = Pattern.compile( "[^0-9A-Z \\$\\%\\*\\+\\-\\.\\/\\:]" );
                        Matcher matcher = pattern.matcher( displayText );
                        boolean isInvalid = matcher.find();

                        if( isInvalid ) {
                            viewModel.getEventBus().post( new OwnEventNamesBase.ErrorHasDetected( OwnBundles.genMsg( R.string.msg_invalid_field_qr_code_contains_unavailable_text ) ) );
                            mbParams.mbData.text = prevText;
                            tb.setText( prevText );
                        } else {
                            mbParams.mbData.text = prevText;
                            mbParams.setText( displayText );
                        }
                        break;
                    case 6:
                        prevText = mbParams.mbData.text; //タイプ変更の直前は、以前の値が入っている。それをひとまず保持しておく。

                        mbParams.mbData.text = displayText;

                        // Type 6 checks getTextDispString rather than the raw box text. It allows
                        // letters, digits, space, the ASCII punctuation ranges and ≠, so "Hé"
                        // fails because of é.
                        pattern = Pattern.compile( "[^0-9a-zA-Z !-/:-@≠\\[-`{-~]" );
                        matcher = pattern.matcher( mbParams.getTextDispString() );
                        isInvalid = matcher.find();
                        if( isInvalid ) {
                            viewModel.getEventBus().post( new OwnEventNamesBase.ErrorHasDetected( OwnBundles.genMsg( R.string.msg_invalid_field_2d_code_contains_unavailable_text ) ) );
                            mbParams.mbData.text = prevText;
                            tb.setText( prevText );
                        } else {
                            mbParams.mbData.text = prevText;
                            mbParams.setText( displayText );
                        }

                        // After the type 6 text is handled, the dimension is raised to the minimum
                        // that DataMatrixUtl reports for the displayed text whenever the current
                        // one cannot hold it.
                        if( !DataMatrixUtl.isAvailable( mbParams.getDimension(), mbParams.getTextDispString() ) ) {
                            mbParams.setDimension( DataMatrixUtl.getMinimumRequiredDimension( mbParams.getTextDispString() ) );
                        }
                        break;
                    default:
                        mbParams.setText( displayText );
                        break;
                }
                break;

            default:
                // Reached for any other EditText id, which is only logged.
                Log.e( TAG, "unknown EditText が監視対象になっています。" );
                break;
        }
    }

    /**
     * データモデル内のパラメータをViewに反映させる。
     */
    private void resetParamValuesToControllsWithSelectedField(){
        // Copies the selected field's parameters into the controls. It does nothing when
        // isSelectedFieldOk is false.
        if( !isSelectedFieldOk() ) return;

        MBParams field = viewModel.getSelectedMBField().getMbParams();

        // Spinners
        Spinner s = ( Spinner ) controlls.get( R.id.spinner_param_force );
        int index = field.getForceSpinnerIndex();
        // Indices outside the adapter are ignored; for example, a force index of 100 falls outside
        // positions 0 to 99. When setSelection changes the position, the spinner's listener can
        // fire and write the same value back.
        if ( index >= 0  && index <= s.getAdapter().getCount() -1 ){
            s.setSelection( index );
        }

        s = ( Spinner ) controlls.get( R.id.spinner_param_speed );
        index = field.getSpeedSpinnerIndex();
        if( index >= 0 && index <= s.getAdapter().getCount() - 1 ){
            s.setSelection( index );
        }

        EditText tb;

        tb = ( EditText ) controlls.get( R.id.tbox_param_height );
        String updatedSt = CastUtl.floatToString( field.getHeight(), 1 );
        // A box is rewritten only when its text differs, so an unchanged refresh does not replace
        // the text or trigger the content box's watcher.
        if( !tb.getText().toString().equals( updatedSt ) ) {
            ViewUtl.setStringToTBox( tb, updatedSt );
        }
        // Each text box is disabled after it is refreshed.
        tb.setEnabled( false );

        tb = ( EditText ) controlls.get( R.id.tbox_param_text_height );
        updatedSt = CastUtl.floatToString( field.getTextHeight(), 1 );
        if( !tb.getText().toString().equals( updatedSt ) ) {
            ViewUtl.setStringToTBox( tb, updatedSt );
        }
        tb.setEnabled( false );

        tb = ( EditText ) controlls.get( R.id.tbox_param_text );
        tb.setEnabled( false );
        updatedSt = field.mbData.text;
        // Writing the content box fires its TextWatcher, and commitTextChanged then finds the
        // model text equal and stops.
        if( !tb.getText().toString().equals( updatedSt ) ){
            ViewUtl.setStringToTBox( tb, field.mbData.text );
        }

        setBarcodeTypeToSpinner( field.mbData.type );

        setArcTextTypeToSpinner( field.mbData.type );
    }
    private void setBarcodeTypeToSpinner( int type ){
        int index;
        switch( type ){
            case 5:
                index = Arrays.asList( getResources().getStringArray( R.array.barcode_type_value ) ).indexOf( "qrCode" );
                break;
            case 6:
                index = Arrays.asList( getResources().getStringArray( R.array.barcode_type_value ) ).indexOf( "dataMatrix" );
                break;
            default:
                break;
        }
    }
    private void setArcTextTypeToSpinner( int type ){
        int index;
        switch( type ){
            case 1:
                index = Arrays.asList( getResources().getStringArray( R.array.arc_text_type_value ) ).indexOf( "outerArc" );
                break;
            case 2:
                index = Arrays.asList( getResources().getStringArray( R.array.arc_text_type_value ) ).indexOf( "innerArc" );
                break;
            default:
                break;
        }
    }

    /**
     *
     * @return 問題なければtrueを返す。現在選択されている項目が無かったり、
     * 選択されている項目にパラメータが無い場合は、falseを返す。
     */

    public boolean isSelectedFieldOk() {
        // Both checks are needed: a selected field can exist without parameters, and every model
        // write depends on getMbParams.
        MBField selectedField = viewModel.getSelectedMBField();
        return ( selectedField != null ) && selectedField.hasMBParams();
    }

    @Subscribe
    public void eventSubscriberShowPropertyEditorRequired( FileEditorViewModel.EventNames.ShowPropertyEditorRequired m ){
        Log.d( TAG, "[TEST] eventSubscriberShowPropertyEditorRequired" );
        Glb.I().post( new Runnable() {
            @Override
            public void run() {
                // Controls are made non-focusable before the box is shown and refreshed, and the
                // keyboard is hidden after that.
                ViewUtl.setControllFocusableAll( controlls, false );

                paramsEditorBox.setVisibility( View.VISIBLE );

                resetParamValuesToControllsWithSelectedField();

                ViewUtl.hideSoftwareKeyboard( paramsEditorBox );
            }
        } );
    }

    @Subscribe
    public void eventSubscriberClosePropertyEditorRequired( FileEditorViewModel.EventNames.ClosePropertyEditorRequired m ){
        Glb.I().post( new Runnable() {
            @Override
            public void run() {
                // Hiding the box comes before viewModel.clearEmptyField in the same runnable.
                paramsEditorBox.setVisibility( View.GONE );
                viewModel.clearEmptyField();
            }
        });
    }

    @Subscribe
    public void eventSubscriberFieldUnselected( FileEditorViewModel.EventNames.FieldUnselected e ){

        Glb.I().post( new Runnable() {
            @Override
            public void run() {
                ViewUtl.hideSoftwareKeyboard( paramsEditorBox );

                // Instead of hiding the box here, this re-posts a close request so that closing
                // always goes through eventSubscriberClosePropertyEditorRequired.
                viewModel.getEventBus().post( new FileEditorViewModel.EventNames.ClosePropertyEditorRequired() );
            }
        } );
    }

    @Subscribe
    public void eventSubscriberPropertyOfFieldUpdated( FileEditorViewModel.EventNames.PropertyOfFieldUpdated msg ){
        // The index is read from the bundle before posting, and the runnable refreshes the
        // controls only if that field is still the selected one.
        final int fieldIndex = msg.getMsg().getInt( FileEditorViewModel.BundleNames.FIELD_INDEX );
        Glb.I().post( new Runnable() {
            @Override
            public void run() {

                if( viewModel.selectedFieldIs( fieldIndex ) ) {
                    resetParamValuesToControllsWithSelectedField();
                }
            }
        });
    }
}
