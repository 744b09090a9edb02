/*
 * Uses JUnit 3 to check that JunitUtil treats null as blank and as not an integer, printing
 * markers that show the lifecycle order.
 */
package test;

import junit.framework.TestCase;

public class CopyOfSample2 extends TestCase {

	public CopyOfSample2(String name) {
		super(name);
		System.out.println("1");
	}

	public void testIsBlank() {

		assertTrue( JunitUtil.isBlank(null));
		System.out.println("testIsBlank");

	}
	 public void testIsInt() {
		 // isInt hits its blank check first, so null returns false without ever reaching
		 // Integer.parseInt.
		 assertFalse( JunitUtil.isInt(null));
		 System.out.println("testIsInt");
    }
	 @Override
	 protected void setUp() throws Exception {
	        super.setUp();
	        System.out.println("2");
	    }

	    @Override
	    protected void tearDown() throws Exception {
	        super.tearDown();
	        System.out.println("3");
	    }
}
