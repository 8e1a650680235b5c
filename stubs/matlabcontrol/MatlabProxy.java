// Replacement for matlabcontrol, which no registry serves; GNU Octave (octave-cli) stands in for
// MATLAB. Only the members that this project calls. Statements go to the session's standard input
// wrapped in try/catch, and the answers come back as tagged lines on its standard output.
package matlabcontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class MatlabProxy {

	public interface DisconnectionListener {
		void proxyDisconnected(MatlabProxy proxy);
	}

	private static final String TAG = "<<<jmc:";
	private static final String END = TAG + "END";
	private static final String EOF = TAG + "EOF";
	private final Process process;
	private final Writer stdin;
	private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private final List<DisconnectionListener> listeners = new CopyOnWriteArrayList<DisconnectionListener>();
	private final AtomicBoolean connected = new AtomicBoolean(true);

	MatlabProxy(Process process, long timeout) throws MatlabConnectionException {
		this.process = process;
		stdin = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		daemon(() -> readOutput(process.getInputStream()));
		daemon(() -> copyErrors(process.getErrorStream()));
		String answer = null;
		try {
			send("more off;");
			answer = answers.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (IOException | InterruptedException e) {
		}
		if (!END.equals(answer)) {
			process.destroy();
			closed();
			throw new MatlabConnectionException("在" + timeout + "毫秒内未能连接到octave-cli会话");
		}
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Tagged lines are answers; anything else the session prints goes to the console.
	 */
	private void readOutput(InputStream out) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(out, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int k = line.indexOf(TAG);
				if (k != 0)
					System.out.println(k < 0 ? line : line.substring(0, k));
				if (k >= 0)
					answers.add(line.substring(k));
			}
		} catch (IOException e) {
		}
		answers.add(EOF);
		closed();
	}

	private static void copyErrors(InputStream err) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(err, StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null)
				System.err.println(line);
		} catch (IOException e) {
		}
	}

	private void send(String code) throws IOException {
		stdin.write(code + " printf('" + END + "\\n'); fflush(stdout);\n");
		stdin.flush();
	}

	/**
	 * Char values come back as their bytes (%d), numbers as %.17g, both comma separated.
	 */
	private static String put(String var, String tag, String format) {
		return " printf('" + TAG + tag + "%s\\n', sprintf('" + format + ",', double(" + var + ")));";
	}

	private synchronized Object[] call(String command, int nargout) throws MatlabInvocationException {
		StringBuilder outs = new StringBuilder();
		StringBuilder puts = new StringBuilder();
		for (int i = 1; i <= nargout; i++) {
			String var = "jmc_" + i;
			outs.append(i > 1 ? "," : "").append(var);
			puts.append(" if ischar(" + var + ")" + put(var, "S", "%d") + " else"
					+ put(var, "D", "%.17g") + " end;");
		}
		String quoted = "['" + command.replace("'", "''").replace("\n", "' char(10) '") + "']";
		String code = "try, " + (nargout > 0 ? "[" + outs + "] = " : "") + "eval(" + quoted + ");" + puts
				+ " catch jmc_err," + put("jmc_err.message", "E", "%d") + " end;";
		List<Object> values = new ArrayList<Object>();
		String error = null;
		try {
			if (!connected.get())
				throw new IOException("会话已断开");
			send(code);
			String answer;
			while (!END.equals(answer = answers.take())) {
				if (EOF.equals(answer))
					throw new IOException("octave-cli会话已结束");
				String[] parts = answer.substring(TAG.length() + 1).split(",");
				int n = parts[0].isEmpty() ? 0 : parts.length;
				if (answer.startsWith(TAG + "D")) {
					double[] nums = new double[n];
					for (int i = 0; i < n; i++)
						nums[i] = Double.parseDouble(parts[i].replace("Inf", "Infinity"));
					values.add(nums);
					continue;
				}
				byte[] bytes = new byte[n];
				for (int i = 0; i < n; i++)
					bytes[i] = (byte) Integer.parseInt(parts[i]);
				String text = new String(bytes, StandardCharsets.UTF_8);
				if (answer.startsWith(TAG + "E"))
					error = text;
				else
					values.add(text);
			}
		} catch (IOException | InterruptedException e) {
			throw new MatlabInvocationException(e.getMessage());
		}
		if (error != null)
			throw new MatlabInvocationException(error);
		return values.toArray();
	}

	public void eval(String command) throws MatlabInvocationException {
		call(command, 0);
	}

	/**
	 * Returns nargout values of the expression: char as String, numbers as double[].
	 */
	public Object[] returningEval(String command, int nargout) throws MatlabInvocationException {
		return call(command, nargout);
	}

	public void addDisconnectionListener(DisconnectionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Package-private in this stub, whereas matlabcontrol's MatlabProxy offers isConnected
	 * publicly.
	 */
	boolean isConnected() {
		return connected.get();
	}

	/**
	 * Ends the session.
	 */
	public void exit() throws MatlabInvocationException {
		try {
			stdin.write("exit\n");
			stdin.flush();
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			throw new MatlabInvocationException(e.getMessage());
		}
		closed();
	}

	/**
	 * Closes the connection; the hidden session ends with it.
	 */
	public void disconnect() {
		// Unlike matlabcontrol's disconnect, which returns a boolean, this one returns nothing.
		try {
			stdin.close();
			process.waitFor();
		} catch (IOException | InterruptedException e) {
			process.destroy();
		}
		closed();
	}

	/**
	 * Tells the listeners once, whichever way the session ended.
	 */
	private void closed() {
		if (connected.getAndSet(false))
			for (DisconnectionListener listener : listeners)
				listener.proxyDisconnected(this);
	}
}
