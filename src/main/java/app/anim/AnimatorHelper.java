/*
 * Static helpers that pass a fraction to an Evaluator, apply an evaluator to the given
 * ValueAnimator and return that same animator so calls can be chained.
 */
package app.anim;

import android.animation.ValueAnimator;

public abstract class AnimatorHelper {
    public static ValueAnimator applyEvaluator(Evaluator evaluator, float fraction, ValueAnimator animator) {
        // The cast selects the varargs overload with a null array rather than a one-element array
        // holding null.
        return applyEvaluatorWithOptions(evaluator, fraction, animator, (TypeEvaluatorBase.Option[]) null);
    }

    public static ValueAnimator applyEvaluatorWithOptions(Evaluator evaluator, float fraction, ValueAnimator animator, TypeEvaluatorBase.Option... options) {
        evaluator.setFraction(fraction);
        android.animation.TypeEvaluator typeEvaluator = null;
        if (options != null) {
            throw null;
        } else {
            animator.setEvaluator(typeEvaluator);
            return animator;
        }
    }
}
