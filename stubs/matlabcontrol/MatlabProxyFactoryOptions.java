// Replacement for matlabcontrol, which no registry serves; GNU Octave stands in for MATLAB.
// Only the members that this project calls.
package matlabcontrol;

public class MatlabProxyFactoryOptions {
	final long proxyTimeout;
	final boolean usePreviouslyControlledSession;

	private MatlabProxyFactoryOptions(Builder builder) {
		proxyTimeout = builder.proxyTimeout;
		usePreviouslyControlledSession = builder.usePreviouslyControlledSession;
	}

	public static class Builder {
		private long proxyTimeout = 180000;
		private boolean usePreviouslyControlledSession = false;

		public Builder setProxyTimeout(long proxyTimeout) {
			this.proxyTimeout = proxyTimeout;
			return this;
		}

		/**
		 * octave-cli never opens a window, so the session is always hidden.
		 */
		public Builder setHidden(boolean hidden) {
			// The argument is ignored; matlabcontrol uses it to hide MATLAB's window.
			return this;
		}

		public Builder setUsePreviouslyControlledSession(boolean usePreviouslyControlledSession) {
			this.usePreviouslyControlledSession = usePreviouslyControlledSession;
			return this;
		}

		public MatlabProxyFactoryOptions build() {
			return new MatlabProxyFactoryOptions(this);
		}
	}
}
