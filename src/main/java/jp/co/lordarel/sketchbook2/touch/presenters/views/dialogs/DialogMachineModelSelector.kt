/*
 * Shows a dialog whose spinner lists the label of every MachineModel, with the model given at
 * construction preselected. When the user picks a different model, the dialog records it, reports
 * it to the listener and dismisses itself. While resumed, it subscribes to the progress dialog
 * API's busy and idle events. Busy disables the spinner and shows an indeterminate progress bar,
 * and idle re-enables the spinner and hides the bar. The subscriptions are disposed in onPause,
 * and the views they touch are bound in onCreateDialog.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ProgressBar
import android.widget.Spinner
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnListenerBase
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.utilities.StyleUtl
import jp.ne.gardatia.android.dialog.ProgressArgs
import jp.ne.gardatia.android.dialog.ProgressDialogAPI
import jp.ne.gardatia.android.dialog.ProgressToken
import jp.ne.gardatia.gatling.shell.machine.MachineModel
import jp.ne.gardatia.listener.ListenerToken
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.maybe.Maybe

/**
 * モデル選択ダイアログ展開クラス
 */
internal class DialogMachineModelSelector
/**
 * コンストラクタ
 *
 * @param preMachineModel ダイアログの生成時に初期の選択肢として指定する即ビジングモデル
 */
internal constructor(private var listener: OwnListener?, preMachineModel: MachineModel) : DialogFragment() {
    /**
     * For the framework, which re-creates a shown dialog after a restore. Such a copy offers the
     * kept model first, as the editor does, and tells the activity it is attached to.
     */
    constructor() : this(null, Glb.I().machineModelManager.value)

        //region ユーザ選択機種の取得

    private var selectedMachineType = preMachineModel
    //endregion

    /**
     * イベントリスナ
     *
     * @see OwnListenerBase
     */
    interface OwnListener: OwnListenerBase {
        /**
         * Called once for each pick that differs from the current model, just before the dialog
         * dismisses itself; reselecting the shown model never calls it.
         */
        fun machineModelSelected(modelOfUserSelected: MachineModel)
    }

    val layoutId = R.layout.dialog_machine_model_selector
    val titleId = R.string.title_machine_model_selector
    private var content: View? = null
    // Bound in onCreateDialog; onBusy and onIdle touch this and the progress bar, so they need the
    // dialog to have been created first.
    private lateinit var modelSelector: Spinner
    private lateinit var progressBarOnMachineModelSelector: ProgressBar

    // Held from onResume to onPause so that exactly the registrations made on resume can be
    // disposed.
    var onBusyListenerToken : ListenerToken? = null
    var onIdleListenerToken : ListenerToken? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Falls back to the attached context only when the constructor gave no listener, as with
        // the no-argument constructor; a context that does not implement OwnListener makes this
        // cast throw.
        if (this.listener == null) {
            this.listener = context as OwnListener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = this.activity!!
        Log.d(TAG, "onCreateDialog")
        val builder = AlertDialog.Builder(this.context, StyleUtl.versionStyle())

        // UI の作成
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val l = inflater.inflate(this.layoutId, null)
        this.modelSelector = l.findViewById<View>(R.id.modelSelector) as Spinner
        this.content = l
        this.progressBarOnMachineModelSelector = l.findViewById(R.id.progress_bar_on_model_selector)!!

        // 即ビジングリスト(描画に使うラベル配列)の生成
        val adapter = ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item)
        // Adapter positions follow MachineModel.values() order, so toIndex and findByIndex must
        // use that same order; for example, position 2 shows the third value's label.
        for (model in MachineModel.values()) {
            adapter.add(model.toLabel())
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        this.modelSelector.setAdapter(adapter)
        // The spinner also reports this initial position as a selection, but it maps back to
        // selectedMachineType, so the check in the listener ignores it and the dialog does not
        // close at once.
        this.modelSelector.setSelection(this.selectedMachineType.toIndex())

        // セレクトリスナ(選択時処理)割り当て
        this.modelSelector.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, idx: Int, id: Long) {
                // 選択値にしたがってデータを更新
                val model = MachineModel.findByIndex(idx)
                // Only a real change is acted on, so the dialog stays open when the current model
                // is chosen again.
                if (model != this@DialogMachineModelSelector.selectedMachineType) {
                    this@DialogMachineModelSelector.selectedMachineType = model
                    // Relies on onAttach or the constructor having set the listener; a null here
                    // throws.
                    this@DialogMachineModelSelector.listener!!.machineModelSelected(this@DialogMachineModelSelector.selectedMachineType)
                    this@DialogMachineModelSelector.dismiss()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })

        builder.setView(l).setTitle(this.titleId).setNegativeButton(R.string.caption_btn_cancel, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, which: Int) {
                this@DialogMachineModelSelector.dismiss()
            }
        })

        return builder.create()
    }

    override fun onResume() {
        super.onResume()
        LOG.error("onResume")
        // Registering on each resume and disposing on each pause keeps at most one pair of
        // handlers active across pause/resume cycles.
        this.onBusyListenerToken = ProgressDialogAPI.onBusy.register(this::onBusy)
        this.onIdleListenerToken = ProgressDialogAPI.onIdle.register(this::onIdle)
    }

    override fun onPause() {
        this.onBusyListenerToken?.dispose()
        this.onIdleListenerToken?.dispose()
        LOG.error("onPause")
        super.onPause()
    }

    suspend fun onBusy(sender: Sequence<ProgressToken>, args: Map<ProgressToken, ProgressArgs>) {
        LOG.error("onBusy")
        // The spinner is changed in the caller's context, while the progress bar updates are
        // posted to the bar's message queue.
        this.modelSelector.setEnabled(false)
        this.progressBarOnMachineModelSelector.post(object : Runnable {
            override fun run() {
                this@DialogMachineModelSelector.progressBarOnMachineModelSelector.setIndeterminate(true)
                this@DialogMachineModelSelector.progressBarOnMachineModelSelector.setVisibility(View.VISIBLE)
                this@DialogMachineModelSelector.progressBarOnMachineModelSelector.setProgress(0)
                this@DialogMachineModelSelector.progressBarOnMachineModelSelector.setProgress(1)
            }
        })
    }

    suspend fun onIdle(sender: Maybe.None, args: Maybe.None) {
        LOG.error("onIdle")
        this.modelSelector.setEnabled(true)
        this.progressBarOnMachineModelSelector.post(object : Runnable {
            override fun run() {
                // INVISIBLE rather than GONE keeps the bar's space in the layout, so the dialog
                // does not change size between busy and idle.
                this@DialogMachineModelSelector.progressBarOnMachineModelSelector.setVisibility(View.INVISIBLE)
            }
        })
    }

    companion object {
        /**
         * Used for android.util.Log in onCreateDialog, while LOG sends the lifecycle and busy/idle
         * traces to the library logger.
         */
        private val TAG = DialogMachineModelSelector::class.java.simpleName

        //region ロガーの取得
        private val LOG = Loggers.Logger(DialogMachineModelSelector::class)
        //endregion
    }
}
