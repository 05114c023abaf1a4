/*
 * Robolectric tests that drive the app's screens through the static helpers of AppTestSupport:
 * each test opens an activity with an intent, taps views by id and then checks the toast, the next
 * started activity, the text of a view or the stored preferences. extras() packs every extra the
 * screens read into one intent, so any activity can be opened with it. checkInOrder and tapRow
 * wrap the two recurring patterns: walking a form's required fields one by one, and finding a
 * side-menu row by its text. Tests that need a signed-in user call logIn with USER first, and
 * preferences a screen reads are written before that screen is opened.
 */
package com.ixrolor.shl.helpline;

import static com.ixrolor.shl.helpline.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens, forms and menus, as far as they work without the backend's answers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * A login answer whose user name mixes lower and upper case; later tests expect that name
     * title-cased in the home greeting and in the side-menu welcome row.
     */
    static final String USER = "{\"status\":\"200\",\"uid\":\"1\",\"user\":{\"name\":\"asha RAO\"}}";

    /** The extras that the screens' onCreate read, all in one intent. */
    static Intent extras() {
        // The one sibling image uses the same id (11) and URL as the "id" and "image" extras
        // below, so a screen reading either finds a consistent item.
        ArrayList<ImageItem> siblings = new ArrayList<>();
        siblings.add(new ImageItem("http://www.catalog.example/img/11.png", "Marble", "11", "0"));
        ArrayList<SupplierItem> suppliers = new ArrayList<>();
        // A single supplier, so screens that list the "suppliers" extra have exactly one row to
        // show.
        suppliers.add(new SupplierItem("1", "Shree Marble Works", "Makrana", "Jaipur", "Rajasthan", "India", "Quarry", "Slabs"));
        // The product and category ids agree: product_id 1111 is also the category_id inside
        // search_url and the product stored in USERS_PRODUCT by the manifest test.
        return new Intent().putExtra("id", "11").putExtra("title", "Marble").putExtra("top_category", "STONES")
                .putExtra("imageitems", siblings).putExtra("image", "http://www.catalog.example/img/11.png")
                .putExtra("category_title", "STONES").putExtra("category_id", "11")
                .putExtra("search_url", "http://www.supplier-directory.example/api.php?stub=Home&action=Suppliers&comp_type=All&category_id=1111&city=All&country=All")
                .putExtra("product_id", "1111").putExtra("product_name", "Makrana White Marble").putExtra("suppliers", suppliers);
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        logIn(USER);
        // The chosen product is stored before any screen opens, so screens that read USERS_PRODUCT
        // find one.
        prefs("USERS_PRODUCT").edit().putString("product_id", "1111").commit();
        ActivityInfo[] activities = context().getPackageManager()
                .getPackageInfo(context().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The count is pinned, so adding or removing an activity in the manifest fails here until
        // this number is changed.
        assertEquals(18, activities.length);
        for (ActivityInfo info : activities) {
            // asSubclass throws ClassCastException if a manifest entry is not an Activity, which
            // fails the test with that class.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // new Intent(extras()) gives each activity its own copy, and setClass points it at
            // that activity; of all of them, only CropImageActivity is expected to be finishing
            // right after opening, and the class name is the failure message.
            Activity activity = open(type, new Intent(extras()).setClass(context(), type));
            // the crop stand-in hands its picture back and closes at once
            assertEquals(info.name, type == CropImageActivity.class, activity.isFinishing());
        }
    }

    /** Taps the button until each required field has its message, filling the field each time. */
    static void checkInOrder(Activity form, int button, Object... fieldsAndMessages) {
        // Arguments come in pairs of (view id, expected toast), so an odd count throws at
        // fieldsAndMessages[i + 1]; the pairs must follow the order in which the form checks its
        // fields, because each tap expects the message of the first field still empty.
        for (int i = 0; i < fieldsAndMessages.length; i += 2) {
            click(form, button);
            assertEquals(fieldsAndMessages[i + 1], toast());
            // Filling the field with "x" lets the next tap move on to the next check; no tap
            // follows the last pair, so the form is never submitted with everything filled.
            type(form, (Integer) fieldsAndMessages[i], "x");
        }
    }

    @Test
    public void registrationFormAsksForEachRequiredField() {
        // The registration form opens with an empty intent and needs no extras, unlike the enquiry
        // form below.
        checkInOrder(open(sendEnquiryTabbedActivity.class, new Intent()), R.id.btnsubmit,
                R.id.mobilenumber, "Please enter mobile number.", R.id.userpassword, "Please enter password.",
                R.id.contact_person, "Please enter contact person Name.", R.id.designation, "Please enter designation.",
                R.id.email, "Please enter email.", R.id.company_name, "Please enter company.");
    }

    @Test
    public void enquiryFormAsksForEachRequiredField() {
        checkInOrder(open(SendEnquieryActivity.class, extras()), R.id.btnLogin,
                R.id.userFullname, "Please enter full Name.", R.id.userMobile, "Please enter mobile.",
                R.id.userProducts, "Please enter product name.", R.id.txtState, "Please enter state.",
                R.id.txtCity, "Please enter city.", R.id.userStreet, "Please enter address.",
                R.id.userPincode, "Please enter pincode.", R.id.enquiry_txt, "Please enter your query.");
    }

    @Test
    public void loginFormAsksForMobileAndPassword() {
        checkInOrder(open(MLogin.class, new Intent()), R.id.btnlogin,
                R.id.mobilenumber, "Please enter mobile number.", R.id.userpassword, "Please enter password.");
    }

    @Test
    public void requirementFormAsksForDetails() {
        // The first breadcrumb decides which category the requirement form is built for; it is
        // written before open so onCreate reads STONES.
        prefs("SelectedCategory").edit().putString("breadcrump1", "STONES").commit();
        Activity stones = open(UsersRequirmentActivity.class, extras());
        click(stones, R.id.btnsubmit);
        assertEquals("Please select enquiry details.", toast());
        // Ticking slabs while the enquiry text stays empty still gives the same toast, and the
        // progress bar stays hidden.
        click(stones, R.id.chk_slabs);
        type(stones, R.id.enquirytxt, "");
        click(stones, R.id.btnsubmit);
        assertEquals("Please select enquiry details.", toast());
        assertFalse(shown(stones, R.id.progressBar1));

        // With another category the enquiry-detail view is hidden, yet submitting still asks for
        // details.
        prefs("SelectedCategory").edit().putString("breadcrump1", "HANDICRAFTS").commit();
        Activity other = open(UsersRequirmentActivity.class, extras());
        assertFalse(shown(other, R.id.enquiry_detail_id));
        click(other, R.id.btnsubmit);
        assertEquals("Please select enquiry details.", toast());
    }

    @Test
    public void homeIconsOpenTheirScreens() {
        Activity home = open(MenuIconActivity.class, new Intent());
        click(home, R.id.itemsearch);
        started(home, searchProdActivity.class);
        click(home, R.id.itemgalley);
        started(home, ProductListActivity.class);
        click(home, R.id.itemadd);
        started(home, AddProductActivity.class);
        click(home, R.id.itemmanual);
        started(home, AboutActivity.class);
        click(home, R.id.txtlogout);
        // The logout icon tells MLogin so by the extra "logout" = "1".
        assertEquals("1", started(home, MLogin.class).getStringExtra("logout"));
    }

    /**
     * Each row is built from the drawer's adapter with no view to reuse and matched on the exact,
     * case-sensitive text of R.id.item_text. The next started intent is then taken from
     * Robolectric's record, so a row that starts nothing yields null, unless an earlier start was
     * left unread. No matching row throws AssertionError.
     */
    static Intent tapRow(Activity screen, String title) {
        GridView menu = (GridView) screen.findViewById(R.id.left_drawer);
        ListAdapter rows = menu.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            android.view.View row = rows.getView(i, null, menu);
            if (((TextView) row.findViewById(R.id.item_text)).getText().toString().equals(title)) {
                row.performClick();
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void sideMenuRowsOpenTheirScreens() {
        Activity about = open(AboutActivity.class, new Intent());
        // All four product groups lead to the same search screen.
        for (String group : new String[] {"Stones", "Technology", "Handicraft", "Other Products"}) {
            assertEquals(searchProdActivity.class.getName(), tapRow(about, group).getComponent().getClassName());
        }
        assertEquals(ProductListActivity.class.getName(), tapRow(about, "My Gallery").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), tapRow(about, "About").getComponent().getClassName());
        assertEquals(MLogin.class.getName(), tapRow(about, "Login").getComponent().getClassName());
        // Contact Us starts no activity.
        assertNull(tapRow(about, "Contact Us"));

        // Once logged in, the drawer offers a welcome row and Logout in place of Login.
        logIn(USER);
        Activity loggedIn = open(AboutActivity.class, new Intent());
        assertNull(tapRow(loggedIn, "Welcome Asha Rao"));
        assertEquals("1", tapRow(loggedIn, "Logout").getStringExtra("logout"));
    }

    @Test
    public void logoutEndsTheSession() {
        logIn(USER);
        Activity home = open(MenuIconActivity.class, new Intent());
        assertEquals("Hello Asha Rao", ((TextView) home.findViewById(R.id.txtname)).getText().toString());
        click(home, R.id.txtlogout);
        follow(home, MLogin.class);
        // Logout leaves logged_in at "0" and removes user_id, and a freshly opened home screen
        // then shows an empty greeting.
        assertEquals("0", prefs("Users Enquiry").getString("logged_in", null));
        assertFalse(prefs("Users Enquiry").contains("user_id"));
        assertEquals("", ((TextView) open(MenuIconActivity.class, new Intent()).findViewById(R.id.txtname)).getText().toString());
    }

    @Test
    public void aboutHandsTheManualToAViewer() {
        Activity about = open(AboutActivity.class, new Intent());
        assertEquals("About Us", ((TextView) about.findViewById(R.id.about_content_title)).getText().toString());
        click(about, R.id.btnmanual);
        // The manual is not shown in the app; a VIEW intent with the PDF's URL is handed to
        // whatever viewer handles it.
        Intent viewer = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.parse("http://www.sample-vendor.example/appmanual/appmanual.pdf"), viewer.getData());
        assertTrue(((TextView) about.findViewById(R.id.about_content)).getText().length() > 0);
    }

    @Test
    public void supplierFormWithoutAChosenProductShowsNophoto() {
        // Opened with no extras at all, the supplier form still sets a drawable on the main
        // product image.
        Activity form = open(SearchResultActivity.class, new Intent());
        assertNotNull(((ImageView) form.findViewById(R.id.product_image_main)).getDrawable());
    }

    @Test
    public void cancelClosesTheEnquiryForm() {
        Activity form = open(SendEnquieryActivity.class, extras());
        // Cancel finishes the activity at once.
        click(form, R.id.btnCancel);
        assertTrue(form.isFinishing());
    }
}
