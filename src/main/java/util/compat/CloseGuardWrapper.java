/*
 * Wraps the platform CloseGuard class through reflection so code can register and check open
 * resources where that class exists, and do nothing where it doesn't. The factory looks up the
 * get, open and warnIfOpen methods once and builds a wrapper around them. open returns a guard
 * object that the caller keeps and later passes to warnIfOpen. If any lookup fails, the wrapper
 * holds a null get method, so open returns null and warnIfOpen skips the call.
 */
package util.compat;

import java.lang.reflect.Method;

import util.classname.Preconditions;

/**
 * Helper used to interact with dalvik.system.CloseGuard reflectively, where it is available.
 */
public final class CloseGuardWrapper {
	public static final CloseGuardFactory FACTORY = new CloseGuardFactory(); // singleton

	private final Method getMethod;
	private final Method openMethod;
	private final Method warnIfOpenMethod;

	public CloseGuardWrapper(Method getMethod, Method openMethod, Method warnIfOpenMethod) {
		this.getMethod = getMethod;
		this.openMethod = openMethod;
		this.warnIfOpenMethod = warnIfOpenMethod;
	}

	public static final class CloseGuardFactory {

		public final CloseGuardWrapper create() {
			Method getMethod = null;
			Method openMethod;
			Method warnIfOpenMethod;
			try {
				Class<?> closeGuardClass = Class.forName("dalvik.system.CloseGuard");
				Method foundGetMethod = closeGuardClass.getMethod("get");
				openMethod = closeGuardClass.getMethod("open", String.class);
				warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen");
				// getMethod is assigned only after the other two lookups succeed, so a non-null
				// getMethod implies that openMethod and warnIfOpenMethod are non-null too.
				getMethod = foundGetMethod;
			} catch (Exception ignored) {
				// all three lookups must succeed, otherwise none is used
				openMethod = null;
				warnIfOpenMethod = null;
			}

			return new CloseGuardWrapper(getMethod, openMethod, warnIfOpenMethod);
		}

		private CloseGuardFactory() {

		}
	}

	public final Object open(String closer) {
		Preconditions.checkNotNull(closer, "closer");
		// A null getMethod means the lookups failed, and the method returns null without
		// reflecting.
		if (getMethod != null) {
			try {
				Object closeGuard = getMethod.invoke(null);
				openMethod.invoke(closeGuard, closer);
				// The guard is returned so the caller can later hand it to warnIfOpen; any
				// exception from either invoke falls through to return null.
				return closeGuard;
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	/**
	 * Returns true only when a non-null guard was passed and the reflective warnIfOpen call
	 * completed without throwing.
	 */
	public final boolean warnIfOpen(Object closeGuard) {
		boolean reported = false;
		if (closeGuard != null) {
			try {
				warnIfOpenMethod.invoke(closeGuard);
				reported = true;
			} catch (Exception ignored) {
			}
		}
		return reported;
	}
}
