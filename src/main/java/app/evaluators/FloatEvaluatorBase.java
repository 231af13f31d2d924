/*
 * Empty abstract subtype of TypeEvaluatorBase; it adds no methods or fields.
 */
package app.evaluators;

import app.anim.TypeEvaluatorBase;

public abstract class FloatEvaluatorBase extends TypeEvaluatorBase {
}
