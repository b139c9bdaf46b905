/*
 * Checks the customer's notification inbox and the Firebase messaging service under Robolectric.
 * The inbox tests add Notification models to the first account's inbox in shop(), then wait
 * through rows() until the screen's list holds the expected count. The messaging tests start
 * KBFirebaseMessagingService directly and feed it RemoteMessages built by dataMessage(). They then
 * read what reached the NotificationManager through posted(). Types that fetch a picture post
 * later, so those tests wait on the posted count instead of asserting at once.
 */
package com.mm.kifayatbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.kifayatbazaar.Home.activities.DeepLinkDealsActivity;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.Home.activities.NotificationActivity;
import com.mm.kifayatbazaar.Notification.KBFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTest {

    /**
     * Counts the items of the notification list found under the given view. It reads 0 while no
     * adapter is set, so waitFor can poll before the list is filled without a
     * NullPointerException.
     */
    private static int rows(View screen) {
        RecyclerView list = screen.findViewById(R.id.notificationListView);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void theInboxFromTheDrawerListsOrderMessagesAndDeals() {
        MainActivity main = launchSignedIn();
        // the main screen's third page lists the customer's notifications
        main.viewPager.setCurrentItem(2);
        // One row is expected before anything is added: the Dal Days entry, which comes from the
        // shop's data for this customer.
        waitFor("the notifications page", () -> rows(main.viewPager) == 1);
        assertTrue(shows(main.viewPager, "Dal Days"));

        com.mm.interfacelayer.KBModels.Notification placed = new com.mm.interfacelayer.KBModels.Notification();
        placed.setNotificationType("ORD");
        placed.setName("Order 1001 placed");
        placed.setDescription("Your order will be delivered tomorrow");
        // The new entry goes into the first account's inbox, so the NotificationActivity opened
        // next should load two rows: this one and Dal Days.
        shop().accounts.values().iterator().next().inbox.add(placed);

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_Notification, 0);
        // Under Robolectric the drawer action only records the started intent. The intent is
        // checked and then used to build the inbox screen by hand.
        Intent intent = nextStarted(main);
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();

        waitFor("the inbox", () -> rows(inbox.getWindow().getDecorView()) == 2);
        assertTrue(shows(inbox, "Order 1001 placed"));
        assertTrue(shows(inbox, "Your order will be delivered tomorrow"));
        assertTrue(shows(inbox, "Dal Days"));
        // Besides its title, the Dal Days entry is expected to show this date.
        assertTrue(shows(inbox, "31 Dec 2099"));
        assertEquals(View.GONE, inbox.findViewById(R.id.emptyList).getVisibility());
    }

    @Test
    public void aNotificationOfAnotherTypeLeavesTheInboxShowingTheRest() {
        signIn(MOBILE);
        com.mm.interfacelayer.KBModels.Notification broadcast = new com.mm.interfacelayer.KBModels.Notification();
        // A BRD entry is added beside Dal Days. The list still reaches two rows, and after
        // settle() lets pending work finish, Dal Days is still shown.
        broadcast.setNotificationType("BRD");
        broadcast.setName("Store closed on Sunday");
        shop().accounts.values().iterator().next().inbox.add(broadcast);
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor("the inbox", () -> rows(inbox.getWindow().getDecorView()) == 2);
        settle();
        assertTrue(shows(inbox, "Dal Days"));
    }

    @Test
    public void withNoNotificationsTheInboxShowsItsEmptyState() {
        // No notification is added and no sign-in is made here, so the inbox is expected to end on
        // its empty view with the list hidden.
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitFor("the empty state", () -> inbox.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, inbox.findViewById(R.id.notificationListView).getVisibility());
    }

    /** The service as Firebase starts it for a message while no task of the app runs. */
    private KBFirebaseMessagingService messagingService() {
        // setupService creates the service and runs its onCreate, as the platform does before
        // delivering a message.
        return Robolectric.setupService(KBFirebaseMessagingService.class);
    }

    /**
     * Builds a data message with every field filled, so only notificationType differs between
     * calls. The name and description become the expected title and text; for example, "DEA" gives
     * "DEA title" and "DEA text".
     */
    private static RemoteMessage dataMessage(String type) {
        Bundle data = new Bundle();
        data.putString("key", "DEAL-1");
        data.putString("warehouseKey", "WH-1");
        data.putString("name", type + " title");
        data.putString("description", type + " text");
        data.putString("imageUrl", "deals/dal-days.png");
        data.putString("notificationType", type);
        return new RemoteMessage(data);
    }

    private static java.util.List<Notification> posted() {
        // Reads everything posted so far through the app's NotificationManager, through
        // Robolectric's shadow.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void eachDataMessagePostsTheNotificationItsTypeBuilds() {
        KBFirebaseMessagingService service = messagingService();

        service.onMessageReceived(dataMessage("ORD"));
        // ORD posts at once: the notification is read right after the call, with no wait.
        Notification order = posted().get(0);
        assertEquals("ORD title", shadowOf(order).getContentTitle().toString());
        assertEquals("ORD text", shadowOf(order).getContentText().toString());
        // Tapping this notification would open MainActivity, as read from the intent saved in the
        // PendingIntent's shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(order.contentIntent).getSavedIntent().getComponent().getClassName());

        // the deal, push and broadcast types fetch their picture first, then post
        for (String type : new String[]{"IOR", "DEA", "PUSH_NOTIFICATION", "BRD", "NONE"}) {
            // With the ORD notification already posted, the count is expected to reach five. NONE
            // never posts, as the loop below checks.
            service.onMessageReceived(dataMessage(type));
        }
        waitFor("the picture notifications", () -> posted().size() == 5);
        for (Notification n : posted()) {
            assertTrue(!shadowOf(n).getContentTitle().toString().startsWith("NONE"));
            if (shadowOf(n).getContentTitle().toString().startsWith("DEA")) {
                // Deal notifications are posted on the channel whose id equals the package name.
                assertEquals("com.mm.kifayatbazaar", n.getChannelId());
            }
        }

        Bundle fcm = new Bundle();
        fcm.putString("key", "FCM_NOTIFICATION");
        fcm.putString("image", server.url() + "thumbor/unsafe/banner.png");
        // The gcm.n.* keys make this a Firebase notification message with a body, not a plain data
        // message, and it carries no notificationType.
        fcm.putString("gcm.n.e", "1");
        fcm.putString("gcm.n.body", "Fresh stock has arrived");
        service.onNewToken("token");
        service.onMessageReceived(new RemoteMessage(fcm));
        // This one posts without waiting, taking the count from five to six. Its title is expected
        // to be FCM_NOTIFICATION, the same text as its key.
        assertEquals(6, posted().size());
        assertTrue(posted().stream().anyMatch(n -> "FCM_NOTIFICATION".equals(shadowOf(n).getContentTitle().toString())
                && "Fresh stock has arrived".equals(shadowOf(n).getContentText().toString())));
    }

    @Test
    public void aDealMessageReceivedWithNoTaskRunningOpensTheDealsProductsWhenTapped() {
        signIn(MOBILE);
        messagingService().onMessageReceived(dataMessage("DEA"));
        waitFor("the deal notification", () -> posted().size() == 1);
        // The PendingIntent holds a stack of intents. The last one is the screen on top, and it is
        // launched here as a tap would launch it.
        Intent[] stack = shadowOf(posted().get(0).contentIntent).getSavedIntents();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, stack[stack.length - 1]).setup().get();
        // MainActivity reacts to that intent by starting the deals screen.
        Intent next = nextStarted(main);
        assertEquals(DeepLinkDealsActivity.class.getName(), next.getComponent().getClassName());
        DeepLinkDealsActivity deals = Robolectric.buildActivity(DeepLinkDealsActivity.class, next).setup().get();
        waitFor("the deal's products", () -> shows(deals, "Toor Dal"));
        // Back closes only the deals screen and leaves MainActivity running beneath it.
        deals.onBackPressed();
        assertTrue(deals.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aDealMessageWithoutAPicturePostsNothing() {
        Bundle data = new Bundle();
        data.putString("key", "DEAL-1");
        data.putString("name", "DEA title");
        data.putString("notificationType", "DEA");
        // This deal message has no imageUrl, and the test expects that without a picture nothing
        // is posted.
        messagingService().onMessageReceived(new RemoteMessage(data));
        // settle() lets any background work end before the check that nothing was posted.
        settle();
        assertTrue(posted().isEmpty());
    }

    @Test
    public void aMessageWithoutAKeyPostsNothing() {
        KBFirebaseMessagingService service = messagingService();
        Bundle data = new Bundle();
        data.putString("name", "no key");
        data.putString("notificationType", "ORD");
        // An ORD message posts at once when complete, but it is dropped when its key is missing.
        service.onMessageReceived(new RemoteMessage(data));
        settle();
        assertTrue(posted().isEmpty());
    }
}
