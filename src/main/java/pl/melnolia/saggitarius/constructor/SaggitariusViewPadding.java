/*
 * Holds four padding values in pixels, which setViewPadding passes straight to View.setPadding.
 * The constructor takes left, top, right, bottom, the same order setPadding uses, though the
 * fields are declared in another order.
 */
package pl.melnolia.saggitarius.constructor;

public class SaggitariusViewPadding {

    private int mLeftPadding;
    private int mRightPadding;
    private int mTopPadding;
    private int mBottomPadding;

    public SaggitariusViewPadding(final int leftPadding, final int topPadding, final int rightPadding, final int bottomPadding) {

        mLeftPadding = leftPadding;
        mRightPadding = rightPadding;
        mTopPadding = topPadding;
        mBottomPadding = bottomPadding;
    }

    public int getBottomPadding() {

        return mBottomPadding;
    }

    public int getTopPadding() {

        return mTopPadding;
    }

    public int getLeftPadding() {

        return mLeftPadding;
    }

    public int getRightPadding() {

        return mRightPadding;
    }
}
