/*
 * Holds two compile-time constants, so callers inline them and must be rebuilt after any change.
 */
package mm.bc.romanticlove;

// The ad account ids for StartAppSDK.init: placeholders, no real account.
public class Jonson {

	public static final String DEV_ID = "000000000";
	public static final String AD_APP_ID = "000000000";

}
