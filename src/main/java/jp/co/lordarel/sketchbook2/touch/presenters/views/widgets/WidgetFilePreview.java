/*
 * Renders a live preview of a file's fields on a SurfaceView and lets one finger select, grab and
 * drag them. A dedicated thread repaints at most about 30 times a second, and only after reDraw
 * has set the shared canDraw flag. Touch and model events arrive through EventBus subscribers;
 * these read the view model, update the selection or grabbed field, and then request a repaint.
 * Screen pixels map to marking-area units through pxSizeRatio, with the preview frame's left/top
 * as the origin. init must be called first, because it supplies the view model and creates the
 * frame rectangle that the draw loop waits for.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.usecases.interactions.FingerEventManager;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;
import jp.ne.gardatia.gatling.shell.machine.MachineModelParameter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts both as its own surface lifecycle callback and as the Runnable of the drawing thread:
 * surfaceCreated starts that thread, and surfaceDestroyed interrupts it and clears the field the
 * loop polls.
 */
public class WidgetFilePreview extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    public final static String TAG = WidgetFilePreview.class.getSimpleName();
    SurfaceHolder surfaceHolder;
    /**
     * The drawing loop re-reads this field on every frame and exits once it is null or
     * interrupted, so clearing it stops drawing.
     */
    Thread thread;
    /**
     * Makes zoomReset run only on the first onSizeChanged, so later size changes keep the user's
     * zoom level.
     */
    private boolean initialZoomReseted;

    private FileEditorViewModel viewModel;
    private ActionBar actionBar = null;

    int screen_width;
    int screen_height;
    final static int BALL_R = 30;
    int cx = BALL_R;
    int cy = BALL_R;
    /**
     * Dirty flag: reDraw sets it from any thread, and the drawing thread clears it only after a
     * frame has been fully painted.
     */
    boolean canDraw = true;


    /**
     * While this is non-null, selectFieldWithTouchBundle does nothing and Moving events shift this
     * field's base point.
     */
    MBField grabbedMBField = null;

    //前回選択に使ったフィンガーID
    private int lastSelectedFingerId = -1;

    /**
     * Only left and top are read elsewhere, as the canvas translation and as the origin when tap
     * pixels are converted to units.
     */
    private Rect previewFrameRect = null;
    final static long FPS            = 30;
    /**
     * Integer division gives 1000 / 30 = 33 ms per frame slot.
     */
    final static long FRAME_TIME     = 1000 / FPS;
    private int pxSizeRatioBase = 20;
    /**
     * Screen pixels per marking-area unit, which the tap log labels as mm; starts at 20 and is
     * clamped to 2..100 by zoom.
     */
    private int pxSizeRatio     = pxSizeRatioBase;
    private int pxSizeRatioMax  = 100;
    private int pxSizeRatioMin  = 2;
    /**
     * Step used by zoomIn/zoomOut, e.g. 20 becomes 22 or 18.
     */
    private int zoomRatio       = 2;
    /**
     * These 30 px margins offset the frame from the view edge and are subtracted from the view
     * size in zoomReset.
     */
    private int areaMarginXBase = 30;
    private int areaMarginYBase = 30;


    /**
     * Created with this view in the constructor; setEventBus passes the bus to it.
     */
    private FingerEventManager fingerEventManager;

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public WidgetFilePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialZoomReseted = false;

        // Registering this view as the holder callback lets surface creation and destruction start
        // and stop the drawing thread.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        fingerEventManager = new FingerEventManager(context, this, (float)0.1, (float)1.0);
    }

    /**
     * Must run before any touch or model event is handled, because those handlers dereference
     * viewModel; it also creates previewFrameRect, which is what allows the draw loop to paint.
     */
    public void init(AppCompatActivity activity, FileEditorViewModel viewModel){
        actionBar = activity.getSupportActionBar();
        this.viewModel = viewModel;
        resetPreviewFrameRect();
    }


    /**
     * プレビューエリアを移動します。
     * @param receiveTouchBundle
     */
    private void movePreviewAreaWithTouchBundle(Bundle receiveTouchBundle) {
        final float ox = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_X);
        final float oy = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_Y);
        final float sx = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.PRE_POS_X);
        final float sy = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.PRE_POS_Y);
        PointF differ = new PointF(ox - sx, oy - sy);
        previewFrameRect.offsetTo(previewFrameRect.left + (int) differ.x, previewFrameRect.top + (int) differ.y);
        reDraw();
    }

    /**
     * 現在選択されているフィールドをグリップします。
     */
    private void grabField(){
        // Without a selection, grabbedMBField keeps whatever value it had.
        if(viewModel.hasSelectedField()){
            Log.d(TAG, "フィールドを掴んだ");
            grabbedMBField = viewModel.getSelectedMBField();
        }
    }

    /**
     * グリップ状態を解放します。
     */
    private void releaseGrabbedField(){
        if(grabbedMBField != null){
            Log.d(TAG, "掴んだフィールドを解放");
            grabbedMBField = null;
        }
    }

    /**
     * タッチ情報から、選択領域内のフィールドを選択します。
     * @param receiveTouchBundle
     */
    private void selectFieldWithTouchBundle(Bundle receiveTouchBundle){
        //前回選択したフィンガーIDと同じ場合は選択しない
        if(lastSelectedFingerId == receiveTouchBundle.getInt(FingerEventManager.BundleNames.TOUCH_GROUP_ID)){
            // Events that share the touch group id of the last successful selection are ignored,
            // so one touch cannot advance the selection cycle more than once.
            return;
        }
        //フィールドをつかんでいる途中でも選択しない
        if(grabbedMBField != null){
            return;
        }
        //フィールドの選択処理
        float ox = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_X);
        // getOtherPartsHeightAboveTop returns 0, so the raw touch y is used.
        float oy = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_Y) + getOtherPartsHeightAboveTop();
        // Hit-tests every field at the current translation and scale, keeping them in file order.
        ArrayList<MBField> selectableFields = new ArrayList<>();
        for(MBField mbField : viewModel.getMbFile().getMbFields()){
            if(mbField.isTouched(ox, oy, getCanvasMatrixes(), pxSizeRatio)){
                selectableFields.add(mbField);
            }
        }
        Log.d(TAG, "選択可能フィールド数：" + selectableFields.size());
        MBField nextSelectedMBField = null;
        if(!selectableFields.isEmpty()){
            MBField selectedMBField = viewModel.getSelectedMBField();
            // Cycles through overlapping hits. indexOf gives -1 when the current selection is not
            // among them, so the first hit is chosen. Example: with hits [A,B,C] and B selected, 1
            // becomes 2 and C is chosen; with C selected, 3 wraps to 0 and A is chosen.
            int i = selectableFields.indexOf(selectedMBField);
            i++;
            if(i >= selectableFields.size()){
                i = 0;
            }
            nextSelectedMBField = selectableFields.get(i);
        }

        // With no hit, unselectField runs only when clearEmptyField returns false; grabbedMBField
        // is already known to be null here because of the early return above.
        if(nextSelectedMBField != null) {
            viewModel.setSelectedMBField(nextSelectedMBField);
            //フィンガーIDを記録する
            lastSelectedFingerId = receiveTouchBundle.getInt(FingerEventManager.BundleNames.TOUCH_GROUP_ID);
        } else if(grabbedMBField== null && !viewModel.clearEmptyField()){//フィールドをグリップしていなければ選択解除する
            viewModel.unselectField();
        }
    }

    /**
     * タッチ情報から、現在選択中のフィールドのグリップを試みます。
     * @param receiveTouchBundle
     */
    private void grabSelectedFieldWithTouchBundle(Bundle receiveTouchBundle){
        // Only the selected field is hit-tested, and nothing happens while a field is already
        // grabbed.
        if (viewModel.hasNotSelectedField() || grabbedMBField!= null) {
            return;
        }

        float ox = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_X);
        float oy = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_Y) + getOtherPartsHeightAboveTop();

        if (viewModel.getSelectedMBField().isTouched(ox, oy, getCanvasMatrixes(), pxSizeRatio)) {
            grabField();
        }
    }

    /**
     * Moves the grabbed field by the finger's change since its previous position, converted to
     * units. Example: a 40 px drag to the right at ratio 20 moves the base point 2 units. Nothing
     * moves in operator mode, or when the swipe preference is off (it is treated as on when
     * unset).
     */
    private void moveGrabbedFieldWithTouchBundle(Bundle receiveTouchBundle){
        //グリップしているフィールドがあるかどうか
        if(grabbedMBField == null){
            return;
        }
        //機械操作モードの場合も移動しない
        if(Glb.I().isOperator()) {
            return;
        }
        //移動OFF状態でもスワイプ移動しない
        if(!Glb.I().getPrivatePreference().getBoolean(
                "PREF_FIELD_SWIPE_ON_OR_OFF",
                true)){
            return;
        }
        //今回のイベントの情報をセット
        final float ox = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_X);
        final float oy = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_Y);
        final float sx = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.PRE_POS_X);
        final float sy = receiveTouchBundle.getFloat(FingerEventManager.BundleNames.PRE_POS_Y);
        PointF differ = new PointF(ox - sx, oy - sy);
        //フィールドの位置移動（ベースポイントを移動）
        grabbedMBField.getMbParams().moveBasePoint(differ.x / (float) pxSizeRatio, differ.y / (float) pxSizeRatio);
        reDraw();
    }

    /**
     * プレビューエリアを初期位価に戻します。
     */
    public void resetPreviewFrameRect(){
        if(previewFrameRect == null){
            previewFrameRect = new Rect();
        }
        // Frame size is the ratio times the marking area, e.g. 50 units at ratio 20 gives 1000 px.
        int frameWidth = pxSizeRatio * Glb.I().machineModelManager.getValue().getParameter().getMarkingAreaWidth();
        int frameHeight = pxSizeRatio * Glb.I().machineModelManager.getValue().getParameter().getMarkingAreaHeight();
        // Rect.set takes left, top, right, bottom; only left and top matter to the rest of this
        // class.
        previewFrameRect.set(getLeft() + getFrameMarginLeft(), getTop() + getFrameMarginTop(), frameWidth, frameHeight);
        reDraw();
    }

    /**
     * プレビューエリアの位置を初期位置に戻します。
     */
    public void resetPreviewFramePos(){
        // Does nothing before init has created the rectangle.
        if(previewFrameRect != null) {
            previewFrameRect.offsetTo(getFrameMarginLeft(), getFrameMarginTop());
            reDraw();
        }
    }

    private int getFrameMarginLeft(){
        return areaMarginXBase;
    }

    private int getFrameMarginTop(){
        // With the zero extra height, this is 30 px.
        return areaMarginYBase + getOtherPartsHeightAboveTop();
    }

    /**
     * Rotation and scale are identity matrices; scaling is instead applied by passing pxSizeRatio
     * to each field's draw and isTouched. Fresh matrices are built on each call.
     */
    public Matrixes getCanvasMatrixes() {
        return new Matrixes(getCanvasMatrixTran(), getCanvasMatrixRot(), getCanvasMatrixScale());
    }


    public Matrix getCanvasMatrix() {
        return getCanvasMatrixes().getConcat();
    }

    public Matrix getCanvasMatrixRot(){
        Matrix rot = new Matrix();
        return rot;
    }
    public Matrix getCanvasMatrixTran(){
        Matrix tran = new Matrix();
        // Before init the translation stays identity.
        if(previewFrameRect!= null) {
            tran.preTranslate(previewFrameRect.left, previewFrameRect.top);
        }
        return tran;
    }
    public Matrix getCanvasMatrixScale(){
        Matrix scale = new Matrix();
        return scale;
    }

    /**
     * 1px当たりの拡大率を最小値～最大値の範囲に収めて設定し、再描画します。
     * @param newRatio
     */
    private void zoom(int newRatio){
        // Clamps into 2..100: 101 becomes 100, and 1 or a negative value becomes 2.
        pxSizeRatio = Math.max(Math.min(newRatio, pxSizeRatioMax), pxSizeRatioMin);
        reDraw();
    }

    /**
     * ズームインメソッドです。
     * 1px当たりの拡大率をズーム率分大きくします。
     * ※ズームインするとワークエリアが大きくなるとイメージです。
     */
    public void zoomIn(){
        zoom(pxSizeRatio + zoomRatio);
    }

    /**
     * ズームアウトメソッドです。
     * 1px当たりの拡大率をズーム率分小さくします。
     * ※ズームアウトするとワークエリアが小さくなるとイメージです。
     */
    public void zoomOut(){
        zoom(pxSizeRatio - zoomRatio);
    }

    /**
     * ズームをリセットします。
     */
    public void zoomReset(){
        MachineModelParameter machineModelParameter = Glb.I().machineModelManager.getValue().getParameter();

        // A missing machine parameter or a non-positive area size falls back to the base ratio 20,
        // which also keeps the divisions below away from zero.
        if(machineModelParameter == null
                || machineModelParameter.getMarkingAreaWidth() <= 0
                || machineModelParameter.getMarkingAreaHeight() <= 0){
            zoom(pxSizeRatioBase);
            return;
        }

        // Integer division picks the largest whole ratio that fits each axis, and the smaller one
        // wins. Example: a view of 1030×430 with a 100×50 area gives 10 and 8, so the ratio is 8.
        // A view smaller than its margins yields 0 or less, which zoom clamps to 2.
        int ratioWidth = (getWidth() - areaMarginXBase) / machineModelParameter.getMarkingAreaWidth();
        int ratioHeight = (getHeight() - areaMarginYBase) / machineModelParameter.getMarkingAreaHeight();

        zoom(ratioWidth < ratioHeight? ratioWidth : ratioHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change is the earliest point where getWidth and getHeight are known for
        // zoomReset.
        if(!initialZoomReseted){
            initialZoomReseted = true;
            zoomReset();
        }
    }

    /**
     * 再描画を予約します。
     */
    public void reDraw() {
        // Only marks the frame dirty; the drawing thread paints it on its next iteration, up to
        // about 33 ms later.
        canDraw = true;
        updateZorder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "サーフェス生成イベント");
        // A new thread is started on every surface creation; the reDraw makes sure that thread
        // paints at least one frame.
        thread = new Thread(this);
        thread.start();
        reDraw();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d(TAG, "サーフェス破棄イベント");
        // Interrupting ends the loop at its next check; if the thread is sleeping, the
        // InterruptedException reaches the outer catch and also ends it.
        if ((thread != null) && (!thread.isInterrupted())) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int screen_width, int screen_height) {
        Log.d(TAG, "サーフェス変更イベント");
        this.screen_width = screen_width;
        this.screen_height = screen_height;
        // A changed surface has lost its contents, so a full repaint is requested.
        reDraw();
    }

    @Override
    public void run() {
        // Sleep times are measured from this start time, not from the previous frame, so a late
        // frame is followed by shorter sleeps instead of the timing drifting.
        long startTime = System.currentTimeMillis();
        Log.d(TAG, "描画スレッド開始");
        try {
            Canvas canvas;
            long frameCount = 0L;
            while (true) {
                // Reading the shared field once keeps the null check and the isInterrupted check
                // on the same object.
                Thread currentThread = thread;
                if (currentThread == null || currentThread.isInterrupted()) {
                    break;
                }

                frameCount++;

                // Frames are skipped while nothing changed or before init has created the frame
                // rectangle.
                if(canDraw && previewFrameRect != null){
                    canvas = null;

                    try {
                        // lockCanvas can return null when the surface is not ready; canDraw then
                        // stays true, and the frame is retried on the next pass.
                        canvas = this.surfaceHolder.lockCanvas();

                        if (canvas != null) {
                            canvas.save();
                            //背景色の設定
                            canvas.drawColor(Color.WHITE);
                            //キャンバスのイメージ変形を実装
                            canvas.setMatrix(getCanvasMatrix());
                            //キャンバスの描画
                            //ルーラライン描画
                            drawRuledLine(canvas);
                            //フィールド描画
                            drawFields(canvas);
                            //再描画負荷軽減のためのフラグ
                            canDraw = false;
                        }
                    } catch (ConcurrentModificationException ex) {
                        // A field list changed while it was being drawn; canDraw is still true, so
                        // the frame is redrawn on the next pass. The canvas is still posted in
                        // finally.
                        Log.d(TAG, "モデルの変更と描画タイミングが被ってしまったので、描画をやり直す" + ex);
                        if (canvas != null) {
                            canvas.restore();
                        }
                    } finally {
                        if (canvas != null) {
                            this.surfaceHolder.unlockCanvasAndPost(canvas);
                        }
                    }
                }

                //システムの実行スピード（PCスペック）にから余計な処理を行わないために、次フレームまでスリープ入れる
                long sleepTime = FRAME_TIME * frameCount - (System.currentTimeMillis() - startTime);
                if(sleepTime > 0){
                    Thread.sleep(sleepTime);
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during sleep, ends the drawing thread.
            Log.e(TAG, "描画エラー：" + e);
        }
        Log.d(TAG, "描画スレッド終了");
    }

    /**
     * ルーラーラインを描画します。
     *
     * @param canvas
     */
    private void drawRuledLine(Canvas canvas) {
        // Copying the shared paint keeps the text size change local; the size is half the ratio,
        // e.g. 10 px at ratio 20.
        Paint paintRuledLineNumber = new Paint(Glb.I().paintRuledLineNumber);
        paintRuledLineNumber.setTextSize((float)pxSizeRatio / 2f);

        //ルーラライン描画
        CanvasUtl.drawRuledLine(
                Glb.I().machineModelManager.getValue().getParameter().getMarkingAreaWidth(),
                Glb.I().machineModelManager.getValue().getParameter().getMarkingAreaHeight(),
                pxSizeRatio,
                Glb.I().paintRuledLine,
                paintRuledLineNumber,
                canvas);
    }

    /**
     * フィールドを描画します。
     *
     * @param canvas
     */
    private void drawFields(Canvas canvas) {
        if (!viewModel.hasField()) {
            return;
        }

        //通常フィールド用ペイント
        Paint paint = new Paint(Glb.I().paintFig);

        //選択中フィールド用ペイント
        Paint paintSelect = new Paint(Glb.I().paintFigSelected);

        //フィールドリスト
        ArrayList<MBField> fields = viewModel.getMbFile().getMbFields();
        if (fields != null && fields.size() > 0) {
            //最終的なイメージ変換済みのマトリックス
            Matrixes matrixes = getCanvasMatrixes();
            //複数あるフィールドのループ
            for (MBField mbField : fields) {
                //選択中フィールドは最後に描画する
                if (mbField == viewModel.getSelectedMBField()) {
                    continue;
                }

                //通常のフィールドを描画
                mbField.draw(matrixes, pxSizeRatio, paint, canvas);
            }

            //選択中のフィールドがあれば最後に描画
            if (viewModel.hasSelectedField()) {
                viewModel.getSelectedMBField().draw(matrixes, pxSizeRatio, paintSelect, canvas);
            }
        }
    }

    /**
     * 描画のzオーダーを更新
     * 可視の場合のみ最前面に表示する
     */
    public void updateZorder() {
        // The surface is placed on top only while the view is visible.
        setZOrderOnTop(getVisibility() == View.VISIBLE);
    }

    //モデル変更イベント通知サブスクライバー
    @Subscribe
    public void eventSubscriberNewMBFileWasSet(FileEditorViewModel.EventNames.NewMBFileWasSet newMBFileWasSet) {
        Log.d(TAG, "[TEST] eventSubscriberNewMBFileWasSet");
        // zoomReset and resetPreviewFramePos each call reDraw, so a new file gets a fitted zoom
        // and the default frame position.
        zoomReset();
        resetPreviewFramePos();
    }

    @Subscribe
    public void eventSubscriberFieldSelected(FileEditorViewModel.EventNames.FieldSelected fieldSelected) {
        Log.d(TAG, "[TEST] eventSubscriberFieldSelected grabField");
        // Any FieldSelected event immediately makes the selected field the grabbed one.
        grabField();
    }

    @Subscribe
    public void eventSubscriberFieldUnselected(FileEditorViewModel.EventNames.FieldUnselected fieldUnselected) {
        Log.d(TAG, "[TEST] eventSubscriberFieldUnselected releaseGrabbedField");
        releaseGrabbedField();
    }


    /**
     * This handler and the ones below it only mark the frame dirty after model changes.
     */
    @Subscribe
    public void eventSubscriberNewMBFileWasSetReDraw(FileEditorViewModel.EventNames.NewMBFileWasSet newMBFileWasSet) {
        Log.d(TAG, "[TEST] eventSubscriberNewMBFileWasSetReDraw reDraw");
        reDraw();
    }
    @Subscribe
    public void eventSubscriberFieldSelectedRedraw(FileEditorViewModel.EventNames.FieldSelected fieldSelected) {
        Log.d(TAG, "[TEST] eventSubscriberFieldSelectedRedraw reDraw");
        reDraw();
    }

    @Subscribe
    public void eventSubscriberFieldUnselectedRedraw(FileEditorViewModel.EventNames.FieldUnselected fieldUnselected) {
        Log.d(TAG, "[TEST] eventSubscriberFieldUnselectedRedraw reDraw");
        reDraw();
    }

    @Subscribe
    public void eventSubscriberFieldHasBeenCleared(FileEditorViewModel.EventNames.FieldHasBeenCleared fieldHasBeenCleared) {
        Log.d(TAG, "[TEST] eventSubscriberFieldHasBeenCleared reDraw");
        reDraw();
    }

    @Subscribe
    public void eventSubscriberAllFieldsHaveBeenCleared(FileEditorViewModel.EventNames.AllFieldsHaveBeenCleared allFieldsHaveBeenCleared) {
        Log.d(TAG, "[TEST] eventSubscriberAllFieldsHaveBeenCleared reDraw");
        reDraw();
    }

    @Subscribe
    public void eventSubscriberAdditionalFieldCreated(FileEditorViewModel.EventNames.AdditionalFieldCreated additionalFieldCreated) {
        Log.d(TAG, "[TEST] eventSubscriberAdditionalFieldCreated reDraw");
        reDraw();
    }

    @Subscribe
    public void eventSubscriberPropertyOfFieldUpdated(FileEditorViewModel.EventNames.PropertyOfFieldUpdated propertyOfFieldUpdated) {
        Log.d(TAG, "[TEST] eventSubscriberPropertyOfFieldUpdated reDraw");
        reDraw();
    }

    @Subscribe
    public void eventSubscriberCalendarSettingsUpdated(FileEditorViewModel.EventNames.CalendarSettingsUpdated calendarSettingsUpdated) {
        Log.d(TAG, "[TEST] eventSubscriberCalendarSettingsUpdated reDraw");
        reDraw();
    }

    @Subscribe
    public void eventSubscriberSerialSettingsUpdated(FileEditorViewModel.EventNames.SerialSettingsUpdated serialSettingsUpdated) {
        Log.d(TAG, "[TEST] eventSubscriberSerialSettingsUpdated reDraw");
        reDraw();
    }


    //タッチイベント通知サブスクライバー
    //ホールドイベントの支援処理：一つ目の指のみ反応させる
    @Subscribe
    public void eventSubscriberStarted(FingerEventManager.EventNames.Started startTouchEvent){
        Log.d(TAG, "[TEST] eventSubscriberStarted");
        //指が二つ以上のイベントの場合はスルー
        if(startTouchEvent.getMsg().getInt(FingerEventManager.BundleNames.NUMOF_FINGER) != 1){
            return;
        }
        //選択ノットフィールドを所持している場合、フィールド選択処理となる
        if (viewModel.hasNotSelectedField()) {
            //選択処理
            selectFieldWithTouchBundle(startTouchEvent.getMsg());
            //選択できた場合はグリップ
            if (viewModel.hasSelectedField()) {
                grabField();
            }
        } else if(grabbedMBField == null) {
            //掴みに来る
            grabSelectedFieldWithTouchBundle(startTouchEvent.getMsg());
        }

        // When nothing ends up grabbed, touching outside the selection clears it, unless
        // clearEmptyField reports true.
        if(grabbedMBField != null) {
            Log.d(TAG, "掴み成功");
        } else {
            Log.d(TAG, "掴み失敗");
            if(!viewModel.clearEmptyField()) {//フィールドをグリップしていなければ選択解除する
                viewModel.unselectField();
            }
        }
    }

    /**
     * Uses the same select-or-grab logic as Started, so a held finger keeps trying until a field
     * is grabbed.
     */
    @Subscribe
    public void eventSubscriberStaying(FingerEventManager.EventNames.Staying stayingTouchEvent){
        Log.d(TAG, "[TEST] eventSubscriberStaying");
        //指が二つ以上のイベントの場合はスルー
        if(stayingTouchEvent.getMsg().getInt(FingerEventManager.BundleNames.NUMOF_FINGER) != 1){
            return;
        }
        //選択ノットフィールドを所持している場合、フィールド選択処理となる
        if (viewModel.hasNotSelectedField()) {
            //選択処理
            selectFieldWithTouchBundle(stayingTouchEvent.getMsg());
            //選択できた場合はグリップ
            if (viewModel.hasSelectedField()) {
                grabField();
            }
        } else if(grabbedMBField == null) {
            //掴みに来る
            grabSelectedFieldWithTouchBundle(stayingTouchEvent.getMsg());
        }

        if(grabbedMBField != null) {
            Log.d(TAG, "掴み成功");
        } else {
            Log.d(TAG, "掴み失敗");
            if(!viewModel.clearEmptyField()) {//フィールドをグリップしていなければ選択解除する
                viewModel.unselectField();
            }
        }
    }

    //移動イベントの支援処理：一つ目の指のみ反応させる
    @Subscribe
    public void eventSubscriberMoving(FingerEventManager.EventNames.Moving movingTouchEvent){
        Log.d(TAG, "[TEST] eventSubscriberMoving");
        //指が二つ以上のイベントの場合はスルー
        if(movingTouchEvent.getMsg().getInt(FingerEventManager.BundleNames.NUMOF_FINGER) != 1){
            return;
        }

        //掴みに来る
        grabSelectedFieldWithTouchBundle(movingTouchEvent.getMsg());
        // The grab attempt comes first so that a drag which reaches the selected field picks it up
        // mid-move; the move then applies only to a grabbed field.
        moveGrabbedFieldWithTouchBundle(movingTouchEvent.getMsg());
    }

    //Swipeが終わったら持ってるフィールドを反応解除
    @Subscribe
    public void eventSubscriberSwipeFinished(FingerEventManager.EventNames.SwipeFinished swipeFinishedTouchEvent){
        Log.d(TAG, "[TEST] eventSubscriberSwipeFinished");
        releaseGrabbedField();
    }


    @Subscribe
    public void onEventTriggered(FingerEventManager.EventNames.Tapped tappedEvents) {
        Log.d(TAG, "[TEST] onEventTriggered");
        // Example for add mode: a tap at (230,130) with the frame at (30,30) and ratio 20 puts the
        // new field's base at (10.0, 5.0); the return then skips selection.
        Bundle receiveTouchBundle = tappedEvents.getMsg();
        //フィールド追加モードの場合はそのまま実行
        if (viewModel.hasAdditionalField()) {
            //フィールドにタッチしたポイントを反映したフィールド設定を行い、フィールド管理に依頼
            MBField tappedField = viewModel.getAdditionalMBField();
            int x = (int) receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_X);
            int y = (int) receiveTouchBundle.getFloat(FingerEventManager.BundleNames.CURRENT_POS_Y);
            float xmm = (x - previewFrameRect.left) / (float) pxSizeRatio;
            float ymm = (y - previewFrameRect.top) / (float) pxSizeRatio;
            Log.d(TAG, String.format("フィールド追加：px(%d,%d) ... mm(%.2f, %.2f)",
                    x, y, xmm, ymm));
            tappedField.getMbParams().setBaseX(xmm);
            tappedField.getMbParams().setBaseY(ymm);

            viewModel.createAdditionalField();
            return;
        }

        //掴んでいるフィールドを解放
        releaseGrabbedField();

        //フィールドの選択処理（選択できた場合はプロパティ設定画面の表示を依頼）
        selectFieldWithTouchBundle(receiveTouchBundle);
        // The grab was released above because selectFieldWithTouchBundle returns early while a
        // field is grabbed. A successful tap selection asks for the property editor through the
        // view model's bus, and the grab is released again afterwards.
        if(viewModel.hasSelectedField()) {
            Log.d(TAG, "タップによる選択成功");
            viewModel.getEventBus().post(new FileEditorViewModel.EventNames.ShowPropertyEditorRequired());
        } else {
            Log.d(TAG, "タップによる選択失敗");
        }

        //掴んだフィールドを解放
        releaseGrabbedField();
    }

    /**
     * Hands the bus to the finger event manager created in the constructor.
     */
    public void setEventBus(EventBus eventBus) {
        fingerEventManager.setEventBus(eventBus);
    }

    /**
     * Returning 0 makes every vertical offset added with this method a no-op.
     */
    private int getOtherPartsHeightAboveTop() {
        return 0;
    }

}
