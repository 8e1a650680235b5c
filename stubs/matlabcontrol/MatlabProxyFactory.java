// Replacement for matlabcontrol, which no registry serves; GNU Octave (octave-cli, Debian package
// octave) stands in for MATLAB. Only the members that this project calls.
package matlabcontrol;

import java.io.IOException;

public class MatlabProxyFactory {
	private static MatlabProxy previous = null;
	private final MatlabProxyFactoryOptions options;

	public MatlabProxyFactory(MatlabProxyFactoryOptions options) {
		this.options = options;
	}

	/**
	 * Starts octave-cli with pipes and waits up to the proxy timeout for it to answer. With
	 * usePreviouslyControlledSession, an earlier session that is still connected is handed back.
	 */
	public MatlabProxy getProxy() throws MatlabConnectionException {
		synchronized (MatlabProxyFactory.class) {
			if (options.usePreviouslyControlledSession && previous != null && previous.isConnected())
				return previous;
			Process process;
			try {
				process = new ProcessBuilder("octave-cli", "-q").start();
			} catch (IOException e) {
				throw new MatlabConnectionException("无法启动octave-cli：" + e.getMessage());
			}
			previous = new MatlabProxy(process, options.proxyTimeout);
			return previous;
		}
	}
}
