/*
 * Holds one shared instance built when the class loads; the private constructor keeps other code
 * from creating more.
 */
package util.codec4;

public class Holder {

	private static int seed = 1;
	public static Holder instance = new Holder();

	static {
		int p = seed;
		int n5 = (p ^ 109 | p & 109) << 1;
		int n6 = -(~p & 109 | p & ~109);
		int n7 = (n5 & n6) + (n6 | n5);
		int n8 = n7 % 128;
		int n9 = n7 % 2;
	}

	private Holder() {

	}
}
