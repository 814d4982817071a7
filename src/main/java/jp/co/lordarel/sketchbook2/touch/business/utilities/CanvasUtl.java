/*
 * Static helpers that draw document shapes, text, bitmaps and guide marks onto an Android Canvas,
 * turning document units into pixels by multiplying by an integer pxRatio and turning stored
 * angles into canvas angles by negating them. Several rect-based methods share one sequence: clone
 * the RectC and Matrixes, sort and scale the rect, post-translate the matrix by the rect's
 * translation vector, post-rotate it by the negated angle, move the rect to its base, install the
 * combined matrix and draw between save() and restore(). The text methods share a calibration that
 * resizes a copied paint so a capital "I" is as tall as the requested size and sets a horizontal
 * scale from the width of "W". The arc text methods place each glyph around a circle from its
 * spacing and radius, and getCharacterArcTextViewBounds repeats that placement to return one
 * polygon per glyph instead of drawing.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.TriangleC;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.DrawingChain;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.DrawingChains;

/**
 * Holds no instance state; every member is static and the only field is the log tag.
 */
public class CanvasUtl {

    /**
     * Tag passed to Log.d by drawCharacterArcBounds.
     */
    public static String TAG = "CanvasUtl";

    /**
     * Returns without drawing when any object argument is null; otherwise draws the pixel-scaled
     * rect in a frame translated by the rect's translation vector and rotated by the negated
     * angle.
     */
    public static void drawRectangle(RectC dstBaseRect
            , float angle
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(dstBaseRect == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        // save() pairs with the restore() at the end, so the matrix installed by setMatrix does
        // not carry over to later drawing on this canvas.
        canvas.save();

        RectC baseRect = dstBaseRect.clone();
        Matrixes matDraw = matrixes.clone();

        // Order matters: the rect is scaled before its translation vector is read, so the
        // translation is in pixels, and it is moved to base only after that vector went into the
        // matrix, so it is then drawn relative to the translated origin.
        baseRect.sort();
        baseRect.multi(pxRatio);
        matDraw.postTranslate(baseRect.getVectorTrans());
        matDraw.postRotate(fixViewAngle(angle));
        baseRect.moveToBase();

        canvas.setMatrix(matDraw.getConcat());

        canvas.drawRect(baseRect, paint);

        canvas.restore();
    }


    /**
     * Draws one chain per index from left to right, the i-th placed i times charSpacing times
     * pxRatio pixels right of the rect's left edge, with its baseline on the rect's bottom edge.
     */
    public static void drawCharacter(DrawingChains drawingChainsDst
            , RectC dstBaseRect
            , float fontSize
            , float charSpacing
            , float fontColor
            , float charWidthScale
            , float angle
            , boolean isReverse
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(drawingChainsDst == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();

        RectC baseRect = dstBaseRect.clone();
        Matrixes matDraw = matrixes.clone();
        // The steps below change size, scale and style on a new Paint built from paint, not on the
        // caller's paint.
        Paint paint2 = new Paint(paint);
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);

        baseRect.sort();
        baseRect.multi(pxRatio);
        matDraw.postTranslate(baseRect.getVectorTrans());
        matDraw.postRotate(fixViewAngle(angle));
        baseRect.moveToBase();

        float calcCharSpacing = charSpacing;
        float calcFontSize = fixViewPxRatio(fontSize, pxRatio);

        paint2.setTextSize(calcFontSize);

        // Calibrates size to the ink height of "I": with fontSize 10 and pxRatio 2 the first size
        // is 20; if "I" measures 14 pixels tall, the size becomes 20 * 20 / 14, about 28.57, so a
        // capital is about 20 pixels tall.
        Rect boundsR = new Rect(0, 0, 0, 0);
        paint2.getTextBounds("I", 0, 1, boundsR);
        calcFontSize *= (calcFontSize / boundsR.height());
        paint2.setTextSize(calcFontSize);

        // Horizontal scale that makes "W" as wide as the font size times charWidthScale: a size of
        // 28.57, a scale of 1 and a "W" measuring 25 give about 1.14.
        float calcXScale = calcFontSize * charWidthScale / paint2.measureText("W");

        // A negative text scale mirrors the glyphs horizontally; the loop then also walks the
        // chains from last to first.
        if(isReverse)
            paint2.setTextScaleX(calcXScale * -1.0f);
        else
            paint2.setTextScaleX(calcXScale);

        canvas.setMatrix(matDraw.getConcat());

        for(int i = 0; i < drawingChainsDst.size(); i++) {

            DrawingChain ch;

            // In reverse mode the last chain is drawn in the first slot, so the mirrored line
            // still reads in order from the other side.
            if(isReverse)
                ch = drawingChainsDst.get(drawingChainsDst.size() - (i + 1));
            else
                ch = drawingChainsDst.get(i);

            // Spacing is in document units: with charSpacing 5 and pxRatio 2, index 3 starts 30
            // pixels right of the left edge.
            float xPos = baseRect.left + fixViewPxRatio(0.0f + i * calcCharSpacing, pxRatio);
            float yPos = baseRect.bottom;

            // A mirrored glyph extends to the left of its x, so adding its width moves it back
            // into its own slot.
            if(isReverse)
                xPos += Math.abs(ch.getViewBounds(paint2).width());

            ch.Draw(xPos, yPos,  paint2, canvas);
        }

        canvas.restore();
    }


    /**
     * Places each chain on a circle: its angular position in degrees is 360 times its arc distance
     * (i times spacing, in pixels) divided by the circumference, and each glyph gets its own
     * canvas matrix.
     */
    public static void drawCharacterArc(boolean isViewMode
            , DrawingChains drawingChainsDst
            , PointF dstBasePoint
            , float fontSize
            , float charSpacing
            , float fontColor
            , float charWidthScale
            , float angle
            , float radius
            , boolean isEchoChar
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(drawingChainsDst == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();

        Matrixes matDraw = matrixes.clone();
        Paint paint2 = new Paint(paint);
        PointF basePoint = new PointF(fixViewPxRatio(dstBasePoint.x,pxRatio), fixViewPxRatio(dstBasePoint.y,pxRatio));
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);

        matDraw.postTranslate(basePoint);
        matDraw.postRotate(fixViewAngle(angle));

        float calcCharSpacing = charSpacing;
        float calcFontSize = fixViewPxRatio(fontSize, pxRatio);

        paint2.setTextSize(calcFontSize);

        Rect boundsR = new Rect(0, 0, 0, 0);
        paint2.getTextBounds("I", 0, 1, boundsR);
        calcFontSize *= (calcFontSize / boundsR.height());
        paint2.setTextSize(calcFontSize);

        float calcXScale = calcFontSize * charWidthScale / paint2.measureText("W");
        if(isEchoChar)
            paint2.setTextScaleX(calcXScale * -1.0f);
        else
            paint2.setTextScaleX(calcXScale);

        // With radius 10 and pxRatio 2 the circumference is about 125.66 pixels.
        float circum = fixViewPxRatio(radius, pxRatio) * 2 * (float)Math.PI;

        for(int i = 0; i < drawingChainsDst.size(); i++) {

            DrawingChain ch;

            if(isEchoChar)
                ch = drawingChainsDst.get(drawingChainsDst.size() - (i + 1));
            else
                ch = drawingChainsDst.get(i);

            RectF chViewBounds = ch.getViewBounds(paint2);
            float xPos = 0.0f;

            // The glyph anchor sits inside the circle by the glyph's ink height.
            float chRadius = fixViewPxRatio(radius, pxRatio);
            chRadius -= chViewBounds.height();

            // With the circumference above, charSpacing 5 and index 1, the arc distance is 10
            // pixels, giving about 28.6 degrees.
            float chAngle = 360.0f * (fixViewPxRatio(0.0f + i*calcCharSpacing, pxRatio) / circum);

            // View mode starts from the opposite side (180 degrees) and runs the other way: index
            // 1 above gets about 151.4 degrees.
            if(isViewMode)
                chAngle = 180.0f + (360.0f * -1) * (fixViewPxRatio(0.0f + i*calcCharSpacing, pxRatio) / circum);

            // Each glyph builds its matrix from matDraw, so one glyph's rotation is not added to
            // the next glyph's.
            Matrixes matChar = new Matrixes(matDraw);

            // P is the circle's top point (0, -radius) mapped by the base rotation only, taken
            // before the glyph's own rotation is added.
            float[] P = new float[]{0,0};
            P[1] = fixViewPxRatio(radius, pxRatio) * -1.0f;
            matChar.matRot.mapPoints(P);
            matChar.postRotate(chAngle);
            // M is the anchor at the reduced radius, above the centre normally and below it in
            // view mode, mapped by the base plus glyph rotation; M minus P is the offset from the
            // top point to this glyph's anchor.
            float[] M = new float[] {xPos, chRadius * -1.0f};
            if(isViewMode)
                M[1] = chRadius;
            matChar.matRot.mapPoints(M);
            M[0] = M[0] - P[0];
            M[1] = M[1] - P[1];
            matChar.postTranslate(M[0], M[1]);

            // The mirror shift is applied after M was computed, so it moves the glyph within its
            // rotated frame without changing where that frame is placed.
            if(isEchoChar)
                xPos += Math.abs(ch.getViewBounds(paint2).width());

            canvas.setMatrix(matChar.getConcat());

            // The baseline lies one ink height from the anchor: outward (negative y) normally, the
            // other way in view mode.
            float yPos = chViewBounds.height();
            if(!isViewMode)
                yPos *= -1.0f;

            ch.Draw(xPos, yPos,  paint2, canvas);
        }

        canvas.restore();
    }


    /**
     * Repeats the drawCharacterArc placement with the same calibrated paint and returns, in
     * drawing order, one mapped four-corner box per chain; the list is empty on null input or no
     * chains.
     */
    public static ArrayList<float[]> getCharacterArcTextViewBounds(boolean isViewMode
            , DrawingChains drawingChainsDst
            , PointF dstBasePoint
            , float fontSize
            , float charSpacing
            , float fontColor
            , float charWidthScale
            , float angle
            , float radius
            , boolean isEchoChar
            , Matrixes matrixes
            , int pxRatio
            , Paint paint) {

        ArrayList<float[]> polys = new ArrayList<>();

        if(drawingChainsDst == null || matrixes == null)
            return polys;
        if(paint == null)
            return polys;

        Paint paint2 = new Paint(paint);
        PointF basePoint = new PointF(fixViewPxRatio(dstBasePoint.x,pxRatio), fixViewPxRatio(dstBasePoint.y,pxRatio));
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);

        float calcCharSpacing = charSpacing;
        float calcFontSize = fixViewPxRatio(fontSize, pxRatio);

        paint2.setTextSize(calcFontSize);

        Rect boundsR = new Rect(0, 0, 0, 0);
        paint2.getTextBounds("I", 0, 1, boundsR);
        calcFontSize *= (calcFontSize / boundsR.height());
        paint2.setTextSize(calcFontSize);

        float calcXScale = calcFontSize * charWidthScale / paint2.measureText("W");
        if(isEchoChar)
            paint2.setTextScaleX(calcXScale * -1.0f);
        else
            paint2.setTextScaleX(calcXScale);

        float circum = fixViewPxRatio(radius, pxRatio) * 2 * (float)Math.PI;

        for(int i = 0; i < drawingChainsDst.size(); i++) {

            DrawingChain ch;

            if(isEchoChar)
                ch = drawingChainsDst.get(drawingChainsDst.size() - (i + 1));
            else
                ch = drawingChainsDst.get(i);

            RectF chViewBounds = ch.getViewBounds(paint2);
            float xPos = 0.0f;

            float chRadius = fixViewPxRatio(radius, pxRatio);
            chRadius -= chViewBounds.height();

            float chAngle = 360.0f * (fixViewPxRatio(0.0f + i*calcCharSpacing, pxRatio) / circum);

            if(isViewMode)
                chAngle = 180.0f + (360.0f * -1) * (fixViewPxRatio(0.0f + i*calcCharSpacing, pxRatio) / circum);

            // The per-glyph matrix is built from a new Matrixes rotated by the view angle, and
            // basePoint is post-translated last instead of coming from matrixes.
            Matrixes matChar = new Matrixes();
            matChar.postRotate(fixViewAngle(angle));

            float[] P = new float[]{0,0};
            P[1] = fixViewPxRatio(radius, pxRatio) * -1.0f;
            matChar.matRot.mapPoints(P);
            matChar.postRotate(chAngle);
            float[] M = new float[] {xPos, chRadius * -1.0f};
            if(isViewMode)
                M[1] = chRadius;
            matChar.matRot.mapPoints(M);
            M[0] = M[0] - P[0];
            M[1] = M[1] - P[1];
            matChar.postTranslate(M[0], M[1]);
            matChar.postTranslate(basePoint);

            if(isEchoChar)
                xPos += Math.abs(ch.getViewBounds(paint2).width());

            float yPos = chViewBounds.height();
            if(!isViewMode)
                yPos *= -1.0f;

            // Ink box of one glyph drawn at (xPos, yPos), as the drawing places it (mirrored with the
            // glyph when mirrored). It is mapped to a polygon in scaled document space.
            RectC rc = new RectC(xPos + chViewBounds.left, yPos + chViewBounds.top, xPos + chViewBounds.right, yPos + chViewBounds.bottom, 0);

            // getPath() gives the box as a flat coordinate array that mapPoints overwrites in
            // place with the transformed points.
            float[] poly = rc.getPath();
            matChar.getConcat().mapPoints(poly);
            polys.add(poly);
        }

        return polys;

    }


    /**
     * Strokes the outline of a ring segment: one arc at the scaled radius, a second arc thickness
     * pixels further out swept back the other way, joined by close().
     */
    public static void drawCharacterArcBounds(boolean isViewMode
            , PointF basePoint
            , float radius
            , float thickness
            , float angle
            , float drawAngle
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        canvas.save();

        Paint paint2 = new Paint(paint);
        paint2.setStyle(Paint.Style.STROKE);

        // Android arc angles start at three o'clock, so subtracting 90 starts from twelve o'clock:
        // a stored angle of 30 gives -120.
        float startAngle = fixViewAngle(angle);
        startAngle -= 90.0f;
        float ovalAngle = drawAngle;

        // In view mode the ring moves inward and sweeps the other way: radius 20 and thickness 5
        // give a ring from 15 to 20 instead of 20 to 25 (clamped at 0).
        if(isViewMode) {
            radius = Math.max(radius - thickness, 0.0f);
            ovalAngle *= -1.0f;
        }

        // basePoint is replaced by a scaled copy; nothing is drawn through matrixes here, so the
        // ring uses the canvas's current matrix.
        basePoint = fixViewPxRatio(basePoint, pxRatio);

        float viewRadius = fixViewPxRatio(radius, pxRatio);

        RectF boundRect = new RectF(basePoint.x - viewRadius, basePoint.y - viewRadius, basePoint.x + viewRadius, basePoint.y + viewRadius);

        thickness = fixViewPxRatio(thickness, pxRatio);

        RectF boundOvalRect = new RectF(boundRect.left - thickness, boundRect.top - thickness
                                            , boundRect.right + thickness, boundRect.bottom + thickness);

        Log.d(TAG, String.format("Rect:(%f, %f. %f, %f) radius:%f startAngle:%f ovalAngle:%f", boundRect.left, boundRect.top, boundRect.right, boundRect.bottom, radius, startAngle, ovalAngle));

        // The first arcTo starts the path at the inner arc's start point; the second continues
        // from the end of the sweep back along the outer rect.
        Path path = new Path();
        path.arcTo(boundRect, startAngle, ovalAngle);
        path.arcTo(boundOvalRect, startAngle + ovalAngle, -ovalAngle);
        path.close();

        canvas.drawPath(path, paint2);

        canvas.restore();
    }


    /**
     * Stacks the chains top to bottom down the rect's left edge; flag 0x2000 rotates the frame by
     * a further 90 degrees and the rect with it.
     */
    public static void drawCharacterV(DrawingChains drawingChainsDst
            , RectC dstBaseRect
            , float fontSize
            , float charSpacing
            , float fontColor
            , float charWidthScale
            , float angle
            , boolean isEchoChar
            , int Flags
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(drawingChainsDst == null || matrixes == null )
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();

        RectC baseRect = dstBaseRect.clone();
        Matrixes matDraw = matrixes.clone();
        Paint paint2 = new Paint(paint);
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint2.setStyle(Paint.Style.FILL);

        // Unlike the horizontal methods, there is no "I" height calibration here, and spacing is
        // converted to pixels once up front.
        float calcFontSize = fixViewPxRatio(fontSize, pxRatio);
        paint2.setTextSize(calcFontSize);
        float calcCharSpacing = fixViewPxRatio(charSpacing, pxRatio);

        float calcXScale = calcFontSize * charWidthScale / paint2.measureText("W");

        if(isEchoChar)
            paint2.setTextScaleX(calcXScale * -1.0f);
        else
            paint2.setTextScaleX(calcXScale);

        baseRect.sort();
        baseRect.multi(pxRatio);
        matDraw.postTranslate(baseRect.getVectorTrans());
        // 0x2000: vertical text flag
        if((Flags & 0x2000) != 0) {
            matDraw.postRotate(fixViewAngle(angle) - 90.0f);
        }else{
            matDraw.postRotate(fixViewAngle(angle));
        }
        baseRect.moveToBase();

        // Rotating the rect by 90 degrees about the origin keeps its box matching the extra frame
        // rotation applied to the matrix above.
        if((Flags & 0x2000) != 0) {
            Matrix matRect = new Matrix();
            matRect.setRotate(90.0f);
            matRect.mapRect(baseRect);
        }

        canvas.setMatrix(matDraw.getConcat());

        for(int i = 0; i < drawingChainsDst.size(); i++) {

            DrawingChain ch = drawingChainsDst.get(i);

            RectF bounds = ch.getViewBounds(paint2);

            float width = Math.abs(bounds.width());
            float height = Math.abs(bounds.height());

            // Baselines fall at the bottom of each glyph: with top 0, spacing 5, pxRatio 2, index
            // 2 and an ink height of 18, yPos is 20 + 18 = 38.
            float xPos = baseRect.left;
            float yPos = baseRect.top;

            xPos += 0.0f;
            yPos += (0.0f + i * calcCharSpacing);

            yPos += height;

            if(isEchoChar)
                xPos += width;

            ch.Draw(xPos, yPos,  paint2, canvas);
        }

        canvas.restore();

    }


    /**
     * Barcodes are drawn as plain bitmaps through drawBitmap.
     */
    public static void drawBarcode(Bitmap dstBmp
            , RectC dstBaseRect
            , float angle
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        drawBitmap(dstBmp, dstBaseRect, angle, matrixes, pxRatio, paint, canvas);
    }


    /**
     * Scales the bitmap to the rect's pixel size, draws it in the rect's transformed frame, then
     * draws the rect with the same paint.
     */
    public static void drawBitmap(Bitmap dstBmp
                                    , RectC dstBaseRect
                                    , float angle
                                    , Matrixes matrixes
                                    , int pxRatio
                                    , Paint paint
                                    , Canvas canvas) {

        if(dstBmp == null || dstBaseRect == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        RectC baseRect = dstBaseRect.clone();
        Matrixes matDraw = matrixes.clone();

        baseRect.sort();
        baseRect.multi(pxRatio);
        matDraw.postTranslate(baseRect.getVectorTrans());
        matDraw.postRotate(fixViewAngle(angle));

        // Sizes are truncated to ints and filtering is off; the scaled rect must be at least one
        // pixel each way, since createScaledBitmap rejects a zero size.
        Bitmap bmp = Bitmap.createScaledBitmap(dstBmp, (int)baseRect.absWidth(), (int)baseRect.absHeight(), false);

        baseRect.moveToBase();

        // Drawing at minus the offset puts the bitmap's top-left on the rect's left-top corner
        // relative to the base point.
        PointF offset = baseRect.getVectorLeftTopToBasePoint();

        canvas.save();

        canvas.setMatrix(matDraw.getConcat());

        canvas.drawBitmap(bmp
                , -1.0f * offset.x
                , -1.0f * offset.y
                , paint);

        canvas.drawRect(baseRect, paint);
        canvas.restore();

    }

    /**
     * Returns a copy of sr shifted by the gap between the rotated fourth corner of its sorted,
     * based copy and that copy's left-bottom; null input gives null.
     */
    public static RectC getRectPreRotatePosition(RectC sr, float angle)
    {
        if(sr == null) return null;

        RectC dist = sr.clone();
        float[] srcPts;
        RectC dst = sr.clone();
        dst.sort();

        Matrix rotM = new Matrix();
        rotM.setRotate(fixViewAngle(angle));
        dst.moveToBase();
        srcPts = dst.getMapMatrix(rotM);
        // When the mapped corners come back short, the unmoved clone is returned.
        if(srcPts == null || srcPts.length < 8) return dist;

        // Indices 6 and 7 are the x and y of the fourth mapped point, compared with the unrotated
        // left and bottom.
        float moveX = srcPts[6] - dst.left;
        float moveY = srcPts[7] - dst.bottom;
        dist.move(-1.0f * moveX, -1.0f * moveY);

        return dist;
    }


    /**
     * Scales centre and radius by pxRatio and draws under the canvas's current matrix.
     */
    public static void drawCircle(float x
            , float y
            , float r
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.drawCircle(fixViewPxRatio(x,pxRatio), fixViewPxRatio(y,pxRatio), fixViewPxRatio(r,pxRatio), paint);
    }


    public static void drawEllipse(RectC dstBaseRect
            , float angle
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(dstBaseRect == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();

        RectC baseRect = dstBaseRect.clone();
        Matrixes matDraw = matrixes.clone();

        baseRect.sort();
        baseRect.multi(pxRatio);
        matDraw.postTranslate(baseRect.getVectorTrans());
        matDraw.postRotate(fixViewAngle(angle));
        baseRect.moveToBase();

        canvas.setMatrix(matDraw.getConcat());

        canvas.drawOval(baseRect, paint);

        canvas.restore();
    }


    public static void drawLine(float x1
            , float y1
            , float x2
            , float y2
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.drawLine(fixViewPxRatio(x1, pxRatio)
                , fixViewPxRatio(y1, pxRatio)
                , fixViewPxRatio(x2, pxRatio)
                , fixViewPxRatio(y2, pxRatio)
                , paint);
    }


    /**
     * The first control point equals the start point, so the curve leaves the start with no handle
     * and bends toward (x2, y2) on its way to (x3, y3).
     */
    public static void drawCurvedLine(float x1
            , float y1
            , float x2
            , float y2
            , float x3
            , float y3
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        Path path = new Path();
        path.moveTo(fixViewPxRatio(x1, pxRatio)
                , fixViewPxRatio(y1, pxRatio));
        path.cubicTo(fixViewPxRatio(x1, pxRatio)
                , fixViewPxRatio(y1, pxRatio)
                , fixViewPxRatio(x2, pxRatio)
                , fixViewPxRatio(y2, pxRatio)
                , fixViewPxRatio(x3, pxRatio)
                , fixViewPxRatio(y3, pxRatio));

        canvas.drawPath(path, paint);

    }


    /**
     * Like the rect methods but without sorting: the triangle copy is scaled, its translation goes
     * into the matrix, and it is drawn as a closed path from its base.
     */
    public static void drawTriangle(TriangleC srcTri
            , float angle
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(srcTri == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();

        TriangleC dstTri = new TriangleC(srcTri);
        Matrixes matrix = matrixes.clone();

        dstTri.multi(pxRatio);
        matrix.postTranslate(dstTri.getVectorTrans());
        matrix.postRotate(fixViewAngle(angle));
        dstTri.moveToBase();

        canvas.setMatrix(matrix.getConcat());
        Path path = dstTri.getDrawPath();
        path.close();
        canvas.drawPath(path, paint);

        canvas.restore();
    }


    /**
     * Builds a TriangleC from the corners and flags and draws it through the TriangleC overload.
     */
    public static void drawTriangle(float x1
            , float y1
            , float x2
            , float y2
            , float x3
            , float y3
            , float angle
            , int triangleFlags
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        TriangleC t = new TriangleC(x1, y1, x2, y2, x3, y3, triangleFlags);
        drawTriangle(t, angle, matrixes, pxRatio, paint, canvas);
    }


    /**
     * Draws both diagonals of the rect's scaled corners, forming an X, under the canvas's current
     * matrix.
     */
    public static void drawX(RectC rect
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(rect == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.drawLine(fixViewPxRatio(rect.left,pxRatio), fixViewPxRatio(rect.top,pxRatio)
                , fixViewPxRatio(rect.right,pxRatio), fixViewPxRatio(rect.bottom,pxRatio)
                , paint);
        canvas.drawLine(fixViewPxRatio(rect.right,pxRatio), fixViewPxRatio(rect.top,pxRatio)
                , fixViewPxRatio(rect.left,pxRatio), fixViewPxRatio(rect.bottom,pxRatio)
                , paint);
    }


    /**
     * Draws a grid of col by row cells of baseLength (truncated to int) from the origin, numbering
     * lines from 0: with col 3 and baseLength 50, verticals fall at x 0, 50, 100 and 150.
     */
    public static void drawRuledLine(int col
            , int row
            , float baseLength //base length
            , Paint paint
            , Paint textPaint
            , Canvas canvas) {

        if(paint == null || textPaint == null || canvas == null)
            return;

        float fontSize = textPaint.getTextSize();

        int positionX = 0;
        int positionY = 0;
        int stepX = (int)baseLength;
        int stepY = (int)baseLength;
        int maxX = col * stepX;
        int maxY = row * stepY;
        int label = 0;

        for(int i=0; i<=col; i++){

            String labelText = Integer.toString(label);

            float textSize = textPaint.measureText(labelText);

            // Column labels are centred on their line and lifted above the top edge by two thirds
            // of the font size.
            canvas.drawText(labelText, (positionX - (textSize / 2.0f)), (fontSize / 1.5f * -1.0f), textPaint);

            canvas.drawLine(positionX, 0, positionX, maxY, paint);

            positionX = positionX + stepX;
            label = label + 1;
        }

        label = 0;
        for(int j=0; j<=row; j++){

            String labelText = Integer.toString(label);

            float textSize = textPaint.measureText(labelText);

            // Row labels are centred at -baseLength / 2, in a cell-wide margin left of x 0, and
            // lowered by half the font size to sit near their line.
            canvas.drawText(labelText, (0 - (textSize + baseLength) / 2.0f), (fontSize / 2.0f + positionY), textPaint);

            canvas.drawLine(0, positionY, maxX, positionY, paint);

            positionY = positionY + stepY;
            label = label + 1;
        }

    }


    /**
     * Marks the rect's translation point, read again after moveToBase, with a dot of radius 3
     * canvas units, not scaled by pxRatio.
     */
    public static void drawBasePoint(RectC dstBaseRect
            , float angle
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(dstBaseRect == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();

        RectC baseRect = dstBaseRect.clone();
        Matrixes matDraw = matrixes.clone();

        baseRect.sort();
        baseRect.multi(pxRatio);
        matDraw.postTranslate(baseRect.getVectorTrans());
        matDraw.postRotate(fixViewAngle(angle));
        baseRect.moveToBase();

        canvas.setMatrix(matDraw.getConcat());

        canvas.drawCircle(baseRect.getVectorTrans().x
                , baseRect.getVectorTrans().y
                , 3.0f, paint);

        canvas.restore();
    }

    /**
     * Uses matrixes as given, with no extra translation or rotation, and scales only the point.
     */
    public static void drawBasePoint(float baseX
            , float baseY
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();
        canvas.setMatrix(matrixes.getConcat());
        canvas.drawCircle(fixViewPxRatio(baseX, pxRatio)
                , fixViewPxRatio(baseY, pxRatio)
                , 3.0f, paint);
        canvas.restore();

    }


    /**
     * Fills each polygon that MathUtl derives from the rect's rotated bounds.
     */
    public static void drawColDetectionPoly(RectC dstBaseRect
            , float angle
            , Matrixes matrixes
            , int pxRatio
            , Paint paint
            , Canvas canvas) {

        if(dstBaseRect == null || matrixes == null)
            return;
        if(paint == null || canvas == null)
            return;

        canvas.save();
        // Resetting to the identity matrix draws the polygon coordinates exactly as MathUtl
        // returns them.
        canvas.setMatrix(null);

        ArrayList<float[]> polys = MathUtl.getBoundPath(dstBaseRect, angle, matrixes, pxRatio);
        ArrayList<float[]> colDetPoly = MathUtl.disperseToPolygons(polys);
        for (float[] pl : colDetPoly) {

            Path p = CastUtl.floatPathToDrawPath(pl, true);

            canvas.drawPath(p, paint);
        }

        canvas.restore();
    }


    /**
     * Outlines a square 0.8 times the paint's text size and writes the wrapped text at half that
     * size inside it: a text size of 40 gives a 32-pixel square, 16-pixel text and a baseline 24
     * below the top.
     */
    public static void drawDummyLogo(String text
            , float xPosition
            , float yPosition
            , Paint paint
            , Canvas canvas) {

        text = String.format("L[%s]", text);

        Paint drawP = new Paint(paint);
        Paint drawPLine = new Paint(paint);

        drawPLine.setStyle(Paint.Style.STROKE);

        float dimension = drawP.getTextSize() * 0.8f;
        float bitmapDimension = dimension * 0.5f;
        drawP.setTextSize(bitmapDimension);
        int textXPos = getCenteringTextXPos(text, (int)dimension, drawP);

        canvas.drawRect(new Rect((int)xPosition, (int)yPosition, (int)(xPosition + dimension), (int)(yPosition + dimension)), drawPLine);
        canvas.drawText(text, (xPosition + textXPos), (yPosition + (int)((dimension + bitmapDimension) / 2.0f)), drawP);

    }

    /**
     * Returns a new point; p itself is left unchanged.
     */
    public static PointF fixViewPxRatio(PointF p, int pxRatio)
    {
        return new PointF(fixViewPxRatio(p.x, pxRatio), fixViewPxRatio(p.y, pxRatio));
    }

    /**
     * Renders one character into a bitmap as wide as its measured advance and as tall as the
     * scaled font size, both truncated; each must come out at least 1 or createBitmap throws.
     */
    public static Bitmap getCharacterBmp(char ch
                                        , float fontSize
                                        , float fontWidthScale
                                        , int pxRatio
                                        , Paint paint)
    {
        String text = String.valueOf(ch);
        Paint p = new Paint(paint);

        fontSize = fixViewPxRatio(fontSize, pxRatio);

        p.setTextSize(fontSize);
        p.setTextScaleX(fontWidthScale);

        Bitmap bmp = Bitmap.createBitmap((int) p.measureText(text), (int) fontSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        // The baseline sits on the bitmap's bottom edge, so only the part above the baseline lands
        // in the bitmap.
        canvas.drawText(text, 0, bmp.getHeight(), p);

        return bmp;
    }


    public static int getCenteringTextXPos(String text, int canvasWidth, Paint drawP) {
        int result;
        // A width of 32 and text measuring 20 give 6; text wider than the canvas gives a negative
        // offset.
        result = (int) ((canvasWidth - drawP.measureText(text)) / 2.0f);
        return result;
    }

    /**
     * Negation makes a positive stored angle turn the opposite way from a positive Android
     * rotation, which is clockwise on screen.
     */
    public static float fixViewAngle(float angle) {
        return angle * -1.0f;
    }

    /**
     * Document-to-pixel conversion: 12.5 with ratio 3 gives 37.5.
     */
    public static float fixViewPxRatio(float pos, int ratio) {
        return pos * (float)ratio;
    }
}
