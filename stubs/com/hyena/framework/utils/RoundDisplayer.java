/*
 * Stand-in for the maker's utilities (com.hyena.framework), which no registry serves: shows a
 * loaded image as a circle, with an optional border.
 */
package com.hyena.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class RoundDisplayer {

    private final Integer borderColor;
    private final int borderWidth;

    public RoundDisplayer() {
        this(null, 0);
    }

    public RoundDisplayer(Integer borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    public Bitmap display(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        float radius = size / 2f;
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawCircle(radius, radius, radius, paint);
        if (borderColor != null && borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return result;
    }
}
