/*
 * Abstract subtype of TypeEvaluatorBase that declares no members of its own.
 */
package app.evaluators;

import app.anim.TypeEvaluatorBase;

public abstract class ArgbEvaluatorBase extends TypeEvaluatorBase {
}
