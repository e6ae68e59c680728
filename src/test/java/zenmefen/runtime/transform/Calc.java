/*
 * Fixture for the weaving tests: add has primitive parameters, first has array parameters and a
 * checked exception, and self is static. Shape's abstract area and the NoAspects-tagged Tagged
 * must be left alone.
 */
package zenmefen.runtime.transform;

import zenmefen.runtime.NoAspects;

import java.io.IOException;

/**
 * The class the weaving tests weave.
 */
public class Calc {

	public int add(int a, int b) {
		return a + b;
	}

	public String first(String[] names, int[][] grid) throws IOException {
		return names[0];
	}

	public static Calc self(Calc c) {
		return c;
	}

	public static abstract class Shape {
		public abstract int area();

		public int sides() {
			return 4;
		}
	}

	public static class Tagged implements NoAspects {
		public void run() {
		}
	}

}
