/*
 * Static argument guards that return normally when the condition holds and throw otherwise: null
 * checks raise NullPointerException, while the range and type checks raise
 * IllegalArgumentException with a message built as "argument " followed by the failed condition.
 */
package keypairGenerator.zipcopy;

/**
 * The {@link CheckArgument} class provides functions to check function
 * arguments.<br>
 * <br>
 */
public final class CheckArgument {

	private CheckArgument() {}

	private static void illegalArgument(String condition) {
		throw new IllegalArgumentException("argument " + condition);
	}

	public static void notNull(Object value) throws NullPointerException {
		if (value == null) {
			throw new NullPointerException("argument is null");
		}
	}

	public static void greaterOrEqualZero(long value) {
		if (value < 0) {
			illegalArgument("< 0");
		}
	}

	public static void greaterZero(long value) {
		if (value <= 0) {
			illegalArgument("<= 0");
		}
	}

	/**
	 * A null value passes without any check, so callers that must reject null need to call notNull
	 * as well.
	 */
	public static void castableTo(Object value, Class<?> clazz) {
		if (value != null) {
			if (!clazz.isAssignableFrom(value.getClass())) {
				illegalArgument("is not an instance of '" + clazz.getName() + '\'');
			}
		}
	}

	public static void assignableTo(Class<?> value, Class<?> clazz) {
		if (value == null) {
			throw new NullPointerException("argument is null");
		}
		if (!clazz.isAssignableFrom(value)) {
			illegalArgument("is not assignable to '" + clazz.getName() + '\'');
		}
	}
}
