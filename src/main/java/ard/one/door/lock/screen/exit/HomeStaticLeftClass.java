/*
 * Public fields with no logic; a subclass serves the right slot with the same fields.
 */
package ard.one.door.lock.screen.exit;

/**
 * One entry of the promoted apps list shown in the home screen's left slot.
 */
public class HomeStaticLeftClass {
	public String app_name;
	public String app_pakage_name;
	public String app_icon_url;
}
