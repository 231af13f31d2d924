/*
 * Abstract subtype of TypeEvaluatorBase with no fields or methods added.
 */
package app.evaluators;

import app.anim.TypeEvaluatorBase;

public abstract class IntEvaluatorBase extends TypeEvaluatorBase {
}
