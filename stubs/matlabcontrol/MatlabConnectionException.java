// Replacement for matlabcontrol, which no registry serves; GNU Octave stands in for MATLAB.
package matlabcontrol;

public class MatlabConnectionException extends Exception {
	public MatlabConnectionException(String message) {
		super(message);
	}
}
