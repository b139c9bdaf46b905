/*
 * STAND-IN for the shop server, its Thumbor image server and the payment gateway, none of which
 * can be had: an HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that answers the app's
 * paths (WMS<Controller>/<action>, matched case-insensitively) from Shop, a placeholder PNG for any
 * /thumbor/ image the customers did not upload, the policy pages under /pages/, and a gateway
 * (/Gateway/pay) that never takes money: it redirects to /Gateway/response?order_status=Aborted.
 * Tests start it in-process (start(0) takes a free port); main() runs it on its own (port 8080).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mm.interfacelayer.KBModels.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class ShopServer {

    /** A request as a route sees it. */
    static class Req {
        final String body;
        final Map<String, String> query;

        Req(String body, Map<String, String> query) {
            this.body = body;
            this.query = query;
        }
    }

    private final Gson gson = new Gson();
    private final Shop shop = new Shop();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final HttpServer http;
    private final byte[] placeholder;

    private ShopServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        shop.base = url();
        placeholder = png(0xB0BEC5);
        on("WMSDefault/getupdateflag_v1", Customer.class, shop::updateFlag);
        on("WMSMerge/getmenudeallist", Location.class, shop::menuDealList);
        routes.put("wmspolicy/getpolicies", r -> shop.policies());
        routes.put("wmsauthenticate/validatepostal", r -> shop.validatePostal(r.query.get("postalCode")));
        on("WMSAdvertize/getlist", Location.class, shop::advertises);
        on("WMSDeal/getlist", Location.class, shop::dealList);
        on("WMSMenu/getmenu_v1", Location.class, shop::menu);
        on("WMSAuthenticate/generateotp", Customer.class, shop::generateOtp);
        on("WMSAuthenticate/validateotp", Customer.class, shop::validateOtp);
        on("WMSAccount/getprofile", Customer.class, shop::profile);
        on("WMSAccount/setprofile", Customer.class, shop::setProfile);
        on("WMSDeal/getsegmentdeal", Parameter.class, shop::segmentDeals);
        on("WMSMain/getmaindeal", Parameter.class, shop::mainDeals);
        on("WMSDeal/getproductdeal", Parameter.class, shop::dealProducts);
        on("WMSProduct/getsearch", SearchResult.class, shop::search);
        on("WMSProduct/getsearchresult", SearchResult.class, shop::searchResult);
        on("WMSCategory/getcategorylist", Parameter.class, shop::categoryList);
        on("WMSProduct/shopquickly", Parameter.class, shop::previousOrders);
        on("WMSCart/getatclist", Cart.class, shop::cart);
        on("WMSCart/getlastminbuylist", Parameter.class, shop::lastMinute);
        on("WMSCart/getpendingorder", Parameter.class, shop::pendingOrders);
        on("WMSCart/getcheckout", Cart.class, shop::checkout);
        on("WMSCart/getdeliverytimeslot", Parameter.class, shop::timeSlots);
        on("WMSCart/getpaymenttransaction", Transaction.class, shop::paymentTransaction);
        on("WMSAddress/getdeliveryaddress", Parameter.class, shop::addresses);
        on("WMSAddress/deletedeliveryaddress", Delivery.class, shop::deleteAddress);
        on("WMSAddress/adddeliveryaddress", Delivery.class, shop::addAddress);
        on("WMSCoupon/getdiscountcoupon", DiscountCoupon.class, shop::coupon);
        on("WMSAccount/getccavenuehash", PaymentHashKey.class, shop::paymentHash);
        on("WMSAccount/getpaymentpath", PaymentHashKey.class, shop::paymentPath);
        on("WMSWallet/getwallet", Parameter.class, shop::wallet);
        on("WMSWallet/getwalletCCahash", PaymentHashKey.class, shop::walletTopUp);
        on("WMSWallet/GetWalletPaymentStatus", PaymentHashKey.class, shop::walletPaymentStatus);
        on("WMSAccount/getprimedetail", Parameter.class, shop::primeDetail);
        on("WMSAccount/getprimememberhash", PaymentHashKey.class, shop::primeHash);
        on("WMSAccount/getprimepaymentstatus", PaymentHashKey.class, shop::primePaymentStatus);
        on("WMSAccount/getorder", Parameter.class, p -> shop.orders(p, false));
        on("WMSAccount/getorderhistory", Parameter.class, p -> shop.orders(p, true));
        on("WMSAccount/setcancelorder", Parameter.class, shop::cancel);
        on("WMSAccount/getphoneorder", PhoneOrder.class, shop::phoneOrder);
        on("WMSAccount/setorderimage", OrderImage.class, shop::imageOrder);
        on("WMSAccount/setmoreorderimage", OrderImage.class, shop::moreImages);
        on("WMSAccount/confirmorderimage", OrderImage.class, shop::confirmImageOrder);
        on("WMSWallet/getreturnorder", ReturnOrder.class, shop::returnQuote);
        on("WMSWallet/confirmreturnorder", ReturnOrder.class, shop::confirmReturn);
        on("WMSAccount/getrewarddetail", Parameter.class, shop::rewards);
        on("WMSAccount/getreedeemproducts", Parameter.class, shop::redeemProducts);
        on("WMSRecipe/getrecipe", Parameter.class, shop::recipes);
        on("WMSRecipe/getrecipedetail", Parameter.class, shop::recipe);
        on("WMSAccount/getnotification", Parameter.class, shop::notifications);
        on("WMSAccount/setfeedback", Suggestion.class, shop::feedback);
        on("WMSPolicy/setcustomerrating", CustomerRating.class, shop::rateApp);
        on("WMSDefault/setdeliveryboyrating", DeliveryBoy.class, shop::rateDeliveryBoy);
        on("WMSDefault/seterrorlog", ErrorLog.class, shop::errorLog);
        // the staff's part: packing, dispatch and delivery move an order on
        routes.put("staff/setorderstatus", r -> shop.setOrderStatus(r.query.get("order"), Integer.parseInt(r.query.get("status"))));
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free port). */
    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port);
        s.http.start();
        return s;
    }

    /** The base URL, ending with a slash: the app's "shop.server.url". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** What the shop now holds, for tests to check. */
    public Shop shop() {
        return shop;
    }

    public void stop() {
        http.stop(0);
    }

    private <T> void on(String path, Class<T> type, Function<T, Object> work) {
        routes.put(path.toLowerCase(Locale.ROOT), r -> {
            T request = gson.fromJson(r.body, type);
            if (request == null) throw new Shop.Refused(400, "no " + type.getSimpleName() + " in the body");
            return work.apply(request);
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String lower = path.toLowerCase(Locale.ROOT);
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (lower.startsWith("thumbor/")) {
                byte[] stored;
                synchronized (shop) {
                    stored = shop.image(path);
                }
                send(ex, 200, stored == null || stored[0] == (byte) 0x89 ? "image/png" : "image/jpeg", stored == null ? placeholder : stored);
            } else if (lower.equals("gateway/pay")) {
                String id = form(body).getOrDefault("order_id", "");
                synchronized (shop) {
                    shop.gatewayAborted(id);
                }
                ex.getResponseHeaders().set("Location", url() + "Gateway/response?order_status=Aborted&order_id=" + id);
                send(ex, 302, null, null);
            } else if (lower.equals("gateway/response")) {
                html(ex, "Payment " + query.getOrDefault("order_status", "Aborted"), "<p>The payment for " + query.getOrDefault("order_id", "")
                        + " was aborted. No money was taken.</p>");
            } else if (lower.startsWith("pages/") && shop.page(path.substring(6)) != null) {
                html(ex, path.substring(6).toUpperCase(Locale.ROOT), shop.page(path.substring(6)));
            } else if (routes.containsKey(lower)) {
                Object result;
                synchronized (shop) {
                    result = routes.get(lower).apply(new Req(body, query));
                }
                if (result == null) send(ex, 204, null, null);
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, null, null);
            }
        } catch (Shop.Refused r) {
            System.out.println("Refused " + path + ": " + r.getMessage());
            send(ex, r.code, null, null);
        } catch (JsonParseException | NumberFormatException e) {
            System.out.println("Bad request " + path + ": " + e);
            send(ex, 400, null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, null, null);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void html(HttpExchange ex, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    /** A small solid-colour PNG: the placeholder for every catalogue image. */
    static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in at " + server.url() + " (OTPs are printed here; Ctrl+C stops it)");
    }
}
