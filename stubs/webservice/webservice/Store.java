// Stand-in for the app's web service (Constants.webServiceBaseUrl), for running and testing here.
// This file holds the service's in-memory state (seeded from stubs/webservice/seed.json) and answers
// each call the app's Daos make; WebService.java is the HTTP side.
package webservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

final class Store {

    /** One call as the HTTP side parsed it. body is a JSONObject, a JSONArray or null. */
    static final class Call {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Object body;
        String token;
        String language;
    }

    static final class Reply {
        final int status;
        final String body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body.toString();
        }
    }

    static final List<String> ROUTES = Arrays.asList(
            "POST membership/register", "POST membership/login", "DELETE membership/logout",
            "PUT membership/changePassword", "GET membership/renewPasswordMail",
            "GET membership/userProfile", "PUT membership/userProfile",
            "GET wholesaler/userWholesalers", "PUT wholesaler/acceptClientInvitation",
            "POST wholesaler/connectToWholesaler", "GET wholesaler/applyToWholesaler",
            "DELETE wholesaler/disconnectFromWholesaler",
            "GET trade/taxes", "GET trade/products", "GET trade/productLinks", "GET trade/barcodes",
            "GET trade/productImages", "GET trade/productGroups", "GET trade/recentlyPurchasedProducts",
            "GET trade/campaigns", "GET trade/prices", "GET trade/orders", "GET trade/orderItems",
            "GET trade/invoicesForCustomer", "GET trade/invoiceItems", "GET trade/deliveriesForCustomer",
            "GET trade/deliveryItems", "POST trade/createOrder", "POST trade/favoriteProduct",
            "DELETE trade/favoriteProduct", "GET trade/favoriteProducts", "GET trade/sendDocumentAsMail");

    private static final Map<String, String[]> MESSAGES = new HashMap<>();

    static {
        // code -> {English, Turkish}; the language header picks one.
        MESSAGES.put("INVALID_TOKEN", new String[]{"Session is not valid, please log in again.", "Oturum geçersiz, lütfen tekrar giriş yapın."});
        MESSAGES.put("INVALID_CREDENTIALS", new String[]{"Username or password is wrong.", "Kullanıcı adı veya şifre hatalı."});
        MESSAGES.put("MISSING_FIELDS", new String[]{"Username, password and email are required.", "Kullanıcı adı, şifre ve e-posta zorunludur."});
        MESSAGES.put("USERNAME_TAKEN", new String[]{"This username is already in use.", "Bu kullanıcı adı zaten kullanılıyor."});
        MESSAGES.put("EMAIL_TAKEN", new String[]{"This email address is already in use.", "Bu e-posta adresi zaten kullanılıyor."});
        MESSAGES.put("WRONG_CURRENT_PASSWORD", new String[]{"Current password is wrong.", "Mevcut şifre hatalı."});
        MESSAGES.put("UNKNOWN_EMAIL", new String[]{"No user is registered with this email address.", "Bu e-posta adresiyle kayıtlı kullanıcı yok."});
        MESSAGES.put("INVALID_INVITATION_CODE", new String[]{"Invitation code not found.", "Davet kodu bulunamadı."});
        MESSAGES.put("UNKNOWN_WHOLESALER", new String[]{"Wholesaler not found.", "Toptancı bulunamadı."});
        MESSAGES.put("NOT_ACTIVE_USER_WHOLESALER", new String[]{"This wholesaler connection is not active.", "Bu toptancı bağlantısı etkin değil."});
        MESSAGES.put("NO_CURRENT_WHOLESALER", new String[]{"Not connected to a wholesaler.", "Bir toptancıya bağlı değilsiniz."});
        MESSAGES.put("UNKNOWN_PRODUCT", new String[]{"Product not found.", "Ürün bulunamadı."});
        MESSAGES.put("NOT_FOUND", new String[]{"Record not found.", "Kayıt bulunamadı."});
        MESSAGES.put("INVALID_EMAIL", new String[]{"Email address is empty or not valid.", "E-posta adresi boş veya geçersiz."});
        MESSAGES.put("UNKNOWN_DOCUMENT", new String[]{"Document not found.", "Belge bulunamadı."});
        MESSAGES.put("BAD_REQUEST", new String[]{"Request is not valid.", "İstek geçersiz."});
        MESSAGES.put("SERVER_ERROR", new String[]{"The service failed to answer.", "Servis yanıt veremedi."});
        MESSAGES.put("METHOD_NOT_ALLOWED", new String[]{"Method not allowed.", "Yönteme izin verilmiyor."});
    }

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    final JSONArray users;
    final JSONArray userWholesalers;
    final JSONArray invitations;
    final JSONArray wholesalers;
    final Map<String, String> tokens = new LinkedHashMap<>();
    final List<JSONObject> favorites = new ArrayList<>();
    final List<JSONObject> renewalMails = new ArrayList<>();
    final List<JSONObject> mailedDocuments = new ArrayList<>();
    /** Absolute root the app puts in front of every image path; set once the port is known. */
    String fileUrlRoot = "";

    Store(JSONObject seed) throws JSONException {
        users = seed.getJSONArray("users");
        userWholesalers = seed.getJSONArray("userWholesalers");
        invitations = seed.getJSONArray("invitations");
        wholesalers = seed.getJSONArray("wholesalers");
        // Seeded orders and documents list only product, quantity, unit and price per line; the
        // rest of each line and the totals are worked out from the catalogue here.
        for (JSONObject w : each(wholesalers)) {
            for (JSONObject o : each(arr(w, "orders"))) {
                JSONObject client = find(arr(w, "clients"), "id", o.optInt("clientId"));
                o.put("wholesalerId", w.getInt("id"));
                if (!o.has("currency")) o.put("currency", settings(w).optString("currencyCode"));
                for (JSONObject it : each(arr(o, "items"))) fillItem(w, client, it);
                double[] t = totals(arr(o, "items"));
                o.put("totalWithoutTax", t[0]);
                o.put("taxTotal", t[1]);
                o.put("totalWithTax", round(t[0] + t[1]));
            }
            for (String kind : new String[]{"invoices", "deliveries"}) {
                for (JSONObject d : each(arr(w, kind))) {
                    JSONObject client = find(arr(w, "clients"), "id", d.optInt("clientId"));
                    for (JSONObject it : each(arr(d, "items"))) fillItem(w, client, it);
                    double[] t = totals(arr(d, "items"));
                    d.put("totalAmount", round(t[0] + t[1]));
                    d.put("remainingAmount", d.optBoolean("paid") ? 0 : round(t[0] + t[1]));
                }
            }
        }
    }

    Reply handle(Call c) throws JSONException {
        String route = c.method + " " + c.path;
        if (!ROUTES.contains(route)) {
            for (String r : ROUTES) {
                if (r.endsWith(" " + c.path)) return new Reply(405, error(c, "METHOD_NOT_ALLOWED"));
            }
            return new Reply(404, error(c, "NOT_FOUND"));
        }
        JSONObject in = c.body instanceof JSONObject ? (JSONObject) c.body : new JSONObject();

        // Calls made before there is a token.
        switch (route) {
            case "POST membership/register":
                return register(c, in);
            case "POST membership/login":
                return login(c, in);
            case "GET membership/renewPasswordMail":
                return renewPasswordMail(c);
        }

        JSONObject user = c.token == null ? null : find(users, "username", tokens.get(c.token));
        if (user == null) return new Reply(401, error(c, "INVALID_TOKEN"));

        switch (route) {
            case "DELETE membership/logout":
                tokens.remove(c.token);
                return ok(new JSONObject());
            case "PUT membership/changePassword":
                if (!user.optString("password").equals(in.optString("current_password"))) return refuse(c, "WRONG_CURRENT_PASSWORD");
                user.put("password", in.optString("new_password"));
                return ok(new JSONObject());
            case "GET membership/userProfile":
                return ok(profileJson(user));
            case "PUT membership/userProfile":
                return updateProfile(c, in, user);
            case "GET wholesaler/userWholesalers":
                return userWholesalersOf(c, user);
            case "PUT wholesaler/acceptClientInvitation":
                return acceptInvitation(c, user);
            case "POST wholesaler/connectToWholesaler": {
                JSONObject rel = find(userWholesalers, "id", in.optInt("user_wholesaler_id"));
                if (rel == null || !rel.optString("username").equals(user.optString("username")) || rel.optInt("status") != 1) {
                    return refuse(c, "NOT_ACTIVE_USER_WHOLESALER");
                }
                user.put("currentUserWholesalerId", rel.getInt("id"));
                return ok(relationJson(rel));
            }
            case "GET wholesaler/applyToWholesaler":
                return apply(c, user);
            case "DELETE wholesaler/disconnectFromWholesaler":
                user.put("currentUserWholesalerId", 0);
                return ok(new JSONObject());
        }

        // trade/*: the app names no wholesaler; every call acts on the user's current wholesaler
        // and client.
        JSONObject rel = currentRelation(user);
        JSONObject w = rel == null ? null : find(wholesalers, "id", rel.optInt("wholesalerId"));
        JSONObject client = w == null ? null : find(arr(w, "clients"), "id", rel.optInt("clientId"));
        if (client == null) return new Reply(400, error(c, "NO_CURRENT_WHOLESALER"));
        String username = user.optString("username");

        switch (route) {
            case "GET trade/taxes": {
                int regime = clientFor(c, w, client).optInt("taxRegimeId");
                JSONArray out = new JSONArray();
                for (JSONObject t : each(arr(w, "taxes"))) {
                    if (t.optInt("taxRegimeId") == regime) out.put(pick(t, "taxClassId", "taxRegimeId", "rate"));
                }
                return ok(out);
            }
            case "GET trade/products": {
                JSONArray out = new JSONArray();
                for (JSONObject p : each(arr(w, "products"))) out.put(productJson(p));
                return ok(out);
            }
            case "GET trade/productLinks": {
                JSONArray out = new JSONArray();
                for (JSONObject l : each(arr(w, "productLinks"))) {
                    JSONObject o = pick(l, "mainProductId", "linkedProductId", "type", "priceType", "priceWithoutTax",
                            "referenceQuantity", "targetQuantity", "targetUnit", "orderNo");
                    JSONObject linked = find(arr(w, "products"), "id", l.optInt("linkedProductId"));
                    double rate = linked == null ? 0 : taxRate(w, client, linked.optInt("taxClassId"));
                    o.put("priceWithTax", round(l.optDouble("priceWithoutTax", 0) * (1 + rate / 100)));
                    out.put(o);
                }
                return ok(out);
            }
            case "GET trade/barcodes": {
                JSONArray out = new JSONArray();
                for (JSONObject b : each(arr(w, "barcodes"))) out.put(pick(b, "productId", "code"));
                return ok(out);
            }
            case "GET trade/campaigns": {
                JSONArray out = new JSONArray();
                for (JSONObject k : each(arr(w, "campaigns"))) out.put(pick(k, "universalKey", "code", "name", "color"));
                return ok(out);
            }
            case "GET trade/productImages": {
                JSONArray out = new JSONArray();
                for (JSONObject i : each(arr(w, "productImages"))) {
                    JSONObject o = imageJson(i);
                    o.put("productId", i.optInt("productId"));
                    o.put("sortNo", i.optInt("sortNo"));
                    out.put(o);
                }
                return ok(out);
            }
            case "GET trade/productGroups": {
                JSONArray out = new JSONArray();
                for (JSONObject g : each(arr(w, "productGroups"))) out.put(groupJson(w, g));
                return ok(out);
            }
            case "GET trade/recentlyPurchasedProducts": {
                // Products of this client's orders, newest order first, each once.
                Set<Integer> ids = new LinkedHashSet<>();
                for (JSONObject o : ordersOf(w, client)) {
                    for (JSONObject it : each(arr(o, "items"))) ids.add(it.optInt("productId"));
                }
                JSONArray out = new JSONArray();
                for (int id : ids) {
                    JSONObject p = find(arr(w, "products"), "id", id);
                    if (p != null) out.put(productJson(p));
                }
                return ok(out);
            }
            case "GET trade/prices":
                return ok(prices(w, clientFor(c, w, client)));
            case "GET trade/orders": {
                JSONArray out = new JSONArray();
                for (JSONObject o : ordersOf(w, client)) out.put(orderJson(o));
                return ok(out);
            }
            case "GET trade/orderItems": {
                JSONObject o = findOf(arr(w, "orders"), client, c.query.get("orderId"));
                if (o == null) return new Reply(404, error(c, "NOT_FOUND"));
                return ok(orderJson(o).getJSONArray("items"));
            }
            case "GET trade/invoicesForCustomer": {
                JSONArray out = new JSONArray();
                for (JSONObject d : documentsOf(w, client, "invoices")) {
                    JSONObject o = pick(d, "id", "universalKey", "number", "date", "expiryDate", "totalAmount",
                            "remainingAmount", "currencyCode", "type");
                    o.put("fileUrl", "");
                    o.put("customerCode", client.optString("code"));
                    o.put("customerName", client.optString("name"));
                    out.put(o);
                }
                return ok(out);
            }
            case "GET trade/deliveriesForCustomer": {
                JSONArray out = new JSONArray();
                for (JSONObject d : documentsOf(w, client, "deliveries")) {
                    JSONObject o = pick(d, "id", "universalKey", "number", "date", "totalAmount", "remainingAmount", "currencyCode");
                    o.put("fileUrl", "");
                    out.put(o);
                }
                return ok(out);
            }
            case "GET trade/invoiceItems":
            case "GET trade/deliveryItems": {
                boolean invoice = route.endsWith("invoiceItems");
                JSONObject d = findOf(arr(w, invoice ? "invoices" : "deliveries"), client,
                        c.query.get(invoice ? "invoiceId" : "deliveryId"));
                if (d == null) return new Reply(404, error(c, "NOT_FOUND"));
                JSONArray out = new JSONArray();
                for (JSONObject it : each(arr(d, "items"))) {
                    out.put(pick(it, "id", "productId", "productName", "productUniversalKey", "priceWithoutTax", "taxRate",
                            "quantity", "packagingQuantity", "unit", "discountRate"));
                }
                return ok(out);
            }
            case "POST trade/createOrder":
                return createOrder(c, w, client, username);
            case "POST trade/favoriteProduct": {
                int productId = in.optInt("productId");
                if (find(arr(w, "products"), "id", productId) == null) return refuse(c, "UNKNOWN_PRODUCT");
                JSONObject f = favorite(username, w, productId);
                if (f == null) {
                    f = new JSONObject().put("username", username).put("wholesalerId", w.getInt("id"))
                            .put("clientId", client.optInt("id")).put("productId", productId);
                    favorites.add(f);
                }
                return ok(pick(f, "productId", "clientId"));
            }
            case "DELETE trade/favoriteProduct":
                favorites.remove(favorite(username, w, toInt(c.query.get("productId"))));
                return ok(new JSONObject());
            case "GET trade/favoriteProducts": {
                JSONArray out = new JSONArray();
                for (JSONObject f : favorites) {
                    if (f.optString("username").equals(username) && f.optInt("wholesalerId") == w.getInt("id")) {
                        out.put(new JSONObject().put("productId", f.optInt("productId")).put("clientId", client.optInt("id")));
                    }
                }
                return ok(out);
            }
            case "GET trade/sendDocumentAsMail":
                return sendDocument(c, w, client, username);
        }
        return new Reply(404, error(c, "NOT_FOUND"));
    }

    // ---- membership

    private Reply register(Call c, JSONObject in) throws JSONException {
        String username = in.optString("username").trim();
        String email = in.optString("email").trim();
        if (username.isEmpty() || email.isEmpty() || in.optString("password").isEmpty()) return refuse(c, "MISSING_FIELDS");
        if (findIgnoreCase(users, "username", username) != null) return refuse(c, "USERNAME_TAKEN");
        if (findIgnoreCase(users, "email", email) != null) return refuse(c, "EMAIL_TAKEN");
        JSONObject u = new JSONObject()
                .put("username", username).put("password", in.optString("password")).put("email", email)
                .put("name", in.optString("name")).put("lastName", in.optString("last_name"))
                .put("phoneNumber", in.optString("phone_number")).put("taxNumber", in.optString("tax_number"))
                .put("companyName", in.optString("company_name")).put("currentUserWholesalerId", 0);
        users.put(u);
        return ok(new JSONObject().put("access_token", newToken(username)));
    }

    private Reply login(Call c, JSONObject in) throws JSONException {
        JSONObject u = findIgnoreCase(users, "username", in.optString("username").trim());
        if (u == null || !u.optString("password").equals(in.optString("password"))) return refuse(c, "INVALID_CREDENTIALS");
        return ok(new JSONObject().put("access_token", newToken(u.optString("username"))));
    }

    private Reply renewPasswordMail(Call c) throws JSONException {
        String email = trimmed(c.query.get("email"));
        JSONObject u = email.isEmpty() ? null : findIgnoreCase(users, "email", email);
        if (u == null) return refuse(c, "UNKNOWN_EMAIL");
        renewalMails.add(new JSONObject().put("email", u.optString("email")).put("username", u.optString("username"))
                .put("language", lang(c)).put("date", now()));
        return ok(new JSONObject());
    }

    private Reply updateProfile(Call c, JSONObject in, JSONObject user) throws JSONException {
        if (in.has("email")) {
            JSONObject other = findIgnoreCase(users, "email", in.optString("email").trim());
            if (other != null && other != user) return refuse(c, "EMAIL_TAKEN");
        }
        String[][] keys = {{"email", "email"}, {"name", "name"}, {"last_name", "lastName"}, {"phone_number", "phoneNumber"},
                {"tax_number", "taxNumber"}, {"company_name", "companyName"}};
        for (String[] k : keys) {
            if (in.has(k[0])) user.put(k[1], in.optString(k[0]).trim());
        }
        return ok(profileJson(user));
    }

    private JSONObject profileJson(JSONObject u) throws JSONException {
        JSONObject o = pick(u, "email", "username", "name", "lastName", "phoneNumber", "taxNumber", "companyName");
        JSONObject rel = currentRelation(u);
        if (rel != null) {
            JSONObject w = find(wholesalers, "id", rel.optInt("wholesalerId"));
            o.put("currentClient", clientJson(find(arr(w, "clients"), "id", rel.optInt("clientId"))));
            o.put("currentWholesaler", wholesalerJson(w));
        }
        return o;
    }

    // ---- wholesaler

    private Reply userWholesalersOf(Call c, JSONObject user) throws JSONException {
        String only = trimmed(c.query.get("wholesalerId"));
        JSONArray out = new JSONArray();
        for (JSONObject rel : each(userWholesalers)) {
            if (!rel.optString("username").equals(user.optString("username"))) continue;
            JSONObject w = find(wholesalers, "id", rel.optInt("wholesalerId"));
            if (!only.isEmpty() && !isWholesaler(w, only)) continue;
            out.put(relationJson(rel));
        }
        return ok(out);
    }

    private Reply acceptInvitation(Call c, JSONObject user) throws JSONException {
        JSONObject inv = findIgnoreCase(invitations, "code", trimmed(c.query.get("invitationCode")));
        if (inv == null) return refuse(c, "INVALID_INVITATION_CODE");
        JSONObject rel = relation(user, inv.optInt("wholesalerId"));
        if (rel == null) rel = newRelation(user, inv.optInt("wholesalerId"));
        rel.put("clientId", inv.optInt("clientId"));
        rel.put("status", 1);
        return ok(relationJson(rel));
    }

    private Reply apply(Call c, JSONObject user) throws JSONException {
        String id = trimmed(c.query.get("wholesalerId"));
        JSONObject w = null;
        for (JSONObject x : each(wholesalers)) {
            if (isWholesaler(x, id)) w = x;
        }
        if (w == null) return refuse(c, "UNKNOWN_WHOLESALER");
        JSONObject rel = relation(user, w.getInt("id"));
        if (rel == null) rel = newRelation(user, w.getInt("id"));
        if (rel.optInt("status") != 1) rel.put("status", 4);
        return ok(relationJson(rel));
    }

    private JSONObject newRelation(JSONObject user, int wholesalerId) throws JSONException {
        int id = 0;
        for (JSONObject r : each(userWholesalers)) id = Math.max(id, r.optInt("id"));
        JSONObject rel = new JSONObject().put("id", id + 1).put("username", user.optString("username"))
                .put("wholesalerId", wholesalerId).put("clientId", 0).put("status", 4);
        userWholesalers.put(rel);
        return rel;
    }

    private JSONObject relation(JSONObject user, int wholesalerId) {
        for (JSONObject r : each(userWholesalers)) {
            if (r.optString("username").equals(user.optString("username")) && r.optInt("wholesalerId") == wholesalerId) return r;
        }
        return null;
    }

    /** The user's current connection, if it is still active. */
    private JSONObject currentRelation(JSONObject user) {
        JSONObject rel = find(userWholesalers, "id", user.optInt("currentUserWholesalerId"));
        return rel != null && rel.optInt("status") == 1 && rel.optString("username").equals(user.optString("username")) ? rel : null;
    }

    private JSONObject relationJson(JSONObject rel) throws JSONException {
        JSONObject w = find(wholesalers, "id", rel.optInt("wholesalerId"));
        return new JSONObject().put("id", rel.optInt("id")).put("status", rel.optInt("status"))
                .put("wholesaler", wholesalerJson(w))
                .put("client", clientJson(find(arr(w, "clients"), "id", rel.optInt("clientId"))));
    }

    private JSONObject wholesalerJson(JSONObject w) throws JSONException {
        JSONObject o = pick(w, "id", "name", "phoneNumber", "faxNumber", "address", "logoUrl", "dataFolderName");
        o.put("fileUrlRoot", fileUrlRoot);
        JSONObject s = settings(w);
        o.put("settings", new JSONObject()
                .put("currencyCode", s.optString("currencyCode"))
                .put("productListBasketButtonBehaviour", s.optInt("productListBasketButtonBehaviour"))
                .put("displayAllProducts", s.optBoolean("displayAllProducts"))
                .put("basedOnUnitPrice", s.optBoolean("basedOnUnitPrice"))
                .put("displayPrices", s.optBoolean("displayPrices"))
                .put("displayStocklessProducts", s.optBoolean("displayStocklessProducts"))
                .put("sellStocklessProducts", s.optBoolean("sellStocklessProducts"))
                .put("displayPricelessProducts", s.optBoolean("displayPricelessProducts"))
                .put("stockDisplayMethod", s.optInt("stockDisplayMethod"))
                .put("unitBehaviour", s.optInt("unitBehaviour"))
                .put("priceDecimalLimit", s.optInt("priceDecimalLimit"))
                .put("priceRoundingDecimalCount", s.optInt("priceRoundingDecimalCount")));
        return o;
    }

    /** A connection without a client yet (an application) gets an empty client. */
    private static JSONObject clientJson(JSONObject client) throws JSONException {
        JSONObject c = client == null ? new JSONObject() : client;
        return new JSONObject().put("id", c.optInt("id")).put("paymentConditionId", c.optInt("paymentConditionId"))
                .put("name", c.optString("name")).put("universalKey", c.optString("universalKey"))
                .put("defaultDiscountCoefficient", c.optDouble("defaultDiscountCoefficient", 0));
    }

    private static boolean isWholesaler(JSONObject w, String idOrFolder) {
        return w != null && (idOrFolder.equals(w.optString("dataFolderName")) || idOrFolder.equals(String.valueOf(w.optInt("id"))));
    }

    // ---- trade

    /** The client named by the clientId parameter if it is one of this wholesaler's, else the current one. */
    private static JSONObject clientFor(Call c, JSONObject w, JSONObject current) {
        JSONObject named = find(arr(w, "clients"), "id", toInt(c.query.get("clientId")));
        return named != null ? named : current;
    }

    private JSONObject productJson(JSONObject p) throws JSONException {
        JSONObject o = pick(p, "id", "universalKey", "name", "code", "groupCodePath", "unit");
        o.put("packageUnit", p.optString("packageUnit"));
        o.put("packagingQuantity", p.optDouble("packagingQuantity", 1));
        o.put("taxClassId", p.optInt("taxClassId"));
        o.put("stockQuantity", p.optInt("stockQuantity"));
        o.put("stockPackageQuantity", (int) Math.floor(p.optInt("stockQuantity") / packaging(p)));
        o.put("isHighlighted", p.optBoolean("isHighlighted"));
        o.put("campaignCode", p.optString("campaignCode"));
        o.put("type", p.optInt("type", 1));
        return o;
    }

    /** code is the last three characters of codePath; namePath joins the names of the group and its parents with "/". */
    private JSONObject groupJson(JSONObject w, JSONObject g) throws JSONException {
        String codePath = g.optString("codePath");
        StringBuilder namePath = new StringBuilder();
        for (int end = 3; end <= codePath.length(); end += 3) {
            JSONObject part = find(arr(w, "productGroups"), "codePath", codePath.substring(0, end));
            if (part == null) continue;
            if (namePath.length() > 0) namePath.append("/");
            namePath.append(part.optString("name"));
        }
        JSONObject o = new JSONObject().put("code", codePath.substring(Math.max(0, codePath.length() - 3)))
                .put("codePath", codePath).put("name", g.optString("name")).put("namePath", namePath.toString());
        if (g.optJSONObject("image") != null) o.put("image", imageJson(g.getJSONObject("image")));
        return o;
    }

    /** Image paths stay relative: the app puts the wholesaler's fileUrlRoot in front of them. */
    private static JSONObject imageJson(JSONObject i) throws JSONException {
        return new JSONObject().put("url", i.optString("url")).put("updateDate", i.optString("updateDate"))
                .put("smallThumbnailUrl", i.optString("smallThumbnailUrl"))
                .put("mediumThumbnailUrl", i.optString("mediumThumbnailUrl"))
                .put("largeThumbnailUrl", i.optString("largeThumbnailUrl"));
    }

    /** Prices in force today, for every client (clientId 0) or for this one; valueWithTax uses the client's tax. */
    private JSONArray prices(JSONObject w, JSONObject client) throws JSONException {
        String today = today();
        JSONArray out = new JSONArray();
        for (JSONObject p : each(arr(w, "prices"))) {
            int clientId = p.optInt("clientId");
            if (clientId != 0 && clientId != client.optInt("id")) continue;
            if (!p.optString("startDate").isEmpty() && p.optString("startDate").compareTo(today) > 0) continue;
            if (!p.optString("endDate").isEmpty() && p.optString("endDate").compareTo(today) < 0) continue;
            JSONObject product = find(arr(w, "products"), "id", p.optInt("productId"));
            double rate = product == null ? 0 : taxRate(w, client, product.optInt("taxClassId"));
            out.put(new JSONObject().put("id", p.optInt("id")).put("productId", p.optInt("productId"))
                    .put("type", p.optString("type", "2")).put("valueType", p.optString("valueType", "N"))
                    .put("unit", p.optString("unit")).put("valueWithoutTax", p.optDouble("valueWithoutTax", 0))
                    .put("valueWithTax", round(p.optDouble("valueWithoutTax", 0) * (1 + rate / 100)))
                    .put("offerCode", p.optString("offerCode")).put("minQuantity", p.optDouble("minQuantity", 1))
                    .put("paymentConditionId", p.optInt("paymentConditionId"))
                    .put("startDate", p.optString("startDate")).put("endDate", p.optString("endDate")));
        }
        return out;
    }

    /** This client's orders, newest first. */
    private static List<JSONObject> ordersOf(JSONObject w, JSONObject client) {
        List<JSONObject> list = documentsOf(w, client, "orders");
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                int byDate = b.optString("createDate").compareTo(a.optString("createDate"));
                return byDate != 0 ? byDate : b.optInt("id") - a.optInt("id");
            }
        });
        return list;
    }

    private static List<JSONObject> documentsOf(JSONObject w, JSONObject client, String kind) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : each(arr(w, kind))) {
            if (d.optInt("clientId") == client.optInt("id")) list.add(d);
        }
        return list;
    }

    private static JSONObject findOf(JSONArray docs, JSONObject client, String id) {
        JSONObject d = find(docs, "id", toInt(id));
        return d != null && d.optInt("clientId") == client.optInt("id") ? d : null;
    }

    private static JSONObject orderJson(JSONObject o) throws JSONException {
        JSONObject out = pick(o, "id", "createDate", "currency", "status", "totalWithoutTax", "totalWithTax", "taxTotal");
        JSONArray items = new JSONArray();
        for (JSONObject it : each(arr(o, "items"))) {
            items.put(pick(it, "productId", "productName", "productUniversalKey", "priceWithoutTax", "taxRate", "quantity",
                    "packagingQuantity", "unit"));
        }
        return out.put("items", items);
    }

    /** Records the basket as a new unapproved order of the current client; totals are the basket's own. */
    private Reply createOrder(Call c, JSONObject w, JSONObject client, String username) throws JSONException {
        JSONObject in = c.body instanceof JSONObject ? (JSONObject) c.body : new JSONObject();
        JSONArray lines = c.body instanceof JSONArray ? (JSONArray) c.body : arr(in, "basketItems");
        JSONArray items = new JSONArray();
        for (JSONObject line : each(lines)) {
            JSONObject it = new JSONObject(line.toString());
            fillItem(w, client, it);
            items.put(it);
        }
        int id = 5000;
        for (JSONObject x : each(wholesalers)) {
            for (JSONObject o : each(arr(x, "orders"))) id = Math.max(id, o.optInt("id"));
        }
        double[] t = totals(items);
        JSONObject order = new JSONObject().put("id", id + 1).put("wholesalerId", w.getInt("id"))
                .put("clientId", client.optInt("id")).put("username", username).put("createDate", today())
                .put("currency", settings(w).optString("currencyCode")).put("status", 0)
                .put("totalWithoutTax", in.optDouble("total", t[0]))
                .put("taxTotal", in.optDouble("totalTax", t[1]))
                .put("totalWithTax", in.optDouble("totalWithTax", round(t[0] + t[1])))
                .put("discountRate", in.optDouble("discountRate", 0)).put("note", in.optString("note"))
                .put("items", items);
        arr(w, "orders").put(order);
        return ok(orderJson(order));
    }

    private Reply sendDocument(Call c, JSONObject w, JSONObject client, String username) throws JSONException {
        String email = trimmed(c.query.get("email"));
        if (!EMAIL.matcher(email).matches()) return refuse(c, "INVALID_EMAIL");
        String type = trimmed(c.query.get("type"));
        JSONObject d = findOf(arr(w, "L".equals(type) ? "deliveries" : "invoices"), client, c.query.get("id"));
        if (d == null || !("L".equals(type) || type.equals(d.optString("type")))) return refuse(c, "UNKNOWN_DOCUMENT");
        mailedDocuments.add(new JSONObject().put("username", username).put("wholesalerId", w.getInt("id"))
                .put("clientId", client.optInt("id")).put("type", type).put("id", d.optInt("id"))
                .put("number", d.optString("number")).put("email", email).put("date", now()));
        return ok(new JSONObject());
    }

    private JSONObject favorite(String username, JSONObject w, int productId) {
        for (JSONObject f : favorites) {
            if (f.optString("username").equals(username) && f.optInt("wholesalerId") == w.optInt("id")
                    && f.optInt("productId") == productId) return f;
        }
        return null;
    }

    /** Fills what an order or document line leaves out from the product and the client's tax. */
    private void fillItem(JSONObject w, JSONObject client, JSONObject it) throws JSONException {
        JSONObject p = find(arr(w, "products"), "id", it.optInt("productId"));
        if (p != null) {
            if (!it.has("productName")) it.put("productName", p.optString("name"));
            if (!it.has("productUniversalKey")) it.put("productUniversalKey", p.optString("universalKey"));
            if (!it.has("unit")) it.put("unit", p.optString("unit"));
            if (!it.has("packagingQuantity")) it.put("packagingQuantity", (int) packaging(p));
            if (!it.has("taxRate")) it.put("taxRate", taxRate(w, client, p.optInt("taxClassId")));
        }
        if (!it.has("discountRate")) it.put("discountRate", 0);
    }

    /** {net total, tax total} of lines: quantity x price, less the line's discount rate. */
    private static double[] totals(JSONArray items) {
        double net = 0;
        double tax = 0;
        for (JSONObject it : each(items)) {
            double line = it.optDouble("quantity", 0) * it.optDouble("priceWithoutTax", 0) * (1 - it.optDouble("discountRate", 0) / 100);
            net += line;
            tax += line * it.optDouble("taxRate", 0) / 100;
        }
        return new double[]{round(net), round(tax)};
    }

    private static double taxRate(JSONObject w, JSONObject client, int taxClassId) {
        int regime = client == null ? 0 : client.optInt("taxRegimeId");
        for (JSONObject t : each(arr(w, "taxes"))) {
            if (t.optInt("taxClassId") == taxClassId && t.optInt("taxRegimeId") == regime) return t.optDouble("rate", 0);
        }
        return 0;
    }

    /** As Product.getPackagingQuantity in the app: 1 unless there is a distinct package unit. */
    private static double packaging(JSONObject p) {
        String pu = p.optString("packageUnit");
        double q = p.optDouble("packagingQuantity", 1);
        return !pu.isEmpty() && !pu.equals(p.optString("unit")) && q > 0 ? q : 1;
    }

    private static JSONObject settings(JSONObject w) {
        JSONObject s = w.optJSONObject("settings");
        return s == null ? new JSONObject() : s;
    }

    // ---- helpers

    private String newToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    /** A refused request: HTTP 200 with error_code and message, as Dao.handleDataError reads it. */
    private static Reply refuse(Call c, String code) throws JSONException {
        return new Reply(200, error(c, code));
    }

    static JSONObject error(Call c, String code) throws JSONException {
        String[] m = MESSAGES.get(code);
        return new JSONObject().put("error_code", code).put("message", m[lang(c).equals("tr") ? 1 : 0]);
    }

    private static String lang(Call c) {
        return c.language != null && c.language.trim().toLowerCase(Locale.ROOT).startsWith("tr") ? "tr" : "en";
    }

    /** A copy of the given keys that o has. */
    private static JSONObject pick(JSONObject o, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) {
            if (o.has(k)) out.put(k, o.get(k));
        }
        return out;
    }

    static JSONArray arr(JSONObject o, String key) {
        if (o == null) return new JSONArray();
        JSONArray a = o.optJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            try {
                o.put(key, a);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return a;
    }

    static List<JSONObject> each(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i) != null) list.add(a.optJSONObject(i));
        }
        return list;
    }

    private static JSONObject find(JSONArray a, String key, int value) {
        for (JSONObject o : each(a)) {
            if (o.has(key) && o.optInt(key) == value) return o;
        }
        return null;
    }

    private static JSONObject find(JSONArray a, String key, String value) {
        for (JSONObject o : each(a)) {
            if (value != null && value.equals(o.optString(key, null))) return o;
        }
        return null;
    }

    private static JSONObject findIgnoreCase(JSONArray a, String key, String value) {
        for (JSONObject o : each(a)) {
            if (value != null && value.equalsIgnoreCase(o.optString(key, null))) return o;
        }
        return null;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(trimmed(s));
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
