/*
 * Drives the screens under Robolectric, opening each one with the intent its predecessor started,
 * through AppTestSupport. Each test then checks the texts, spinner entries, shared preferences and
 * the requests the backend recorded. Session and product state are written straight into the
 * "Users Enquiry", "USERS_PRODUCT" and "SelectedCategory" preference files that the screens read.
 * Network failure is produced by pointing the JVM-wide default ProxySelector at a closed local
 * port for a block of steps, then restoring it. requirementForm and registrationForm are shared
 * paths that several tests continue from.
 */
package com.ixrolor.shl.helpline;

import static com.ixrolor.shl.helpline.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs end to end, through the screens as the app joins them, with the stand-in backend answering. */
@RunWith(RobolectricTestRunner.class)
public class JourneyTest {
    /**
     * logIn stores this as the session's user_id. It has the shape of a login answer: status, uid,
     * and the user's name.
     */
    static final String USER = "{\"status\":\"200\",\"uid\":\"1\",\"user\":{\"name\":\"Asha Rao\"}}";

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The loop guard checks for a missing adapter on every pass, so a view without one yields an
     * empty list. String.valueOf turns each item into its display text, and a null item becomes
     * "null".
     */
    static List<String> entries(AdapterView<?> view) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            entries.add(String.valueOf(view.getAdapter().getItem(i)));
        }
        return entries;
    }

    /** Chooses the entry once it is there; again if a later answer replaced the spinner's entries. */
    static void choose(Spinner spinner, String entry) {
        // waitUntil calls this every tick. The selection is set only when the entry is present and
        // not already chosen, and the result reports whether it is chosen now. So if entries
        // arrive late, or a later answer replaces them, the next tick picks the entry again.
        // Example: with entries ["All"], ticks return false; once ["All", "India"] arrives, index
        // 1 is selected and the wait ends.
        waitUntil("the choice of " + entry, () -> {
            if (!entry.equals(String.valueOf(spinner.getSelectedItem())) && entries(spinner).contains(entry)) {
                spinner.setSelection(entries(spinner).indexOf(entry));
            }
            return entry.equals(String.valueOf(spinner.getSelectedItem()));
        });
    }

    /**
     * Writes the three keys the screens read for the chosen product. The image URL is built from
     * the id, so product "212" gets an image path ending in "212.png".
     */
    static void product(String id, String name) {
        prefs("USERS_PRODUCT").edit().putString("product_id", id).putString("product_name", name)
                .putString("product_image_url", "http://www.catalog.example/img/" + id + ".png").commit();
    }

    @Test
    public void stonesSearchGoesThroughColoursToTheSupplierForm() {
        logIn(USER);
        Activity level1 = open(searchProdActivity.class, new Intent());
        tapItem((GridView) level1.findViewById(R.id.gridView1), "STONES");
        Activity level2 = follow(level1, searchProd2Activity.class);
        // Level 2's heading joins "PRODUCT SEARCH" and the tapped group's title with " / ".
        assertEquals("PRODUCT SEARCH / STONES", text(level2, R.id.textView2));
        tapItem((GridView) level2.findViewById(R.id.gridView2), "Marble");
        Activity level3 = follow(level2, searchProd3Activity.class);
        Spinner colours = (Spinner) level3.findViewById(R.id.color_search);
        // Under STONES, level 3 shows the colour spinner; under TECHNOLOGY it stays hidden, as the
        // next test checks.
        assertTrue(shown(level3, R.id.color_search));
        choose(colours, "White");
        tapItem((GridView) level3.findViewById(R.id.gridView), "Makrana White Marble");
        Activity level4 = follow(level3, searchProd4Activity.class);
        assertEquals("STONES/Marble/Makrana White Marble", text(level4, R.id.txtmsg1));
        tapItem((GridView) level4.findViewById(R.id.gridView), "Makrana Slabs");
        Activity form = follow(level4, SearchResultActivity.class);
        assertEquals("Suppliers for STONES/Marble/Makrana Slabs", text(form, R.id.txt_view_result_heading));
        Spinner countries = (Spinner) form.findViewById(R.id.country_spinner);
        // The country entries come from the backend, so the test waits for them. "All" is the
        // first entry.
        waitUntil("the countries", () -> entries(countries).equals(List.of("All", "India")));
        click(form, R.id.searchButton);
        // Nothing was chosen on the form, so every filter in the search URL is "All". The category
        // is the id of the product tapped at level 4, 11111.
        assertTrue(started(form, SearchSupllierGridActivity.class).getStringExtra("search_url")
                .endsWith("action=Suppliers&comp_type=All&category_id=11111&city=All&country=All"));

        // opened again, level 1 counts only the groups of its own answer
        GridView again = (GridView) open(searchProdActivity.class, new Intent()).findViewById(R.id.gridView1);
        waitUntil("the groups again", () -> again.getAdapter() != null);
        // ParseJSON keeps its arrays and llen in static fields shared by every screen. A count of
        // 4 here shows the second parse replaced the first one's results instead of adding to
        // them.
        assertEquals(4, ParseJSON.llen);
    }

    @Test
    public void otherGroupsShowTheGridAtOnceAndLeavesGoStraightOn() {
        // No session is stored in this test, so every leaf ends at MLogin. Before redirecting, the
        // screen stores the chosen product.
        Activity level1 = open(searchProdActivity.class, new Intent());
        tapItem((GridView) level1.findViewById(R.id.gridView1), "TECHNOLOGY");
        Activity level2 = follow(level1, searchProd2Activity.class);
        tapItem((GridView) level2.findViewById(R.id.gridView2), "Machinery");
        Activity level3 = follow(level2, searchProd3Activity.class);
        assertFalse(shown(level3, R.id.color_search));
        tapItem((GridView) level3.findViewById(R.id.gridView), "Cutting Machines");
        started(level3, MLogin.class); // not logged in
        assertEquals("211", prefs("USERS_PRODUCT").getString("product_id", null));

        // a sibling without children, chosen in the spinner: its own detail becomes the product
        tapItem((GridView) level2.findViewById(R.id.gridView2), "Tools");
        Activity tools = follow(level2, searchProd3Activity.class);
        choose((Spinner) tools.findViewById(R.id.name_search), "Software");
        started(tools, MLogin.class);
        assertEquals("23", prefs("USERS_PRODUCT").getString("product_id", null));

        // a sub-category without children: its own detail becomes the product
        tapItem((GridView) level2.findViewById(R.id.gridView2), "Software");
        Activity leaf = follow(level2, searchProd3Activity.class);
        started(leaf, MLogin.class);
        assertEquals("Software", prefs("USERS_PRODUCT").getString("product_name", null));
        assertEquals("", prefs("SelectedCategory").getString("breadcrump3", null));

        // level 4 of a product without children loads it and goes on to the supplier form
        logIn(USER);
        tapItem((GridView) level2.findViewById(R.id.gridView2), "Machinery");
        Activity machinery = follow(level2, searchProd3Activity.class);
        tapItem((GridView) machinery.findViewById(R.id.gridView), "Polishing Machines");
        started(follow(machinery, searchProd4Activity.class), SearchResultActivity.class);
        assertEquals("212", prefs("USERS_PRODUCT").getString("product_id", null));
        assertEquals("Polishing Machines", prefs("SelectedCategory").getString("breadcrump3", null));
    }

    /** Runs the steps with every connection refused, as when the device is offline. */
    static void offline(Runnable steps) {
        // The previous selector is kept so finally can restore it. That happens even when an
        // assertion inside fails, which keeps later tests able to reach the backend.
        ProxySelector before = ProxySelector.getDefault();
        // Every HTTP connection goes through this proxy on port 9 of the loopback address. The
        // connection is refused there, and Volley reports NoConnectionError.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(before);
        }
    }

    static void saysItIsOffline(Activity screen) {
        // A screen counts as having reported the error once its progress bar is no longer visible
        // and a toast exists. So each screen must have a progressBar1.
        waitUntil("the error", () -> !shown(screen, R.id.progressBar1) && toast() != null);
        assertTrue(toast().contains("NoConnectionError"));
        // Clearing the toast stops the next call's toast() != null check from seeing this one.
        ShadowToast.reset();
    }

    @Test
    public void offlineSearchLevelsStopTheirProgressAndSaySo() {
        offline(() -> {
            saysItIsOffline(open(searchProdActivity.class, new Intent()));
            // Level 2 is opened directly with the same three extras level 1 would put on its
            // intent.
            saysItIsOffline(open(searchProd2Activity.class, new Intent().putExtra("id", "2").putExtra("title", "TECHNOLOGY")
                    .putExtra("top_category", "TECHNOLOGY")));
            ArrayList<ImageItem> siblings = new ArrayList<>();
            siblings.add(new ImageItem("http://www.catalog.example/img/21.png", "Machinery", "21", "0"));
            // Level 3 is opened twice, under TECHNOLOGY and under STONES, because STONES screens
            // show the colour spinner and the others do not.
            saysItIsOffline(open(searchProd3Activity.class, new Intent().putExtra("id", "21").putExtra("title", "Machinery")
                    .putExtra("top_category", "TECHNOLOGY").putExtra("imageitems", siblings)));
            saysItIsOffline(open(searchProd3Activity.class, new Intent().putExtra("id", "21").putExtra("title", "Machinery")
                    .putExtra("top_category", "STONES").putExtra("imageitems", siblings)));
            // Level 4 reads its product from preferences rather than its intent, so the product is
            // stored before it opens.
            product("212", "Polishing Machines");
            saysItIsOffline(open(searchProd4Activity.class, new Intent()));
        });
    }

    static Uri picture(int width, int height) throws IOException {
        // A solid-colour bitmap of exactly the requested size. The resizing tests check this size
        // after the upload.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(180, 140, 60));
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file Uri is the form a picked picture arrives in the chooser's result data.
        return Uri.fromFile(file);
    }

    /** Taps the picture, chooses one in the system chooser, and lets the crop stand-in hand it back. */
    static void pickPicture(Activity form, Uri picture) {
        click(form, R.id.req_image);
        // Tapping the picture starts a system chooser, which is answered with the file as if the
        // user had picked it.
        Intent chooser = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        // The form then asks the crop activity to crop the picture. That activity is opened with
        // the request, and its result code and intent are handed back to the form.
        Intent cropRequest = started(form, CropImageActivity.class);
        Activity crop = open(CropImageActivity.class, cropRequest);
        shadowOf(form).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static Activity requirementForm() {
        logIn(USER);
        product("1111", "Makrana White Marble");
        prefs("SelectedCategory").edit().putString("breadcrump1", "STONES").putString("breadcrump2", "Marble")
                .putString("breadcrump3", "Makrana White Marble").commit();
        Activity form = open(SearchResultActivity.class, new Intent());
        Spinner countries = (Spinner) form.findViewById(R.id.country_spinner);
        // The city and type spinners fill from the backend on their own. The test waits for both
        // before choosing a country, so a late answer cannot replace the choice.
        waitUntil("the cities", () -> entries((Spinner) form.findViewById(R.id.city_spinner)).equals(List.of("All", "Jaipur", "Verona")));
        waitUntil("the types", () -> entries((Spinner) form.findViewById(R.id.manufacturer_spinner)).equals(List.of("All", "Manufacturer", "Trader")));
        choose(countries, "India");
        click(form, R.id.searchButton);
        Activity grid = follow(form, SearchSupllierGridActivity.class);
        GridView suppliers = (GridView) grid.findViewById(R.id.grid_search_result);
        // With the country set to India the backend returns two suppliers; with "All" it returns
        // three, as in nextNeedsATickedSupplier.
        waitUntil("the suppliers", () -> suppliers.getAdapter() != null && suppliers.getAdapter().getCount() == 2);
        assertFalse(shown(grid, R.id.recvoundinfo));
        // the adapter gives the row's views its position as id: find them by the row's shape
        ViewGroup row = (ViewGroup) suppliers.getAdapter().getView(1, null, suppliers);
        ViewGroup line = (ViewGroup) row.getChildAt(0);
        Button more = (Button) line.getChildAt(1);
        // Pressing the toggle shows the detail, which ends with the supplier's state and country,
        // and the button text becomes "-".
        more.performClick();
        assertEquals("-", more.getText().toString());
        TextView detail = (TextView) row.getChildAt(1);
        assertEquals(View.VISIBLE, detail.getVisibility());
        assertTrue(detail.getText().toString().endsWith("Rajasthan India"));
        ((CheckBox) line.getChildAt(0)).performClick();
        click(grid, R.id.btnnext);
        return follow(grid, UsersRequirmentActivity.class);
    }

    @Test
    public void supplierSearchLeadsToARequirementWithAPicture() throws Exception {
        Activity requirement = requirementForm();
        assertEquals("Send Enquiry for STONES/Marble/Makrana White Marble", text(requirement, R.id.txtyourreq));
        pickPicture(requirement, picture(300, 200));
        click(requirement, R.id.chk_slabs);
        type(requirement, R.id.enquirytxt, "200 m2 of polished slabs");
        // The first submit fails while offline and the form stays. The second submit, back online,
        // must still send the same picture and fields.
        offline(() -> {
            click(requirement, R.id.btnsubmit);
            saysItIsOffline(requirement);
        });
        click(requirement, R.id.btnsubmit);
        Activity thanks = follow(requirement, EnquiryThanksActivity.class);
        assertTrue(text(thanks, R.id.txtthanks).contains("Makrana White Marble"));

        List<Map<String, String>> sent = posted("saveUserSupplier");
        Map<String, String> enquiry = sent.get(sent.size() - 1);
        assertEquals("4", enquiry.get("comma_sep_ids"));
        // Ticking chk_slabs is sent as enquiry_detail "Slab".
        assertEquals("Slab", enquiry.get("enquiry_detail"));
        assertEquals("200 m2 of polished slabs", enquiry.get("enquirytxt"));
        byte[] jpeg = Base64.decode(enquiry.get("product_image"), Base64.DEFAULT);
        // The uploaded picture is JPEG, whatever the picked file was: its first two bytes are the
        // JPEG start marker FF D8.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        // scaled so that its shorter side is 400 px, in its own shape
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 300 x 200 picture is scaled by 2 so its shorter side reaches 400, giving 600 x 400.
        assertEquals(600, picture.getWidth());
        assertEquals(400, picture.getHeight());
    }

    @Test
    public void aRequirementOfAnotherGroupKeepsThePicturesShape() throws Exception {
        logIn(USER);
        prefs("SelectedCategory").edit().putString("breadcrump1", "HANDICRAFTS").putString("breadcrump2", "Sculptures")
                .putString("breadcrump3", "Statues").commit();
        ArrayList<SupplierItem> suppliers = new ArrayList<>();
        suppliers.add(new SupplierItem("7", "Artisan Crafts", "Tajganj", "Agra", "Uttar Pradesh", "India", "", ""));
        // The requirement form is opened directly, with the extras the supplier grid would pass:
        // product id, product name and the ticked suppliers.
        Activity requirement = open(UsersRequirmentActivity.class, new Intent().putExtra("product_id", "311")
                .putExtra("product_name", "Statues").putExtra("suppliers", suppliers));
        pickPicture(requirement, picture(200, 300));
        type(requirement, R.id.enquirytxt, "A statue for the garden");
        offline(() -> {
            click(requirement, R.id.btnsubmit);
            saysItIsOffline(requirement);
        });
        click(requirement, R.id.btnsubmit);
        follow(requirement, EnquiryThanksActivity.class);
        List<Map<String, String>> sent = posted("saveUserSupplier");
        byte[] jpeg = Base64.decode(sent.get(sent.size() - 1).get("product_image"), Base64.DEFAULT);
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A 200 x 300 portrait is also scaled by 2, to 400 x 600. The long side stays the height.
        assertEquals(400, picture.getWidth());
        assertEquals(600, picture.getHeight());
    }

    @Test
    public void aPictureOver400PixelsIsRefused() throws Exception {
        Activity requirement = requirementForm();
        // Counting the saveUserSupplier requests before and after shows that the refused submit
        // sends nothing.
        int before = posted("saveUserSupplier").size();
        pickPicture(requirement, picture(500, 300));
        click(requirement, R.id.chk_tiles);
        type(requirement, R.id.enquirytxt, "tiles");
        click(requirement, R.id.btnsubmit);
        assertEquals("Please select image with the size more the 400 x 400 current is 300 X 500", toast());
        // The progress bar is not left showing after the refusal.
        assertFalse(shown(requirement, R.id.progressBar1));
        assertEquals(before, posted("saveUserSupplier").size());
    }

    @Test
    public void nextNeedsATickedSupplier() {
        product("1111", "Makrana White Marble");
        Activity grid = open(SearchSupllierGridActivity.class, new Intent().putExtra("search_url",
                "http://www.supplier-directory.example/api.php?stub=Home&action=Suppliers&comp_type=All&category_id=1111&city=All&country=All"));
        GridView suppliers = (GridView) grid.findViewById(R.id.grid_search_result);
        waitUntil("the suppliers", () -> suppliers.getAdapter() != null && suppliers.getAdapter().getCount() == 3);
        // With no supplier ticked, Next starts no screen.
        click(grid, R.id.btnnext);
        assertNull(shadowOf(grid).getNextStartedActivity());

        // a row recycled for another supplier shows that supplier's own tick
        ViewGroup row = (ViewGroup) suppliers.getAdapter().getView(0, null, suppliers);
        CheckBox tick = (CheckBox) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        tick.performClick();
        // getView reuses the same row for supplier 1 and then for supplier 0 again. The tick
        // follows the supplier's position, not the view.
        suppliers.getAdapter().getView(1, row, suppliers);
        assertFalse(tick.isChecked());
        suppliers.getAdapter().getView(0, row, suppliers);
        assertTrue(tick.isChecked());
    }

    @Test
    public void anEmptySupplierAnswerSaysNoRecord() {
        Activity grid = open(SearchSupllierGridActivity.class, new Intent().putExtra("search_url",
                "http://www.supplier-directory.example/api.php?stub=Home&action=Suppliers&comp_type=Exporter&category_id=1111&city=All&country=All"));
        waitUntil("the empty answer", () -> shown(grid, R.id.recvoundinfo));
        // An empty answer still installs an adapter, with zero items, and it also shows the
        // no-record message.
        assertEquals(0, ((GridView) grid.findViewById(R.id.grid_search_result)).getAdapter().getCount());
    }

    static Activity registrationForm(String mobile) {
        Activity login = open(MLogin.class, new Intent());
        // Registration is reached from the login screen's register button. The helper returns the
        // form right after submitting, without waiting for the answer.
        click(login, R.id.btnregister);
        Activity form = follow(login, sendEnquiryTabbedActivity.class);
        type(form, R.id.mobilenumber, mobile);
        type(form, R.id.userpassword, "pass77");
        type(form, R.id.contact_person, "ravi kumar");
        type(form, R.id.designation, "Architect");
        type(form, R.id.email, "ravi@example.com");
        type(form, R.id.company_name, "Kumar Builders");
        click(form, R.id.btnsubmit);
        return form;
    }

    @Test
    public void registeringStoresTheSessionAndGreets() throws Exception {
        // After registering, the app goes on to the supplier search form, which needs a stored
        // product.
        product("1111", "Makrana White Marble");
        Activity form = registrationForm("9100000001");
        started(form, SearchResultActivity.class);
        assertEquals("1", prefs("Users Enquiry").getString("logged_in", null));
        // The greeting capitalises each word of the contact person typed as "ravi kumar".
        assertEquals("Hello Ravi Kumar", text(open(MenuIconActivity.class, new Intent()), R.id.txtname));
        // posted is called twice and the last recorded request is used, since earlier tests may
        // have registered too.
        Map<String, String> sent = posted("saveUserDetail").get(posted("saveUserDetail").size() - 1);
        assertEquals("Kumar Builders", sent.get("company_name"));
        assertEquals("Company", sent.get("user_type")); // the default choice

        // the same mobile number again: the server's message, and the form stays
        Activity again = registrationForm("9100000001");
        // The number registered just above is refused. The backend's message is shown as a toast
        // and no screen starts.
        waitUntil("the server's answer", () -> toast() != null && toast().contains("already registered"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    static Activity login(String mobile, String password) {
        Activity login = open(MLogin.class, new Intent());
        type(login, R.id.mobilenumber, mobile);
        type(login, R.id.userpassword, password);
        click(login, R.id.btnlogin);
        return login;
    }

    @Test
    public void loginChecksThePair() throws Exception {
        Activity wrong = login("9000000001", "not-it");
        waitForToast("Wrong mobile number or password.");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // "0" is also the fallback when the key is absent, so this passes whether the key was
        // never written or was written as "0".
        assertEquals("0", prefs("Users Enquiry").getString("logged_in", "0"));

        product("1111", "Makrana White Marble");
        started(login("9000000001", "secret1"), SearchResultActivity.class);
        assertEquals("1", prefs("Users Enquiry").getString("logged_in", null));
        assertEquals("Hello Asha Rao", text(open(MenuIconActivity.class, new Intent()), R.id.txtname));
    }

    @Test
    public void myGalleryListsWhatAddProductSaved() {
        Activity add = open(AddProductActivity.class, new Intent());
        // Without a session, AddProductActivity sends the user to MLogin. After logging in, MLogin
        // starts AddProductActivity again.
        Activity login = follow(add, MLogin.class);
        type(login, R.id.mobilenumber, "9000000001");
        type(login, R.id.userpassword, "secret1");
        click(login, R.id.btnlogin);
        add = follow(login, AddProductActivity.class);
        choose((Spinner) add.findViewById(R.id.group_spinner), "TECHNOLOGY");
        choose((Spinner) add.findViewById(R.id.category_spinner), "Machinery");
        click(add, R.id.btnchoose);
        Intent request = started(add, SelectFromGalleryActivity.class);
        // Choosing Machinery under TECHNOLOGY passes its category id, 21, to the gallery picker.
        assertEquals("21", request.getStringExtra("category_id"));
        Activity gallery = open(SelectFromGalleryActivity.class, request);
        GridView pictures = (GridView) gallery.findViewById(R.id.select_from_galley_grid);
        waitUntil("the pictures", () -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 4);
        // Index 3 is the last of the four pictures. Its result intent is fed back to the add form,
        // which takes the picture's name.
        pictures.performItemClick(null, 3, 3);
        shadowOf(add).receiveResult(request, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertEquals("Edge Cutter Photo", text(add, R.id.product_name));
        click(add, R.id.btnsave);
        Activity mine = follow(add, ProductListActivity.class);
        GridView products = (GridView) mine.findViewById(R.id.gridViewProductList);
        // The saved picture is appended to the user's product list, which grows to three entries
        // with the new one at index 2.
        waitUntil("the saved picture", () -> products.getAdapter() != null && products.getAdapter().getCount() == 3);
        View last = products.getAdapter().getView(2, null, products);
        assertEquals("Edge Cutter Photo", ((TextView) last.findViewById(R.id.item_text)).getText().toString());
    }

    @Test
    public void theGalleryPickerListsThreePicturesAndSaysWhenThereAreNone() {
        // Category 11 has three pictures, so the empty message stays hidden. Category 13 has none
        // and shows it.
        Activity three = open(SelectFromGalleryActivity.class, new Intent().putExtra("category_id", "11"));
        GridView pictures = (GridView) three.findViewById(R.id.select_from_galley_grid);
        waitUntil("the pictures", () -> pictures.getAdapter() != null);
        assertEquals(3, pictures.getAdapter().getCount());
        assertFalse(shown(three, R.id.msgwrapper));

        Activity none = open(SelectFromGalleryActivity.class, new Intent().putExtra("category_id", "13"));
        waitUntil("the message", () -> shown(none, R.id.msgwrapper));
        assertEquals("No products found for selected category", text(none, R.id.msg));
    }

    @Test
    public void sendEnquiryPostsTheForm() {
        ArrayList<SupplierItem> suppliers = new ArrayList<>();
        suppliers.add(new SupplierItem("1", "Shree Marble Works", "Makrana", "Jaipur", "Rajasthan", "India", "", ""));
        suppliers.add(new SupplierItem("5", "Marmi Italia", "", "Verona", "Veneto", "Italy", "", ""));
        Activity form = open(SendEnquieryActivity.class, new Intent().putExtra("product_id", "1111")
                .putExtra("product_name", "Makrana White Marble").putExtra("suppliers", suppliers));
        assertEquals("Fill below information and send enquiry for Makrana White Marble", text(form, R.id.lblHeading2));
        type(form, R.id.userFullname, "Meera Shah");
        type(form, R.id.userMobile, "9200000002");
        type(form, R.id.userProducts, "White marble");
        type(form, R.id.txtState, "Gujarat");
        type(form, R.id.txtCity, "Surat");
        type(form, R.id.userStreet, "Ring Road 4");
        type(form, R.id.userPincode, "395002");
        type(form, R.id.enquiry_txt, "Price for 50 slabs?");
        click(form, R.id.btnLogin);
        Activity thanks = follow(form, EnquiryThanksActivity.class);
        assertTrue(text(thanks, R.id.txtthanks).contains("Makrana White Marble"));
        List<Map<String, String>> sent = posted("SendEnquiry");
        Map<String, String> enquiry = sent.get(sent.size() - 1);
        // The suppliers' ids are joined with ", ", so ids "1" and "5" are sent as "1, 5".
        assertEquals("1, 5", enquiry.get("suppliers_ids"));
        // product_name posts what was typed in userProducts, not the product name carried by the
        // intent.
        assertEquals("White marble", enquiry.get("product_name"));
        assertEquals("Price for 50 slabs?", enquiry.get("query_txt"));
    }

    @Test
    public void productDetailShowsTheProductAndItsEnquiryOpensItsSupplierSearch() {
        Activity detail = open(ProdDetailActivity.class, new Intent().putExtra("title", "Absolute Black").putExtra("category_id", "1211"));
        ImageView picture = (ImageView) detail.findViewById(R.id.product_image);
        // The picture loads asynchronously, so the test waits until the ImageView has a drawable.
        waitUntil("the picture", () -> picture.getDrawable() != null);
        click(detail, R.id.btnenquery);
        Activity form = follow(detail, SearchResultActivity.class);
        Spinner types = (Spinner) form.findViewById(R.id.manufacturer_spinner);
        // Product 1211 has its own supplier types, Exporter and Trader, unlike 1111's Manufacturer
        // and Trader. This shows the form searched for the detail's category.
        waitUntil("the types", () -> entries(types).equals(List.of("All", "Exporter", "Trader")));
        click(form, R.id.searchButton);
        assertTrue(started(form, SearchSupllierGridActivity.class).getStringExtra("search_url").contains("&category_id=1211&"));
    }
}
