/*
 * Values read by the home screen code: a fixed font asset path and two list addresses kept
 * non-final, so HomeActivityTest can point them at its own server before the activity fetches
 * them.
 */
package ard.one.door.lock.screen.exit;

/**
 * Shared constants of the home screen: the font asset that its texts use, and the addresses of
 * the two promoted apps lists. The lists are served by the promo server stand-in in stubs/promo
 * on this machine.
 */
public class AppHelper {
	public static final String roboto_font_path = "fonts/Roboto-Regular.ttf";

	public static String home_static_left_url = "http://localhost:8765/home_static_left.json";
	public static String home_static_right_url = "http://localhost:8765/home_static_right.json";
}
