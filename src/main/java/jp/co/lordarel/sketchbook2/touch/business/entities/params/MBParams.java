/*
 * Wraps one field's MBData record with editing operations: setters check their input, write into
 * mbData and report each change through afterUpdate, which posts a PropertyOfFieldUpdated event
 * only when both a parent field and an EventBus have been supplied. init must run first, and while
 * mbData is null or not ok the guarded setters return without effect. Geometry is read as a start
 * point (x, y) and an end point (height, pitch), so size and base-point edits rewrite those four
 * values. Text becomes a display chain by replacing @S serial and @C calendar tags from global
 * settings and splitting out @L logo tags; the result is cached in textDisp and rebuilt on text
 * changes and on serial, calendar and field-update events. Subclasses override the init hooks,
 * getDimension/setDimension and getBitmap.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnBundles;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSetting;
import jp.co.lordarel.sketchbook2.touch.business.utilities.RegexUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.DrawingChains;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class MBParams
{
    //region Inner classes
    public static class ParamNames
    {
        /**
         * TEXT is matched by reference in afterUpdate, so callers must pass this constant itself
         * to trigger the display, serial-number and mode-flag refresh.
         */
        public static final String TEXT   = Glb.I().getUniqKey("TEXT");
        public static final String OTHER  = Glb.I().getUniqKey("OTHER");
    }

    public static class BundleNames
    {
        /**
         * Bundle key under which afterUpdate stores which ParamNames value changed.
         */
        public static final String UPDATED_PARAM = Glb.I().getUniqKey("UPDATED_PARAM");
    }
    //endregion Inner classes

    public static final String TAG = MBParams.class.getName();

    //region Members
    private MBField parentMBField = null;
    /**
     * Unlike TAG, which is fixed to this base class, this yields the runtime subclass's simple
     * name.
     */
    protected String tag() {return getClass().getSimpleName();}
    /**
     * Injected through setEventBus; while it is null, afterUpdate only logs and posts nothing.
     */
    EventBus eventBus;
    public MBData mbData = null;
    /**
     * The initAccessibility* hooks set selected entries of this object to 0; each subclass picks
     * the ones it needs.
     */
    public ParamsAccessibility accessibility = new ParamsAccessibility();

    public SparseArray<Integer> visibilities = new SparseArray<>();

    // 表示すべき即値のリスト
    public DrawingChains textDisp = null;
    //endregion Members

    //region Init methods
    public MBParams init(MBField mbField, MBData mbData)
    {
        // Both references are stored even when the data is unusable, so hasParentField can be true
        // while hasMBData is false.
        parentMBField = mbField;
        this.mbData = mbData;

        // The hooks run only for usable data, in a fixed order: accessibility first, then extra
        // attributes (the base builds textDisp), then the success hook.
        if (hasMBData()) {

            initAccessibility();
            initAdditionalAttribute();

            afterInitSucceeded();
        }

        return this;
    }

    public void setEventBus(EventBus eventBus)
    {
        this.eventBus = eventBus;
    }

    protected void afterInitSucceeded(){}

    protected void initAccessibility()
    {
        // The base enables only marking speed and power; subclasses extend this with the helpers
        // below.
        accessibility.markingSpeed.set(0);
        accessibility.markingPower.set(0);
    }
    protected void initAccessibilityText(){accessibility.text.set(0);}
    protected void initAccessibilityTextAndFont(){accessibility.text.set(0);accessibility.font.set(0);}
    protected void initAccessibilityPos(){accessibility.basePos.set(0);}
    protected void initAccessibilityBezierPos()
    {
        accessibility.basePos.set(0);
        accessibility.startPos.set(0);
        accessibility.centerPos.set(0);
        accessibility.endPos.set(0);
    }
    protected void initAccessibilityDimension(){accessibility.dimension.set(0);}
    protected void initAccessibilityWidth(){accessibility.width.set(0);}
    protected void initAccessibilityTextWidth(){accessibility.textWidth.set(0);}
    protected void initAccessibilityHeight(){accessibility.height.set(0);}
    protected void initAccessibilityTextHeight(){accessibility.textHeight.set(0);}
    protected void initAccessibilityPitch(){accessibility.pitch.set(0);}
    protected void initAccessibilityAngle(){accessibility.angle.set(0);}
    protected void initAccessibilityRadius(){accessibility.radius.set(0);}
    protected void initAccessibilityChangeBarcodeType(){accessibility.barcodeType.set(0);}
    protected void initAccessibilityChangeArcTextType(){accessibility.arcTextType.set(0);}
    protected void initAccessibilityPivot(){accessibility.pivot.set(0);}

    protected void initAdditionalAttribute()
    {
        // Builds the display cache up front so getTextDisp rarely needs to build it lazily.
        updateTextDisp();
    }
    //endregion Init methods

    //region MBParams common methods
    public boolean hasMBData()
    {
        // Data that exists but has ok set to false counts as absent, so every guarded method
        // treats it like null.
        return (mbData != null) && mbData.ok;
    }

    public boolean hasParentField(){return parentMBField != null;}

    public boolean hasEventBus(){return eventBus != null;}

    /*
        圧を変更する。同じ値の場合は何もしない。
        変更があった場合、afterUpdate()により編集内容の変更を通知する。

        @see getForceSpinnerIndex
     */
    public void setForce(int power)
    {
        if (!hasMBData()) return;

        // Equal values are skipped so that no needless update event is posted.
        if (mbData.power != power)
        {
            mbData.power = power;
            afterUpdate(ParamNames.OTHER);
        }
    }

    public void setForceWithSpinnerValue(int valueOfSpinner)
    {
        if (!hasMBData()) return;

        // Spinner index 0 maps to power 100 and index n to n-1, e.g. index 5 gives power 4;
        // getForceSpinnerIndex applies the reverse mapping.
        setForce((valueOfSpinner > 0 ? valueOfSpinner - 1 : 100));
    }

    /*
        速度を変更する。同じ値の場合は何もしない。
        変更があった場合、afterUpdate()により編集内容の変更を通知する。

        @see getSpeedSpinnerIndex
     */
    public void setSpeed(int speed)
    {
        if (!hasMBData()) return;

        if (mbData.speed != speed)
        {
            mbData.speed = speed;
            afterUpdate(ParamNames.OTHER);
        }
    }

    public void setSpeedWithSpinnerValue(int valueOfSpinner)
    {
        if (!hasMBData()) return;

        // Spinner index 0 and index 1 both give speed 0; index n above 0 gives n-1.
        setSpeed((valueOfSpinner > 0 ? valueOfSpinner - 1 : 0));
    }

    /*
        文字列を変更する。
        nullが渡された場合、空文字になる。
        afterUpdate()により編集内容の変更を通知する。
     */
    public void setText(String text)
    {
        if (!hasMBData()) return;

        // A null string is stored as empty, so mbData.text stays non-null after this call and
        // textSize is 0.
        if (text == null) text = "";

        mbData.text = text;
        mbData.textSize = mbData.text.length();
        // Posting with TEXT makes afterUpdate rebuild textDisp and refresh serialNo and the mode
        // flags before notifying.
        afterUpdate(ParamNames.TEXT);
    }

    /*
        テキスト文字列を返す。
     */
    public String getRawText() {return mbData.text;}

    /*
        textDispを再設定する。
     */
    public void updateTextDisp()
    {
        textDisp = getTextDispChains();
    }

    /*
        幅・高さを変更する。
     */
    public void setSize(float size)
    {
        // Height is applied before width; each call rereads the outer rect and posts its own
        // update.
        setHeight(size);
        setWidth(size);
    }

    public void setHeight(float height)
    {
        // Zero or negative sizes are ignored.
        if (height <= 0f)
        {
            return;
        }
        RectC outerRect = getOuterRect();
        // The rect is extended by the difference to the target size, e.g. an absolute height of 10
        // with a target of 15 extends it by 5.
        outerRect.extendHeight(height - outerRect.absHeight());
        setSizeWithOuterRect(outerRect);
    }

    public void setWidth(float width)
    {
        if (width <= 0f)
        {
            return;
        }
        RectC outerRect = getOuterRect();
        outerRect.extendWidth(width - outerRect.absWidth());
        setSizeWithOuterRect(outerRect);
    }

    public void setSizeWithOuterRect(RectC rect)
    {
        if (!hasMBData()) return;

        // Both rects are moved to the base the same way, so the differences below are edge offsets
        // in a common frame.
        RectC baseRect = getOuterRect(); baseRect.moveToBase();
        rect.moveToBase();

        // Each edge offset is added to a stored coordinate: left to x, top to pitch, right to
        // height and bottom to y.
        mbData.x      += rect.left - baseRect.left;
        mbData.pitch  += rect.top - baseRect.top;
        mbData.height += rect.right - baseRect.right;
        mbData.y      += rect.bottom - baseRect.bottom;

        afterUpdate(ParamNames.OTHER);
    }

    public void setTextHeight(float height)
    {
        if (!hasMBData()) return;

        mbData.height = height;
        afterUpdate(ParamNames.OTHER);
    }

    public void setTextWidth(float width)
    {
        if (!hasMBData()) return;

        mbData.aspect = width;
        afterUpdate(ParamNames.OTHER);
    }

    public void setPitch(float pitch)
    {
        if (!hasMBData()) return;

        mbData.pitch = pitch;
        afterUpdate(ParamNames.OTHER);
    }

    /*
        基点の座標を変更する。
     */
    public void setBaseX(float x)
    {
        if (!hasMBData()) return;

        // The same offset is added to the start x and to the end x (height), so the whole shape
        // moves, e.g. base 10 to 15 shifts x 10→15 and height 30→35.
        float moveDiff = x - getBaseX();

        mbData.x += moveDiff;
        mbData.height += moveDiff;

        afterUpdate(ParamNames.OTHER);
    }
    public void setBaseY(float y)
    {
        if (!hasMBData()) return;

        // As in setBaseX, the start y and the end y (pitch) move together by the same offset.
        float moveDiff = y - getBaseY();

        mbData.y += moveDiff;
        mbData.pitch += moveDiff;

        afterUpdate(ParamNames.OTHER);
    }

    /*
        基点を動かす
     */
    public void moveBasePoint(float dx, float dy)
    {
        if (!hasMBData()) return;

        // Each setter already posts an update, so one move posts three OTHER notifications when a
        // field and bus are set.
        setBaseX(getBaseX() + dx);
        setBaseY(getBaseY() + dy);

        afterUpdate(ParamNames.OTHER);
    }

    public void setAngle(float angle)
    {
        if (!hasMBData()) return;

        mbData.angle = angle;
        afterUpdate(ParamNames.OTHER);
    }

    public void setRadius(float radius)
    {
        if (!hasMBData()) return;
        // Negative radii are ignored; zero is accepted.
        if (radius < 0) return;

        mbData.arcRadius = radius;
        afterUpdate(ParamNames.OTHER);
    }

    /*
        Dimension（オーバーライド前提）
     */
    public int getDimension()
    {
        // Subclasses that have a dimension override this getter and setDimension; in the base the
        // setter does nothing.
        return 0;
    }

    public void setDimension(int dimension)
    {
    }

    public byte getFieldType() {return mbData.type;}

    public int getForceSpinnerIndex()
    {
        if (!hasMBData()) return 0;

        // Power 100 maps back to spinner index 0, any other power p to p+1.
        return mbData.power != 100 ? mbData.power+1 : 0;
    }

    public int getSpeedSpinnerIndex()
    {
        if (!hasMBData()) return 0;

        return mbData.speed;
    }

    /*
        Textにテキストへ文字列を出力した場合のバウンディングボックスのRect
     */
    public Rect getTextBounds(Paint paint)
    {
        Rect textBounds = new Rect(0,0,0,0);
        // Requires mbData with a non-null text; the bounds come from Paint measuring the whole
        // string.
        paint.getTextBounds(mbData.text, 0, mbData.text.length(), textBounds);

        return textBounds;
    }

    /*
        始点・終点から並べ替えたバウンディングボックスのRectを返す。
        基点を考慮する。
     */
    public RectC getOuterRect()
    {
        PointF ins = getStartPoint();
        PointF ine = getEndPoint();

        // Without usable data both points are null and so is the rect; getWidth and getHeight pass
        // that on as null.
        if (ins == null || ine == null) return null;

        // The corners are sorted after construction, so the input order of start and end does not
        // matter.
        RectC ret = new RectC(ins.x, ins.y, ine.x, ine.y, mbData.basePoint);
        ret.sort();

        return ret;
    }

    public PointF getStartPoint()
    {
        if (!hasMBData()) return null;

        return new PointF(mbData.x, mbData.y);
    }

    public PointF getEndPoint()
    {
        if (!hasMBData()) return null;

        return new PointF(mbData.height, mbData.pitch);
    }

    public float getBaseX()
    {
        // getStartPoint is null without usable data, so this and getBaseY need hasMBData to be
        // true.
        return getStartPoint().x;
    }

    public float getBaseY()
    {
        return getStartPoint().y;
    }

    public Float getWidth()
    {
        RectC outerRect = getOuterRect();

        if (outerRect == null) return null;

        // Absolute values keep the result non-negative whatever the rect's orientation.
        return Math.abs(outerRect.width());
    }

    public Float getHeight()
    {
        RectC outerRect = getOuterRect();

        if (outerRect == null) return null;

        return Math.abs(outerRect.height());
    }

    public Float getTextWidth()
    {
        if (!hasMBData()) return null;

        return mbData.aspect;
    }

    public Float getTextHeight()
    {
        if (!hasMBData()) return null;

        return mbData.height;
    }

    public Float getAngle()
    {
        if (!hasMBData()) return null;

        return mbData.angle;
    }

    public Float getRadius()
    {
        if (!hasMBData()) return null;

        return mbData.arcRadius;
    }

    /*
        オーバーライド前提
        基底では0*0の画像を返す。
     */
    public Bitmap getBitmap()
    {
        return Bitmap.createBitmap(0, 0, Bitmap.Config.ARGB_8888);
    }

    /*
        textDispのgetterとして、nullの場合はここで初期化する。
     */
    public DrawingChains getTextDisp(){
        // Lazy fill for callers that read the cache before init or after it was cleared.
        if (this.textDisp == null) updateTextDisp();

        return (this.textDisp != null) ? this.textDisp : this.getTextDispChains();
    }

    public DrawingChains getTextDispChains()
    {
        DrawingChains ret = new DrawingChains();

        try {

            // If the display string is null, the logo split throws and is caught here, so the
            // result is an empty chain rather than null.
            ret = replaceTextLogo(getTextDispString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /*
        @S/@Cタグを置換した表示用文字列を返す。
     */
    public String getTextDispString()
    {
        String ret = mbData.text;

        if (ret != null)
        {
            try
            {
                // Serial tags are replaced before calendar tags, and only for non-empty text; any
                // exception keeps the replacements done so far.
                if (ret.length() > 0)
                {
                    ret = getTextReplacedWithSerial(ret);
                    ret = getTextReplacedWithCalendar(ret);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /*
        文字列中の@Lロゴタグを分離し、DrawingChainsを返す。
     */
    private DrawingChains replaceTextLogo(String text)
    {
        String src = text.toString();
        DrawingChains ret = new DrawingChains();

        try
        {
            Matcher m;

            // Each pass searches the shrinking remainder for its first @L[n] tag, e.g. "AB@L[3]CD"
            // gives text "AB", logo "3", then text "CD".
            while ((m = RegexUtl.matcherOf("@L\\[[0-9]+\\]", src)).find())
            {
                String matchStringTagNo = RegexUtl.extractMatchString("@L\\[([0-9]+)\\]", m.group(), 1);

                // A tag at position 0 has no preceding text, so no text chunk is added for it.
                if (m.start() > 0 && m.start() < src.length())
                {
                    String matchStringPreviousOfTag = src.substring(0, m.start());
                    ret.AddText(matchStringPreviousOfTag);
                    // The prefix is literal text that starts at index 0, so its quoted first match
                    // is that same prefix; removing it puts the tag at the front.
                    src = src.replaceFirst(Pattern.quote(matchStringPreviousOfTag), "");
                }

                if (matchStringTagNo != null
                    && matchStringTagNo.length() > 0)
                {
                    ret.AddLogo(matchStringTagNo);
                    // This removes the tag just handled, since it is now the first tag in the
                    // remainder.
                    src = src.replaceFirst("@L\\[[0-9]+\\]", "");
                }
                else
                {
                    break;
                }
            }

            // Whatever follows the last tag, or the whole string when there is no tag, becomes the
            // final text chunk.
            if (src.length() > 0)
            {
                ret.AddText(src);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }


    /*
        当該フィールドのテキストのシリアル番号"@S"タグを検出し
        それらをシリアルカウンタの現在値に置換する。
        置換がない場合は元の文字列を返す。
     */
    private String getTextReplacedWithSerial(String text)
    {
        String res = text.toString();

        try
        {
           // Replacement needs both global serial lists; without them the text is returned
           // unchanged.
           if (text != null &&
             text.length() > 0 &&
             Glb.I().serialCounters != null &&
             Glb.I().serialSettings != null)
            {
                for (MBSerialSetting serialSetting : Glb.I().serialSettings) {

                    // Settings are applied in list order, each to the previous result; a null or
                    // empty result leaves the string as it was.
                    String replacedStr = serialSetting.getDispTextReplacedWithSerialCounter(res);

                    if (replacedStr != null && replacedStr.length() > 0) {
                        res = replacedStr;
                    }
                }

                Log.d(TAG, String.format("%s → %s", text, res));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return res;
    }

    /*
        同上カレンダー。
     */
    private String getTextReplacedWithCalendar(String text)
    {
        String res = text.toString();

        try
        {
            Matcher m;

            // The loop repeats until no @C[...] tag remains, replacing the first tag on each pass.
            while ((m = RegexUtl.matcherOf("@C\\[[^\\]]+\\]", res)).find())
            {
                String keyCode = RegexUtl.extractMatchString("@C\\[([^\\]]+)\\]", m.group(), 1);
                String calendarText = Glb.I().calendarSettings.valuesOf(keyCode);

                // quoteReplacement makes any $ or backslash in the calendar value literal; a null
                // value throws, and the partial result is returned.
                res = res.replaceFirst("@C\\[[^\\]]+\\]", Matcher.quoteReplacement(calendarText));
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return res;
    }

    /*
        テキスト内で使用されているシリアル設定番号をmbData.serialNoにセットする。
        使用がない場合は0になる。
     */
    public void setSelectedSerialNo()
    {
        if (mbData != null &&
            mbData.text != null &&
            (Glb.I().serialSettings != null
                &&
             hasParentField()))
        {
            Log.d(TAG, "テキスト内で使用されているシリアル番号があれば更新");

            // Reset first so the field reads 0 when no setting's tag appears in the text.
            mbData.serialNo = 0;

            for (MBSerialSetting serialSetting : Glb.I().serialSettings)
            {
                // Later matches overwrite earlier ones, so the last matching setting in list order
                // wins; its number is narrowed to a byte.
                if (serialSetting.inText(mbData.text))
                {
                    mbData.serialNo = (byte)serialSetting.serialNo;
                    Log.d(TAG, String.format("フィールド[%d]の使用シリアル番号をセット：%d (text=%s)", this.parentMBField.getFieldNo(), serialSetting.serialNo, mbData.text));
                }
            }
        }
    }

    /*
        選択中シリアル番号を取得する。
        0...シリアル番号の使用なし
     */
    public int getSelectedSerialNo()
    {
        // Recomputed on every call, which requires mbData to be non-null.
        setSelectedSerialNo();

        return mbData.serialNo;
    }

    /*
        シリアルカウンタの値からテキストに含まれる@Sタグを置換する。
     */
    public void updateTextWithSerial()
    {
        if (mbData != null &&
            mbData.text != null &&
            Glb.I().serialCounters != null &&
            Glb.I().serialSettings != null)
        {
            String newText = mbData.text.toString();

            Log.d(TAG, "テキストにシリアル情報を流し込む(before)：" + newText);

            for (MBSerialSetting serialSetting : Glb.I().serialSettings)
            {
                // This uses the counter-replacing variant rather than the display variant used by
                // getTextReplacedWithSerial, and the result replaces the stored text.
                String replacedStr = serialSetting.getTextReplacedWithSerialCounter(newText);

                if (replacedStr != null && replacedStr.length() > 0)
                {
                    newText = replacedStr;
                }
            }

            Log.d(TAG, "テキストにシリアル情報を流し込む(after)：" + newText);

            // Going through setText posts a TEXT update, which rebuilds the display and the
            // serial-number and mode flags.
            this.setText(newText);
        }
    }

    /*
        当該テキストを参照して
        シリアル使用(8)/カレンダー使用(2) のモードフラグを更新する。
     */
    private void updateCalendarOrSerialUsingFlag()
    {
        if (mbData != null && mbData.text != null)
        {
            // Bit 8 is set only for tags of the form @S[digits-one digit], e.g. @S[12-3]; it is
            // cleared otherwise.
            Pattern ptnCalendarOrSerial = Pattern.compile("@S\\[[0-9]+-[0-9]\\]");
            Matcher matcherFindCalendarOrSerial = ptnCalendarOrSerial.matcher(mbData.text);

            if (matcherFindCalendarOrSerial.find())
            {
                mbData.mode |= 8;
            }
            else
            {
                mbData.mode &= ~8;
            }

            // Bit 2 follows whether any @C[...] tag is present; other mode bits are left alone.
            ptnCalendarOrSerial = Pattern.compile("@C\\[[^\\]]+\\]");
            matcherFindCalendarOrSerial = ptnCalendarOrSerial.matcher(mbData.text);

            if (matcherFindCalendarOrSerial.find())
            {
                mbData.mode |= 2;
            }
            else
            {
                mbData.mode &= ~2;
            }
        }
    }

    /*
        単一フィールド内に複数のシリアル情報を利用する場合にtrueを返す。（同一／異なる問わず）
     */
    public boolean hasMultipleSerialInField()
    {
        int serialTagRepeatedCount = 0;

        for (Map.Entry<String, Integer> serialSet : getCountsSerialSettingNo().entrySet())
        {
            // Occurrences are summed across all numbers, e.g. "@S[1-2]@S[3-2]" gives {"2":2}, a
            // total of 2 and therefore true.
            serialTagRepeatedCount += serialSet.getValue();
        }

        return (serialTagRepeatedCount >= 2);
    }

    /*
        単一フィールド内に異なるシリアル情報を利用する場合にtrueを返す。

    */
    public boolean hasDefferentMultipleSerialInField()
    {
        // Counts distinct numbers, so "@S[1-2]@S[3-2]" gives false and "@S[1-2]@S[4-5]" gives
        // true.
        return getCountsSerialSettingNo().size() >= 2;
    }

    /*
        単一フィールド内のシリアル番号のカウントを行う。（同一番号の複数ある場合に2以上にカウントされる）
    */
    public Map<String, Integer> getCountsSerialSettingNo()
    {
        Map<String, Integer> ret = new HashMap<>();

        // Requires mbData to be non-null; null or empty text gives an empty map.
        if (Strings.isNullOrEmpty(mbData.text))
        {
            return ret;
        }

        // Keys are the digits after the dash, kept as strings, and each value is how many times
        // that number occurs.
        Pattern tptnSerialTag = Pattern.compile("@S\\[[0-9]+-([0-9]+)\\]");
        Matcher m = tptnSerialTag.matcher(mbData.text);

        while(m.find())
        {
            int count = 1;

            if (ret.containsKey(m.group(1)))
            {
                count = ret.get(m.group(1)) + 1;
            }

            ret.put(m.group(1), count);
        }

        Log.d(TAG, ret.toString());

        return ret;
    }

    /*
        パラメータ変更をイベントバスに通知する。
     */
    protected void afterUpdate(String param)
    {
        if (hasParentField()
            &&
            hasEventBus())
        {
            Bundle bundle = new Bundle();

            // Subscribers identify the changed field by this index from the parent field.
            bundle.putInt(FileEditorViewModel.BundleNames.FIELD_INDEX, parentMBField.getFieldIndex());
            bundle.putString(BundleNames.UPDATED_PARAM, param);

            // These three refreshes run before the event is posted, so subscribers see the new
            // display, serial number and flags.
            if (param == ParamNames.TEXT) {

                updateTextDisp();
                setSelectedSerialNo();
                updateCalendarOrSerialUsingFlag();

                bundle.putString(OwnBundles.BUNDLE_VALUE, mbData.text);
            }

            eventBus.post(new FileEditorViewModel.EventNames.PropertyOfFieldUpdated(bundle));
        }
        else
        {
            Log.d(TAG, "親フィールドまたはイベントアグリゲータが指定されていないparamsにて、パラメータ変更イベントを通知しようとしました。");
        }
    }

    /*
        保存用データ文字列変換して返す
     */
    public Properties getProperties()
    {
        // Without usable data there is nothing to save, and null is returned.
        return hasMBData() ? mbData.toSaveData(null) : null;
    }

    /*
        パラメータのタイプ別変換ロジックを記述する。
        idx: 任意フィールドのタイプ
     */
    public MBData getMBDataOfAnotherTypeField(int idx)
    {
        // The clone is retyped and its type-specific mode bits are rebuilt; the original mbData is
        // left unchanged.
        MBData clone = mbData.clone();
        clone.type = (byte)idx;

        int masks[] = new int[] {
            8192,
            4096,
            64,
            32,
            2048,
            1024,
            512,
            16384,
            32768
        };

        // All nine type bits are cleared first, so only the bits set for the new type remain.
        for (int mask : masks) {
            clone.mode = clone.mode & ~mask;
        }

        // Types 10 and 12 share bit 0x4000, 11 and 13 share 0x8000, and 14 sets 0x200 plus 0x4000;
        // any other index keeps all nine bits cleared.
        switch (idx)
        {
            case 1:
                clone.mode |= 0x20;
                break;
            case 2:
                clone.mode |= 0x40;
                break;
            case 3:
                clone.mode |= 0x2000;
                break;
            case 4:
                clone.mode |= 0x1000;
                break;
            case 5:
                clone.mode |= 0x400;
                break;
            case 6:
                clone.mode |= 0x800;
                break;
            case 10:
                clone.mode |= 0x4000;
                break;
            case 11:
                clone.mode |= 0x8000;
                break;
            case 12:
                clone.mode |= 0x4000;
                break;
            case 13:
                clone.mode |= 0x8000;
                break;
            case 14:
                clone.mode |= 0x200;
                clone.mode |= 0x4000;
                break;
            default:break;
        }

        return clone;
    }

    /*
        フィールド情報をログ出力する。
        （当該field上mbDataの情報、タイプ、フラグ他）
     */
    public void log()
    {
        if (hasMBData())
        {
            Log.d(TAG, "<<<----- MB Data in " + getClass().getName() + " ----->>>");
            mbData.log();
        }
    }
    //endregion MBParams common methods

    //region EventSubscribers
    /*
        シリアル変更通知を受け取り、テキストのシリアルタグを
        シリアルカウンタの値で置換する。
     */
    @Subscribe
    public void eventSubscriberSerialSettingsUpdated(FileEditorViewModel.EventNames.SerialSettingsUpdated event)
    {
        Log.d(TAG, "[TEST] eventSubscriberSerialSettingsUpdated");

        // Rewrites the stored text, which through setText posts a field update as well.
        updateTextWithSerial();
    }

    /*
        シリアル変更通知を受け取り、textDispを更新する。
     */
    @Subscribe
    public void eventSubscriberSerialSettingsUpdatedUpdateTextDisp(FileEditorViewModel.EventNames.SerialSettingsUpdated event)
    {
        Log.d(TAG, "[TEST] eventSubscriberSerialSettingsUpdatedUpdateTextDisp");

        // Only rebuilds the display; the stored text is not changed.
        updateTextDisp();
    }

    @Subscribe
    public void eventSubscriberPropertyOfFieldUpdated(FileEditorViewModel.EventNames.PropertyOfFieldUpdated event)
    {
        Log.d(TAG, "[TEST] eventSubscriberPropertyOfFieldUpdated");

        // The event is not inspected, so an update posted for any field rebuilds this field's
        // display.
        updateTextDisp();
    }

    /*
        カレンダー設定変更通知を受け取り、カレンダーに依存する値を計算しなおして
        fieldのtextDispを更新する。
     */
    @Subscribe
    public void eventSubscriberCalendarSettingsUpdated(FileEditorViewModel.EventNames.CalendarSettingsUpdated event)
    {
        Log.d(TAG, "[TEST] eventSubscriberCalendarSettingsUpdated");

        // Calendar values are read when the display string is rebuilt, so rebuilding picks up the
        // new settings.
        updateTextDisp();
    }
    //endregion
}
