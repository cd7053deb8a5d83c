/*
 * Stand-in for recyclerview-animators (jp.wasabeef) FadeInAnimator, which is not served for the
 * support library: a plain DefaultItemAnimator (its default animations fade rows in and out).
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Unlike the library's FadeInAnimator, this is no BaseItemAnimator and takes no Interpolator.
 */
public class FadeInAnimator extends DefaultItemAnimator {
}
