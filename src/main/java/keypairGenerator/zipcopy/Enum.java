package keypairGenerator.zipcopy;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum is a class based replacement for the built-in enum type. Each subclass
 * registers its instances on construction.
 * <p>
 * Enum classes can be extended by further subclasses, which inherit the
 * instances of their super class. Once a subclass is registered, the super
 * class is frozen and accepts no further instances.
 * <p>
 * Enums are {@link Serializable}; deserialisation resolves to the registered
 * instance with the same value.
 */
public abstract class Enum implements Serializable {

	private static final long serialVersionUID = 1L;

	/** enum lists for each Enum class */
	private static final Map<Class<?>, Entry> gEnumsLists = Collections.synchronizedMap(new HashMap<Class<?>, Entry>());

	/** List and HashMap wrapper for each Enum class */
	private static class Entry {

		/** registered enums in declaration order */
		public List<Enum> list = new ArrayList<Enum>();
		/** position in the list where the next enum is inserted */
		public int listInsertPosition;
		/** hash map for get or "flyweight" deserialisation */
		public Map<Object, Enum> map = new HashMap<Object, Enum>();
		/** set when no further enums may be added to this class */
		public boolean frozen;
		/** store the original class definition for array reflect */
		public Class<?> enumBaseType;
	}

	private static Entry getEntry(Class<? extends Enum> enumType) {

		Entry entry = gEnumsLists.get(enumType);

		if (entry == null) {

			// The forName call runs static initialisers first, which makes the constants register
			// before the entry is looked up again. It runs before the lock is taken, since a thread
			// that waits here for another thread's initialisation must not hold the lock that the
			// constructors of that initialisation take.
			try {
				Class.forName(enumType.getName());

			} catch (ClassNotFoundException e) {
				throw new AssertError();
			}
			// The lock is held on the class object so that only one thread builds entries for a
			// given type.
			synchronized (enumType) {

				entry = gEnumsLists.get(enumType);

				if (entry == null) {

					Entry superEnumEntry = null;
					Class<?> superEnumClass = enumType.getSuperclass();
					List<Class<?>> emptyTypesList = new ArrayList<Class<?>>();

					// This walks up to the nearest ancestor that already has an entry. Ancestors
					// without an entry are collected so they can be registered as frozen copies of
					// that ancestor.
					while (superEnumEntry == null && superEnumClass != Enum.class) {

						Assert.check(superEnumClass != null, "enumType is not an enum type");

						superEnumEntry = gEnumsLists.get(superEnumClass);
						if (superEnumEntry == null) {
							emptyTypesList.add(superEnumClass);
							superEnumClass = superEnumClass.getSuperclass();
						}
					}
					if (superEnumEntry != null) {
						// From now on the super class refuses new instances, since subclasses
						// inherit a copy of its list that would otherwise fall out of step.
						superEnumEntry.frozen = true;
					}
					for (int i = 0; i < emptyTypesList.size(); i++) {

						superEnumClass = emptyTypesList.get(i);
						Entry e = createEntry(superEnumEntry, superEnumClass);
						e.frozen = true;
						gEnumsLists.put(superEnumClass, e);
					}
					entry = createEntry(superEnumEntry, enumType);
					gEnumsLists.put(enumType, entry);
				}
			}
		}
		return entry;
	}

	private static Entry createEntry(Entry superEnumEntry, Class<?> enumClass) {

		Entry e = new Entry();

		// An ancestor with no instances does not set the base type. The array element type is then
		// the first class that actually holds instances, which getEnums relies on when building
		// its array.
		if (superEnumEntry != null && !superEnumEntry.list.isEmpty()) {

			e.list.addAll(superEnumEntry.list);
			e.map.putAll(superEnumEntry.map);
			e.enumBaseType = superEnumEntry.enumBaseType;

		} else {
			e.enumBaseType = enumClass;
		}
		return e;
	}

	/**
	 * Returns the value object of an enum. Can be used where we have to unwrap
	 * value objects.
	 * 
	 * @param value
	 *            must be an object from a sub class of enum
	 * @return return the internal value object
	 */
	public static Object getValue(Enum value) {
		return value == null ? null : value.fValue;
	}

	public final Object getValue() {
		return fValue;
	}

	@Override
	public String toString() {
		return fValue.toString();
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof Enum && object.getClass() == getClass() && fValue.equals(((Enum)object).fValue);
	}

	@Override
	public int hashCode() {
		return fValue.hashCode();
	}

	public static Object[] getValues(Class<? extends Enum> enumType) {

		CheckArgument.assignableTo(enumType, Enum.class);

		List<Object> values = new ArrayList<Object>();
		Entry entry = getEntry(enumType);
		List<Enum> enums = entry.list;

		for (Enum anEnum : enums) {
			values.add(anEnum.fValue);
		}
		return values.toArray();
	}

	public static Enum[] getEnums(Class<? extends Enum> enumType) {

		CheckArgument.assignableTo(enumType, Enum.class);

		Entry entry = getEntry(enumType);
		List<Enum> enums = entry.list;

		// The array is typed with enumBaseType, so callers can cast the result to the array type
		// of the class that declares the constants.
		return enums.toArray((Enum[])Array.newInstance(entry.enumBaseType, enums.size()));
	}

	/**
	 * Returns the enum of the given type with the given value.
	 * 
	 * @param enumType
	 *            class reference of required enumeration class
	 * @param value
	 *            value of required enum, or null
	 * @return return enum with requested value, or null when value is null
	 * @throws InvalidEnumValueException
	 *             when no enum with this value is registered
	 */
	@SuppressWarnings("unchecked")
	public static <E extends Enum> E getEnum(Class<E> enumType, Object value) {

		CheckArgument.assignableTo(enumType, Enum.class);

		if (value == null) {
			return null;
		}
		Entry entry = getEntry(enumType);
		Enum anEnum = entry.map.get(value);

		if (anEnum == null) {
			throw new InvalidEnumValueException(enumType, value);
		}
		return (E) anEnum;
	}

	/**
	 * Constructor cares for registration
	 */
	Enum(Object value) {

		CheckArgument.notNull(value);

		fValue = value;

		// getClass() gives the concrete subclass. Its entry is created on the first construction,
		// which freezes all of its ancestors.
		Entry entry = getEntry(getClass());

		Assert.check(!entry.frozen, "Attempt to add Enum to frozen Enum class");
		// Values are compared with equals, so two constants with equal values in one class fail at
		// class initialisation.
		Assert.check(entry.map.get(value) == null,
			"duplicated value '" + fValue + "' in enum type '" + getClass().getName() + '\'');

		entry.list.add(entry.listInsertPosition, this);
		entry.listInsertPosition++;
		entry.map.put(value, this);
	}

	/**
	 * Resolves a deserialized instance to the registered one, to keep "flyweight".
	 */
	protected final Object readResolve() {
		// Returns the registered instance, so identity comparison keeps working after
		// deserialisation. An unknown value throws InvalidEnumValueException.
		return getEnum(getClass(), fValue);
	}

	private final Object fValue;
}
