/*
 * Sizes an ImageView from its drawable's intrinsic aspect ratio, filling the space the parent
 * offers along one or both axes chosen by the adjustTo flags. The constructor reads these flags,
 * an optional ancestor id and two ratios from XML attributes. onMeasure can then shrink the
 * available space to a fraction of that ancestor's size before it scales the image. The result
 * goes to ImageView.onMeasure as EXACTLY specs, so padding is taken off first and added back at
 * the end. With no drawable, no flag set, or a non-positive intrinsic size on the axis used,
 * measuring falls through to plain ImageView behavior.
 */
package com.mivorio.dev678369.app876315;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {

    private final boolean adjustWidth;
    private final boolean adjustHeight;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);

        // Bit 1 adjusts to the width, bit 2 to the height
        int adjustBits = a.getInt(R.styleable.AspectRatioImageView_adjustTo, 0);

        // Both flags can be set together: a value of 3 enables both, while 0 (the default) enables
        // neither and leaves measuring unchanged.
        adjustWidth = (adjustBits & 1) == 1;
        adjustHeight = (adjustBits & 2) == 2;

        // -1 means no ancestor cap. The ratios default to 1.0, and with both at 1.0 the cap is
        // skipped even when an id is given.
        parentId = a.getResourceId(R.styleable.AspectRatioImageView_maxSizeParent, -1);
        widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingWidth = getPaddingLeft() + getPaddingRight();
        int paddingHeight = getPaddingTop() + getPaddingBottom();

        // Space left for the image itself; padding is added back when the exact specs are built.
        double availWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingWidth;
        double availHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingHeight;

        if (parentId != -1 && (widthRatio != 1.0 || heightRatio != 1.0)) {
            View parent = (View) getParent();

            // Walks up to the first ancestor whose id equals parentId and stops there, or at the
            // window's root, whose parent is not a view.
            while (parent != null) {
                int id = parent.getId();

                if (id == parentId) {
                    ViewGroup.LayoutParams lp = parent.getLayoutParams();

                    if (lp != null) {
                        double maxWidth = -1;
                        double maxHeight = -1;

                        // A positive layout width is a fixed pixel size. MATCH_PARENT and
                        // WRAP_CONTENT are negative, so the ancestor's last measured width is used
                        // instead. Example: lp.width 400, widthRatio 0.5 and padding 20 give a cap
                        // of 180.
                        if (lp.width > 0) {
                            maxWidth = (lp.width * widthRatio) - paddingWidth;
                        } else {
                            maxWidth = (parent.getMeasuredWidth() * widthRatio) - paddingWidth;
                        }

                        if (lp.height > 0) {
                            maxHeight = (lp.height * heightRatio) - paddingHeight;
                        } else {
                            maxHeight = (parent.getMeasuredHeight() * heightRatio) - paddingHeight;
                        }

                        // The cap only lowers the space, never raises it. A cap of zero or less,
                        // such as one from an ancestor not yet measured, is ignored.
                        if ((maxWidth > 0) && (availWidth > maxWidth)) {
                            availWidth = maxWidth;
                        }

                        if ((maxHeight > 0) && (availHeight > maxHeight)) {
                            availHeight = maxHeight;
                        }
                    }
                    break;
                } else {
                    parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
                }
            }
        }

        Drawable d = getDrawable();

        if (d == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adjustWidth && adjustHeight) {
            double desiredWidth = d.getIntrinsicWidth();
            double desiredHeight = d.getIntrinsicHeight();

            if (desiredWidth <= 0 || desiredHeight <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // Takes the smaller scale so the image fits both boxes. Example: a 200x100 drawable in
            // 300x300 gives fits of 1.5 and 3, so the ratio is 1.5 and the image is 300x150.
            // Adding 0.5 before the cast rounds to the nearest pixel.
            double widthFit = Math.abs(availWidth / desiredWidth);
            double heightFit = Math.abs(availHeight / desiredHeight);
            double ratio = Math.min(widthFit, heightFit);

            int width = (int) ((desiredWidth * ratio) + 0.5);
            int height = (int) ((desiredHeight * ratio) + 0.5);

            super.onMeasure(MeasureSpec.makeMeasureSpec(width + paddingWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height + paddingHeight, MeasureSpec.EXACTLY));

        } else if (adjustWidth) {
            double desiredWidth = d.getIntrinsicWidth();

            if (desiredWidth > 0) {
                double desiredHeight = d.getIntrinsicHeight();

                // Height follows from the width while keeping the drawable's proportions: 300 wide
                // for a 200x100 drawable gives 150. The width spec passes through unchanged.
                int height = (int) ((availWidth * desiredHeight / desiredWidth) + 0.5);

                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + paddingHeight, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else if (adjustHeight) {
            double desiredHeight = d.getIntrinsicHeight();

            if (desiredHeight > 0) {
                double desiredWidth = d.getIntrinsicWidth();

                // Mirror of the width case: 150 high for a 200x100 drawable gives 300 wide, and
                // the height spec passes through unchanged.
                int width = (int) ((availHeight * desiredWidth / desiredHeight) + 0.5);

                super.onMeasure(MeasureSpec.makeMeasureSpec(width + paddingWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
