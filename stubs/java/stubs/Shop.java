/*
 * STAND-IN for the shop server, which cannot be had: the shop's catalogue (stubs/shop-data.json)
 * and what it keeps in memory for its customers (OTPs, profiles, addresses, carts, checkouts,
 * payments, orders, wallets, reward points, returns, notifications), with the work each request
 * path does. Requests and replies are the app's own KBModels classes, so the JSON names are the
 * app's. ShopServer puts it on HTTP; a null reply is answered 204 No Content (the app's NO_DATA).
 */
package stubs;

import com.google.gson.Gson;
import com.mm.interfacelayer.KBModels.*;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Shop {

    /** A request the shop turns down: answered with this HTTP status and no body (the app's FAIL). */
    public static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String why) {
            super(why);
            this.code = code;
        }
    }

    // ---- the data file
    static class Settings { double FreeDeliveryLimit, DeliveryCharge, CheckoutLimit, NewCustomerWallet; int SlotDays, ReturnDays, SampleLimit; List<String> TimeSlots; }
    static class DealEntry { Deal Deal; String Segment, Main; List<String> Products = new ArrayList<>(); boolean Notify; }
    static class CouponRule { String Code, ExpiryDate; double Amount, Percent, MaxDiscount, MinOrder; }
    static class Redeem { String Size; double Points; }
    static class RewardRules { double PerAmount, Points, LimitRewardPoint; String Policy; List<Redeem> Redeem; }
    static class PrimeRules { int Amount, Days; List<String> Images; }
    static class Data {
        String ServerVersion, WarehouseKey; boolean ForcedUpdate; Settings Settings; List<Location> Locations; List<Segment> Segments;
        List<DealEntry> Deals; List<String> LastMinute; List<RecipeCategory> Recipes; List<CouponRule> Coupons; List<Policy> Policies;
        Map<String, String> Pages; RewardRules Rewards; PrimeRules Prime; List<DeliveryBoy> DeliveryBoys;
    }

    // ---- what the shop keeps
    /** A size with its place in the catalogue. */
    static class Item { Segment segment; Main main; Category category; Group group; Product product; ProductSize size; }
    public static class Account {
        public String key; public Customer customer; public Wallet wallet = new Wallet(); public double points; String primeEnd = "";
        public List<Delivery> addresses = new ArrayList<>(); public List<ProductSize> cart = new ArrayList<>();
        public List<Notification> inbox = new ArrayList<>(); Set<String> coupons = new HashSet<>(); Checkout checkout;
    }
    static class Checkout { String key, customer, addressKey, orderKey; List<ProductSize> lines; double amount; }
    static class Txn { String key, kind, customer, checkout, coupon, date, time, payHash, payTypeHash, state = "Init"; List<String> samples; double amount, shipping, discount, wallet, pay; }
    public static class OrderRec { public Order order; double redeemed; public boolean rated; LocalDate delivered; DeliveryBoy boy; }

    static final String[] STATUS = {"Ordered", "Processing", "In transit", "Delivered", "Cancelled", "Failed", "Placed by image"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    final Gson gson = new Gson();
    final Data data;
    final Map<String, Item> sizes = new HashMap<>(), products = new LinkedHashMap<>();
    /** What the shop holds, for tests to check: customers by key, OTPs by mobile, orders by key. */
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, String> otps = new HashMap<>();
    public final Map<String, OrderRec> orders = new LinkedHashMap<>();
    final Map<String, Checkout> checkouts = new HashMap<>();
    final Map<String, Txn> txns = new LinkedHashMap<>();
    final Map<String, ReturnOrder> returnQuotes = new HashMap<>();
    final Map<String, byte[]> images = new LinkedHashMap<>();
    /** Feedback, ratings, error logs and phone-order requests, as received. */
    public final List<Object> received = new ArrayList<>();
    final String secret = UUID.randomUUID().toString();
    final Random random = new Random();
    String base = "http://127.0.0.1:8080/";
    int counter = 1000, orderNumber = 500000, returnNumber = 7000;

    public Shop() {
        data = gson.fromJson(new InputStreamReader(Shop.class.getResourceAsStream("/shop-data.json"), StandardCharsets.UTF_8), Data.class);
        for (Segment s : data.Segments) for (Main m : s.getMains()) for (Category c : m.getCategories()) for (Group g : c.getGroups()) for (Product p : g.getProduct()) {
            boolean out = true;
            for (ProductSize z : p.getProductSize()) {
                z.setProductKey(p.getKey());
                z.setProductName(p.getName());
                z.setSave(r2(z.getMRP() - z.getKBPrize()));
                z.setPercentSave(z.getMRP() > 0 ? (int) Math.round(z.getSave() * 100 / z.getMRP()) : 0);
                z.setImageURL(z.getImage1());
                out &= z.isOutofStock();
                Item i = new Item();
                i.segment = s; i.main = m; i.category = c; i.group = g; i.product = p; i.size = z;
                sizes.put(z.getKey(), i);
                products.putIfAbsent(p.getKey(), i);
            }
            p.setOutOfStock(out);
            p.setDeliveryCharges(data.Settings.DeliveryCharge);
            p.setFreeDeliveryLimit(data.Settings.FreeDeliveryLimit);
        }
    }

    // ---- helpers
    static String blank(String s) { return s == null ? "" : s.trim(); }
    static double r2(double v) { return Math.round(v * 100) / 100.0; }
    String next(String prefix) { return prefix + "-" + (++counter); }
    <T> T copy(T o, Class<T> type) { return gson.fromJson(gson.toJson(o), type); }

    String hash(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + "|" + s).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 16; i++) b.append(String.format("%02x", d[i]));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Account account(String key) {
        Account a = accounts.get(blank(key));
        if (a == null) throw new Refused(401, "unknown customer '" + key + "'");
        return a;
    }

    Account byMobile(String mobile) {
        for (Account a : accounts.values()) if (mobile.equals(a.customer.getMobile())) return a;
        return null;
    }

    static String mobile(String m) {
        String d = blank(m).replaceAll("\\D", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    Location location(String pin) {
        for (Location l : data.Locations) if (l.getPostalCode().equals(blank(pin))) return l;
        return null;
    }

    Product product(String key) {
        Item i = products.get(blank(key));
        return i == null ? null : copy(i.product, Product.class);
    }

    List<Product> products(List<String> keys) {
        return keys.stream().map(this::product).filter(Objects::nonNull).collect(Collectors.toList());
    }

    byte[] decode(String base64) {
        try {
            String s = blank(base64);
            return Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Keeps an uploaded image and returns its path, which the Thumbor stand-in serves. */
    String store(String path, byte[] bytes) {
        images.put(path, bytes);
        return path;
    }

    /** The stored image a Thumbor URL path ends with, or null. */
    public byte[] image(String urlPath) {
        for (Map.Entry<String, byte[]> e : images.entrySet()) if (urlPath.endsWith("/" + e.getKey())) return e.getValue();
        return null;
    }

    public String page(String code) {
        return data.Pages.get(code.toUpperCase(Locale.ROOT));
    }

    boolean active(DealEntry d) {
        String e = blank(d.Deal.getExpiryDate());
        return e.isEmpty() || !LocalDate.parse(e).isBefore(LocalDate.now());
    }

    List<DealEntry> deals(Predicate<DealEntry> filter) {
        return data.Deals.stream().filter(this::active).filter(filter).collect(Collectors.toList());
    }

    static List<Deal> dealsOf(List<DealEntry> entries) {
        return entries.stream().map(d -> d.Deal).collect(Collectors.toList());
    }

    /** Days from today with the slots still open (today's start more than two hours ahead). */
    List<DeliverySlot> slots() {
        List<DeliverySlot> days = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (int d = 0; days.size() < data.Settings.SlotDays; d++) {
            LocalDate day = now.toLocalDate().plusDays(d);
            List<DeliverySlotTime> times = new ArrayList<>();
            for (String t : data.Settings.TimeSlots) {
                if (d == 0 && !LocalTime.parse(t.substring(0, 8), TIME).isAfter(now.toLocalTime().plusHours(2))) continue;
                DeliverySlotTime st = new DeliverySlotTime();
                st.setKey(day + "/" + (data.Settings.TimeSlots.indexOf(t) + 1));
                st.setValue(t);
                times.add(st);
            }
            if (times.isEmpty()) continue;
            DeliverySlot s = new DeliverySlot();
            s.setKey(day.toString());
            s.setDayNumber(day.getDayOfMonth());
            s.setDayText(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH));
            s.setDayDate(day.format(DAY));
            s.setToday(d == 0);
            s.setTimeSlot(times);
            days.add(s);
        }
        return days;
    }

    boolean slotOffered(String date, String time) {
        for (DeliverySlot s : slots())
            if (s.getDayDate().equalsIgnoreCase(blank(date)))
                for (DeliverySlotTime t : s.getTimeSlot()) if (t.getValue().equals(blank(time))) return true;
        return false;
    }

    Redeem redeemOf(String sizeKey) {
        for (Redeem r : data.Rewards.Redeem) if (r.Size.equals(sizeKey)) return r;
        return null;
    }

    /** The catalogue's size for a cart line, priced now; null when the shop does not sell it. */
    ProductSize priced(ProductSize line) {
        Item i = line == null ? null : sizes.get(blank(line.getKey()));
        if (i == null) return null;
        ProductSize z = copy(i.size, ProductSize.class);
        int q = Math.max(0, line.getCartQuantity());
        z.setCartQuantity(z.getCartLimit() > 0 ? Math.min(q, z.getCartLimit()) : q);
        z.setAddedToCart(true);
        Redeem r = line.isRedeemProduct() ? redeemOf(z.getKey()) : null;
        if (r != null) {
            z.setRedeemProduct(true);
            z.setKBPrize(r.Points);
            z.setSave(r2(z.getMRP() - r.Points));
            z.setPercentSave(z.getMRP() > 0 ? (int) Math.round(z.getSave() * 100 / z.getMRP()) : 0);
        }
        return z;
    }

    /** Re-prices the lines with a quantity; redeem lines spend the customer's points, at most the balance. */
    List<ProductSize> priceLines(List<ProductSize> lines, Account a) {
        List<ProductSize> out = new ArrayList<>();
        double points = a == null ? 0 : a.points;
        for (ProductSize line : lines == null ? new ArrayList<ProductSize>() : lines) {
            ProductSize z = priced(line);
            if (z == null || z.getCartQuantity() == 0) continue;
            if (z.isRedeemProduct()) {
                double use = Math.max(0, Math.min(Math.min(line.getSelectedRedeemPoint(), z.getKBPrize() * z.getCartQuantity()), points));
                z.setSelectedRedeemPoint(use);
                points -= use;
            }
            out.add(z);
        }
        return out;
    }

    static double amount(List<ProductSize> lines) {
        double sum = 0;
        for (ProductSize z : lines) if (!z.isOutofStock()) sum += z.getKBPrize() * z.getCartQuantity() - z.getSelectedRedeemPoint();
        return r2(sum);
    }

    /** The address's charge below its free-delivery limit, on the items of this checkout alone (a merge too, as the app asks). */
    double shipping(Delivery d, double amount) {
        return amount >= d.getFreeDeliveryLimit() ? 0 : d.getDeliveryCharges();
    }

    Delivery address(Account a, String key) {
        for (Delivery d : a.addresses) if (d.getKey().equals(blank(key))) return d;
        return null;
    }

    static String addressText(Delivery d) {
        return java.util.stream.Stream.of(d.getName(), d.getAddress1(), d.getAddress2(), d.getArea(), d.getCity(), d.getPostal())
                .map(Shop::blank).filter(s -> !s.isEmpty()).collect(Collectors.joining(", "));
    }

    String walletHash(Account a) { return hash("wallet|" + a.key + "|" + a.wallet.getTotalAmount()); }

    void walletEntry(Account a, double amount, String action, String orderNo) {
        WalletTransaction w = new WalletTransaction();
        w.setTransId(next("WT"));
        w.setWalletKey(a.wallet.getWalletKey());
        w.setAmount(Math.abs(amount));
        w.setDebit(amount < 0);
        w.setAction(action);
        w.setActionType(amount < 0 ? "Debit" : "Credit");
        w.setCreatedDate(LocalDateTime.now().format(STAMP));
        w.setOrderNumber(orderNo);
        a.wallet.setTotalAmount(r2(a.wallet.getTotalAmount() + amount));
        a.wallet.getWalletTransactions().add(0, w);
        a.wallet.setHashKey(walletHash(a));
    }

    void notify(Account a, String type, String name, String text, Order o) {
        Notification n = new Notification();
        n.setKey(next("NTF"));
        n.setCustomerKey(a.key);
        n.setNotificationType(type);
        n.setWarehouseKey(data.WarehouseKey);
        n.setSubunitKey(blank(a.customer.getSubunitKey()));
        n.setCode(o == null ? "" : o.getNumber());
        n.setName(name);
        n.setDescription(text);
        n.setImageUrl("");
        n.setExpiryDate("");
        n.setAmount(o == null ? 0 : o.getAmount());
        n.setMessageKey(o == null ? "" : o.getKey());
        a.inbox.add(0, n);
    }

    OrderRec order(Account a, String key) {
        OrderRec o = orders.get(blank(key));
        return o != null && o.order.getUserKey().equals(a.key) ? o : null;
    }

    /** The order with the flags its status and returns give it now. */
    Order view(OrderRec r) {
        Order o = r.order;
        int s = o.getStatus();
        o.setMessage(s >= 0 && s < STATUS.length ? STATUS[s] : STATUS[3]);
        // the buttons show on open orders (0 to 2); the app itself allows them only while the status is 0
        o.setCancelEnable(s >= 0 && s <= 2);
        o.setAddEnable(s >= 0 && s <= 2 && o.getOrderType() != 2);
        o.setProcessed(s != 0 && s != 6);
        o.setReturnVisible(s == 3);
        o.setOrderReturnedFlag(!o.getReturnProductList().isEmpty());
        o.setValidOrder(true);
        boolean window = s == 3 && r.delivered != null && !LocalDate.now().isAfter(r.delivered.plusDays(data.Settings.ReturnDays));
        for (ProductSize z : o.getProducts()) z.setReturnEnable(window && z.getReturnItems() < z.getCartQuantity());
        return o;
    }

    OrderRec newOrder(Account a) {
        OrderRec r = new OrderRec();
        r.order = new Order();
        r.order.setKey(next("ORD"));
        r.order.setNumber(String.valueOf(++orderNumber));
        r.order.setUserKey(a.key);
        r.order.setSubmitDate(LocalDateTime.now().format(STAMP));
        r.order.setSecurityCode(String.format("%04d", random.nextInt(10000)));
        orders.put(r.order.getKey(), r);
        return r;
    }

    HashKey gatewayHash(Txn x, String payMode) {
        HashKey h = new HashKey();
        h.setTransactionKey(x.key);
        h.setPaymentHashKey(x.payHash);
        h.setPayTypeHashKey(x.payTypeHash);
        h.setMerchantKey("STUB-MERCHANT");
        h.setPaymentAmount(String.valueOf(x.pay));
        h.setCcaPostPath(base + "Gateway/pay");
        h.setCcaPost("order_id=" + x.key + "&amount=" + x.pay + "&currency=INR" + payMode);
        h.setCcaAccessCode("STUB-ACCESS");
        h.setValidOrder(true);
        return h;
    }

    Txn newTxn(String kind, String customer, double pay) {
        Txn x = new Txn();
        x.key = next("TXN");
        x.kind = kind;
        x.customer = customer;
        x.pay = r2(pay);
        x.payHash = hash("pay|" + x.key);
        x.payTypeHash = hash("type|" + x.key);
        txns.put(x.key, x);
        return x;
    }

    Txn txnOf(PaymentHashKey p) {
        for (Txn x : txns.values())
            if (x.payHash.equals(blank(p.getPaymentHash())) || (p.getTransaction() != null && x.key.equals(blank(p.getTransaction().getTransactionKey())))) return x;
        return null;
    }

    /** The payment-gateway stand-in never takes money: every payment it is shown ends aborted. */
    public void gatewayAborted(String txnKey) {
        Txn x = txns.get(blank(txnKey));
        if (x != null && x.state.equals("Init")) x.state = "Aborted";
    }

    /** Staff's part (packing, dispatch, delivery): sets an order's status by key or number. */
    public Order setOrderStatus(String keyOrNumber, int status) {
        for (OrderRec r : orders.values()) {
            if (!r.order.getKey().equals(keyOrNumber) && !r.order.getNumber().equals(keyOrNumber)) continue;
            r.order.setStatus(status);
            if (status == 3) {
                r.delivered = LocalDate.now();
                r.boy = copy(data.DeliveryBoys.get(orders.size() % data.DeliveryBoys.size()), DeliveryBoy.class);
            }
            Account a = accounts.get(r.order.getUserKey());
            notify(a, "ORD", "Order " + r.order.getNumber() + ": " + view(r).getMessage(), "Your order is now " + r.order.getMessage() + ".", r.order);
            return r.order;
        }
        return null;
    }

    // ---- A. bootstrap, location, policies
    public CustomerData updateFlag(Customer c) {
        Customer o = new Customer();
        // AppVersion is the app's own: given a newer one, the app checks it against the Play Store
        // page, which cannot be had here (and a missing one reads as "", which turns the update
        // off); with its own the app goes by these flags
        o.setAppVersion(c.getAppVersion());
        boolean newer = version(data.ServerVersion) > version(c.getAppVersion());
        o.setVersionUpdate(newer);
        o.setUpdateFlag(newer && data.ForcedUpdate);
        Account a = accounts.get(blank(c.getKey()));
        // a key the shop does not know (signed out here, or the shop restarted) signs the app out
        o.setForceLogin(!blank(c.getKey()).isEmpty() && a == null);
        CustomerData d = new CustomerData();
        d.setObjCustomer(o);
        if (a == null) return d;
        o.setKey(a.key);
        a.customer.setDeviceId(c.getDeviceId());
        a.customer.setAppVersion(c.getAppVersion());
        for (OrderRec r : orders.values()) {
            if (!r.order.getUserKey().equals(a.key) || r.order.getStatus() != 3 || r.rated) continue;
            DeliveryBoy b = copy(r.boy, DeliveryBoy.class);
            b.setOrderNumber(r.order.getNumber());
            b.setDeliveryDate(r.delivered.format(DAY));
            b.setCustomerKey(a.key);
            d.setObjdeliveryBoy(b);
            d.setShowRatingPopup(true);
        }
        return d;
    }

    /** Publishes another app version, forced or not (the shop's staff; tests of the update check). */
    public void publishVersion(String version, boolean forced) {
        data.ServerVersion = version;
        data.ForcedUpdate = forced;
    }

    static float version(String v) {
        try {
            return Float.parseFloat(blank(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<Segment> menu() {
        List<Segment> list = new ArrayList<>();
        for (Segment s : data.Segments) {
            Segment c = copy(s, Segment.class);
            for (Main m : c.getMains()) m.setCategories(null);
            list.add(c);
        }
        return list;
    }

    boolean serves(Location l) {
        return l != null && (data.WarehouseKey.equals(blank(l.getWareHouseKey()))
                || data.Locations.stream().anyMatch(x -> x.getKey().equals(blank(l.getKey()))));
    }

    public MenuDealList menuDealList(Location l) {
        if (!serves(l)) return null;
        MenuDealList m = new MenuDealList();
        m.setSegmentList(menu());
        m.setDealList(dealsOf(deals(d -> true)));
        m.setPolicies(policies());
        return m;
    }

    public List<Segment> menu(Location l) { return serves(l) ? menu() : null; }

    public List<Deal> dealList(Location l) { return serves(l) ? dealsOf(deals(d -> true)) : null; }

    public List<Advertise> advertises(Location l) {
        if (!serves(l)) return null;
        List<Advertise> list = new ArrayList<>();
        for (DealEntry d : deals(d -> true)) list.add(new Advertise(d.Deal.getKey(), data.WarehouseKey, d.Deal.getName(), d.Deal.getImage(), false));
        return list;
    }

    public List<Policy> policies() {
        List<Policy> list = new ArrayList<>();
        for (Policy p : data.Policies) {
            Policy c = copy(p, Policy.class);
            if (!c.getCode().equals("OBC") && !c.getUrl().startsWith("http")) c.setUrl(base + c.getUrl());
            list.add(c);
        }
        return list;
    }

    public Location validatePostal(String pin) {
        Location l = location(pin);
        // an unserved pin: a location with no key (the splash handles only that, not NO_DATA)
        return l == null ? new Location() : copy(l, Location.class);
    }

    // ---- B. login, OTP, profile
    public Customer generateOtp(Customer c) {
        String mobile = mobile(c.getMobile());
        if (mobile.length() < 10) return null;
        Account a = blank(c.getKey()).isEmpty() ? byMobile(mobile) : accounts.get(blank(c.getKey()));
        Account owner = byMobile(mobile);
        if (!blank(c.getKey()).isEmpty() && (a == null || (owner != null && owner != a))) return null;
        if (a == null) {
            a = new Account();
            a.key = next("CUS");
            a.customer = new Customer();
            a.customer.setKey(a.key);
            a.customer.setMobile(mobile);
            a.customer.setName("");
            a.customer.setEmail("");
            a.customer.setImage("");
            a.wallet.setWalletKey(next("WAL"));
            a.wallet.setCustomerKey(a.key);
            accounts.put(a.key, a);
            if (data.Settings.NewCustomerWallet > 0) walletEntry(a, data.Settings.NewCustomerWallet, "Welcome credit", "");
        }
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        System.out.println("OTP for " + mobile + ": " + otp);
        Customer r = new Customer();
        r.setKey(a.key);
        r.setMobile(mobile);
        return r;
    }

    public Customer validateOtp(Customer c) {
        String mobile = mobile(c.getMobile());
        String otp = otps.get(mobile);
        if (otp == null || !otp.equals(blank(c.getOtp()))) return null;
        Account a = accounts.get(blank(c.getKey()));
        if (a == null) a = byMobile(mobile);
        if (a == null) return null;
        otps.remove(mobile);
        Customer s = a.customer;
        s.setMobile(mobile);
        if (!blank(c.getName()).isEmpty()) s.setName(c.getName().trim());
        if (!blank(c.getEmail()).isEmpty()) s.setEmail(c.getEmail().trim());
        applyImage(a, c.getImage());
        if (!blank(c.getWarehouseKey()).isEmpty()) s.setWarehouseKey(c.getWarehouseKey());
        if (!blank(c.getSubunitKey()).isEmpty()) s.setSubunitKey(c.getSubunitKey());
        if (!blank(c.getLocationKey()).isEmpty()) s.setLocationKey(c.getLocationKey());
        s.setSessionId(hash("session|" + a.key + "|" + next("S")));
        s.setIsPrimeAccount(prime(a) ? 1 : 0);
        return copy(s, Customer.class);
    }

    void applyImage(Account a, String image) {
        String i = blank(image);
        if (i.equals("DEL") || i.equals("DELETED")) {
            a.customer.setImage("");
        } else if (!i.isEmpty() && !i.startsWith("http")) {
            byte[] b = decode(i);
            if (b == null || b.length == 0) throw new Refused(400, "the profile image is not base64");
            a.customer.setImage(store("profile/" + next(a.key) + ".jpg", b));
        }
    }

    public Customer profile(Customer c) {
        Account a = accounts.get(blank(c.getKey()));
        return a == null ? null : copy(a.customer, Customer.class);
    }

    public Customer setProfile(Customer c) {
        Account a = account(c.getKey());
        if (!blank(c.getName()).isEmpty()) a.customer.setName(c.getName().trim());
        a.customer.setEmail(blank(c.getEmail()));
        applyImage(a, c.getImage());
        return copy(a.customer, Customer.class);
    }

    // ---- C. catalogue and search
    public List<Deal> segmentDeals(Parameter p) { return dealsOf(deals(d -> d.Segment.equals(blank(p.getSegmentKey())))); }

    public List<Deal> mainDeals(Parameter p) { return dealsOf(deals(d -> d.Main.equals(blank(p.getMainKey())))); }

    public List<Product> dealProducts(Parameter p) {
        List<DealEntry> d = deals(x -> x.Deal.getKey().equals(blank(p.getKey())) && x.Deal.isLinkOpen());
        return d.isEmpty() ? null : products(d.get(0).Products);
    }

    public Main categoryList(Parameter p) {
        for (Segment s : data.Segments) for (Main m : s.getMains()) if (m.getKey().equals(blank(p.getMainKey()))) return m;
        return null;
    }

    public List<SearchResult> search(SearchResult q) {
        String text = blank(q.getSearchValue()).toLowerCase(Locale.ROOT);
        if (text.length() < 3) return null;
        List<SearchResult> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Item i : products.values()) for (int level = 1; level <= 5; level++) {
            String[] kn = level == 1 ? new String[]{i.segment.getKey(), i.segment.getName()} : level == 2 ? new String[]{i.main.getKey(), i.main.getName()}
                    : level == 3 ? new String[]{i.category.getKey(), i.category.getName()} : level == 4 ? new String[]{i.group.getKey(), i.group.getName()}
                    : new String[]{i.product.getKey(), i.product.getName()};
            if (!kn[1].toLowerCase(Locale.ROOT).contains(text) || !seen.add(kn[0])) continue;
            SearchResult r = new SearchResult();
            r.setSearchValue(blank(q.getSearchValue()));
            r.setProductName(kn[1]);
            r.setSegmentKey(i.segment.getKey());
            r.setSegmentName(i.segment.getName());
            if (level >= 2) { r.setMainKey(i.main.getKey()); r.setMainName(i.main.getName()); }
            if (level >= 3) { r.setCategoryKey(i.category.getKey()); r.setCategoryName(level > 3 ? i.category.getName() : ""); }
            if (level >= 4) { r.setGroupKey(i.group.getKey()); r.setGroupName(i.group.getName()); }
            if (level == 5) r.setProductKey(i.product.getKey());
            out.add(r);
        }
        return out;
    }

    /** The most precise key given picks the products; with no key, the text is looked for in names. */
    public List<Product> searchResult(SearchResult q) {
        String text = blank(q.getSearchValue()).toLowerCase(Locale.ROOT);
        Predicate<Item> match = !blank(q.getProductKey()).isEmpty() ? i -> i.product.getKey().equals(blank(q.getProductKey()))
                : !blank(q.getGroupKey()).isEmpty() ? i -> i.group.getKey().equals(blank(q.getGroupKey()))
                : !blank(q.getCategoryKey()).isEmpty() ? i -> i.category.getKey().equals(blank(q.getCategoryKey()))
                : !blank(q.getMainKey()).isEmpty() ? i -> i.main.getKey().equals(blank(q.getMainKey()))
                : !blank(q.getSegmentKey()).isEmpty() ? i -> i.segment.getKey().equals(blank(q.getSegmentKey()))
                : i -> !text.isEmpty() && (i.product.getName() + "|" + i.product.getBrandName() + "|" + i.group.getName() + "|" + i.category.getName())
                        .toLowerCase(Locale.ROOT).contains(text);
        return products.values().stream().filter(match).map(i -> copy(i.product, Product.class)).collect(Collectors.toList());
    }

    /** Previous orders with today's prices; ScanQuantity is the quantity bought then. */
    public List<Order> previousOrders(Parameter p) {
        Account a = account(p.getUserKey());
        List<Order> list = new ArrayList<>();
        for (OrderRec r : orders.values()) {
            Order o = r.order;
            if (!o.getUserKey().equals(a.key) || o.getOrderType() == 2 || o.getStatus() == 4 || o.getStatus() == 5) continue;
            Order c = new Order();
            c.setKey(o.getKey());
            c.setNumber(o.getNumber());
            c.setDeliverDate(o.getDeliverDate());
            c.setAmount(o.getAmount());
            for (ProductSize line : o.getProducts()) {
                ProductSize z = priced(line);
                if (z == null || line.isRedeemProduct()) continue;
                z.setScanQuantity(line.getCartQuantity());
                z.setCartQuantity(0);
                z.setAddedToCart(!z.isOutofStock());
                c.getProducts().add(z);
            }
            c.setItems(c.getProducts().size());
            if (!c.getProducts().isEmpty()) list.add(0, c);
        }
        return list;
    }

    // ---- D. cart and checkout
    public Cart cart(Cart req) {
        Account a = accounts.get(blank(req.getCustomerKey()));
        List<ProductSize> lines = req.getProductSize();
        if (req.isShopFromPrevious() && (lines == null || lines.isEmpty()) && a != null) lines = a.cart;
        List<ProductSize> priced = priceLines(lines, a);
        if (a != null) a.cart = priced;
        Cart c = new Cart();
        c.setCustomerKey(blank(req.getCustomerKey()));
        c.setSubUnitKey(req.getSubUnitKey());
        c.setLocationKey(req.getLocationKey());
        c.setWarehouseKey(req.getWarehouseKey());
        c.setProductSize(priced);
        c.setCheckoutAmount(amount(priced));
        c.setDeliveryCharges(data.Settings.DeliveryCharge);
        c.setFreeDeliveryLimit(data.Settings.FreeDeliveryLimit);
        c.setCheckoutLimit(data.Settings.CheckoutLimit);
        return c;
    }

    public List<Product> lastMinute(Parameter p) { return products(data.LastMinute); }

    public PendingOrder pendingOrders(Parameter p) {
        // the cart asks before it knows whether anyone is signed in: no customer, no open orders
        Account a = accounts.get(blank(p.getUserKey()));
        PendingOrder r = new PendingOrder();
        r.setStatus(0);
        r.setPendingOrder(orders.values().stream().filter(o -> a != null && o.order.getUserKey().equals(a.key) && o.order.getStatus() == 0 && o.order.getOrderType() != 2)
                .map(this::view).collect(Collectors.toList()));
        return r;
    }

    public Cart checkout(Cart req) {
        Account a = account(req.getCustomerKey());
        Delivery d = address(a, req.getAddressKey());
        if (d == null || location(d.getPostal()) == null) return null;
        OrderRec merge = null;
        if (!blank(req.getOrderKey()).isEmpty()) {
            merge = order(a, req.getOrderKey());
            if (merge == null || merge.order.getStatus() != 0 || merge.order.getOrderType() == 2) return null;
        }
        List<ProductSize> in = new ArrayList<>(), out = new ArrayList<>();
        for (ProductSize line : req.getProductSize() == null ? new ArrayList<ProductSize>() : req.getProductSize()) {
            if (line.getCartQuantity() > 0 && priced(line) == null) out.add(line);
        }
        for (ProductSize z : priceLines(req.getProductSize(), a)) (z.isOutofStock() ? out : in).add(z);
        Checkout k = new Checkout();
        k.key = next("CHK");
        k.customer = a.key;
        k.addressKey = d.getKey();
        k.orderKey = merge == null ? "" : merge.order.getKey();
        k.lines = in;
        k.amount = amount(in);
        checkouts.put(k.key, k);
        a.checkout = k;
        Cart c = new Cart();
        c.setCheckoutKey(k.key);
        c.setCustomerKey(a.key);
        c.setAddressKey(d.getKey());
        c.setOrderKey(k.orderKey);
        c.setOrderType(merge == null ? 0 : 1);
        c.setSubUnitKey(location(d.getPostal()).getSubUnitKey());
        c.setWarehouseKey(data.WarehouseKey);
        c.setProductSize(in);
        c.setOutOfStockProductList(out);
        // verified: every line was checked (the out-of-stock screen lists what is short)
        c.setAllVerfied(!in.isEmpty() || !out.isEmpty());
        c.setCheckoutAmount(k.amount);
        c.setDeliveryCharges(shipping(d, k.amount));
        c.setFreeDeliveryLimit(d.getFreeDeliveryLimit());
        c.setCheckoutLimit(data.Settings.CheckoutLimit);
        c.setDevice(req.getDevice());
        c.setCashOnDeliveryEnabled(true);
        c.setCardPaymentEnabled(true);
        c.setNetBankingEnabled(true);
        c.setUpiPaymentEnabled(true);
        c.setUpi2PaymentEnabled(true);
        c.setUpi3PaymentEnabled(true);
        return c;
    }

    public DeliveryTimeSlot timeSlots(Parameter p) {
        Account a = account(p.getUserKey());
        DeliveryTimeSlot t = new DeliveryTimeSlot();
        t.setKey(next("SLT"));
        t.setDeliverySlotList(slots());
        t.setWalletKey(a.wallet.getWalletKey());
        t.setWalletAmount(String.valueOf(a.wallet.getTotalAmount()));
        t.setWalletHash(walletHash(a));
        return t;
    }

    /** Makes the order of a paid transaction; never trusts the client's amounts or status. */
    public Order paymentTransaction(Transaction t) {
        Order invalid = new Order();
        Txn x = txns.get(blank(t.getTransactionKey()));
        if (x == null || !x.kind.equals("ORDER") || !x.state.equals("Init") || !x.payTypeHash.equals(blank(t.getPayment_HashKey()))) return invalid;
        int type = t.getPaymentType();
        // cash on delivery (1), or the wallet paying all (3); online payments never complete here
        if (type != 1 && !(type == 3 && x.pay == 0)) return invalid;
        Account a = account(x.customer);
        Checkout k = checkouts.get(x.checkout);
        List<ProductSize> lines = priceLines(k.lines, a);
        if (lines.isEmpty() || lines.stream().anyMatch(ProductSize::isOutofStock) || amount(lines) != x.amount || a.wallet.getTotalAmount() < x.wallet) return invalid;
        OrderRec r = k.orderKey.isEmpty() ? newOrder(a) : order(a, k.orderKey);
        if (r == null || r.order.getStatus() != 0) return invalid;
        x.state = "Success";
        Order o = r.order;
        double redeemed = lines.stream().mapToDouble(ProductSize::getSelectedRedeemPoint).sum();
        double points = Math.floor(x.amount / data.Rewards.PerAmount) * data.Rewards.Points;
        r.redeemed += redeemed;
        a.points = r2(a.points - redeemed + points);
        if (x.wallet > 0) {
            walletEntry(a, -x.wallet, "Paid for order " + o.getNumber(), o.getNumber());
            a.wallet.getWalletTransactions().get(0).setTotalItems(lines.size());
        }
        if (x.coupon != null) a.coupons.add(x.coupon);
        for (ProductSize z : lines) {
            ProductSize same = o.getProducts().stream().filter(y -> y.getKey().equals(z.getKey()) && y.isRedeemProduct() == z.isRedeemProduct()).findFirst().orElse(null);
            if (same == null) o.getProducts().add(z);
            else { same.setCartQuantity(same.getCartQuantity() + z.getCartQuantity()); same.setSelectedRedeemPoint(same.getSelectedRedeemPoint() + z.getSelectedRedeemPoint()); }
        }
        if (k.orderKey.isEmpty()) {
            Delivery d = address(a, k.addressKey);
            o.setShippingAddress(addressText(d));
            o.setPostalCode(d.getPostal());
            o.setDeliverDate(x.date);
            o.setDeliverTime(x.time);
            o.setPaymentType(type == 3 ? 3 : 1);
            o.setRewardPolicy(data.Rewards.Policy);
            o.setDiscountCouponCode(x.coupon == null ? "" : x.coupon);
            int max = data.Settings.SampleLimit;
            for (String key : x.samples == null ? new ArrayList<String>() : x.samples) {
                Item i = products.get(blank(key));
                if (i != null && i.product.isSample() && !i.product.isOutOfStock() && max-- > 0) o.getSampleList().add(new SampleProduct(i.product.getKey(), i.product.getName()));
            }
        } else if (type == 1 && x.pay > 0) {
            o.setPaymentType(1);
        }
        o.setItems(o.getProducts().size());
        o.setPurchaseAmount(r2(o.getPurchaseAmount() + x.amount));
        o.setShippingAmount(r2(o.getShippingAmount() + x.shipping));
        o.setDiscountAmount(r2((o.getDiscountAmount() == null ? 0 : o.getDiscountAmount()) + x.discount));
        o.setWalletAmount(r2(o.getWalletAmount() + x.wallet));
        o.setAmount(r2(o.getPurchaseAmount() + o.getShippingAmount() - o.getDiscountAmount()));
        o.setOriginalAmount(o.getAmount());
        o.setRewardPoints(o.getRewardPoints() + points);
        a.cart = new ArrayList<>();
        notify(a, "ORD", "Order " + o.getNumber() + (k.orderKey.isEmpty() ? " placed" : " updated"),
                "Delivery on " + o.getDeliverDate() + ", " + o.getDeliverTime() + ".", o);
        return view(r);
    }

    // ---- E. delivery addresses
    public List<Delivery> addresses(Parameter p) { return account(p.getUserKey()).addresses; }

    public List<Delivery> deleteAddress(Delivery d) {
        Account a = account(d.getCustomerKey());
        a.addresses.removeIf(x -> x.getKey().equals(blank(d.getKey())));
        return a.addresses;
    }

    public Parameter addAddress(Delivery d) {
        Account a = account(d.getCustomerKey());
        Location l = location(d.getPostal());
        if (l == null) throw new Refused(409, "the shop does not deliver to " + d.getPostal());
        if (blank(d.getName()).isEmpty() || blank(d.getAddress1()).isEmpty()) throw new Refused(400, "name and address are required");
        for (Delivery known : a.addresses) {
            if (known.getKey().equals(blank(d.getKey()))) { // pinned again on the map
                known.setLatitude(d.getLatitude());
                known.setLongitude(d.getLongitude());
                Parameter r = new Parameter();
                r.setKey(known.getKey());
                return r;
            }
        }
        Delivery n = copy(d, Delivery.class);
        n.setKey(next("ADR"));
        n.setCustomerKey(a.key);
        n.setPostal(l.getPostalCode());
        if (blank(n.getCity()).isEmpty()) n.setCity(l.getCityName());
        if (blank(n.getState()).isEmpty()) n.setState(l.getStateName());
        n.setDeliveryCharges(data.Settings.DeliveryCharge);
        n.setFreeDeliveryLimit(data.Settings.FreeDeliveryLimit);
        a.addresses.add(n);
        Parameter r = new Parameter();
        r.setKey(n.getKey());
        r.setUserKey(a.key);
        return r;
    }

    // ---- F. coupon
    CouponRule rule(String code) {
        for (CouponRule r : data.Coupons) if (r.Code.equalsIgnoreCase(blank(code))) return r;
        return null;
    }

    static String couponError(Account a, CouponRule r, double amount) {
        if (r == null) return "This coupon code is not valid.";
        if (LocalDate.parse(r.ExpiryDate).isBefore(LocalDate.now())) return "This coupon has expired.";
        if (a.coupons.contains(r.Code)) return "You have already used this coupon.";
        if (amount < r.MinOrder) return "This coupon needs an order of at least Rs " + (int) r.MinOrder + ".";
        return null;
    }

    static double discount(CouponRule r, double amount) {
        double d = r.Percent > 0 ? amount * r.Percent / 100 : r.Amount;
        return r2(Math.min(r.MaxDiscount > 0 ? Math.min(d, r.MaxDiscount) : d, amount));
    }

    /** Checks the coupon against the customer's latest checkout, not the amounts the app sends. */
    public DiscountCoupon coupon(DiscountCoupon req) {
        Account a = account(req.getCustomerKey());
        CouponRule r = rule(req.getCode());
        double amount = a.checkout == null ? 0 : a.checkout.amount;
        String error = couponError(a, r, amount);
        DiscountCoupon c = new DiscountCoupon();
        c.setCode(r == null ? blank(req.getCode()) : r.Code);
        c.setCustomerKey(a.key);
        c.setWarehouseKey(data.WarehouseKey);
        c.setOrderKey(blank(req.getOrderKey()));
        c.setOrderAmount(String.valueOf(amount));
        c.setValidCoupon(error == null);
        c.setErrorMessage(error == null ? "" : error);
        c.setAmount(String.valueOf(error == null ? discount(r, amount) : 0.0));
        c.setKey(error == null ? r.Code : "");
        c.setHash(hash("coupon|" + c.getCode() + "|" + c.getAmount()));
        return c;
    }

    // ---- G. payments, wallet, prime
    /** Opens the payment of a checkout: amounts recomputed from the checkout, the coupon and the wallet. */
    public HashKey paymentHash(PaymentHashKey p) {
        Transaction t = p.getTransaction();
        HashKey none = new HashKey();
        Checkout k = t == null ? null : checkouts.get(blank(t.getCheckoutKey()));
        if (k == null || !k.customer.equals(blank(t.getCustomerKey())) || !slotOffered(t.getOrder_Delivery_Date(), t.getOrder_Delivery_Time())) return none;
        Account a = account(k.customer);
        Delivery d = address(a, k.addressKey);
        if (d == null) return none;
        double shipping = shipping(d, k.amount), discount = 0;
        CouponRule r = blank(t.getOrder_Coupon_Code()).isEmpty() ? null : rule(t.getOrder_Coupon_Code());
        if (r != null && couponError(a, r, k.amount) == null) discount = discount(r, k.amount);
        double due = r2(k.amount + shipping - discount);
        if (k.orderKey.isEmpty() && due < data.Settings.CheckoutLimit) return none;
        double wallet = t.getPaymentType() == 3 ? Math.min(a.wallet.getTotalAmount(), due) : 0;
        Txn x = newTxn("ORDER", a.key, due - wallet);
        x.checkout = k.key;
        x.amount = k.amount;
        x.shipping = shipping;
        x.discount = discount;
        x.wallet = wallet;
        x.coupon = discount > 0 ? r.Code : null;
        x.date = blank(t.getOrder_Delivery_Date());
        x.time = blank(t.getOrder_Delivery_Time());
        x.samples = t.getProductSample();
        HashKey h = gatewayHash(x, "");
        h.setMobileHashKey(hash("mobile|" + x.key));
        h.setVasHashKey(hash("vas|" + x.key));
        h.setTransactionHashKey(hash("txn|" + x.key));
        h.setWalletBalanceAmt(a.wallet.getTotalAmount());
        h.setWalletDeductAmt(wallet);
        h.setWalletHash(walletHash(a));
        h.setWalletAmount(String.valueOf(a.wallet.getTotalAmount()));
        h.setCardPaymentEnabled(true);
        h.setCashOnDeliveryEnabled(true);
        h.setNetBankingEnabled(true);
        h.setUpiPaymentEnabled(true);
        return h;
    }

    /** The gateway request of an open payment; the gateway stand-in aborts it. */
    public HashKey paymentPath(PaymentHashKey p) {
        Txn x = txnOf(p);
        return x == null || !x.state.equals("Init") || x.pay <= 0 ? new HashKey() : gatewayHash(x, "&pay_mode=" + p.getTransactionType());
    }

    public Wallet wallet(Parameter p) { return account(p.getUserKey()).wallet; }

    public HashKey walletTopUp(PaymentHashKey p) {
        Account a = account(p.getUdf3());
        double amount;
        try {
            amount = Double.parseDouble(blank(p.getAmount()).replace(",", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        return amount <= 0 ? new HashKey() : gatewayHash(newTxn("WALLET", a.key, amount), "");
    }

    /** The top-up was never paid (the gateway stand-in aborts), so the wallet stays as it is. */
    public Wallet walletPaymentStatus(PaymentHashKey p) {
        Txn x = txnOf(p);
        if (x != null) gatewayAborted(x.key);
        return account(x == null ? p.getUdf3() : x.customer).wallet;
    }

    boolean prime(Account a) { return !a.primeEnd.isEmpty() && !LocalDate.parse(a.primeEnd).isBefore(LocalDate.now()); }

    public PrimeMember primeDetail(Parameter p) {
        Account a = account(p.getUserKey());
        PrimeMember m = new PrimeMember();
        m.setKey("PRIME-" + data.WarehouseKey);
        m.setAmount(data.Prime.Amount);
        m.setCustomerKey(a.key);
        m.setIsPrimeMember(prime(a) ? 1 : 0);
        m.setStartDate(prime(a) ? LocalDate.parse(a.primeEnd).minusDays(data.Prime.Days).format(DAY) : LocalDate.now().format(DAY));
        m.setEndDate(prime(a) ? LocalDate.parse(a.primeEnd).format(DAY) : LocalDate.now().plusDays(data.Prime.Days).format(DAY));
        m.setHashKey(hash("prime|" + a.key + "|" + data.Prime.Amount));
        m.setImages(data.Prime.Images);
        return m;
    }

    public HashKey primeHash(PaymentHashKey p) {
        Account a = account(p.getUdf3());
        return prime(a) ? new HashKey() : gatewayHash(newTxn("PRIME", a.key, data.Prime.Amount), "");
    }

    public PrimeMember primePaymentStatus(PaymentHashKey p) {
        Txn x = txnOf(p);
        if (x != null) gatewayAborted(x.key);
        Parameter q = new Parameter();
        q.setUserKey(x == null ? p.getUdf3() : x.customer);
        return primeDetail(q);
    }

    // ---- H. orders
    public List<Order> orders(Parameter p, boolean history) {
        Account a = accounts.get(blank(p.getUserKey()));
        if (a == null) return null;
        List<Order> list = new ArrayList<>();
        for (OrderRec r : orders.values()) {
            int s = r.order.getStatus();
            if (r.order.getUserKey().equals(a.key) && (history || s == 0 || s == 1 || s == 2 || s == 6)) list.add(0, view(r));
        }
        return list;
    }

    public Parameter cancel(Parameter p) {
        Account a = account(p.getUserKey());
        OrderRec r = order(a, p.getKey());
        if (r == null) throw new Refused(404, "no such order");
        if (r.order.getStatus() != 0) throw new Refused(409, "order " + r.order.getNumber() + " is already " + view(r).getMessage());
        Order o = r.order;
        o.setStatus(4);
        if (o.getWalletAmount() > 0) walletEntry(a, o.getWalletAmount(), "Refund for cancelled order " + o.getNumber(), o.getNumber());
        a.points = r2(a.points + r.redeemed - o.getRewardPoints());
        o.setRewardPoints(0);
        notify(a, "ORD", "Order " + o.getNumber() + " cancelled", blank(p.getNote()), o);
        Parameter q = new Parameter();
        q.setKey(o.getKey());
        q.setStatus(4);
        q.setNote(blank(p.getNote()));
        return q;
    }

    public PhoneOrder phoneOrder(PhoneOrder p) {
        Account a = account(p.getCustomerKey());
        PhoneOrder r = copy(p, PhoneOrder.class);
        r.setKey(next("PHO"));
        r.setPublicKey(String.valueOf(++orderNumber));
        r.setCustomerKey(a.key);
        r.setCreatedBy(LocalDateTime.now().format(STAMP));
        received.add(r);
        System.out.println("Phone order " + r.getPublicKey() + ": call customer " + a.customer.getMobile());
        return r;
    }

    byte[] photo(OrderImage req) {
        byte[] b = decode(req.getPhotoImage());
        if (b == null || b.length == 0) throw new Refused(400, "the photo is not base64");
        return b;
    }

    /** An order by photo of a shopping list, for the staff to fill in (OrderType 2, Status 6). */
    public OrderImage imageOrder(OrderImage req) {
        Account a = account(req.getCustomerKey());
        byte[] photo = photo(req);
        OrderRec r = newOrder(a);
        Order o = r.order;
        o.setOrderType(2);
        o.setStatus(6);
        o.setShippingAddress(blank(req.getAddress()));
        o.setDeliverDate(blank(req.getDeliveryDate()));
        o.setDeliverTime(blank(req.getDeliverySlot()));
        o.setOrderPhoto1(store("orders/" + o.getKey() + "-1.jpg", photo));
        notify(a, "IOR", "Order " + o.getNumber() + " received", "We will call you to confirm the items.", o);
        OrderImage i = new OrderImage();
        i.setKey(o.getKey());
        i.setOrderKey(o.getKey());
        i.setImageOrderNumber(o.getNumber());
        i.setCustomerKey(a.key);
        i.setThumborPath(o.getOrderPhoto1());
        i.setHashKey(hash("image|" + o.getKey()));
        i.setObjSlotList(slots());
        return i;
    }

    OrderRec imageOrderOf(OrderImage req) {
        Account a = account(req.getCustomerKey());
        OrderRec r = order(a, blank(req.getOrderKey()).isEmpty() ? req.getKey() : req.getOrderKey());
        if (r == null || r.order.getOrderType() != 2 || r.order.getStatus() != 6) throw new Refused(409, "no open image order");
        return r;
    }

    /** Adds a photo to an image order; returns how many photos it has. */
    public Integer moreImages(OrderImage req) {
        Order o = imageOrderOf(req).order;
        byte[] photo = photo(req);
        if (blank(o.getOrderPhoto2()).isEmpty()) o.setOrderPhoto2(store("orders/" + o.getKey() + "-2.jpg", photo));
        else if (blank(o.getOrderPhoto3()).isEmpty()) o.setOrderPhoto3(store("orders/" + o.getKey() + "-3.jpg", photo));
        else throw new Refused(409, "an image order holds three photos");
        return blank(o.getOrderPhoto3()).isEmpty() ? 2 : 3;
    }

    /** Confirms an image order's slot: the one sent, or else the one it was placed with. */
    public OrderImage confirmImageOrder(OrderImage req) {
        OrderRec r = orders.get(blank(req.getKey())); // the app sends the order's key and sub unit only
        if (r == null || r.order.getOrderType() != 2 || r.order.getStatus() != 6) throw new Refused(409, "no open image order");
        Order o = r.order;
        boolean sent = !blank(req.getDeliveryDate()).isEmpty();
        String date = sent ? req.getDeliveryDate() : o.getDeliverDate(), time = sent ? req.getDeliverySlot() : o.getDeliverTime();
        if (!slotOffered(date, time)) throw new Refused(409, "the slot is not offered");
        o.setDeliverDate(blank(date));
        o.setDeliverTime(blank(time));
        OrderImage i = new OrderImage();
        i.setKey(o.getKey());
        i.setOrderKey(o.getKey());
        i.setImageOrderNumber(o.getNumber());
        i.setCustomerKey(o.getUserKey());
        i.setDeliveryDate(o.getDeliverDate());
        i.setDeliverySlot(o.getDeliverTime());
        i.setAddress(o.getShippingAddress());
        return i;
    }

    // ---- I. returns
    ProductSize line(Order o, String sizeKey) {
        for (ProductSize z : o.getProducts()) if (z.getKey().equals(blank(sizeKey))) return z;
        return null;
    }

    /** Quotes a return of delivered items: what may go back, the refund, pickup slots and a signed key. */
    public ReturnOrder returnQuote(ReturnOrder req) {
        Account a = account(req.getCustomerKey());
        OrderRec r = order(a, req.getOrderKey());
        if (r == null || !view(r).isReturnVisible() || req.getObjProductSize() == null || req.getObjProductSize().isEmpty()) throw new Refused(409, "nothing to return");
        ReturnOrder q = new ReturnOrder();
        double total = 0, qty = 0;
        for (ReturnProductList i : req.getObjProductSize()) {
            ProductSize z = line(r.order, i.getProductSizeKey());
            double n = i.getProductActualQty();
            if (z == null || !z.isReturnEnable() || n < 1 || n > z.getCartQuantity() - z.getReturnItems()) throw new Refused(409, "item " + i.getProductSizeKey() + " cannot be returned");
            double unit = r2((z.getKBPrize() * z.getCartQuantity() - z.getSelectedRedeemPoint()) / z.getCartQuantity());
            ReturnProductList c = new ReturnProductList();
            c.setKey(next("RPL"));
            c.setOrderKey(r.order.getKey());
            c.setCustomerKey(a.key);
            c.setProductSizeKey(z.getKey());
            c.setProductActualQty(n);
            c.setProductActualAmt(unit);
            c.setProductReturnQty(n);
            c.setProductReturnAmt(r2(unit * n));
            c.setProductOriginalQty((double) z.getCartQuantity());
            c.setName(z.getProductName() + " " + z.getName());
            c.setProductName(z.getProductName() + " " + z.getName());
            c.setProductImage(z.getImage1());
            c.setSizeType(z.getSizeType());
            q.getObjProductSize().add(c);
            total += c.getProductReturnAmt();
            qty += n;
        }
        q.setKey(next("RQ"));
        q.setOrderKey(r.order.getKey());
        q.setCustomerKey(a.key);
        q.setSubunitKey(blank(req.getSubunitKey()));
        q.setWarehouseKey(data.WarehouseKey);
        q.setTotalAmount(r2(total));
        q.setTotalItems(q.getObjProductSize().size());
        q.setTotalQuantity(qty);
        q.setAddress(r.order.getShippingAddress());
        q.setObjSlotList(slots());
        q.setHashKey(hash("return|" + q.getKey() + "|" + q.getTotalAmount()));
        returnQuotes.put(q.getKey(), q);
        return q;
    }

    /** Books a quoted return (pickup slot or "DELBOY") and refunds it to the wallet. */
    public ReturnOrder confirmReturn(ReturnOrder req) {
        ReturnOrder q = returnQuotes.get(blank(req.getKey()));
        boolean toBoy = "DELBOY".equalsIgnoreCase(blank(req.getDeliverySlot()));
        if (q == null || !q.getHashKey().equals(blank(req.getHashKey())) || (!toBoy && !slotOffered(req.getDeliveryDate(), req.getDeliverySlot())))
            throw new Refused(409, "no such return quote or slot");
        Account a = account(q.getCustomerKey());
        Order o = orders.get(q.getOrderKey()).order;
        for (ReturnProductList i : q.getObjProductSize()) {
            ProductSize z = line(o, i.getProductSizeKey());
            if (i.getProductReturnQty() > z.getCartQuantity() - z.getReturnItems()) throw new Refused(409, "already returned");
        }
        returnQuotes.remove(q.getKey());
        q.setReturnOrderNumber("R" + (++returnNumber));
        q.setDeliveryDate(blank(req.getDeliveryDate()));
        q.setDeliverySlot(blank(req.getDeliverySlot()));
        q.setDeliveryKey(blank(req.getDeliveryKey()));
        q.setStatus(1);
        q.setStatusMessage(toBoy ? "Hand the items to the delivery boy. Refunded to your wallet." : "Pickup booked. Refunded to your wallet.");
        for (ReturnProductList i : q.getObjProductSize()) {
            ProductSize z = line(o, i.getProductSizeKey());
            z.setReturnItems(z.getReturnItems() + i.getProductReturnQty());
            i.setReturnOrderKey(q.getKey());
            i.setReturnOrderNumber(q.getReturnOrderNumber());
            i.setReturnDate(LocalDate.now().format(DAY));
            i.setStatus(1);
            i.setStatusMessage("Refunded to wallet");
            o.getReturnProductList().add(i);
        }
        o.setReturnAmount(r2(o.getReturnAmount() + q.getTotalAmount()));
        walletEntry(a, q.getTotalAmount(), "Refund for return " + q.getReturnOrderNumber(), o.getNumber());
        notify(a, "ORD", "Return " + q.getReturnOrderNumber() + " booked", q.getStatusMessage(), o);
        return q;
    }

    // ---- J. rewards
    public RewardDetail rewards(Parameter p) {
        Account a = account(p.getUserKey());
        RewardDetail r = new RewardDetail();
        r.setPolicy(data.Rewards.Policy);
        r.setTotalPoints(a.points);
        r.setLimitRewardPoint(data.Rewards.LimitRewardPoint);
        r.setEnableRedeem(a.points >= data.Rewards.LimitRewardPoint);
        r.setRewardPercentage(r2(Math.min(100, a.points * 100 / data.Rewards.LimitRewardPoint)));
        return r;
    }

    /** Products bought with points: the size's price is its points (a point is worth one rupee). */
    public List<Product> redeemProducts(Parameter p) {
        account(p.getUserKey());
        List<Product> list = new ArrayList<>();
        for (Redeem r : data.Rewards.Redeem) {
            ProductSize line = new ProductSize();
            line.setKey(r.Size);
            line.setRedeemProduct(true);
            ProductSize z = priced(line);
            if (z == null) continue;
            Product c = product(z.getProductKey());
            c.setProductSize(new ArrayList<>(Collections.singletonList(z)));
            list.add(c);
        }
        return list;
    }

    // ---- K. recipes
    Recipe recipeView(Recipe r, boolean withProducts) {
        Recipe c = copy(r, Recipe.class);
        List<Product> list = products(r.getRecipeProduct().stream().map(Product::getKey).collect(Collectors.toList()));
        c.setTotalIngredients(r.getIngredients().size());
        c.setTotalPrice(r2(list.stream().mapToDouble(x -> x.getProductSize().get(0).getKBPrize()).sum()));
        c.setRecipeProduct(withProducts ? list : null);
        return c;
    }

    public List<RecipeCategory> recipes(Parameter p) {
        List<RecipeCategory> list = new ArrayList<>();
        for (RecipeCategory rc : data.Recipes) {
            RecipeCategory c = copy(rc, RecipeCategory.class);
            c.setRecipeList(rc.getRecipeList().stream().map(r -> recipeView(r, false)).collect(Collectors.toList()));
            list.add(c);
        }
        return list;
    }

    public Recipe recipe(Parameter p) {
        for (RecipeCategory rc : data.Recipes) for (Recipe r : rc.getRecipeList()) if (r.getKey().equals(blank(p.getKey()))) return recipeView(r, true);
        return null;
    }

    // ---- L. notifications
    public List<Notification> notifications(Parameter p) {
        Account a = accounts.get(blank(p.getUserKey()));
        if (a == null) return null;
        List<Notification> list = new ArrayList<>(a.inbox);
        for (DealEntry d : deals(d -> d.Notify)) {
            Notification n = new Notification();
            n.setKey("NTF-" + d.Deal.getKey());
            n.setCustomerKey(a.key);
            n.setNotificationType("DEA");
            n.setWarehouseKey(data.WarehouseKey);
            n.setCode(d.Deal.getCode());
            n.setName(d.Deal.getName());
            n.setDescription(d.Deal.getDescription());
            n.setImageUrl(d.Deal.getImage());
            n.setExpiryDate(d.Deal.getExpiryDate());
            n.setMessageKey(d.Deal.getKey());
            list.add(n);
        }
        return list.isEmpty() ? null : list;
    }

    // ---- M. feedback, ratings; N. error log
    public Parameter feedback(Suggestion s) {
        if (blank(s.getName()).isEmpty() || mobile(s.getPhone()).length() < 10 || (s.isFromFeedBack() ? blank(s.getComment()) : blank(s.getAboutYourProject())).isEmpty())
            throw new Refused(400, "name, phone and text are required");
        received.add(s);
        return new Parameter();
    }

    public Parameter rateApp(CustomerRating r) {
        if (r.getRateNumber() < 1 || r.getRateNumber() > 4) throw new Refused(400, "a rating is 1 to 4");
        received.add(r);
        return new Parameter();
    }

    /** A delivery-boy rating, or its "not now": either way the app stops asking for that order. */
    public Parameter rateDeliveryBoy(DeliveryBoy b) {
        Account a = account(b.getCustomerKey());
        OrderRec r = orders.values().stream().filter(o -> o.order.getUserKey().equals(a.key) && o.order.getNumber().equals(blank(b.getOrderNumber())) && o.order.getStatus() == 3)
                .findFirst().orElseThrow(() -> new Refused(404, "no delivered order " + b.getOrderNumber()));
        r.rated = true;
        received.add(b);
        return new Parameter();
    }

    public Parameter errorLog(ErrorLog e) {
        received.add(e);
        System.out.println("Error log from " + e.getDeviceName() + " (" + e.getCustomerKey() + "): " + e.getClassName() + "." + e.getMethodName()
                + ": " + blank(e.getError()).split("\n")[0]);
        return new Parameter();
    }
}
