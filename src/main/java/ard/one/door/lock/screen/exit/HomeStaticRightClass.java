package ard.one.door.lock.screen.exit;

/**
 * One entry of the promoted apps list shown in the home screen's right slot; the same fields as
 * the left one.
 */
public class HomeStaticRightClass extends HomeStaticLeftClass {
}
