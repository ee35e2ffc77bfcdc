package keypairGenerator.zipcopy;

/**
 * The AssertError is an {@link Error}. See the documentation of
 * {@link Assert} for usage.
 * <p>
 * The {@link AssertError} should not be caught, since it should be handled like
 * {@link OutOfMemoryError}.
 */
public class AssertError extends Error {

	public AssertError() { }

	public AssertError(String message) {
		super(message);
	}

	public AssertError(Throwable cause) {
		// The cause is passed through wrapCause first, so foreign exception types in the chain
		// reach the Error as Wrapped instances.
		super(ZRuntimeException.wrapCause(cause));
	}

	/**
	 * The message is kept as given; only the cause chain is rebuilt.
	 */
	public AssertError(String message, Throwable cause) {
		super(message, ZRuntimeException.wrapCause(cause));
	}
}
