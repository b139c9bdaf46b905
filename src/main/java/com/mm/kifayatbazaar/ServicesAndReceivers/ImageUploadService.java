package com.mm.kifayatbazaar.ServicesAndReceivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.mm.interfacelayer.KBModels.OrderImage;
import com.mm.services.services.OrderService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Uploads the further photos of an order by photo in the background: the first photo went with
 * the order ("orderImage", as the server returned it); each later path of "img" is sent with that
 * order's key and its position as the image flag. Stops itself when done.
 */
public class ImageUploadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ArrayList<String> paths = intent.getStringArrayListExtra("img");
        final OrderImage order = (OrderImage) intent.getSerializableExtra("orderImage");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i < paths.size(); i++) {
                    String path = paths.get(i).replace("file://", "").trim();
                    if (path.isEmpty()) continue;
                    try {
                        OrderImage image = new OrderImage();
                        image.setOrderKey(order.getKey());
                        image.setCustomerKey(order.getCustomerKey());
                        image.setSubunitKey(order.getSubunitKey());
                        image.setWarehouseKey(order.getWarehouseKey());
                        image.setImageFlag(i);
                        image.setPhotoImage(Base64.encodeToString(Files.readAllBytes(Paths.get(path)), Base64.NO_WRAP));
                        new OrderService().shopFromMoreCamera(image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
