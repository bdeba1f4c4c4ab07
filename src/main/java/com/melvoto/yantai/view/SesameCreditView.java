/*
 * Draws a six-axis radar chart in onDraw: four concentric hexagon rings, six spokes with a name
 * and a percentage beyond each tip, and a filled hexagon whose vertex distances follow values.
 * setViewAnimatorFinalValue clamps and stores the six values and requests a redraw, while polygon
 * and angle supply the shared geometry, with axis 0 pointing straight up and the rest following
 * clockwise in 60° steps.
 */
package com.melvoto.yantai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 果农信用雷达图：六项指标（0~1）画在六边形网格上，并标出名称和数值。
 */
public class SesameCreditView extends View {
    private static final String[] NAMES = {"收入", "人工成本", "产量", "保险", "缴费", "补贴"};
    /**
     * Indexed like NAMES; all start at 0, so the filled area collapses to the centre until values
     * are set.
     */
    private final float[] values = new float[6];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SesameCreditView(Context context) {
        this(context, null);
    }

    public SesameCreditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.LTGRAY);
        areaPaint.setColor(Color.argb(128, 58, 184, 123));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置六项指标：收入、人工成本、产量、保险、缴费、补贴
     */
    public void setViewAnimatorFinalValue(float income, float labourCost, float product, float insurance, float pay, float subsidy) {
        float[] v = {income, labourCost, product, insurance, pay, subsidy};
        for (int i = 0; i < 6; i++) {
            // Clamps to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
            values[i] = Math.max(0, Math.min(1, v[i]));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Square by default: the height follows the width unless the height spec is EXACTLY, or
        // AT_MOST with a smaller limit.
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves three text heights of margin for the labels; in a 300×300 view with 28 px text,
        // radius is 150 − 84 = 66 px.
        float radius = Math.min(cx, cy) - textPaint.getTextSize() * 3;
        // A view too small for the labels draws nothing at all.
        if (radius <= 0) {
            return;
        }
        for (int ring = 1; ring <= 4; ring++) {
            // Rings at 1/4, 2/4, 3/4 and the full radius.
            canvas.drawPath(polygon(cx, cy, radius * ring / 4, null), linePaint);
        }
        for (int i = 0; i < 6; i++) {
            double a = angle(i);
            canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(a)), cy + (float) (radius * Math.sin(a)), linePaint);
            // Labels sit 1.5 text heights beyond each spoke tip; the percentage goes one text
            // height below its name.
            float tx = cx + (float) ((radius + textPaint.getTextSize() * 1.5f) * Math.cos(a));
            float ty = cy + (float) ((radius + textPaint.getTextSize() * 1.5f) * Math.sin(a));
            canvas.drawText(NAMES[i], tx, ty, textPaint);
            // Math.round turns 0.456 into 46%.
            canvas.drawText(Math.round(values[i] * 100) + "%", tx, ty + textPaint.getTextSize(), textPaint);
        }
        // Drawn last so the half-transparent fill lies over the grid.
        canvas.drawPath(polygon(cx, cy, radius, values), areaPaint);
    }

    private Path polygon(float cx, float cy, float radius, float[] scale) {
        Path path = new Path();
        for (int i = 0; i < 6; i++) {
            // A null scale gives a regular hexagon for the grid; otherwise each vertex is pulled
            // in by its value.
            float r = scale == null ? radius : radius * scale[i];
            float x = cx + (float) (r * Math.cos(angle(i)));
            float y = cy + (float) (r * Math.sin(angle(i)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private static double angle(int i) {
        // i = 0 gives −90° (up), i = 1 gives −30°, and i = 3 gives 90° (down), since screen y
        // grows downward.
        return Math.toRadians(-90 + 60 * i);
    }
}
