package keypairGenerator.zipcopy;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;

/**
 * RuntimeException whose cause chain is rebuilt by {@link #wrapCause}, so that
 * causes of foreign exception types are replaced by {@link Wrapped}.<br>
 */
public class ZRuntimeException extends RuntimeException {

    public ZRuntimeException()
    {

    }

    public ZRuntimeException(String message) {
        super(message);
    }

    public ZRuntimeException(String message, Throwable cause) {
        super(message, wrapCause(cause));
    }

    public ZRuntimeException(Throwable cause) {
        super(wrapCause(cause));
    }

    /**
     * Replaces throwables that are neither java.* nor of the own utility
     * package by {@link Wrapped}, recursively along the cause chain.
     */
    public static Throwable wrapCause(Throwable throwable) {

        if (throwable == null) {
            // this is allowed to have no reason / cause.
            return null;
        }
        Throwable newCause;
        if (throwable.getCause() != null) {
            newCause = wrapCause(throwable.getCause());
        } else {
            newCause = null;
        }
        Class<? extends Throwable> throwableClass = throwable.getClass();

        // Classes from java.* and from this package are kept; any other class is replaced by
        // Wrapped, which keeps its name in the message.
        if (throwableClass.getName().startsWith("java.") || throwableClass.getName()
                .startsWith(ZRuntimeException.class.getPackage().getName())) {
            // The exception is rebuilt only when something further down the chain was replaced;
            // otherwise the original object is returned unchanged.
            if (newCause != null && newCause != throwable.getCause()) {
                try {
                    Constructor<? extends Throwable> constructor = throwableClass
                            .getConstructor(String.class, Throwable.class);

                    Throwable newThrowable = constructor.newInstance(throwable.getMessage(), newCause);

                    newThrowable.setStackTrace(throwable.getStackTrace());

                    return newThrowable;

                } catch (ReflectiveOperationException e) {
                    // Without a usable (String, Throwable) constructor the exception is replaced
                    // by Wrapped below like a foreign one, which keeps its name, message and chain.
                }
            } else {
                return throwable;
            }
        }

        Wrapped newThrowable = new Wrapped(throwableClass.getName() + ": " + throwable.getMessage(), newCause);

        newThrowable.setStackTrace(throwable.getStackTrace());

        return newThrowable;
    }

    /**
     * Wrapped extends Throwable directly, so it is neither an Exception nor an Error.
     */
    public static class Wrapped extends Throwable
    {

        public Wrapped(String message, Throwable cause)
        {
            super(message, cause);
        }
    }

    public static String dumpStackTrace(String message, Throwable cause)
    {
        CharArrayWriter outChars = new CharArrayWriter();
        PrintWriter outPrint = new PrintWriter(outChars);
        try {
            // A null cause throws a NullPointerException here.
            cause.printStackTrace(outPrint);

        } finally {
            outPrint.close();
        }
        // The result is the message, then a line break, then "nested -> " followed by the full
        // stack trace.
        if (message == null) {
            return "\nnested -> " + outChars.toString();

        } else {
            return message + ' ' + "\nnested -> " + outChars.toString();
        }
    }

    public static String dumpStackTrace(Throwable cause)
    {
        return dumpStackTrace(null, cause);
    }
}
