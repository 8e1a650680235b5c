// Stand-in for MATLAB Compiler SDK's javabuilder, which no registry serves: only the constructor that
// test.Common calls. It holds the numbers it is given.
package com.mathworks.toolbox.javabuilder;

public class MWNumericArray {
	private final double[][] data;
	private final MWClassID classID;

	/**
	 * Takes only double[][] here; javabuilder's constructor accepts any Object.
	 */
	public MWNumericArray(double[][] data, MWClassID classID) {
		this.data = data;
		this.classID = classID;
	}
}
