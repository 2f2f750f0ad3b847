/*
 * Writes new device contacts and checks for existing ones by phone number. Each add method builds
 * a batch of ContentProviderOperations: newContact puts the raw-contact insert first plus the
 * display name, addPhone and addData append data rows that back-reference that first insert, and
 * apply sends the batch in one applyBatch call. Failures are caught and logged, with a toast only
 * for the shop card.
 */
package ir.sellario.Tools;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Reads and adds phone contacts through ContactsContract (READ/WRITE_CONTACTS).
 */
public class Contacts_Tools {

    private static final String TAG = "Coole_Contact";

    /** True when a contact has this phone number. */
    public boolean contactExists(Context context, String number) {
        // PhoneLookup matches the number as a phone number rather than as exact text; Uri.encode
        // keeps characters such as '+' or '#' from breaking the path.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        String[] projection = {ContactsContract.PhoneLookup._ID};
        Cursor cursor = context.getContentResolver().query(lookupUri, projection, null, null, null);
        // The resolver can return null for the query; that is treated as no match.
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /** The app's SMS centre: one contact holding the three SMS lines. */
    public void addContactSMSCenter(Context context, String Line1, String Line2, String Line3) {
        // No existing contact is checked here, so each call adds another "Coole" entry; empty or
        // null lines are left out by addData.
        ArrayList<ContentProviderOperation> ops = newContact("Coole");
        addPhone(ops, Line1, CommonDataKinds.Phone.TYPE_WORK);
        addPhone(ops, Line2, CommonDataKinds.Phone.TYPE_WORK);
        addPhone(ops, Line3, CommonDataKinds.Phone.TYPE_WORK);
        // Runs silently: no toast in either outcome.
        apply(context, ops, false);
    }

    /** A shop's contact card. */
    public void addContactMarket(Context context, String Name_Market, String UserName, String Tell, String eMail,
                                 String Website, String Note, String Address, String Office_Location) {
        // The shop name serves both as the display name and, below, as the organisation's company.
        ArrayList<ContentProviderOperation> ops = newContact(Name_Market);
        addPhone(ops, Tell, CommonDataKinds.Phone.TYPE_WORK);
        addData(ops, CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, eMail,
                CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK);
        addData(ops, CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL, Website,
                CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_WORK);
        addData(ops, CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, CommonDataKinds.Nickname.NAME, UserName,
                CommonDataKinds.Nickname.TYPE, CommonDataKinds.Nickname.TYPE_DEFAULT);
        // The note row has no type column, so null is passed and the 0 is never written.
        addData(ops, CommonDataKinds.Note.CONTENT_ITEM_TYPE, CommonDataKinds.Note.NOTE, Note, null, 0);
        addData(ops, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, Address,
                CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK);
        // Built directly rather than through addData, so this organisation row is added even when
        // Office_Location is empty.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.Organization.COMPANY, Name_Market)
                .withValue(CommonDataKinds.Organization.OFFICE_LOCATION, Office_Location)
                .withValue(CommonDataKinds.Organization.TYPE, CommonDataKinds.Organization.TYPE_WORK)
                .build());
        apply(context, ops, true);
    }

    private ArrayList<ContentProviderOperation> newContact(String displayName) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Must stay at index 0: every data row refers to it with
        // withValueBackReference(RAW_CONTACT_ID, 0), which takes the id from this insert's result.
        // Null account type and name make a contact that is not tied to any sync account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        addData(ops, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME,
                displayName, null, 0);
        return ops;
    }

    private void addPhone(ArrayList<ContentProviderOperation> ops, String number, int type) {
        addData(ops, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, number,
                CommonDataKinds.Phone.TYPE, type);
    }

    /** One data row of the new raw contact; empty values are skipped. */
    private void addData(ArrayList<ContentProviderOperation> ops, String mimeType, String column, String value,
                         String typeColumn, int type) {
        if (value == null || value.isEmpty()) {
            return;
        }
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType)
                .withValue(column, value);
        // A null typeColumn (name and note rows) means the type argument is not written.
        if (typeColumn != null) {
            builder.withValue(typeColumn, type);
        }
        ops.add(builder.build());
    }

    private void apply(Context context, ArrayList<ContentProviderOperation> ops, boolean showToast) {
        try {
            // The whole batch goes in one call; any exception from it, for example without
            // WRITE_CONTACTS permission, is caught below, so callers never see it.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            Log.d(TAG, "Contact added.");
            if (showToast) {
                Toast.makeText(context, "به مخاطبین افزوده شد", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d(TAG, "Unable to add contact: " + e.getMessage());
            if (showToast) {
                Toast.makeText(context, "افزودن به مخاطبین ممکن نشد", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
