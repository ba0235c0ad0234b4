/*
 * Robolectric tests of the home screen's promoted-app slots, its links and Back, with a JDK
 * HttpServer on a loopback port serving the two promoted lists. bindServer gives each test a new
 * unstarted server and points AppHelper's list addresses at it. home(left, right) registers both
 * paths, starts the server, builds the activity and pumps the main looper until a result shows.
 * Launches are read back in order from the shadow application through nextStarted, and dialogs
 * through ShadowDialog.
 */
package ard.one.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import ard.one.door.lock.screen.exit.AdsPolicyActivity;
import ard.one.door.lock.screen.exit.AppHelper;
import ard.one.door.lock.screen.exit.ExitListActivity;
import ard.one.door.lock.screen.exit.PrivacyPolicyActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private HttpServer server;

  /**
   * One-entry list in the JSON shape the home screen reads: a data array whose items carry
   * app_name, package_name and app_icon.
   */
  private static final String BLUE =
      "{\"data\":[{\"app_name\":\"Blue Notes\",\"package_name\":\"com.example.blue\",\"app_icon\":\"http://127.0.0.1/none.png\"}]}";

  @Before
  public void bindServer() throws Exception {
    // Port 0 lets the system pick a free port; the port actually bound is read back to build the
    // base address.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    // The static AppHelper fields are overwritten per test, before any activity is built, so its
    // fetches go to this server.
    AppHelper.home_static_left_url = base + "/left";
    AppHelper.home_static_right_url = base + "/right";
  }

  /**
   * Each call adds a handler for one path that always answers 200 with the given body.
   */
  private void serve(String path, String body) {
    server.createContext(path, exchange -> {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      // The length passed is the byte count of the UTF-8 body, not the character count, so
      // non-ASCII names still get a correct Content-Length.
      exchange.sendResponseHeaders(200, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
    });
  }

  @After
  public void stopServer() {
    // A delay of 0 stops without waiting for exchanges still in progress.
    server.stop(0);
  }

  /** Serves the two lists, then starts the home screen and gives its promo fetches time to end. */
  private HomeActivity home(String left, String right) throws InterruptedException {
    serve("/left", left);
    serve("/right", right);
    server.start();
    return home();
  }

  /**
   * Builds the activity without touching the server, so callers choose whether anything answers.
   */
  private HomeActivity home() throws InterruptedException {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    TextView right = home.findViewById(R.id.homestatic_txt_app_name_2);
    // Polls up to 40 times at 50 ms, about 2 s, until the right slot's name is set; when no list
    // arrives, as with a stopped server, the loop simply runs out.
    for (int i = 0; i < 40 && right.getText().length() == 0; i++) {
      Thread.sleep(50);
      // Idling runs whatever has been posted to the main looper, which Robolectric otherwise
      // leaves queued.
      shadowOf(Looper.getMainLooper()).idle();
    }
    return home;
  }

  private String nextStarted() {
    Intent intent = shadowOf(app).getNextStartedActivity();
    // Explicit intents give their class name, view intents their URI; with nothing started this
    // throws a NullPointerException, so tests call it only where a launch is expected.
    return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
  }

  @Test
  public void promotedAppsShowOnePerSlotButNeverThisApp() throws Exception {
    // The left list holds only this app's own package, so its slot is expected hidden while the
    // right slot shows BLUE and the panel around both stays visible.
    HomeActivity home = home("{\"data\":[{\"app_name\":\"Own\",\"package_name\":\"ard.one.door.lock.screen\",\"app_icon\":\"x\"}]}", BLUE);
    assertEquals(View.VISIBLE, home.findViewById(R.id.home_static_layout).getVisibility());
    assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
    assertEquals(View.VISIBLE, home.findViewById(R.id.homestatic_app_layout_2).getVisibility());
    assertEquals("Blue Notes", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_2)).getText());
  }

  @Test
  public void promotedAppWithoutIconStaysHidden() throws Exception {
    // An empty icon address: the name is still expected in the text view, but the slot stays
    // hidden.
    HomeActivity home = home("{\"data\":[{\"app_name\":\"Teal\",\"package_name\":\"com.example.teal\",\"app_icon\":\"\"}]}", BLUE);
    assertEquals("Teal", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_1)).getText());
    assertEquals(View.GONE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
  }

  @Test
  public void promotedAppsStayHiddenWhenTheServerIsDown() throws Exception {
    // Starting then stopping leaves the port closed, so both fetches fail and the whole panel is
    // expected hidden.
    server.start();
    server.stop(0);
    HomeActivity home = home();
    assertEquals(View.GONE, home.findViewById(R.id.home_static_layout).getVisibility());
  }

  @Test
  public void tappingAPromotedAppAsksBeforeOpeningTheStore() throws Exception {
    HomeActivity home = home(BLUE, BLUE);
    home.findViewById(R.id.homestatic_app_layout_2).performClick();
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals("Blue Notes", ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText());
    // No closes the dialog and is expected to launch nothing; the same slot is then tapped again
    // for Yes.
    dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
    assertFalse(dialog.isShowing());
    assertNull(shadowOf(app).getNextStartedActivity());

    home.findViewById(R.id.homestatic_app_layout_2).performClick();
    dialog = ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
    assertFalse(dialog.isShowing());
    // Yes is expected to open the market link for the tapped entry's package.
    assertEquals("market://details?id=com.example.blue", nextStarted());
  }

  @Test
  public void withoutAMarketAppStoreLinksOpenInTheBrowser() throws Exception {
    HomeActivity home = home(BLUE, BLUE);
    for (String pakage : new String[] {"com.example.blue", "ard.one.door.lock.screen"}) {
      ResolveInfo browser = new ResolveInfo();
      browser.activityInfo = new ActivityInfo();
      browser.activityInfo.packageName = "browser";
      browser.activityInfo.name = "Browser";
      // Only the web store links get a resolver; the market links get none.
      shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
          Uri.parse("http://play.google.com/store/apps/details?id=" + pakage)), browser);
    }
    // With activity checks on, Robolectric throws ActivityNotFoundException for intents nothing
    // resolves, so each market link fails and its web link is expected instead.
    shadowOf(app).checkActivities(true);

    home.findViewById(R.id.homestatic_app_layout_2).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
    assertEquals("http://play.google.com/store/apps/details?id=com.example.blue", nextStarted());

    // The rate link is expected to take the same web route for this app's own package.
    home.findViewById(R.id.tvrateus).performClick();
    assertEquals("http://play.google.com/store/apps/details?id=ard.one.door.lock.screen", nextStarted());
  }

  @Test
  public void homeLinksOpenTheirScreensAndBackAsksToExit() {
    // No server is started here; the link and Back checks don't need the lists.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.homestatic_lbl_footer).performClick();
    assertEquals(AdsPolicyActivity.class.getName(), nextStarted());
    home.findViewById(R.id.ic_privacy_policy).performClick();
    assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted());
    home.findViewById(R.id.tvrateus).performClick();
    assertEquals("market://details?id=ard.one.door.lock.screen", nextStarted());
    home.findViewById(R.id.itemSetting).performClick();
    assertEquals(Setting.class.getName(), nextStarted());
    // Checked after the settings link, the last of the four, home is expected to be finishing.
    assertTrue(home.isFinishing());

    // A fresh home, since the first one is already finishing.
    home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.onBackPressed();
    assertEquals(ExitListActivity.class.getName(), nextStarted());
    assertTrue(home.isFinishing());
  }

  @Test
  public void policyScreensShowTheirText() {
    // Both policy screens share one layout and view id; only their text resource differs.
    TextView ads = Robolectric.buildActivity(AdsPolicyActivity.class).setup().get().findViewById(R.id.policy_txt);
    assertEquals(app.getString(R.string.ads_policy), ads.getText().toString());
    TextView privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get().findViewById(R.id.policy_txt);
    assertEquals(app.getString(R.string.privacy_policy), privacy.getText().toString());
  }

  @Test
  public void exitScreenLeavesOnYesAndGoesHomeOnNo() {
    ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class).setup().get();
    // Yes is expected to finish the prompt without starting anything.
    exit.findViewById(R.id.exit_btn_yes).performClick();
    assertTrue(exit.isFinishing());
    assertNull(shadowOf(app).getNextStartedActivity());

    exit = Robolectric.buildActivity(ExitListActivity.class).setup().get();
    exit.findViewById(R.id.exit_btn_no).performClick();
    assertEquals(HomeActivity.class.getName(), nextStarted());
    assertTrue(exit.isFinishing());
  }
}
