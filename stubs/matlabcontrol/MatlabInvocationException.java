// Replacement for matlabcontrol, which no registry serves; GNU Octave stands in for MATLAB.
package matlabcontrol;

public class MatlabInvocationException extends Exception {
	public MatlabInvocationException(String message) {
		super(message);
	}
}
