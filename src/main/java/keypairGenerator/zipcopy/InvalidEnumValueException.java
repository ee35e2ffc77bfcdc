package keypairGenerator.zipcopy;

/**
 * Replacement for IllegalArgumentException to allow easier type recognition of
 * exceptions
 */
public final class InvalidEnumValueException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message names both the value that was rejected and the enum class it was looked up in.
	 */
	InvalidEnumValueException(Class<? extends Enum> enumType, Object value) {
		super("value '" + value + "' is invalid for enum type '" + enumType.getName() + '\'');
	}
}
