/*
 * Turns Firebase Cloud Messaging data messages into system notifications that open MainActivity. A
 * message whose "key" is FCM_NOTIFICATION goes to showFcmNotification, which downloads its image
 * on the calling thread. Any other message passes through createDeal, which maps the wire type
 * code to an enum name, and buildNotificationData, which copies the trimmed deal fields.
 * dispatchNotification then sends it to showNotification for text only, or to
 * showImageNotification, which fetches the image through the shared Volley queue and posts from
 * the callback. Every path posts on channel com.mm.kifayatbazaar under a random id.
 */
package com.mm.kifayatbazaar.Notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.interfacelayer.KBModels.Deal;
import com.mm.interfacelayer.KBModels.NotificationEnum;
import com.mm.kifayatbazaar.Home.activities.MainActivity;
import com.mm.kifayatbazaar.R;

import app.helpers.ScreenMetrics;
import app.helpers.ImageUrlService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class KBFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * notificationData and currentDeal hold the latest message. The image callback in
     * showImageNotification works from copies taken when the download was requested, so a
     * message arriving in between does not change what that callback shows.
     */
    NotificationData notificationData;
    /**
     * dispatchNotification, showNotification and showFcmNotification set this from
     * getSystemService before using it. The image callback uses the value dispatchNotification
     * left here, and on Android O and later it sets the field again while creating the channel.
     */
    private NotificationManager notificationManager;
    RemoteViews remoteViews;
    /**
     * The image callback stores its new builder here and then finishes and posts the notification
     * through this field.
     */
    NotificationCompat.Builder notificationBuilder = null;
    /**
     * onMessageReceived sets this for every message that is not FCM_NOTIFICATION.
     * showImageNotification captures it so that a DEAL_NOTIFICATION tap can carry the deal.
     */
    Deal currentDeal = null;

    /**
     * Copies the data payload into a Deal one key at a time, and any absent key leaves that field
     * null. Returns null only when the map itself is null.
     */
    private Deal createDeal(Map<String, String> map) {
        Deal dealObj = null;
        Map<String, String> payload = map;
        if (payload != null) {
            dealObj = new Deal();
            try {
                dealObj.setKey(payload.get("key"));
                dealObj.setWarehouseKey(payload.get("warehouseKey"));
                dealObj.setCode(payload.get("code"));
                dealObj.setName(payload.get("name"));
                dealObj.setDescription(payload.get("description"));
                dealObj.setImage(payload.get("imageUrl"));
                dealObj.setRedirectTo("");
                dealObj.setLocalDBExpiryDate(payload.get("expiryDate"));
                dealObj.setAmount(payload.get("amount"));
                dealObj.setMobileImage(payload.get("image"));
                dealObj.setLinkOpen(false);
                if (payload.get("notificationType").trim() != null) {
                    String strNotType = payload.get("notificationType").trim();
                    int typeIndex;
                    // Two steps: the wire code picks an index, and the nested ifs below turn that
                    // index into an enum name. For example, "ORD" gives 1 and then
                    // TRAN_NOTIFICATION, and "DEA" gives 0 and then DEAL_NOTIFICATION. Codes are
                    // compared exactly after trimming, so "ord" gives -1. An index of -1 matches
                    // no branch, and no enum name is set here.
                    switch (strNotType) {
                        case "PUSH_NOTIFICATION":
                            typeIndex = 2;
                            break;
                        case "BRD":
                            typeIndex = 5;
                            break;
                        case "DEA":
                            typeIndex = 0;
                            break;
                        case "IOR":
                            typeIndex = 3;
                            break;
                        case "ORD":
                            typeIndex = 1;
                            break;
                        case "NONE":
                            typeIndex = 4;
                            break;
                        default:
                            typeIndex = -1;
                            break;
                    }
                    if (typeIndex != 0) {
                        if (typeIndex != 1) {
                            if (typeIndex != 2) {
                                if (typeIndex != 3) {
                                    if (typeIndex != 4) {
                                        if (typeIndex == 5) {
                                            dealObj.setNotificationEnumString(NotificationEnum.BRD.toString().trim());
                                        }
                                    } else {
                                        dealObj.setNotificationEnumString(NotificationEnum.NONE.toString().trim());
                                    }
                                } else {
                                    dealObj.setNotificationEnumString(NotificationEnum.IOR.toString().trim());
                                }
                            } else {
                                dealObj.setNotificationEnumString(NotificationEnum.PUSH_NOTIFICATION.toString().trim());
                            }
                        } else {
                            dealObj.setNotificationEnumString(NotificationEnum.TRAN_NOTIFICATION.toString().trim());
                        }
                    } else {
                        dealObj.setNotificationEnumString(NotificationEnum.DEAL_NOTIFICATION.toString().trim());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dealObj;
    }

    /**
     * Maps the code passed by onMessageReceived to an enum value, its name as notificationType,
     * and a style type: 1 TRAN, 2 DEAL, 3 PUSH, 4 IOR, 5 BRD. IOR shares type 3 with PUSH, and BRD
     * shares type 2 with DEAL. Any other code, such as the 6 used for FCM_NOTIFICATION, leaves
     * notificationType empty and type 0, so dispatchNotification shows nothing for it.
     */
    private NotificationData buildNotificationData(Deal deal, int notType) {
        NotificationData notData = new NotificationData();
        try {
            switch (notType) {
                case 1:
                    notData.setNotificationEnum(NotificationEnum.TRAN_NOTIFICATION);
                    notData.setNotificationType(NotificationEnum.TRAN_NOTIFICATION.toString());
                    notData.setType(1);
                    break;
                case 2:
                    notData.setNotificationEnum(NotificationEnum.DEAL_NOTIFICATION);
                    notData.setNotificationType(NotificationEnum.DEAL_NOTIFICATION.toString());
                    notData.setType(2);
                    break;
                case 3:
                    notData.setNotificationEnum(NotificationEnum.PUSH_NOTIFICATION);
                    notData.setNotificationType(NotificationEnum.PUSH_NOTIFICATION.toString());
                    notData.setType(3);
                    break;
                case 4:
                    notData.setNotificationEnum(NotificationEnum.IOR);
                    notData.setNotificationType(NotificationEnum.IOR.toString());
                    notData.setType(3);
                    break;
                case 5:
                    notData.setNotificationEnum(NotificationEnum.BRD);
                    notData.setNotificationType(NotificationEnum.BRD.toString());
                    notData.setType(2);
                    break;
            }
            // Each text field is trimmed, and a null or blank value becomes "". This lets the
            // display methods call trim on the id, name, body and image address without a null
            // check. The description fills both the body and the big text.
            if (deal.getKey() == null || deal.getKey().trim().isEmpty()) {
                notData.setId("");
            } else {
                notData.setId(deal.getKey().trim());
            }
            if (deal.getName() == null || deal.getName().trim().isEmpty()) {
                notData.setName("");
            } else {
                notData.setName(deal.getName().trim());
            }
            if (deal.getDescription() == null || deal.getDescription().trim().isEmpty()) {
                notData.setBigText("");
                notData.setBody("");
            } else {
                notData.setBody(deal.getDescription().trim());
                notData.setBigText(deal.getDescription().trim());
            }
            if (deal.getImage() == null || deal.getImage().trim().isEmpty()) {
                notData.setImageUrl("");
            } else {
                notData.setImageUrl(deal.getImage().trim());
            }
            if (deal.getMobileImage() == null || deal.getMobileImage().trim().isEmpty()) {
                notData.setMobileImage("");
            } else {
                notData.setMobileImage(deal.getMobileImage().trim());
            }
            notData.setLinkOpen(deal.isLinkOpen());
            if (deal.getAmount() == null || deal.getAmount().trim().isEmpty()) {
                notData.setAmount("");
            } else {
                notData.setAmount(deal.getAmount().trim());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return notData;
        }
        return notData;
    }

    /**
     * The title is the payload "key" value itself, and the text comes from the message's
     * notification block. The optional "image" URL is fetched synchronously with downloadBitmap. A
     * notification is posted only when that bitmap decodes, so a missing image or a failed
     * download shows nothing.
     */
    private void showFcmNotification(RemoteMessage remoteMessage) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, String> payload = remoteMessage.getData();
        String title = payload.get("key");
        String message = remoteMessage.getNotification().getBody();
        String image = payload.get("image");
        Bitmap notificationImage = null;
        if (image != null) notificationImage = downloadBitmap(image);
        if (notificationImage != null) {
            RemoteViews fcmRemoteViews = new RemoteViews(getPackageName(), R.layout.fcm_notification_custom_layout);
            NotificationCompat.Builder fcmNotificationBuilder = null;
            NotificationChannel notificationChannel;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.BigPictureStyle bigTextStyle = new NotificationCompat.BigPictureStyle();
                bigTextStyle.bigPicture(notificationImage);
                bigTextStyle.build();

                fcmNotificationBuilder = new NotificationCompat.Builder(this, "com.mm.kifayatbazaar");
                fcmNotificationBuilder.setSmallIcon(R.mipmap.ic_small_notification_icon);
                fcmNotificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_kb_launcher_icon));
                fcmNotificationBuilder.setContentTitle(title);
                fcmNotificationBuilder.setContentText(message);
                fcmNotificationBuilder.setCustomContentView(fcmRemoteViews);
                fcmNotificationBuilder.setCustomBigContentView(fcmRemoteViews);
                // This second setLargeIcon call replaces the launcher icon set a few lines above,
                // so the downloaded picture becomes the large icon.
                fcmNotificationBuilder.setLargeIcon(notificationImage);
                fcmNotificationBuilder.setStyle(bigTextStyle);
                fcmNotificationBuilder.setTicker("");
                // 2 equals NotificationCompat.PRIORITY_MAX. Android versions before O use this
                // value, while O and later take importance from the channel instead.
                fcmNotificationBuilder.setPriority(2);
                fcmRemoteViews.setImageViewResource(R.id.imgKbLogo, R.mipmap.ic_kb_launcher_icon);
                fcmRemoteViews.setImageViewBitmap(R.id.imgBigPictureNotification, notificationImage);
                fcmRemoteViews.setTextViewText(R.id.txtBigPictureTitle, title);
                fcmRemoteViews.setTextViewText(R.id.txtBigPictureDescription, message);

                fcmNotificationBuilder.setContent(fcmRemoteViews);


            }


            Intent iNotification = new Intent(this, MainActivity.class);
            TaskStackBuilder fcmTaskStackBuilder = TaskStackBuilder.create(this);
            // addParentStack places any parent activities declared for MainActivity under it, so
            // Back from the opened screen goes up through them.
            fcmTaskStackBuilder.addParentStack(MainActivity.class);
            fcmTaskStackBuilder.addNextIntent(iNotification);
            // Request code 0 with FLAG_UPDATE_CURRENT is also used by the image callback. Both
            // paths therefore resolve to one shared PendingIntent, and its extras are replaced
            // each time a notification is posted.
            PendingIntent fcmNotificationIntent = fcmTaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            fcmNotificationBuilder.setContentIntent(fcmNotificationIntent);
            fcmNotificationBuilder.setAutoCancel(true);

            // On Android O and later a notification needs its channel to exist before notify.
            // Creating a channel again with an existing id updates that channel instead of
            // duplicating it, so this path sets the shared channel's name to kifayat_mob while the
            // other two paths set it to kb_mob.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    String channelId = "com.mm.kifayatbazaar";
                    String channelName = "kifayat_mob";
                    String channelDescription = "kifayat mob description";
                    int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                    notificationChannel = new NotificationChannel(channelId, channelName, channelImportance);
                    notificationChannel.setDescription(channelDescription);
                    notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(
                            notificationChannel);
                } catch (Exception ex) {
                }
            }
            // A random id keeps each message as a separate notification instead of replacing the
            // last one. Two messages that draw the same int would still replace each other.
            int notificationId = new Random().nextInt();
            notificationManager.notify(notificationId, fcmNotificationBuilder.build());
        }
    }

    /**
     * Posts a text-only notification for TRAN_NOTIFICATION and IOR messages, with the name as
     * title and the body as text. Both are trimmed, which relies on buildNotificationData having
     * turned nulls into "".
     */
    void showNotification(NotificationData notData) {
        if (notData != null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            applyNotificationStyle(notData, inboxStyle);
            inboxStyle.setSummaryText(notData.getBody());

            Intent iNotification = new Intent(this, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
            // hands it this intent instead of starting a second copy.
            iNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 1 keeps this PendingIntent separate from the code-0 task-stack intents
            // used by the image paths.
            PendingIntent notificationIntent = PendingIntent.getActivity(this, 1, iNotification, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.mm.kifayatbazaar");
            notificationBuilder.setColor(getResources().getColor(R.color.primaryColor));
            notificationBuilder.setSmallIcon(R.mipmap.ic_small_notification_icon);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_kb_launcher_icon));
            notificationBuilder.setContentTitle(notData.getName().trim());
            notificationBuilder.setContentText(notData.getBody().trim());
            notificationBuilder.setTicker("");
            notificationBuilder.setContentIntent(notificationIntent);
            Notification notification = notificationBuilder.build();
            // Vibration, sound and auto-cancel are ORed into the built Notification's fields. On
            // Android O and later, sound and vibration follow the channel settings.
            notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
            notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.mm.kifayatbazaar", "kb_mob", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("kb mob description");
                notificationManager.createNotificationChannel(channel);
            }
            int notificationId = new Random().nextInt();
            notificationManager.notify(notificationId, notification);
        }
    }

    // Loads the notification image and shows a custom big-picture notification once it arrives.
    void showImageNotification(NotificationData notData, boolean isDeal) {
        // Stored in a field as the latest message; the Volley listener below works from its own copies.
        this.notificationData = notData;
        if (notData != null) {
            Intent iNotification = new Intent(this, MainActivity.class);
            iNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Each extra calls trim, so the id, name, body and image address must be non-null;
            // buildNotificationData ensures this.
            iNotification.putExtra("id", notData.getId().trim());
            iNotification.putExtra("name", notData.getName().trim());
            iNotification.putExtra("description", notData.getBody().trim());
            iNotification.putExtra("imageUrl", notData.getImageUrl().trim());
            PendingIntent.getActivity(this, 1, iNotification, PendingIntent.FLAG_UPDATE_CURRENT);
            ImageUrlService imageUrlService = new ImageUrlService(getApplicationContext());
            int displayWidth = ScreenMetrics.getInstance().getDisplayWidth(getApplicationContext());
            ScreenMetrics.getInstance().getDisplayHeight(getApplicationContext());
            Uri parse = null;
            // A message with no image address returns here before anything is posted, so a DEAL,
            // BRD or PUSH message without an image shows no notification.
            if (notData.getImageUrl() == null || notData.getImageUrl().trim().isEmpty()) {
                Log.d("Kifaayat", "getting Null Image");
                return;
            } else {
                // An address that starts with "http" in any case, which includes https, is used as
                // given. Any other value goes to ImageUrlService with the screen width and half of
                // it; for example, a 1080-pixel-wide display asks for 1080 by 540.
                if (notData.getImageUrl().substring(0, 4).equalsIgnoreCase("http")) {
                    parse = Uri.parse(notData.getImageUrl());
                } else {
                    parse = Uri.parse(imageUrlService.getImageUrl(notData.getImageUrl().trim(), displayWidth, displayWidth / 2));
                }
                try {
                    URL url = new URL(parse.toString());
                } catch (IOException e) {
                    Log.d("Kifaayat", e.getMessage());
                }
            }

            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_custom_layout);
            final NotificationData requestData = notData;
            final Deal requestDeal = currentDeal;
            final RemoteViews requestViews = remoteViews;
            // Volley delivers this on the main thread once the bitmap decodes. It uses the
            // message and deal as they were when the request was made.
            Response.Listener<Bitmap> bitmapListener = new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    NotificationChannel channel;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        NotificationCompat.Builder dealsNotification = new NotificationCompat.Builder(KBFirebaseMessagingService.this, "com.mm.kifayatbazaar");
                        dealsNotification.setSmallIcon(R.mipmap.ic_small_notification_icon);
                        dealsNotification.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_kb_launcher_icon));
                        dealsNotification.setContentTitle(requestData.getName().trim());
                        dealsNotification.setContentText(requestData.getBody().trim());
                        // The same custom view serves as both the collapsed and the expanded
                        // layout. It is filled after being attached, which still shows because the
                        // views are read when build runs.
                        dealsNotification.setCustomContentView(requestViews);
                        dealsNotification.setCustomBigContentView(requestViews);
                        dealsNotification.setTicker("");
                        notificationBuilder = dealsNotification;
                        requestViews.setImageViewResource(R.id.imgKbLogo, R.mipmap.ic_kb_launcher_icon);
                        requestViews.setImageViewBitmap(R.id.imgBigPictureNotification, response);
                        requestViews.setTextViewText(R.id.txtBigPictureKBDeals, requestData.getName().trim());
                        // The title slot gets a fixed string resource, and the deal name goes into
                        // txtBigPictureKBDeals.
                        requestViews.setTextViewText(R.id.txtBigPictureTitle, getResources().getString(R.string.lbl_kifayat_online_deal_notification));
                        requestViews.setTextViewText(R.id.txtBigPictureDescription, requestData.getBody().trim());
                        notificationBuilder.setContent(requestViews);
                    }
                    Intent kbIntent = new Intent(KBFirebaseMessagingService.this, MainActivity.class);
                    // Only DEAL_NOTIFICATION attaches the captured Deal, so BRD and PUSH taps open
                    // MainActivity with no extras.
                    if (requestData.getNotificationType().equalsIgnoreCase(NotificationEnum.DEAL_NOTIFICATION.toString())) {
                        kbIntent.putExtra("dealObj", requestDeal);
                    }
                    TaskStackBuilder kbtaskStackBuilder = TaskStackBuilder.create(KBFirebaseMessagingService.this);
                    kbtaskStackBuilder.addParentStack(MainActivity.class);
                    kbtaskStackBuilder.addNextIntent(kbIntent);
                    // Request code 0 with FLAG_UPDATE_CURRENT matches showFcmNotification. Tapping
                    // any notification from these paths opens MainActivity with the extras of the
                    // one posted last.
                    PendingIntent kbNotificationIntent = kbtaskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationBuilder.setContentIntent(kbNotificationIntent);
                    notificationBuilder.setAutoCancel(true);

                    // Uses the same channel id and the kb_mob name as showNotification, so this
                    // path leaves the channel's name unchanged from that one.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            String channelId = "com.mm.kifayatbazaar";
                            String channelName = "kb_mob";
                            String channelDescription = "kb mob description";
                            int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
                            channel = new NotificationChannel(channelId, channelName, channelImportance);
                            channel.setDescription(channelDescription);
                            notificationManager = getSystemService(NotificationManager.class);
                            notificationManager.createNotificationChannel(
                                    channel);
                        } catch (Exception e) {
                            Log.d("Kifaayat", e.getMessage());
                        }
                    }
                    int notificationId = new Random().nextInt();
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            };
            // Errors are ignored, so a failed or undecodable image download posts no notification
            // at all.
            Response.ErrorListener mErrorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };
            // A maximum width and height of 0 tell Volley to keep the bitmap at full size. RGB_565
            // stores 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel.
            ImageRequest rm = new ImageRequest(parse.toString(), bitmapListener, 0, 0, null, Bitmap.Config.RGB_565, mErrorListener);
            // The shared queue downloads off the main thread and delivers the listener on the main
            // thread.
            RequestQueueManager.getInstance(this).addToRequestQueue(rm);
        }
    }

    /**
     * Blocks the calling thread while it opens the URL and decodes the stream. It returns null for
     * a malformed URL, a failed connection, or data that does not decode as an image.
     * FirebaseMessagingService calls onMessageReceived off the main thread, so a call from there
     * does not stall the UI.
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bm = null;
        InputStream in = null;
        try {
            URL aURL = new URL(url);
            in = aURL.openConnection().getInputStream();
            bm = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    // Closed in finally so the connection stream is released even when decoding
                    // throws.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bm;
    }

    /**
     * Picks the display from the enum name in notificationType, compared case-insensitively.
     * DEAL_NOTIFICATION, PUSH_NOTIFICATION and BRD go to the image path, and TRAN_NOTIFICATION and
     * IOR go to the text path. Any other value, including the empty type left by code 6 or an
     * unknown name, shows nothing. It also sets notificationManager, which the image callback uses
     * later.
     */
    public void dispatchNotification(NotificationData notData) {
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notData.getNotificationType().equalsIgnoreCase(NotificationEnum.DEAL_NOTIFICATION.toString())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showImageNotification(notData, true);
            }
        } else if (notData.getNotificationType().equalsIgnoreCase(NotificationEnum.TRAN_NOTIFICATION.toString())) {
            showNotification(notData);
        } else if (notData.getNotificationType().equalsIgnoreCase(NotificationEnum.PUSH_NOTIFICATION.toString())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showImageNotification(notData, false);
            }
        } else if (notData.getNotificationType().equalsIgnoreCase(NotificationEnum.IOR.toString())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showNotification(notData);
            }
        } else if (notData.getNotificationType().equalsIgnoreCase(NotificationEnum.BRD.toString())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                showImageNotification(notData, true);
            }
        }
    }

    /**
     * Adds the trimmed name as one inbox line for types 1 to 3, which buildNotificationData
     * assigns to each of its five codes; type 0 adds nothing.
     */
    void applyNotificationStyle(NotificationData notData, NotificationCompat.InboxStyle inboxStyle) {
        switch (notData.getType()) {
            case 1:
                inboxStyle.addLine(notData.getName().trim());
                break;
            case 2:
                inboxStyle.addLine(notData.getName().trim());
                break;
            case 3:
                inboxStyle.addLine(notData.getName().trim());
                break;
        }
    }

    /**
     * A payload without "key" shows nothing. A "key" of
     * FCM_NOTIFICATION, in any case, goes to showFcmNotification. Any other value is taken as the
     * deal key.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Makes sure the default Firebase app exists before the payload is handled.
        FirebaseApp.initializeApp(this);
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        Map<String, String> payload;

        if (remoteMessage != null && remoteMessage.getData().get("key") != null) {
            payload = remoteMessage.getData();
            String key = payload.get("key").trim();
            if (key.equalsIgnoreCase("FCM_NOTIFICATION")) {
                showFcmNotification(remoteMessage);
            } else {
                // Every message whose key is not FCM_NOTIFICATION replaces currentDeal here, even
                // if it turns out to post nothing.
                currentDeal = createDeal(payload);
                if (currentDeal != null) {
                    NotificationData notData = new NotificationData();
                    // A message whose type code produced no enum name stops here without a
                    // notification.
                    if (currentDeal.getNotificationEnumString() != null && !currentDeal.getNotificationEnumString().trim().isEmpty()) {
                        String strNotEnum = currentDeal.getNotificationEnumString().trim();
                        int typeIndex;
                        // Turns the enum name into the code buildNotificationData expects, by way
                        // of an index. For example, TRAN_NOTIFICATION gives index 0 and code 1,
                        // and BRD gives index 4 and code 5. NONE and any unlisted name give -1,
                        // which leaves notData as the blank object made above; its empty
                        // notificationType matches nothing in dispatchNotification.
                        switch (strNotEnum) {
                            case "TRAN_NOTIFICATION":
                                typeIndex = 0;
                                break;
                            case "PUSH_NOTIFICATION":
                                typeIndex = 2;
                                break;
                            case "BRD":
                                typeIndex = 4;
                                break;
                            case "IOR":
                                typeIndex = 3;
                                break;
                            case "DEAL_NOTIFICATION":
                                typeIndex = 1;
                                break;
                            case "FCM_NOTIFICATION":
                                typeIndex = 5;
                                break;
                            default:
                                typeIndex = -1;
                                break;
                        }
                        if (typeIndex != 0) {
                            if (typeIndex != 1) {
                                if (typeIndex != 2) {
                                    if (typeIndex != 3) {
                                        if (typeIndex != 4) {
                                            if (typeIndex == 5) {
                                                notData = buildNotificationData(currentDeal, 6);
                                            }
                                        } else {
                                            notData = buildNotificationData(currentDeal, 5);
                                        }
                                    } else {
                                        notData = buildNotificationData(currentDeal, 4);
                                    }
                                } else {
                                    notData = buildNotificationData(currentDeal, 3);
                                }
                            } else {
                                notData = buildNotificationData(currentDeal, 2);
                            }
                        } else {
                            notData = buildNotificationData(currentDeal, 1);
                        }
                        dispatchNotification(notData);
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("New_Token", "New token received");
    }

}
