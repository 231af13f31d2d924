/*
 * Abstract TypeEvaluator root that carries an empty Option marker interface for evaluator options.
 */
package app.anim;

import android.animation.TypeEvaluator;

public abstract class TypeEvaluatorBase implements TypeEvaluator {
    public interface Option {
    }
}
