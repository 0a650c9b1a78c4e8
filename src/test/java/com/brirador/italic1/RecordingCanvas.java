package com.brirador.italic1;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** A canvas on a Bitmap that also keeps the texts, the lines and the arcs' colours drawn on it. */
public class RecordingCanvas extends Canvas {
    public final List<String> texts = new ArrayList<>();
    /** Each line as {startX, startY, stopX, stopY, colour}. */
    public final List<float[]> lines = new ArrayList<>();
    public final List<Integer> arcs = new ArrayList<>();

    public RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
    }

    /** The lines drawn in that colour. */
    public List<float[]> lines(int color) {
        List<float[]> found = new ArrayList<>();
        for (float[] line : lines) {
            if ((int) line[4] == color) {
                found.add(line);
            }
        }
        return found;
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
        super.drawText(text, x, y, paint);
    }

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines.add(new float[] {startX, startY, stopX, stopY, paint.getColor()});
        super.drawLine(startX, startY, stopX, stopY, paint);
    }

    @Override
    public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
        arcs.add(paint.getColor());
        super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
    }
}
