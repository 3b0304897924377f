// Stand-in for the licence server that the app asks at its start. The real server can't be had
// here, so this one always refuses.
package licensing;

public class LicenseServer {

	public static boolean isLicensed(String packageName) {
		return false;
	}
}
