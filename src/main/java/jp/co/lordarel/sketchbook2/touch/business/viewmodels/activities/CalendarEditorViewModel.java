/*
 * Backs a calendar editor screen: it offers shift counts 0 to 5 for a spinner, builds a calendar
 * symbol string from button taps, and on ok copies the shift, month, day and year rows into the
 * global calendar settings. The commit runs inside a progress dialog. When the robot link is
 * online, it saves the settings and writes them to the SD card. The outcome reaches the screen
 * only as a SucceededToCommit or FailedToCommit event on the event bus. The row lists are filled
 * from outside, and their order must match the index order of the settings tables they are written
 * into.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.common.base.Strings;
import com.google.common.primitives.Ints;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendarShift;
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorDayItemViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorMonthItemViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorShiftRowViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.CalendarEditorYearItemViewModel;
import jp.co.lordarel.sketchbook2.touch.presenters.views.adapters.SparseStringArrayAdapter;
import jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs.DialogProgress;

public class CalendarEditorViewModel extends ViewModelBase {

    public static final String TAG = CalendarEditorViewModel.class.getSimpleName();

    /**
     * Symbol string built up by addSymbol; it starts null, so a commit made before any symbol is
     * added sends null in SucceededToCommit.
     */
    public ObservableField<String> simbolsOfCalendar = new ObservableField<>();

    /**
     * Selected number of enabled shifts; it is also read as the spinner position and as the cap on
     * how many shift rows ok saves.
     */
    public ObservableInt numofEnabledShifts = new ObservableInt();
    public SparseStringArrayAdapter numofEnabledShiftsAdapter;

    /**
     * Row lists that ok reads by position: entry i is written to index i of the matching settings
     * table, so their order must follow that table.
     */
    public ArrayList<CalendarEditorShiftRowViewModel> shifts = new ArrayList<>();
    public ArrayList<CalendarEditorMonthItemViewModel> months = new ArrayList<>();
    public ArrayList<CalendarEditorDayItemViewModel> days = new ArrayList<>();
    public ArrayList<CalendarEditorYearItemViewModel> years = new ArrayList<>();

    public CalendarEditorViewModel(Context _context) {
        super(_context);

        // Keys 0 to 5 are inserted in ascending order, so each key also sits at the same
        // SparseArray index, which lets a count double as a position.
        SparseArray<String> shiftCounts = new SparseArray<>();
        shiftCounts.put( 0, "0" );
        shiftCounts.put( 1, "1" );
        shiftCounts.put( 2, "2" );
        shiftCounts.put( 3, "3" );
        shiftCounts.put( 4, "4" );
        shiftCounts.put( 5, "5" );

        this.numofEnabledShiftsAdapter = new SparseStringArrayAdapter( _context, shiftCounts );
        // Looks up the stored count as a key and parses its label back to an int, so a stored 3
        // gives 3; the stored count must lie within 0 to 5, since any other key has no label to
        // parse.
        this.numofEnabledShifts.set( Integer.valueOf( shiftCounts.get( Glb.I().calendarSettings.getNumofEnabledShift() ) ) );
    }

    /**
     * Returns the shift count itself as the position, which works because keys and indexes
     * coincide in the adapter's data.
     */
    public int indexOfSelectedNumofEnabledShiftsAdapter() {
        Log.d(TAG, "[TEST] Spinner Position is : " + numofEnabledShifts.get());
        return numofEnabledShifts.get();
    }

    public void ok(View v){

        Log.d(TAG, "[TEST] [Binding] ok");
        Log.d(TAG, "編集内容をコミットします。");

        // The commit work is wrapped in a Runnable handed to DialogProgress and started through
        // the current activity; ok itself returns nothing, and callers learn the outcome only from
        // the posted event.
        Glb.I().currAct.startProgress(new DialogProgress(this.context, new Runnable() {
            @Override
            public void run() {

                final int shiftNum = numofEnabledShifts.get();
                Log.d(TAG, String.format("シフト数：%d", shiftNum));
                int i;

                /* Shifts */
                final ArrayList<MBCalendarShift> shifts = new ArrayList<>();
                // Saves at most shiftNum rows: with 5 rows and a count of 3, only rows 0 to 2
                // become shifts, so the list holds min(rows, count) entries.
                for( i=0; i< CalendarEditorViewModel.this.shifts.size() && i<shiftNum; i++ ) {
                    final CalendarEditorShiftRowViewModel shift = CalendarEditorViewModel.this.shifts.get(i);
                    final MBCalendarShift cs = new MBCalendarShift();
                    // Blank or non-numeric fields are skipped and keep the MBCalendarShift
                    // default; only the first character of the code is kept, and numbers are
                    // narrowed to byte, so 300 would be stored as 44.
                    if ( !Strings.isNullOrEmpty( shift.shiftCode.get() ) )
                        cs.shiftCode = shift.shiftCode.get().charAt(0);
                    if ( Ints.tryParse( shift.startHour.get() ) !=null )
                        cs.startH = Ints.tryParse( shift.startHour.get() ).byteValue();
                    if ( Ints.tryParse( shift.startMin.get() ) !=null )
                        cs.startM = Ints.tryParse( shift.startMin.get() ).byteValue();
                    if ( Ints.tryParse( shift.endHour.get() ) !=null )
                        cs.endH = Ints.tryParse( shift.endHour.get() ).byteValue();
                    if ( Ints.tryParse( shift.endMin.get() ) !=null )
                        cs.endM = Ints.tryParse( shift.endMin.get() ).byteValue();
                    shifts.add(cs);
                    Log.d(TAG, String.format("No：%d、シンボル：%c、", i+1, cs.shiftCode));
                }
                // The global settings change here, before the online check, so they hold the edits
                // even when the commit later reports failure.
                Glb.I().calendarSettings.setShifts(shifts);

                /* Calendars */
                for (i=0; i<CalendarEditorViewModel.this.months.size(); i++) {
                    final CalendarEditorMonthItemViewModel vm = CalendarEditorViewModel.this.months.get(i);
                    Glb.I().calendarSettings.M.setValueAt(i, vm.code.get());
                }
                for (i=0; i<CalendarEditorViewModel.this.days.size(); i++) {
                    final CalendarEditorDayItemViewModel vm = CalendarEditorViewModel.this.days.get(i);
                    Glb.I().calendarSettings.D.setValueAt(i, vm.code.get());
                }
                for (i=0; i<CalendarEditorViewModel.this.years.size(); i++) {
                    final CalendarEditorYearItemViewModel vm = CalendarEditorViewModel.this.years.get(i);
                    Glb.I().calendarSettings.Y.setValueAt(i, vm.code.get());
                }

                /* ロボットへ反映 */
                boolean result = false;

                // When offline, nothing is saved or written, result stays false, and
                // FailedToCommit is posted.
                if (GlobalMBCommunication.I().isOnline()) {

                    try {
                        Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] カレンダーの設定を保存します");
                        Log.d(OwnEventNamesBase.class.getSimpleName(), "Y" + Glb.I().calendarSettings.Y.toString());
                        Log.d(OwnEventNamesBase.class.getSimpleName(), "M" + Glb.I().calendarSettings.M.toString());
                        Log.d(OwnEventNamesBase.class.getSimpleName(), "D" + Glb.I().calendarSettings.D.toString());
                        Log.d(OwnEventNamesBase.class.getSimpleName(), "Shifts");
                        // Logs each enabled shift by reading getShifts() by index up to
                        // getNumofEnabledShift(), so the stored list needs at least that many
                        // entries.
                        for ( int num= 0; num < Glb.I().calendarSettings.getNumofEnabledShift(); num++) {
                            final String msg = Character.getNumericValue(Glb.I().calendarSettings.getShifts().get(num).shiftCode) + " : " + Character.getNumericValue(Glb.I().calendarSettings.getShifts().get(num).getStartTime()) + "～" + Character.getNumericValue(Glb.I().calendarSettings.getShifts().get(num).getEndTime());
                            Log.d(OwnEventNamesBase.class.getSimpleName(), msg);
                        }

                        // Settings are saved before the SD card write; an MBTimeOutException
                        // anywhere in this block skips result = true, so a timeout ends in
                        // FailedToCommit.
                        Glb.I().calendarSettings.save();
                        MBCmdWFactory.setCalendarAndSerialSettings_toSDCard();

                        result = true;
                    } catch (MBTimeOutException e) {
                        e.printStackTrace();
                    }
                }

                if (result) {
                    eventBus.post(new EventNames.SucceededToCommit(simbolsOfCalendar.get()));
                }
                else {
                    eventBus.post(new EventNames.FailedToCommit() );
                }
            }
        }));

    }

    public void close(View v){
        Log.d(TAG, "[TEST] [Binding] ok");
        Log.d(TAG, "close");
        eventBus.post(new EventNames.Close());
    }

    /**
     * Each button handler appends one fixed date or time token to the symbol string.
     */
    public void addSymbolS(View v) { addSymbol("S");}
    public void addSymbolMM(View v) { addSymbol("MM");}
    public void addSymbolM(View v) { addSymbol("M");}
    public void addSymbolDD(View v) { addSymbol("DD");}
    public void addSymbolD(View v) { addSymbol("D");}
    public void addSymbolJJJ(View v) { addSymbol("JJJ");}
    public void addSymbolYYYY(View v) { addSymbol("YYYY");}
    public void addSymbolYY(View v) { addSymbol("YY");}
    public void addSymbolY(View v) { addSymbol("Y");}
    public void addSymbolhh(View v) { addSymbol("hh");}
    public void addSymbolmm(View v) { addSymbol("mm");}
    public void addSymbolss(View v) { addSymbol("ss");}

    private void addSymbol(String key){
        // Treats a null or empty string as empty and appends the token, so tapping YYYY and then
        // MM gives YYYYMM.
        this.simbolsOfCalendar.set( (Strings.isNullOrEmpty( this.simbolsOfCalendar.get() )?"":this.simbolsOfCalendar.get())+key );
    }

    /**
     * Event types posted on the event bus; subscribers tell them apart by class, and
     * SucceededToCommit carries the symbol string as it stood at commit time.
     */
    public static class EventNames extends OwnEventNamesBase
    {
        public static class Close {
            public Close(){
                Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] Cloes" );
            }
        }

        public static class SucceededToCommit {

            String simbolsOfCalendar;

            public SucceededToCommit( String simbolsOfCalendar ){
                this.simbolsOfCalendar = simbolsOfCalendar;
                Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] SucceededToCommit" );
            }

            public String getSimbolsOfCalendar(){
                return this.simbolsOfCalendar;
            }

        }

        public static class FailedToCommit{
            public FailedToCommit(){
                Log.d(OwnEventNamesBase.class.getSimpleName(), "[TEST] FailedToCommit");
            }
        }

    }


}
