package keypairGenerator.zipcopy;

/**
 * EnumString is a Enum implementation for generic string enum values.
 * Construction adds automatically the new instance to the list/map-wrapper of
 * this enum class.
 * <p>
 * When using additionally a subclass for further specification of these string
 * values in the enum class, then can no additional instances be defined on this
 * subclass level, because it would break the "freeze on access" principle.
 * <p>
 * Usage example:
 * 
 * <pre>
 *   public final class EAnimal extends EnumString {
 *      public static final EAnimal CAT = new EAnimal("Cat");
 *      public static final EAnimal DOG = new EAnimal("Dog");
 *      private EAnimal(String value) {
 *         super(value);
 *      }
 *   }
 * </pre>
 */
public abstract class EnumString extends Enum {

	private static final long serialVersionUID = 1L;

	/** get string value */
	public final String get() {
		return (String) getValue();
	}

	/**
	 * Only string values reach Enum through this constructor, which makes the cast in get() always
	 * succeed.
	 */
	protected EnumString(String value) {
		super(value);
	}

	/**
	 * Returns the enum of the given type with the given string value.
	 */
	public static <E extends EnumString> E get(Class<E> enumType, String value) {
		return getEnum(enumType, value);
	}
}
