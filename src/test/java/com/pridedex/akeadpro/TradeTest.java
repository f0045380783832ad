/*
 * Drives the trade screens through Robolectric and checks what they show, the basket lines stored
 * in ProApplication.dbHelper and the requests recorded by service. Each test connects to a
 * wholesaler, then works the screens: it taps cards, quantity dialogs, card pickers, toolbar and
 * drawer menus, and the barcode scanner. The private helpers at the end find views by resource id
 * or card title, and most of them call idle() after acting so that queued main-thread work and
 * dialogs have run before the next assertion reads the screen. Basket state carries over from step
 * to step within a test. So each expected lines() string depends on the order numbers, quantities
 * and link groups left by the steps before it.
 */
package com.pridedex.akeadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.presentation.activity.BarcodeScannerActivity;
import com.pridedex.akeadprobase.presentation.activity.BasketActivity;
import com.pridedex.akeadprobase.presentation.activity.MainActivity;
import com.pridedex.akeadprobase.presentation.activity.ProductActivity;
import com.pridedex.akeadprobase.presentation.activity.UserWholesalersActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Browsing, product detail, basket lines, basket and order, and the barcode scan (jobs 10-13, 16). */
public class TradeTest extends AppTestCase {

    @Test
    public void browseListsGroupsSearchAndSort() {
        MainActivity main = connectToWholesaler(0);
        // The first cards arrive in name order, and Cola's package price 288.00 TRY is shown on
        // its card as well as on the detail screen.
        assertEquals(Arrays.asList("Chocolate Bar 50g", "Cola 330ml Can", "Mineral Water 0.5L"), titles(main));
        assertTrue(visibleTexts(main).contains("288.00 TRY"));
        ImageView thumbnail = card(main, "Cola 330ml Can").findViewById(R.id.thumbnailImageView);
        // The thumbnail loads asynchronously, so the test polls until it holds a bitmap 64 pixels
        // wide instead of reading it at once.
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 64);
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertEquals("Anatolia Foods Wholesale", text(drawer.getHeaderView(0), R.id.nav_header_textView1));
        assertEquals("Ayse Demir", text(drawer.getHeaderView(0), R.id.nav_header_textView2));
        assertTrue(drawer.getMenu().findItem(R.id.nav_all_products).isVisible());

        // Each sort item reorders the same three cards in place: by name descending reverses the
        // list, while by code and by group follow the products' codes and groups in the service
        // data.
        menu(main, R.id.action_sort_by_name_desc);
        assertEquals(Arrays.asList("Mineral Water 0.5L", "Cola 330ml Can", "Chocolate Bar 50g"), titles(main));
        menu(main, R.id.action_sort_by_code_asc);
        assertEquals(Arrays.asList("Cola 330ml Can", "Mineral Water 0.5L", "Chocolate Bar 50g"), titles(main));
        menu(main, R.id.action_sort_by_group);
        assertEquals(Arrays.asList("Mineral Water 0.5L", "Cola 330ml Can", "Chocolate Bar 50g"), titles(main));

        // Favourites start empty. The recently purchased list also brings Bottle Deposit and is
        // compared as a set, because its order is not checked.
        nav(main, R.id.nav_favorite_products);
        assertTrue(visibleTexts(main).contains("No records found."));
        nav(main, R.id.nav_recently_purchased_products);
        assertEquals(new HashSet<>(Arrays.asList("Chocolate Bar 50g", "Cola 330ml Can", "Mineral Water 0.5L", "Bottle Deposit")),
                new HashSet<>(titles(main)));
        // A group card opens one level down, showing subgroups before products. Each back tap
        // climbs one level, so two taps return to the top groups.
        nav(main, R.id.nav_product_groups);
        assertEquals(Arrays.asList("Beverages", "Cleaning", "Snacks"), titles(main));
        tap(card(main, "Beverages"));
        assertEquals(Arrays.asList("Soft Drinks", "Mineral Water 0.5L", "Apple Juice 1L"), titles(main));
        tap(card(main, "Soft Drinks"));
        assertEquals(Arrays.asList("Cola 330ml Can", "Orange Soda 330ml Can"), titles(main));
        click(main, R.id.backImageButton);
        assertEquals("Soft Drinks", titles(main).get(0));
        click(main, R.id.backImageButton);
        assertEquals(Arrays.asList("Beverages", "Cleaning", "Snacks"), titles(main));

        // The search matches "water" against "Mineral Water 0.5L", so matching ignores letter case
        // here.
        search(main, "water");
        assertEquals(Arrays.asList("Mineral Water 0.5L"), titles(main));

        // Scrolled to the end, cards without an image show the box, not a picture scrolled away,
        // and a product without a package unit names its own unit.
        nav(main, R.id.nav_all_products);
        // Waits until the first cards show downloaded pictures (-1 from picture()). This way, once
        // scrolling recycles those views, the check below would catch a picture left over from an
        // earlier card.
        await(() -> picture(card(main, "Cola 330ml Can")) == -1 && picture(card(main, "Mineral Water 0.5L")) == -1);
        ((RecyclerView) main.findViewById(R.id.recycler_view)).scrollBy(0, 2000);
        idle();
        // A 2000-pixel scroll brings the last four products on screen. Each of them has no image
        // and must show the box resource.
        assertEquals(Arrays.asList("Laundry Powder 3kg", "Bleach 1L", "Sugar (bulk)", "Bottle Deposit"), titles(main));
        for (String title : titles(main)) assertEquals(R.mipmap.box_opened_vector, picture(card(main, title)));
        // Sugar has no package unit, so its card names its own unit, KG.
        assertTrue(texts(card(main, "Sugar (bulk)")).contains("KG "));
    }

    @Test
    public void productDetailShowsProductAndTogglesFavourite() throws Exception {
        MainActivity main = connectToWholesaler(0);
        tap(card(main, "Cola 330ml Can"));
        // next(ProductActivity.class) takes the activity that the tap on the card started.
        ProductActivity detail = next(ProductActivity.class);
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("SUMMER", "Cola 330ml Can", "12.50 TRY", "PCS", "288.00 TRY",
                "BOX", "BEV-001", "In stock", "24.0 PCS", "Beverages / Soft Drinks")));
        // Reflection calls getTargetByName on the ribbon drawable to reach its path named
        // ribbon_path_main. It then checks the fill colour set on that path.
        Drawable ribbon = ((ImageView) detail.findViewById(R.id.productRibbonImageView)).getDrawable();
        Object path = ReflectionHelpers.callInstanceMethod(ribbon, "getTargetByName",
                ReflectionHelpers.ClassParameter.from(String.class, "ribbon_path_main"));
        assertEquals(0xFFFF0000, (int) (Integer) ReflectionHelpers.callInstanceMethod(path, "getFillColor"));

        ViewPager pager = detail.findViewById(R.id.pager);
        // The product has two images in the pager. The first page's bitmap loads asynchronously,
        // hence the await before tapping it.
        assertEquals(2, pager.getAdapter().getCount());
        await(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0).findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
        tap(pager.getChildAt(0).findViewById(R.id.imageView));
        ImageView fullSize = detail.findViewById(R.id.imagePhotoView);
        assertEquals(View.VISIBLE, fullSize.getVisibility());
        assertEquals(64, ((BitmapDrawable) fullSize.getDrawable()).getBitmap().getWidth());
        // With the full-size image open, back only hides it (INVISIBLE) and leaves the detail
        // screen in place.
        detail.onBackPressed();
        assertEquals(View.INVISIBLE, fullSize.getVisibility());

        // The toggle goes through the service asynchronously, so the test waits for the star to be
        // checked before reading the favourites that the service recorded.
        MenuItem star = star(detail);
        await(star::isChecked);
        assertEquals(1001, service.favorites().get(0).getInt("productId"));
        // The detail screen is closed and the drawer item is selected again, so the favourites
        // list is reloaded and shows the new favourite.
        detail.finish();
        nav(main, R.id.nav_favorite_products);
        assertEquals(Arrays.asList("Cola 330ml Can"), titles(main));

        tap(card(main, "Cola 330ml Can"));
        ProductActivity again = next(ProductActivity.class);
        MenuItem starAgain = star(again);
        // The second toggle unchecks the star and empties the service's favourites.
        await(() -> !starAgain.isChecked());
        assertTrue(service.favorites().isEmpty());
        again.finish();
        // returnTo pauses and resumes the main screen, and its refresh then shows the favourites
        // list as empty.
        returnTo(main);
        assertTrue(visibleTexts(main).contains("No records found."));

        // Opened without a product, the screen says so and offers no star.
        ProductActivity none = (ProductActivity) open(new Intent(app(), ProductActivity.class));
        assertEquals("Product not found!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(((Toolbar) none.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite_product).isVisible());
    }

    @Test
    public void basketLinesFromDialogAndQuantityPicker() {
        MainActivity main = connectToWholesaler(0);
        // The card's basket button opens a quantity dialog, which dialog() fetches as the latest
        // shown dialog.
        tap(card(main, "Mineral Water 0.5L").findViewById(R.id.basketButtonLayout));
        MaterialDialog dialog = dialog();
        // Package unit, then plus, plus, minus, leaves 2.0 boxes. The unit price is 4.50 TRY, a
        // box costs 54.00 (12 × 4.50) and the line costs 108.00 (2 × 54.00).
        tap(dialog.getCustomView().findViewById(R.id.packageUnitRadioButton));
        for (int id : new int[]{R.id.plus_button, R.id.plus_button, R.id.minus_button}) tap(dialog.getCustomView().findViewById(id));
        assertTrue(texts(dialog.getCustomView()).containsAll(Arrays.asList("2.0", "4.50 TRY", "54.00 TRY", "108.00 TRY")));
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        assertEquals("[1:1003 2.0 BOX, 2:1012 24.0 PCS of 1003]", lines());
        assertEquals("2", badge(main));

        tap(card(main, "Cola 330ml Can").findViewById(R.id.basketButtonLayout));
        // A quantity being typed (".") or emptied counts as 1; minus on an empty field gives 0.
        EditText quantity = dialog().getCustomView().findViewById(R.id.quantityEditText);
        quantity.setText(".");
        quantity.setText("");
        tap(dialog().getCustomView().findViewById(R.id.minus_button));
        tap(dialog().getCustomView().findViewById(R.id.plus_button));
        assertEquals("1.0", quantity.getText().toString());
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        // Child 2 of the picker is plus, which raises water from 2 to 3 boxes. Its deposit line is
        // rebuilt at 36 PCS but keeps order number 2.
        tap(picker(main, "Mineral Water 0.5L").getChildAt(2));
        // The linked line is re-created for the new quantity; a product added after it still
        // takes the next order number and link group.
        tap(card(main, "Chocolate Bar 50g").findViewById(R.id.basketButtonLayout));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        // Cola, added at 228, took order number 3, and chocolate took 4. The link groups keep
        // water and its deposit together as 1, then cola as 2 and chocolate as 3.
        assertEquals("[1:1003 3.0 BOX, 2:1012 36.0 PCS of 1003, 3:1001 1.0 PCS, 4:1006 1.0 PCS]", lines());
        List<Integer> linkGroups = new ArrayList<>();
        for (BasketItem item : ProApplication.dbHelper.getAllBasketItems()) linkGroups.add(item.linkDetail);
        assertEquals(Arrays.asList(1, 1, 2, 3), linkGroups);
        assertEquals("4", badge(main));

        // Three taps on minus (child 0) take water from 3 boxes to 0. This removes it and its
        // deposit, while the remaining lines keep their numbers 3 and 4.
        for (int i = 0; i < 3; i++) tap(picker(main, "Mineral Water 0.5L").getChildAt(0));
        assertEquals("[3:1001 1.0 PCS, 4:1006 1.0 PCS]", lines());
        assertTrue(texts(card(main, "Mineral Water 0.5L")).contains("Add to basket"));
        assertEquals("2", badge(main));

        // In the main unit, 2 PCS bring 2 deposits, not 2 packages' worth.
        tap(card(main, "Mineral Water 0.5L").findViewById(R.id.basketButtonLayout));
        tap(dialog().getCustomView().findViewById(R.id.plus_button));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        // In PCS, plus takes water from 1 to 2, and its deposit follows at 2 PCS. The new order
        // numbers continue after 4, at 5 and 6.
        assertEquals("[3:1001 1.0 PCS, 4:1006 1.0 PCS, 5:1003 2.0 PCS, 6:1012 2.0 PCS of 1003]", lines());

        search(main, "Bleach");
        tap(card(main, "Bleach 1L").findViewById(R.id.basketButtonLayout));
        // Bleach has no price (see line(1010) below), so an alert refuses it and the badge stays
        // at 4.
        assertEquals("This product has no price and cannot be added to the basket.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("4", badge(main));
    }

    /** Bosphorus sends to the basket straight from the list, hides all products and gives a discount. */
    @Test
    public void directAddAndDiscountedBasket() {
        MainActivity main = connectToBosphorus();
        // For this wholesaler the drawer hides the all-products item.
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_all_products).isVisible());
        // The latest dialog is kept here, so the next assert proves that the basket tap opened no
        // new dialog and added 1 CRATE directly.
        Object invitationDialog = ShadowDialog.getLatestDialog();
        tap(card(main, "Sparkling Water 1L").findViewById(R.id.basketButtonLayout));
        assertEquals(invitationDialog, ShadowDialog.getLatestDialog());
        assertEquals("[1:2001 1.0 CRATE]", lines());

        tap(card(main, "Sparkling Water 1L"));
        ProductActivity detail = next(ProductActivity.class);
        click(detail, R.id.fab);
        MaterialDialog dialog = dialog();
        tap(dialog.getCustomView().findViewById(R.id.plus_button));
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        assertEquals("[1:2001 2.0 CRATE]", lines());

        BasketActivity basket = openBasket(main);
        // 8.40 is 2 crates at 4.20, and 0.42 is the 5% discount of 8.40. That leaves 7.98, and
        // adding tax of 0.56 gives 8.54. These totals are joined with " \n " instead of the plain
        // "\n" of the TRY basket.
        assertEquals("8.40 € \n 0.42 € \n 7.98 € \n 0.56 € \n 8.54 €", text(basket, R.id.textViewTotal));
        assertTrue(text(basket, R.id.priceTotalsTitlesTextView).contains("(%5.0)"));
    }

    @Test
    public void basketScreenOrdersAndClears() throws Exception {
        MainActivity main = connectToWholesaler(0);
        // The basket gets 1 box of water, its 12-piece deposit line and 1 cola.
        tap(card(main, "Mineral Water 0.5L").findViewById(R.id.basketButtonLayout));
        tap(dialog().getCustomView().findViewById(R.id.packageUnitRadioButton));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        tap(card(main, "Cola 330ml Can").findViewById(R.id.basketButtonLayout));
        tap(dialog().getActionButton(DialogAction.POSITIVE));

        // A device whose locale writes other digits still reads and rounds the basket's prices.
        Locale device = Locale.getDefault();
        // The default Locale is JVM-wide. It is restored in finally even if opening fails, so the
        // changed locale cannot leak into later steps or tests.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        BasketActivity basket;
        try {
            basket = openBasket(main);
        } finally {
            Locale.setDefault(device);
        }
        RecyclerView rows = basket.findViewById(R.id.basketListRecyclerView);
        // Each row's texts come depth-first: name, quantity with unit, pieces, unit price in
        // brackets, then line total.
        assertEquals(Arrays.asList("Mineral Water 0.5L", "1 BOX", "(12.0PCS)", "(4.50)", "54.00"), texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("Bottle Deposit", "12 PCS", "(0.50)", "6.00"), texts(rows.getChildAt(1)));
        // 72.50 is 54.00 water + 6.00 deposit + 12.50 cola. 7.85 is the tax, and 80.35 is 72.50 +
        // 7.85.
        assertEquals("72.50 TRY\n7.85 TRY\n80.35 TRY", text(basket, R.id.textViewTotal));
        type(basket, R.id.noteEditText, "Ring twice");
        click(basket, R.id.continueButton);
        // Confirming the alert sends the order. The basket screen finishes only after the
        // asynchronous send, so the test waits for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(basket::isFinishing);
        JSONObject order = service.orders().get(service.orders().size() - 1);
        assertEquals("Ring twice", order.getString("note"));
        assertEquals(72.5, order.getDouble("totalWithoutTax"), 0.001);
        List<Integer> ordered = new ArrayList<>();
        for (int i = 0; i < order.getJSONArray("items").length(); i++) ordered.add(order.getJSONArray("items").getJSONObject(i).getInt("productId"));
        // The order's items follow the basket's line order.
        assertEquals(Arrays.asList(1003, 1012, 1001), ordered);
        assertEquals("[]", lines());
        // The sent message appears on the main screen once it resumes. The badge is then hidden,
        // and badge() returns "" for it.
        returnTo(main);
        assertEquals("Your order has been sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("", badge(main));

        tap(card(main, "Cola 330ml Can").findViewById(R.id.basketButtonLayout));
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        BasketActivity second = openBasket(main);
        // Removing all items asks for confirmation first. After it, the screen shows its empty
        // text.
        menu(second, R.id.action_remove_cart);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to remove all items from the basket?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[]", lines());
        assertTrue(visibleTexts(second).contains("Your basket is empty."));
    }

    @Test
    public void barcodeScanOpensListsOrRefuses() {
        MainActivity main = connectToWholesaler(0);
        // Each of these EAN-13 codes leads somewhere different: the first opens one product's
        // detail, the second lists two products, and the third matches nothing, so an alert is
        // shown.
        scan(main, "8690000000017", BarcodeFormat.EAN_13);
        assertEquals("Cola 330ml Can", text(next(ProductActivity.class), R.id.name));
        scan(main, "8690000009999", BarcodeFormat.EAN_13);
        assertEquals(Arrays.asList("Cola 330ml Can", "Orange Soda 330ml Can"), titles(main));
        scan(main, "1234567890128", BarcodeFormat.EAN_13);
        assertEquals("No product found for this barcode.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        menu(main, R.id.action_barcode);
        BarcodeScannerActivity scanner = next(BarcodeScannerActivity.class);
        // A QR_CODE result is refused with a toast, and the scanner stays open instead of
        // finishing.
        scanner.handleResult(new Result("8690000000017", null, null, BarcodeFormat.QR_CODE));
        assertEquals("This barcode type is not supported.", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }

    /** Line prices: the unit's own price, the volume price from its minimum quantity, the package from the unit, the client's offer. */
    @Test
    public void linePriceFollowsUnitQuantityAndClient() {
        connectToWholesaler(0);
        BasketItem chocolate = line(1006);
        // One chocolate piece costs 15.0 in total.
        assertEquals(15.0, chocolate.getTotalPriceValue(), 0.001);
        chocolate.setQuantity(36);
        // At 36 pieces, the volume price of 13.50 applies.
        assertEquals(13.5, chocolate.getCurrentPriceValue(), 0.001);
        chocolate.setUnit("BOX");
        chocolate.setQuantity(2);
        // 972.0 is 2 boxes of 486.0, the same as 36 pieces at 13.50.
        assertEquals(972.0, chocolate.getTotalPriceValue(), 0.001);
        BasketItem cola = line(1001);
        assertEquals(12.5, cola.getCurrentPriceValue(), 0.001);
        cola.setUnit("BOX");
        // A cola box costs 288.0. The main-unit price 12.0 is 288 / 24, and the detail screen
        // shows 24.0 PCS per box.
        assertEquals(288.0, cola.getCurrentPriceValue(), 0.001);
        assertEquals(12.0, cola.getCurrentMainUnitPriceValue(), 0.001);
        // Product 1005's price comes from the client's offer.
        assertEquals(22.5, line(1005).getCurrentPriceValue(), 0.001);
        BasketItem bleach = line(1010);
        assertNull(bleach.getPrice());
        // A product without a package unit sells by its unit, one per unit.
        Product loose = new Product(1, "k", "Loose", "L", "001", "KG", null, 0, 1, 0, 0, false, "", 1);
        assertFalse(loose.hasPackageUnit());
        assertEquals(1.0, loose.getPackagingQuantity(), 0);
    }

    // ---- helpers

    private MainActivity connectToBosphorus() {
        // demo1 starts with two wholesalers. The invitation code adds a third, whose row at
        // position 2 is then connected through the context menu item.
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        ListView list = wholesalers.findViewById(R.id.userWholesalersListView);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        click(wholesalers, R.id.fab);
        ((EditText) dialog().getCustomView().findViewById(R.id.invitationCodeEditText)).setText("BOSPHORUS-201");
        tap(dialog().getActionButton(DialogAction.POSITIVE));
        // The row count is awaited because the list reloads asynchronously after the code is
        // accepted.
        await(() -> list.getChildCount() == 3);
        list.performItemClick(list.getChildAt(2), 2, 2);
        wholesalers.onContextItemSelected(new RoboMenuItem(R.id.menu_item_connect));
        return next(MainActivity.class);
    }

    private static BasketItem line(int productId) {
        // Builds a basket line for the stored product, so that price rules can be checked on it
        // directly.
        return new BasketItem(ProApplication.dbHelper.getProduct(productId), 1, 1);
    }

    /** Basket lines as orderNo:productId quantity unit, with the main line's product for linked ones. */
    private static String lines() {
        List<String> out = new ArrayList<>();
        for (BasketItem item : ProApplication.dbHelper.getAllBasketItems()) {
            // mainBasketItemId > 0 marks a linked line, which gets " of " and its main line's
            // product id.
            out.add(item.orderNo + ":" + item.productId + " " + item.getQuantity() + " " + item.getUnit()
                    + (item.mainBasketItemId > 0 ? " of " + item.getMainBasketItem().productId : ""));
        }
        return out.toString();
    }

    /** Titles of the product and group cards shown. */
    private static List<String> titles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        // Returns nothing while the list is hidden, and skips cards whose title view is not shown.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
            if (title.isShown()) out.add(title.getText().toString());
        }
        return out;
    }

    private static View card(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the title text and returns the card view inside the row. When nothing
            // matches, it fails with the titles currently shown.
            if (title.equals(text(list.getChildAt(i), R.id.titleTextView))) return list.getChildAt(i).findViewById(R.id.cardView);
        }
        throw new AssertionError("no card " + title + " in " + titles(activity));
    }

    /** The quantity picker of a card: children 0 minus, 1 number, 2 plus. */
    private static ViewGroup picker(Activity activity, String title) {
        return card(activity, title).findViewById(R.id.quantityPicker);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, and empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static String text(Object parent, int id) {
        // Accepts either an Activity or a View as the place to search for the id.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The resource a card's thumbnail shows, or -1 for a downloaded picture. */
    private static int picture(View card) {
        // getCreatedFromResId gives -1 when the drawable was not made from a resource, which is
        // the case for a downloaded picture.
        return shadowOf(((ImageView) card.findViewById(R.id.thumbnailImageView)).getDrawable()).getCreatedFromResId();
    }

    private static String badge(Activity activity) {
        // The badge is the toolbar's text view. When it is not visible, this reads as "".
        TextView badge = activity.findViewById(R.id.toolbar).findViewById(R.id.textView);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static MaterialDialog dialog() {
        // The cast assumes the latest dialog is a MaterialDialog; any other dialog would throw
        // ClassCastException.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void nav(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static MenuItem star(ProductActivity detail) {
        // Toggles the favourite and returns the item. Its checked state changes only after the
        // service answers, which is why callers await it.
        menu(detail, R.id.action_favorite_product);
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_favorite_product);
    }

    private static void search(MainActivity main, String text) {
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view must be expanded before a query is set. Passing true submits the query.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, true);
        idle();
    }

    private BasketActivity openBasket(MainActivity main) {
        // The toolbar's image button opens the basket, and next() returns the new BasketActivity.
        tap(((Toolbar) main.findViewById(R.id.toolbar)).findViewById(R.id.imageButton));
        return next(BasketActivity.class);
    }

    /** The user comes back to an activity that another one covered: it pauses and resumes. */
    private static void returnTo(Activity activity) {
        // Pause and then resume make the covered activity run its resume logic, as it would when
        // the user comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }

    /** Opens the scanner from the toolbar and hands it a result, as its camera view does. */
    private void scan(MainActivity main, String text, BarcodeFormat format) {
        menu(main, R.id.action_barcode);
        BarcodeScannerActivity scanner = next(BarcodeScannerActivity.class);
        scanner.handleResult(new Result(text, null, null, format));
        // Any accepted result must finish the scanner. The main screen is then resumed so it can
        // handle what the scan opened or showed.
        assertTrue(scanner.isFinishing());
        returnTo(main);
    }
}
