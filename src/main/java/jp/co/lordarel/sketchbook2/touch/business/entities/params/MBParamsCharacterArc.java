/*
 * Holds and edits the parameters of text laid out along a circular arc, deriving everything from
 * the stored drawing position (x, y), tangential angle, arc radius, arc type (1 outer, 2 inner),
 * base point code 0 to 8, height, aspect and pitch. The circle centre is found by stepping back
 * from (x, y) along the rotated radius vector. The base point is found by stepping out from the
 * centre by getDistanceBetweenCenterAndBasePoint at getAngleToBasePoint, so derived positions and
 * angles are recomputed on each call. The base X/Y, angle and pivot setters rewrite only x, y and
 * angle, then call afterUpdate(ParamNames.OTHER).
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;

import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.DrawingChains;

/**
 * マーキングオブジェクトのパラメータ集合(円弧文字)
 */
public class MBParamsCharacterArc extends MBParams {

    /**
     * 入力可能項目(アクティビティ等)の初期化
     */
    @Override
    protected void initAccessibility() {
        // Runs the base setup first, then the init of each input that applies to arc text, among
        // them radius, arc text type and pivot.
        super.initAccessibility();
        initAccessibilityTextAndFont();
        initAccessibilityPos();
        initAccessibilityTextHeight();
        initAccessibilityTextWidth();
        initAccessibilityPitch();
        initAccessibilityAngle();
        initAccessibilityRadius();
        initAccessibilityChangeArcTextType();
        initAccessibilityPivot();
    }

    //***********************************************************************
    // 座標／角度／回転軸
    //***********************************************************************

    @Override
    public void setBaseX(float p_baseX) {
        // The base point is derived, not stored, so the requested value becomes a difference
        // applied to x. The centre and base point move with x because the centre-to-XY vector
        // depends only on the angle. Example: base X 40 and target 55 add 15 to x.
        float diff = p_baseX - getBaseX();
        this.mbData.x += diff;
        afterUpdate(ParamNames.OTHER);
    }

    @Override
    public void setBaseY(float p_baseY) {
        // Same shift-by-difference as setBaseX, applied to y only, so the base X stays put.
        float diff = p_baseY - getBaseY();
        this.mbData.y += diff;
        afterUpdate(ParamNames.OTHER);
    }

    //----- 回転軸の選択

    public void pivot(float p_angle) {
        // getTheta is in radians, so p_angle is added as radians here. The centre is kept fixed,
        // and x, y move to the point at distance getRadius() from it at the new tangential angle,
        // which is stored as the new angle.
        float theta = getTheta() + p_angle;
        PointF vectorCC = getVectorZeroToCenterOfCircle();
        float radius = getRadius();
        float tangentialLineAngle = getTangentialLineAngleWithTheta(theta);
        float refletedX = getRefleshedX(vectorCC.x, radius, tangentialLineAngle);
        float refletedY = getRefleshedY(vectorCC.y, radius, tangentialLineAngle);
        this.mbData.angle = tangentialLineAngle;
        this.mbData.x = refletedX;
        this.mbData.y = refletedY;
        afterUpdate(ParamNames.OTHER);
    }

    //----- 方向角度

    @Override
    public void setAngle(float p_targetAngle) {

        PointF vectorZeroToBasePoint = getVectorZeroToBasePoint();       // 原点⇒基準点ベクトル

        // Both arrays start as the same vector from (x, y) to the base point. Only the second is
        // rotated, so their difference is how far that vector's tip moves under the rotation.
        float[] vectorBasePointToZero_before = new float[]{               // 元のベクトル
                vectorZeroToBasePoint.x - this.mbData.x,
                vectorZeroToBasePoint.y - this.mbData.y,
        };
        float[] vectorBasePointToZero_after = new float[]{               // 新規ベクトル
                vectorZeroToBasePoint.x - this.mbData.x,
                vectorZeroToBasePoint.y - this.mbData.y,
        };
        float offsetXY_x;
        float offsetXY_y;

        // getAngle includes the text angle of the base point, so delta is measured against that
        // total, not against the stored tangential angle.
        float delta = p_targetAngle - getAngle();

        // 指定角度の分だけ回転させてみる
        Matrix m = new Matrix();
        m.postRotate(delta);
        m.mapVectors(vectorBasePointToZero_after);
        // 新しいベクトルに基づいて、基準点に対する位置の差をとる
        offsetXY_x = vectorBasePointToZero_after[0] - vectorBasePointToZero_before[0];
        offsetXY_y = vectorBasePointToZero_after[1] - vectorBasePointToZero_before[1];

        // A zero delta leaves the data untouched and skips afterUpdate; the rotation above is
        // computed either way.
        if (delta == 0) {
            return;
        }

        // Only the tangential angle is stored, so the delta is added to it. One wrap keeps it
        // within -180 to 180 as long as the sum stays within 540 in size, e.g. 170 + 30 = 200
        // becomes -160.
        this.mbData.angle += delta;                       // デルタの分だけ角度を足してあげる
        if (this.mbData.angle > 180) {
            this.mbData.angle -= 360;
        } else if (this.mbData.angle < -180) {
            this.mbData.angle += 360;

        }
        this.mbData.x += offsetXY_x;
        this.mbData.y += offsetXY_y;                    // 上で求めた差の分だけ座標をずらしてあげる
        afterUpdate(ParamNames.OTHER);
    }

    //***********************************************************************
    // 共通情報
    //***********************************************************************

    /**
     * 内周の円弧かどうか
     *
     * @return 内周の円弧かどうか
     */
    public boolean isInnerArc() {
        return this.mbData.type == 2;
    }

    /**
     * 外周の円弧かどうか
     *
     * @return 外周の円弧かどうか
     */
    public boolean isOuterArc() {
        return this.mbData.type == 1;
    }


    /**
     * ベクトル：円の中心点⇒XY
     */
    public PointF getVectorCenterOfCircleToXY() {
        Matrix m = new Matrix();
        // mapPoints rotates about the origin, so the rotated (0, -arcRadius) is a pure offset from
        // the centre to (x, y), always of length arcRadius.
        m.postRotate(CanvasUtl.fixViewAngle(getTangentialLineAngle()));
        float[] vector = {
                0,
                this.mbData.arcRadius * -1
        };
        m.mapPoints(vector);
        return new PointF(vector[0], vector[1]);
    }

    /**
     * ベクトル：原点⇒円の中心点
     */
    public PointF getVectorZeroToCenterOfCircle() {
        PointF p = getVectorCenterOfCircleToXY();
        // Subtracting that offset from (x, y) gives the centre's absolute position.
        return new PointF(this.mbData.x - p.x, this.mbData.y - p.y);
    }

    public PointF getVectorZeroToBasePoint() {
        // Same sum as getBasePos, without its length check on the returned array.
        PointF vectorCC = getVectorZeroToCenterOfCircle();
        float vectorC2[] = getVectorCenterToBasePoint();
        PointF vector = new PointF(vectorCC.x + vectorC2[0], vectorCC.y + vectorC2[1]);
        return vector;
    }

    //＜＜角度計算＞＞

    /**
     * 始点（描画位置）から基準点までの角度<br/>
     * ※円弧文字専用<br/>
     * <p>
     * 360度 : 円周<br/>
     * ⇒(基準点X / 360) = (始点（描画位置）から基準点までの角度 / 円周)<br/>
     * </p>
     */
    public float getAngleToBasePoint() {
        // Turns the unrotated outer rect width, an arc length, into degrees: width / (2πr) * 360.
        // Example: r 100 and width 62.83 give 36 degrees. Any non-outer type makes it negative,
        // base points 3 to 5 halve it to 18, and the rows below reset it to 0.
        float circum = this.mbData.arcRadius * 2.0f * 3.1415927f;
        RectC rect = getOuterRect();
        float angle;
        if (isOuterArc()) {
            angle = rect.absWidth() / circum * 360.0f;
        } else {
            angle = rect.absWidth() / circum * 360.0f * -1.0f;
        }

        //基準点が中央系の時は幅を半分に
        if (this.mbData.basePoint == 3 ||
                this.mbData.basePoint == 4 ||
                this.mbData.basePoint == 5) {
            angle /= 2;
        }

        //基準点によっては始点を0とする
        //角度の補正もする
        float fixTangentialLineAngle;
        // Both branches add the same view-adjusted tangential angle; they differ only in which
        // base points reset the offset to the start.
        if (isOuterArc()) {
            //外側だったら基準点0～2の場合に開始位置を0とする
            if (this.mbData.basePoint == 0 ||
                    this.mbData.basePoint == 1 ||
                    this.mbData.basePoint == 2
                    ) {
                angle = 0;
            }
            fixTangentialLineAngle = CanvasUtl.fixViewAngle(getTangentialLineAngle());
        } else {
            //内側だったら基準点6～8の場合に開始位置を0とする
            if (this.mbData.basePoint == 6 ||
                    this.mbData.basePoint == 7 ||
                    this.mbData.basePoint == 8
                    ) {
                angle = 0;
            }
            fixTangentialLineAngle = CanvasUtl.fixViewAngle(getTangentialLineAngle());
        }
        return angle + fixTangentialLineAngle; //接線方向の角度を追加
    }

    //＜＜座標計算＞＞

    /**
     * ベクトル：円の中心→基準点
     */
    public float[] getVectorCenterToBasePoint() {

        // The base-point angle rotates (0, -baseRadius), so the tip lies baseRadius from the
        // centre in that direction; the y factor is -1 for both arc types.
        Matrix m = new Matrix();
        m.postRotate(getAngleToBasePoint());
        float baseRadius = getDistanceBetweenCenterAndBasePoint();

        // 同心円の半径の差(数値)の長さだけ取る
        float[] vector = new float[]{
                0,
                baseRadius * ((isInnerArc()) ? -1 : -1)
        };
        m.mapPoints(vector);
        return vector;
    }

    public float getDistanceBetweenCenterAndBasePoint() {

        // Starts from the outer radius and pulls inward by the text height read from the unrotated
        // outer rect. Example: outer radius 110 and height 10 give 105 for base points 1, 4, 7,
        // 100 for 0, 3, 6 and 110 for 2, 5, 8. The two sets are disjoint, so at most one
        // subtraction applies.
        float bigRadius = getOuterRadius();

        //外周基準の場合用→内周基準の場合は外周全長分を引いてあげる
        float ouerWidth = getOuterRect().absHeight();

        //基準点が1,4,7の場合は半分内側へ寄せる
        if (this.mbData.basePoint == 1 ||
                this.mbData.basePoint == 4 ||
                this.mbData.basePoint == 7) {
            bigRadius -= (ouerWidth / 2);
        }

        //基準点が0,3,6の場合は全体分を引いてしまえばいい
        if (
                this.mbData.basePoint == 0 ||
                        this.mbData.basePoint == 3 ||
                        this.mbData.basePoint == 6
                ) {
            bigRadius = bigRadius - ouerWidth;
        }

        return bigRadius;
    }

    //＜＜その他情報＞＞

    //----- 外側のr長さ

    public float getOuterRadius() {
        float outerRadius;

        // Type 2 puts the arc radius on the outer edge; any other type puts it on the inner edge
        // and adds the text height, e.g. r 100 and height 10 give 110.
        float width = getOuterRect().absHeight();

        if (this.mbData.type == 2) {
            // ＜＜内側⇒外側へと行方向の場合＞＞
            //内周基準な時の外半径＝文字最下段＝配列の一番外側＝基準点
            //   基準半径Rと外周のr長さは同期とする
            outerRadius = this.mbData.arcRadius;
        } else {
            // ＜＜外側⇒内側へと行方向の場合＞＞
            //外周基準な時の外半径＝文字最上段＝基準点
            //   基準半径Rと外周のr長さとの差は文字高さとする
            outerRadius = this.mbData.arcRadius + width;
        }

        return outerRadius;
    }

    /**
     * 内側のr長さ
     *
     * @return 内側のr長さ
     */
    public float getInnerRadius() {
        // Mirror of getOuterRadius: type 2 subtracts the height (100 - 10 = 90), other types keep
        // the arc radius as the inner edge.
        float innerRadius = this.mbData.arcRadius;

        if (this.mbData.type == 2) {
            // ＜＜内側⇒外側へと行方向の場合＞＞
            //内周半径＝外接円半径 - 文字高さとする
            float width = getOuterRect().absHeight();
            innerRadius = this.mbData.arcRadius - width;
        }
        return innerRadius;
    }

    /**
     * 終点座標の取得
     *
     * @return 終点座標
     */
    @Override
    public PointF getEndPoint() {
        if (this.mbData == null) {
            return null;
        }
        // End is start plus total width in x and minus text height in y; getTotalSize gives 0, 0
        // for empty text, so the end then equals the start.
        PointF startPoint = getStartPoint();
        PointF totalSize = getTotalSize();
        float endX = startPoint.x + totalSize.x;
        float endY = startPoint.y - totalSize.y;

        PointF endPoint = new PointF(endX, endY);
        return endPoint;
    }

    /**
     * 外接矩形の取得<br/>
     * ＜＜MBDataではT/B/L/R頂点は回転されているものとして扱う＞＞<br/>
     * ⇒回転前の座標を求めるには、現在のAngle→タテ直線ベクトルへの回転処理を行う
     */
    @Override
    public RectC getOuterRect() {
        // The stored rect is taken as rotated by the tangential angle; undoing that angle gives
        // width along the arc and height across it, which the radius and angle methods read.
        RectC rectTmp = super.getOuterRect();
        float angle = getTangentialLineAngle();
        rectTmp = CanvasUtl.getRectPreRotatePosition(rectTmp, angle);
        return rectTmp;
    }

    private PointF getTotalSize() {
        // Zero size when the data or text is null or the text is empty.
        PointF pointF = new PointF(0, 0);
        if (this.mbData != null &&
                this.mbData.text != null &&
                this.mbData.text.length() != 0) {
            DrawingChains dispText = getTextDisp();
            // A copy of the global paint is sized to the text height so the shared paint is left
            // unchanged, and X scale is forced to 1. Only the last display item's bounds are
            // measured; each earlier item counts as one pitch, e.g. last width 8, pitch 12, 5
            // items give 56.
            Paint p = new Paint(Glb.I().paintFig);
            p.setTextSize(this.mbData.height);
            p.setTextScaleX(1.0f);
            float first = dispText.get(dispText.size() - 1).getViewBounds(p).width();
            pointF.set(
                    first + this.mbData.pitch * (dispText.size() - 1),
                    this.mbData.height
            );
        }
        return pointF;
    }

    public float getTextWScale() {
        // aspect is a percentage: 100 gives 1.0, 80 gives 0.8.
        return this.mbData.aspect / 100f;
    }

    /**
     * 円弧文字配置時のスィープの幅（最終文字尻の始点(=基準点)からの距離）
     *
     * @return スィープの幅
     */
    public float getSweepTextSize() {
        // One glyph's width is estimated as height times the aspect scale, plus one pitch per gap.
        // Example: height 10, aspect 80, pitch 12 and 5 characters give 8 + 48 = 56.
        float sweepTextSize = (this.mbData.height * getTextWScale()) +
                this.mbData.pitch * (getTextDispString().length() - 1);

        return sweepTextSize;
    }

    public float getSweepTextAngle() {
        // Same degrees as getTextAngle by another route: 56 / 628.3 * 360 ≈ 32.1 at radius 100.
        float sweepTextAngle = getSweepTextSize() / getCircum() * 360.0f;

        return sweepTextAngle;
    }

    public float getDiameter() {
        float diam = this.mbData.arcRadius * 2;
        return diam;
    }

    public float getCircum() {
        // A zero arc radius makes this 0, and the float divisions that use it yield infinity or
        // NaN rather than throwing.
        float circum = (float) (getDiameter() * Math.PI);
        return circum;
    }

    /**
     * 基準点の現在位置<br/>
     * 　現在の、回転情報＆基準点位置から
     *
     * @return 基準点の現在位置
     */
    public PointF getBasePos() {
        PointF posCalc = getVectorZeroToCenterOfCircle();//まずは原点から円の中心点座標ベクトル

        float[] refObj = getVectorCenterToBasePoint();
        if (refObj != null && refObj.length > 1) {
            posCalc.x += refObj[0];
            posCalc.y += refObj[1];
        }

        return posCalc;
    }

    /**
     * baseXプロパティの取得<br/>
     *
     * @return baseXプロパティ
     */
    @Override
    public float getBaseX() {
        // Each call rebuilds the whole chain of centre and base-point vectors; getBaseY repeats
        // it.
        float basePos_x = getBasePos().x;
        return basePos_x;
    }

    @Override
    public float getBaseY() {
        float basePos_y = getBasePos().y;
        return basePos_y;
    }


    public float getRefleshedX(float pX, float pRadius, float pAngle) {
        // Point on a circle of radius pRadius around (pX, pY) at pAngle + 90 degrees. Example:
        // pAngle 0 gives cos 90 = 0, so x = pX.
        float x = pX + (pRadius * (float) Math.cos(Math.PI * (pAngle + 90.0f) / 180.0));
        return x;
    }

    public float getRefleshedY(float pY, float pRadius, float pAngle) {
        // The sine is subtracted, so with pAngle 0 the point is pRadius above pY on a y-down
        // canvas.
        float y = pY - (pRadius * (float) Math.sin(Math.PI * (pAngle + 90.0f) / 180.0));
        return y;
    }


    public float getTheta() {
        // Tangential angle plus 90, in radians: angle 0 gives about 1.5708; the % 360 acts on the
        // radian value.
        float Theta = (float) (Math.PI * (getTangentialLineAngle() + 90) / 180.0f) % 360;
        return Theta;
    }

    public float getTangentialLineAngleWithTheta(float t) {
        // Inverse of getTheta: radians back to degrees minus 90, so 1.5708 returns 0; Java's %
        // keeps the sign of the dividend.
        float TangentialLineAngleWithTheta = ((float) (180.0f * t / Math.PI - 90.0f)) % 360;
        return TangentialLineAngleWithTheta;
    }

    /**
     * 設定角度＝接線角度＋文字列角度（文字の傾き）
     */
    @Override
    public Float getAngle() {
        // The stored angle is the tangent at (x, y); adding the base-point text angle gives the
        // angle setAngle compares against, wrapped once into -180 to 180.
        float angle = getTangentialLineAngle() + getTextAngleOfBasePoint();
        Log.d(tag(), String.format("設定角度 = 打刻角度(接線角度) - 文字角度 ... %f = %f + %f",
                angle, getTangentialLineAngle(), getTextAngleOfBasePoint()));

        if (angle > 180) {
            angle -= 360;
        } else if (angle < -180) {
            angle += 360;
        }
        return angle;
    }

    /**
     * 接線角度
     *
     * @return 接線角度
     */
    public float getTangentialLineAngle() {
        return this.mbData.angle;
    }

    /**
     * スィープの幅に相当する円弧の角度
     *
     * @return 角度
     */
    public float getTextAngle() {
        float sweepTextSize = getSweepTextSize();
        // Arc length to degrees: s / r * 180 / π.
        float textAngle = (float) ((sweepTextSize / this.mbData.arcRadius * 180.0f) / (Math.PI));
        return textAngle;
    }

    /**
     * 文字列の角度補正：文字傾き＋basepoint(表示位置)補正
     *
     * @return 文字列角度
     */
    public float getTextAngleOfBasePoint() {
        // Offset is the fraction of the sweep between the start and the base point: 0.5 for centre
        // points 3 to 5, else 1, and 0 for outer 0 to 2 or inner 6 to 8.
        float offset = 0.0f; //角度補正

        //基準点が中央系の場合は、外/内指し問わずHalfにする
        if (this.mbData.basePoint == 3) {
            offset = 0.5f;
        } else if (this.mbData.basePoint == 4) {
            offset = 0.5f;
        } else if (this.mbData.basePoint == 5) {
            offset = 0.5f;

        } else {
            offset = 1.0f;
        }


        if (this.mbData.type == 1 &&
                (this.mbData.basePoint == 0 ||
                        this.mbData.basePoint == 1 ||
                        this.mbData.basePoint == 2)) {
            //外指しで基準点0～2の場合は補正値0
            offset = 0.0f;

        } else if (this.mbData.type == 2 &&
                (this.mbData.basePoint == 6 ||
                        this.mbData.basePoint == 7 ||
                        this.mbData.basePoint == 8)) {
            //内指しで基準点6～8の場合は補正値0
            offset = 0.0f;
        }

        // Outer arcs (type 1) negate it. Example: outer, base point 8, sweep 56, radius 100 give
        // -32.1 degrees; inner base point 4 gives +16.0.
        if (this.mbData.type == 1) {
            //中心点からみて、内指しは時計周りに、外指しは反時計周りになるので、マイナス変換しておく
            offset = offset * -1;
        }
        float textAngle = (float) ((this.getSweepTextSize() * offset / this.mbData.arcRadius * 180.0f) / Math.PI);  // 文字列角度
        return textAngle;
    }


    /**
     * 同じMBParam同士で、別の項目(通常OR円弧文字)に切り替えたときに、<br/>
     * 移植可能なデータを移し替えるテンプレートメソッド<br/>
     * 基底クラスでの詳細なルールが知りたい方はデフォルト実装を確認<br/>
     *
     * @param p_type 切り替えるタイプ(MBData.TYPE)
     * @return 切り替え先のデータ
     */
    @Override
    public MBData getMBDataOfAnotherTypeField(int p_type) {
        // The base class builds the target data; non-arc targets are returned without the steps
        // below.
        MBData o = super.getMBDataOfAnotherTypeField(p_type);

        if (!(o.type == 1 ||
                o.type == 2)) {
            return o;
        }

        //＜＜下記の項目を継承＞＞
        //XY座標
        //方向角

        MBParamsCharacterArc params = new MBParamsCharacterArc();
        // A fresh instance wraps the target data so the setters below can recompute derived
        // positions for the target type.
        params.init(null, o);

        Log.d(tag(), String.format("円弧種類切り替え：src ... pos:(%f,%f) angle:%f",
                getBaseX(), getBaseY(), getAngle()));
        Log.d(tag(), String.format("円弧種類切り替え：dst(生成直後) ... pos:(%f,%f) angle:%f",
                params.getBaseX(), params.getBaseY(), params.getAngle()));

        // Angle goes first: setAngle shifts x and y, so setting it after the base position would
        // move the base point again. setBaseX and setBaseY then shift the target so its base point
        // matches this one's.
        params.setAngle(getAngle());
        Log.d(tag(), String.format("円弧種類切り替え：dst(角度更新) ... pos:(%f,%f) angle:%f",
                params.getBaseX(), params.getBaseY(), params.getAngle()));

        params.setBaseX(getBaseX());
        params.setBaseY(getBaseY());
        Log.d(tag(), String.format("円弧種類切り替え：dst(座標更新) ... pos:(%f,%f) angle:%f",
                params.getBaseX(), params.getBaseY(), params.getAngle()));

        return params.mbData;
    }

}
