package keypairGenerator.zipcopy;

/**
 * The {@link Assert} class provides checks that work independently of the
 * <code>-ea</code> (enable assertion) option of the Java VM.<br>
 * <br>
 * A failed check throws an {@linkplain AssertError}, which terminates execution
 * unless the calling code explicitly catches it.<br>
 * <br>
 */
public final class Assert {

	private Assert() {}

	public static void check(boolean assertion) {
		if (!assertion) {
			throw new AssertError();
		}
	}

	/**
	 * The message argument is matched on type: a Throwable becomes the cause, any other non-null
	 * object is turned into the message with toString(), and null leaves both unset.
	 */
	public static void check(boolean assertion, Object detailMessage) {
		if (!assertion) {
			if (detailMessage instanceof Throwable) {
				throw new AssertError((Throwable)detailMessage);
			}
			if (detailMessage != null) {
				throw new AssertError(detailMessage.toString());
			}
			throw new AssertError();
		}
	}
}
