/*
 * Builds a named JUnit 3 suite that runs the test methods of Sample2 when a runner calls suite().
 */
package test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {
	public static Test suite() {
	    TestSuite suite = new TestSuite(AllTests.class.getName());
	    //$JUnit-BEGIN$
	    suite.addTestSuite(Sample2.class);
	    //$JUnit-END$
	    return suite;
	}
}
