/*
 * Creates a Filter for a policy context and a progress flag.
 */
package app.policy;

import core.PolicyContext;

public interface PolicyFactory {

	public Filter create(PolicyContext activity, boolean showProgress);

}
