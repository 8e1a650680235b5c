// Stand-in for MATLAB Compiler SDK's javabuilder, which no registry serves: only the member that test.Common calls.
package com.mathworks.toolbox.javabuilder;

public enum MWClassID {
	DOUBLE
}
