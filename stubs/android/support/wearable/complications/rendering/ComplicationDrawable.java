/*
 * Unlike the library's renderer, which also draws the background, border, icon, title and ranged
 * value, this stub draws only the short text. Its context, title and icon-colour setters ignore
 * their arguments.
 */
package android.support.wearable.complications.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;

/**
 * Stand-in for the wearable support library's complication renderer. Plain: it draws the data's
 * short text in white, centred in its bounds, with the active or the ambient typeface.
 */
public class ComplicationDrawable extends Drawable {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Typeface typefaceActive;
    private Typeface typefaceAmbient;
    private boolean inAmbientMode;
    private ComplicationData data;

    public ComplicationDrawable() {
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setContext(Context context) {
    }

    public void setTextTypefaceActive(Typeface typeface) {
        typefaceActive = typeface;
    }

    public void setTextTypefaceAmbient(Typeface typeface) {
        typefaceAmbient = typeface;
    }

    public void setTitleTypefaceActive(Typeface typeface) {
    }

    public void setTitleTypefaceAmbient(Typeface typeface) {
    }

    public void setIconColorActive(int color) {
    }

    public void setTextSizeActive(int textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setTitleSizeActive(int titleSize) {
    }

    public void setInAmbientMode(boolean inAmbientMode) {
        this.inAmbientMode = inAmbientMode;
    }

    public void setComplicationData(ComplicationData data) {
        this.data = data;
    }

    public void draw(Canvas canvas, long currentTimeMillis) {
        if (data == null || data.getShortText() == null || !data.isActive(currentTimeMillis)) {
            return;
        }
        Rect bounds = getBounds();
        textPaint.setTypeface(inAmbientMode ? typefaceAmbient : typefaceActive);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(data.getShortText().toString(), bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void draw(Canvas canvas) {
        draw(canvas, System.currentTimeMillis());
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
