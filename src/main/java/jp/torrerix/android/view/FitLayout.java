package jp.torrerix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that fits each child view, kept at its aspect ratio, to the receiver and centers it.
 */
public class FitLayout extends ViewGroup {
    /**
     * Create a new instance of the receiver with a given context.
     * 
     * @param context the context of the receiver
     */
    public FitLayout(Context context) {
        super(context);
    }

    /**
     * Create a new instance of the receiver with a given context and the attribute set.
     * 
     * @param context      the context of the receiver
     * @param attributeSet the attribute set for the custom XML attribute
     */
    public FitLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Create a new instance of the receiver with a given context and the attribute set and a style specified as default.
     * 
     * @param context      for the context of the receiver
     * @param attributeSet for the custom XML attribute
     * @param defStyle     if you need to apply a style of default
     */
    public FitLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are the content area inside the padding; the padding is added back in
        // setMeasuredDimension.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec) - (getPaddingLeft() + getPaddingRight());
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec) - (getPaddingTop() + getPaddingBottom());
        double viewRatio = (double)width / height;
        double maxChildWidth = 0;
        double maxChildHeight = 0;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue; }

            // The cast holds because checkLayoutParams accepts only this LayoutParams, so other
            // params are converted by generateLayoutParams before the child is added.
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            double childWidth = 0, childHeight = 0;
            double ratio = lp.getRatio();

            boolean isFitAboutHeight;
            switch (lp.getFitType()) {
                // Inside fits the limiting side: a child narrower than the space (ratio below
                // viewRatio) is fitted to the height. For 400x200 (viewRatio 2) and ratio 1.5 this
                // gives 300x200. Outside inverts the test and gives 400x266.67. When the ratios
                // are equal, both branches give the same size.
                case outside: isFitAboutHeight = ratio >= viewRatio; break;
                case vertical: isFitAboutHeight = true; break;
                case horizontal: isFitAboutHeight = false; break;
                case inside: default: isFitAboutHeight = ratio < viewRatio; break;
            }
            if (isFitAboutHeight) {
                childHeight = height;
                childWidth = childHeight * ratio;
            }
            else {
                childWidth = width;
                childHeight = childWidth / ratio;
            }

            // Adding 0.5 before the cast rounds half up for non-negative sizes.
            int measureSpecForWidth = MeasureSpec.makeMeasureSpec((int)(0.5 + childWidth), MeasureSpec.EXACTLY);
            int measureSpecForHeight = MeasureSpec.makeMeasureSpec((int)(0.5 + childHeight), MeasureSpec.EXACTLY);
            getChildAt(i).measure(measureSpecForWidth, measureSpecForHeight);
            maxChildWidth = Math.max(maxChildWidth, childWidth);
            maxChildHeight = Math.max(maxChildHeight, childHeight);
        }
        // Reports at least the largest child, so an outside child can make the layout wider or
        // taller than the content area. In the 400x200 case the measured height is 267 plus
        // padding.
        setMeasuredDimension(Math.max(width, (int)(0.5 + maxChildWidth)) + getPaddingLeft() + getPaddingRight(),
                Math.max(height, (int)(0.5 + maxChildHeight)) + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int width = r - l - (paddingLeft + paddingRight);
        int height = b - t - (paddingTop + paddingBottom);
        // Recomputed from the final bounds, which can differ from the measured size, for example
        // after an outside child enlarged it.
        double viewRatio = (double)width / height;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue; }

            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            double childWidth = 0, childHeight = 0;
            double ratio = lp.getRatio();

            boolean isFitAboutHeight;
            // This decision must match the one in onMeasure, or children are measured at one size
            // and laid out at another.
            switch (lp.getFitType()) {
                case outside: isFitAboutHeight = ratio >= viewRatio; break;
                case vertical: isFitAboutHeight = true; break;
                case horizontal: isFitAboutHeight = false; break;
                case inside: default: isFitAboutHeight = ratio < viewRatio; break;
            }
            if (isFitAboutHeight) {
                childHeight = height;
                childWidth = childHeight * ratio;
            }
            else {
                childWidth = width;
                childHeight = childWidth / ratio;
            }

            // For outside the child is larger than the space on one side, so the gap is negative
            // and the child overhangs equally on both sides. With 400x200 and ratio 1.5 the child
            // is 400x266.67, and its top sits 33.33 above the padding edge.
            double gapWidth = width - childWidth;
            double gapHeight = height - childHeight;
            double childLeft = paddingLeft + gapWidth / 2;
            double childTop = paddingTop + gapHeight / 2;

            int intChildLeft = (int)(0.5 + childLeft);
            int intChildTop = (int)(0.5 + childTop);
            // Right and bottom add the rounded size to the rounded origin, so the laid-out size
            // equals the size measured for the same space and does not shift by a pixel with the
            // centering.
            child.layout(
                    intChildLeft,
                    intChildTop,
                    intChildLeft + (int)(0.5 + childWidth),
                    intChildTop + (int)(0.5 + childHeight));
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children without params are treated as square and fitted inside.
        return new LayoutParams(1);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attributeSet) {
        return new LayoutParams(getContext(), attributeSet);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutParams instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    /**
     * The class of layout parameters to be set to the receiver.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Ratio is width divided by height; 2.0 is a child twice as wide as it is tall.
         */
        private double ratio;
        private FitType fitType;

        /**
         * Create a new instance.
         * 
         * @param ratio width / height
         */
        public LayoutParams(double ratio) {
            this(ratio, FitType.inside);
        }

        /**
         * Create a new instance.
         * 
         * @param ratio   width / height
         * @param fitType FitType value
         */
        public LayoutParams(double ratio, FitType fitType) {
            // Base width and height are 0 because this layout never reads them.
            super(0, 0);
            this.ratio = ratio;
            this.fitType = fitType;
        }

        private static final String attributeLayoutRatio = "layout_ratio";

        private static final String attributeLayoutFitType = "layout_fitType";

        /**
         * Create a new instance with a given context and the attribute set.
         * 
         * @param context      the context of the receiver
         * @param attributeSet the attribute set for the custom XML attribute
         */
        public LayoutParams(Context context, AttributeSet attributeSet) {
            // The base constructor reads the standard android:layout_width and
            // android:layout_height; this layout sizes children only from ratio.
            super(context, attributeSet);

            String namespace = Util.getNamespace(context);
            // A missing ratio attribute gives a square child.
            this.ratio = attributeSet.getAttributeFloatValue(namespace, attributeLayoutRatio, 1);

            try {
                // Enum.valueOf is case-sensitive, so the attribute must spell a constant exactly.
                // An absent attribute passes null and throws NullPointerException, and an unknown
                // name throws IllegalArgumentException; both fall back to inside.
                this.fitType = FitType.valueOf(attributeSet.getAttributeValue(namespace, attributeLayoutFitType));
            }
            catch (IllegalArgumentException e) {
                this.fitType = FitType.inside;
            }
            catch (NullPointerException e) {
                this.fitType = FitType.inside;
            }
        }

        /**
         * Create a new instance with a given source layout parameters.
         * 
         * @param source a given source layout parameters
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            // Params from another layout keep their base width and height but get ratio 1 and
            // inside.
            super(source);
            if (source instanceof LayoutParams) {
                this.ratio = ((LayoutParams)source).ratio;
                this.fitType = ((LayoutParams)source).fitType;
            }
            else {
                this.ratio = 1;
                this.fitType = FitType.inside;
            }
        }

        /**
         * Return the ratio of the layout parameters.
         * 
         * @return width / height
         */
        public double getRatio() {
            return ratio;
        }

        /**
         * Return the FitType of the layout parameters.
         * 
         * @return the FitType value
         */
        public FitType getFitType() {
            return fitType;
        }

        /**
         * FitType enum
         */
        public enum FitType {
            /**
             * Fit the child view inside the parent view, keeping its aspect ratio.
             */
            inside,
            /**
             * Fill the parent view with the child view, keeping its aspect ratio; the child view may stick out of the parent view.
             */
            outside,
            /**
             * Fit the child view to the height of the parent view.
             */
            vertical,
            /**
             * Fit the child view to the width of the parent view.
             */
            horizontal
        }
    }
}
