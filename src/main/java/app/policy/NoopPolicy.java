/*
 * Supplies a filter that rejects every request, handed out as one shared instance by its factory.
 */
package app.policy;

import core.PolicyContext;

public class NoopPolicy implements Filter {

	final static NoopPolicy instance = new NoopPolicy();
	private final static PolicyFactory factory = new NoopPolicyFactory();

	static public PolicyFactory getFactory() {
		return factory;
	}

	@Override
	public boolean accept(Object args, Request actionRequest) {
		return false;
	}

	public static class NoopPolicyFactory implements PolicyFactory {
		@Override
		public Filter create(PolicyContext activity, boolean showProgress) {
			// The context and progress flag are ignored; every call returns the same object.
			return instance;
		}
	}

}
