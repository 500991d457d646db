package jp.torrerix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that scales its children by the ratio of its size to a base size.
 */
public class ScalableLayout extends ViewGroup {
    private double baseWidth;
    private double baseHeight;

    /**
     * Create a new instance of the receiver with a given context.
     * 
     * @param context the context of the receiver
     */
    public ScalableLayout(Context context) {
        super(context);
        // With a base of 1x1, params act as fractions of the content area: a width of 0.5 is half
        // of it.
        baseWidth = 1;
        baseHeight = 1;
    }

    /**
     * Create a new instance of the receiver with a given context and the attribute set.
     * 
     * @param context      the context of the receiver
     * @param attributeSet the attribute set for the custom XML attribute
     */
    public ScalableLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context, attributeSet);
    }

    /**
     * Create a new instance of the receiver with a given context and the attribute set and a style specified as default.
     * 
     * @param context      for the context of the receiver
     * @param attributeSet for the custom XML attribute
     * @param defStyle     if you need to apply a style of default
     */
    public ScalableLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initialize(context, attributeSet);
    }

    private static final String attributeBaseWidth = "baseWidth";

    private static final String attributeBaseHeight = "baseHeight";

    private void initialize(Context context, AttributeSet attributeSet) {
        String namespace = Util.getNamespace(context);
        // A missing attribute gives a base of 1 on that axis.
        this.baseWidth = attributeSet.getAttributeFloatValue(namespace, attributeBaseWidth, 1);
        this.baseHeight = attributeSet.getAttributeFloatValue(namespace, attributeBaseHeight, 1);
    }

    /**
     * Return width of the standard.
     * 
     * @return width of the standard
     */
    public double getBaseWidth() {
        return baseWidth;
    }

    /**
     * Set the value of the width of the standard.
     * 
     * @param baseWidth width of the standard
     */
    public void setBaseWidth(double baseWidth) {
        // Takes effect at the next measure and layout; this setter does not request one itself.
        this.baseWidth = baseWidth;
    }

    /**
     * Return height of the standard.
     * 
     * @return height of the standard
     */
    public double getBaseHeight() {
        return baseHeight;
    }

    /**
     * Set the value of the height of the standard.
     * 
     * @param baseHeight height of the standard
     */
    public void setBaseHeight(double baseHeight) {
        // Takes effect at the next measure and layout; this setter does not request one itself.
        this.baseHeight = baseHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Each axis is scaled on its own, so children keep their base aspect only when the content
        // area has the same aspect as the base. With a base of 320x480 and a 640x960 content area
        // both scales are 2, and a child 100 wide measures 200.
        double xScale = (width - getPaddingLeft() - getPaddingRight()) / baseWidth;
        double yScale = (height - getPaddingTop() - getPaddingBottom()) / baseHeight;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue; }

            // The cast holds because checkLayoutParams accepts only this LayoutParams, so other
            // params are converted before the child is added.
            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            double childWidth = lp.getWidth() * xScale;
            double childHeight = lp.getHeight() * yScale;

            // The exact spec covers only the scaled width and height. The scaled padding is added
            // on top in onLayout, so a child with padding is laid out larger than it was measured.
            int widthMeasureSpecForChild = MeasureSpec.makeMeasureSpec((int)(0.5 + childWidth), MeasureSpec.EXACTLY);
            int heightMeasureSpecForChild = MeasureSpec.makeMeasureSpec((int)(0.5 + childHeight), MeasureSpec.EXACTLY);
            getChildAt(i).measure(widthMeasureSpecForChild, heightMeasureSpecForChild);
        }
        // The layout takes its full resolved size whatever its children need. With an UNSPECIFIED
        // spec, resolveSize returns the suggested minimum.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // These sizes already exclude padding, so the scales match those computed from the content
        // area in onMeasure.
        int width = r - l - (paddingLeft + paddingRight);
        int height = b - t - (paddingTop + paddingBottom);
        double xScale = width / baseWidth;
        double yScale = height / baseHeight;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue; }

            LayoutParams lp = (LayoutParams)child.getLayoutParams();
            double childPaddingLeft = lp.getPaddingLeft() * xScale;
            double childPaddingTop = lp.getPaddingTop() * yScale;
            double childPaddingRight = lp.getPaddingRight() * xScale;
            double childPaddingBottom = lp.getPaddingBottom() * yScale;
            // X and y are in base units and are offset from the padding edge, not from the
            // layout's own left and top.
            double childLeft = paddingLeft + lp.getX() * xScale;
            double childTop = paddingTop + lp.getY() * yScale;
            double childWidth = lp.getWidth() * xScale;
            double childHeight = lp.getHeight() * yScale;

            int intChildLeft = (int)(0.5 + childLeft);
            int intChildTop = (int)(0.5 + childTop);
            // The child's own padding is replaced on every layout pass by these scaled values.
            int intChildPaddingLeft = (int)(0.5 + childPaddingLeft);
            int intChildPaddingTop = (int)(0.5 + childPaddingTop);
            int intChildPaddingRight = (int)(0.5 + childPaddingRight);
            int intChildPaddingBottom = (int)(0.5 + childPaddingBottom);

            // The padding is added outside the scaled child size.
            child.setPadding(intChildPaddingLeft, intChildPaddingTop, intChildPaddingRight, intChildPaddingBottom);
            // Each part is rounded on its own. With xScale 2.5, x 3, width 5 and a padding of 1 on
            // each side, left is round(7.5) = 8 and right is 8 + 13 + 3 + 3 = 27.
            child.layout(
                    intChildLeft,
                    intChildTop,
                    intChildLeft + (int)(0.5 + childWidth) + intChildPaddingLeft + intChildPaddingRight,
                    intChildTop + (int)(0.5 + childHeight) + intChildPaddingTop + intChildPaddingBottom);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Default params cover the whole base area from the origin, using the base size at the
        // moment they are created; a later change to the base does not update them.
        return new LayoutParams(0, 0, baseWidth, baseHeight);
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
         * All values are in base units and are multiplied by the scales at measure and layout
         * time.
         */
        private double x;
        private double y;
        private double width;
        private double height;
        private double paddingLeft;
        private double paddingTop;
        private double paddingRight;
        private double paddingBottom;

        /**
         * Create a new instance.
         */
        public LayoutParams() {
            // A square of one base unit at the origin, unlike generateDefaultLayoutParams, which
            // spans the whole base.
            this(0, 0, 1, 1);
        }

        /**
         * Create a new instance.
         * 
         * @param x      the x value of the left of the child view
         * @param y      the y value of the top of the child view
         * @param width  width of the child view
         * @param height height of the child view
         */
        public LayoutParams(double x, double y, double width, double height) {
            this(x, y, width, height, 0, 0, 0, 0);
        }

        /**
         * Create a new instance.
         * 
         * @param x             the x value of the left of the child view.
         * @param y             the y value of the top of the child view.
         * @param width         width of the child view.
         * @param height        height of the child view.
         * @param paddingLeft   padding value to the left of the child view.
         * @param paddingTop    padding value to the top of the child view.
         * @param paddingRight  padding value to the right of the child view.
         * @param paddingBottom padding value to the Bottom of the child view.
         */
        public LayoutParams(double x, double y, double width, double height, double paddingLeft, double paddingTop, double paddingRight, double paddingBottom) {
            // Base width and height are 0 because this layout sizes children only from the fields
            // below.
            super(0, 0);
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;
        }

        private static final String attributeLayoutX = "layout_x";

        private static final String attributeLayoutY = "layout_y";

        private static final String attributeLayoutWidth = "layout_width";

        private static final String attributeLayoutHeight = "layout_height";

        private static final String attributeLayoutPaddingLeft = "layout_paddingLeft";

        private static final String attributeLayoutPaddingTop = "layout_paddingTop";

        private static final String attributeLayoutPaddingRight = "layout_paddingRight";

        private static final String attributeLayoutPaddingBottom = "layout_paddingBottom";

        /**
         * Create a new instance with a given context and the attribute set.
         * 
         * @param context      the context of the receiver
         * @param attributeSet the attribute set for the custom XML attribute
         */
        public LayoutParams(Context context, AttributeSet attributeSet) {
            // The base constructor reads the standard android:layout_width and
            // android:layout_height; sizing here uses only the values read below.
            super(context, attributeSet);

            String namespace = Util.getNamespace(context);
            this.x = attributeSet.getAttributeFloatValue(namespace, attributeLayoutX, 0);
            this.y = attributeSet.getAttributeFloatValue(namespace, attributeLayoutY, 0);
            this.width = attributeSet.getAttributeFloatValue(namespace, attributeLayoutWidth, 1);
            this.height = attributeSet.getAttributeFloatValue(namespace, attributeLayoutHeight, 1);
            this.paddingLeft = attributeSet.getAttributeFloatValue(namespace, attributeLayoutPaddingLeft, 0);
            this.paddingTop = attributeSet.getAttributeFloatValue(namespace, attributeLayoutPaddingTop, 0);
            this.paddingRight = attributeSet.getAttributeFloatValue(namespace, attributeLayoutPaddingRight, 0);
            this.paddingBottom = attributeSet.getAttributeFloatValue(namespace, attributeLayoutPaddingBottom, 0);
        }

        /**
         * Create a new instance with a given source layout parameters.
         * 
         * @param source a given source layout parameters
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            // Plain params become a one-by-one base unit at the origin with no padding, since x, y
            // and the padding fields keep Java's default of 0.
            this.width = 1;
            this.height = 1;
            if (source instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams)source;
                this.x = lp.x;
                this.y = lp.y;
                this.width = lp.width;
                this.height = lp.height;
                this.paddingLeft = lp.paddingLeft;
                this.paddingTop = lp.paddingTop;
                this.paddingRight = lp.paddingRight;
                this.paddingBottom = lp.paddingBottom;
            }
        }

        /**
         * Return the x value of the left of the child view.
         * 
         * @return x value of the left of the child view
         */
        public double getX() {
            return x;
        }

        /**
         * Return the y value of the top of the child view.
         * 
         * @return y value of the top of the child view
         */
        public double getY() {
            return y;
        }

        /**
         * Return the width of the child view.
         * 
         * @return width of the child view
         */
        public double getWidth() {
            return width;
        }

        /**
         * Return the height of the child view.
         * 
         * @return height of the child view
         */
        public double getHeight() {
            return height;
        }

        /**
         * Return the padding value to the left of the child view.
         * 
         * @return padding value to the left of the child view
         */
        public double getPaddingLeft() {
            return paddingLeft;
        }

        /**
         * Return the padding value to the top of the child view.
         * 
         * @return padding value to the top of the child view
         */
        public double getPaddingTop() {
            return paddingTop;
        }

        /**
         * Return the padding value to the right of the child view.
         * 
         * @return padding value to the right of the child view
         */
        public double getPaddingRight() {
            return paddingRight;
        }

        /**
         * Return the padding value to the Bottom of the child view.
         * 
         * @return padding value to the Bottom of the child view
         */
        public double getPaddingBottom() {
            return paddingBottom;
        }
    }
}
