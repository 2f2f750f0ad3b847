/*
 * Shows one contact's details in a title-less dialog with a transparent window background and
 * turns each value into an action. The caller builds it with an Activity and assigns the public
 * string fields before showing it, because onCreate copies them into the layout once and calls
 * length() on Name, Mobile, Tell, Fax, eMail and Website, so any of those left null throws there.
 * Rows whose value is too short or starts with "<" are hidden. Dial, browser, share and email
 * handlers read the displayed text back from the TextViews at click time and start intents through
 * the stored Activity. The add-contact button instead passes the raw fields to Contacts_Tools.
 */
package ir.sellario.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ir.sellario.Coole.R;
import ir.sellario.Tools.Contacts_Tools;

public class Contacts_Detail_Dialog extends Dialog {

    /**
     * The click handlers start every intent through this Activity; only the add-contact handler
     * uses the dialog's own context.
     */
    private Activity activity;
    /**
     * Input fields, read only by onCreate and the add-contact handler; Name_Market and UserName
     * are never displayed and reach only Contacts_Tools.
     */
    public String ID_Market,Name_Market,UserName;
    private TextView contact_text_name,contact_text_mobile,contact_text_phone,contact_text_fax,
            contact_text_email,contact_text_web;
    /**
     * Of these, only Mobile, Tell, Fax, eMail and Website are displayed; Note, Address and
     * Office_Location go only to the add-contact call, and Photo is not read in this class.
     */
    public String Family_Name,Mobile,Tell,Fax,eMail,Photo,Website,Note,Address,Office_Location;
    private RelativeLayout Row_Name,Row_Mobile,Row_Phone,Row_Fax,Row_Email,Row_Site,Row_ID;

    /**
     * Shown in the name row, but not passed to add-contact, which receives Name_Market instead.
     */
    public String Name;

    public Contacts_Detail_Dialog(Activity activity) {
        super(activity);

        this.activity = activity;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window lets the layout's own background give the dialog its visible
        // shape.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_contact_details);

        Row_Name = (RelativeLayout) findViewById(R.id.row_name);
        contact_text_name=(TextView) findViewById(R.id.contact_text_name);
        contact_text_name.setText(Name);

        Row_Mobile = (RelativeLayout) findViewById(R.id.row_mobile);
        contact_text_mobile=(TextView) findViewById(R.id.contact_text_mobile);
        contact_text_mobile.setText(Mobile);

        Row_Phone = (RelativeLayout) findViewById(R.id.row_phone);
        contact_text_phone=(TextView) findViewById(R.id.contact_text_phone);
        contact_text_phone.setText(Tell);

        Row_Fax = (RelativeLayout) findViewById(R.id.row_fax);
        contact_text_fax=(TextView) findViewById(R.id.contact_text_fax);
        contact_text_fax.setText(Fax);

        Row_Email = (RelativeLayout) findViewById(R.id.row_email);
        contact_text_email=(TextView) findViewById(R.id.contact_text_email);
        contact_text_email.setText(eMail);

        Row_Site = (RelativeLayout) findViewById(R.id.row_site);
        contact_text_web=(TextView) findViewById(R.id.contact_text_web);
        contact_text_web.setText(Website);

        // hide rows whose value is too short or a "<...>" placeholder
        if(Website.length()<1 || Website.substring(0,1).equals("<")) {
            Row_Site.setVisibility(View.GONE);
        }
        // substring(0,1) sits in the else branch, so it only runs when length is at least 2 and
        // cannot go out of range.
        if(Name.length()<=1) {
            Row_Name.setVisibility(View.GONE);
        } else if(Name.substring(0,1).equals("<")) {
            Row_Name.setVisibility(View.GONE);
        }
        if(Mobile.length()<=1) {
            Row_Mobile.setVisibility(View.GONE);
        } else if(Mobile.substring(0,1).equals("<")) {
            Row_Mobile.setVisibility(View.GONE);
        }
        if(Tell.length()<=1) {
            Row_Phone.setVisibility(View.GONE);
        } else if(Tell.substring(0,1).equals("<")) {
            Row_Phone.setVisibility(View.GONE);
        }
        if(Fax.length()<=1) {
            Row_Fax.setVisibility(View.GONE);
        } else if(Fax.substring(0,1).equals("<")) {
            Row_Fax.setVisibility(View.GONE);
        }
        if(eMail.length()<=1) {
            Row_Email.setVisibility(View.GONE);
        } else if(eMail.substring(0,1).equals("<")) {
            Row_Email.setVisibility(View.GONE);
        }

        // The ID row has no hide rule and is always shown.
        TextView id = (TextView)findViewById(R.id.contact_text_id);
        id.setText(ID_Market);

        final ImageButton imageButton_Mobile=(ImageButton) findViewById(R.id.image_btn_mobile);
        final ImageButton imageButton_Phone=(ImageButton) findViewById(R.id.image_btn_tell);
        final ImageButton imageButton_Contact=(ImageButton) findViewById(R.id.image_btn_add_contact);
        final ImageButton imageButton_Share=(ImageButton) findViewById(R.id.image_btn_share);
        final ImageButton livesearch_web=(ImageButton)findViewById(R.id.image_btn_internet);
        final ImageButton imageButton_Email=(ImageButton) findViewById(R.id.image_btn_email);

        // Click On Contact Mobile Number For Call

        imageButton_Mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent phone= new Intent(Intent.ACTION_DIAL);
                phone.setData(Uri.parse("tel:" +contact_text_mobile.getText()));
                activity.startActivity(phone);
            }
        });
        // Tapping the number text does the same as the mobile button.
        contact_text_mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phone= new Intent(Intent.ACTION_DIAL);
                phone.setData(Uri.parse("tel:" +contact_text_mobile.getText()));
                activity.startActivity(phone);
            }
        });

        // Click On Contact Phone Number For Call

        imageButton_Phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phone= new Intent(Intent.ACTION_DIAL);
                phone.setData(Uri.parse("tel:" +contact_text_phone.getText()));
                activity.startActivity(phone);
            }
        });
        contact_text_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phone= new Intent(Intent.ACTION_DIAL);
                phone.setData(Uri.parse("tel:" +contact_text_phone.getText()));
                activity.startActivity(phone);
            }
        });

        // click to add this contact to your contact list

        imageButton_Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes Tell as the number, not Mobile, together with the market name and
                // username fields.
                Contacts_Tools classInstance=new Contacts_Tools();
                classInstance.addContactMarket(getContext(),Name_Market,UserName,Tell,eMail,Website,Note,Address,
                        Office_Location);
            }
        });

        // sends contacts info and share it

        imageButton_Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // Joins all six displayed fields with newlines, hidden rows included, so an empty
                // fax shows up as a blank line in the shared text.
                share.putExtra(Intent.EXTRA_TEXT, contact_text_name.getText() + "\n" +
                        contact_text_mobile.getText() + "\n" + contact_text_phone.getText() + "\n" +
                        contact_text_fax.getText() + "\n" + contact_text_email.getText() + "\n" +
                        contact_text_web.getText());
                share.setType("text/plain");

                // The chooser lets the user pick the sharing app; unlike the email handler, this
                // start has no catch.
                activity.startActivity(Intent.createChooser(share, "انتخاب برنامه اشتراک گذاری"));
            }
        });

        // open Contact Site in Browser

        livesearch_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = String.valueOf(contact_text_web.getText());

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(url));
                activity.startActivity(browse);
            }
        });
        // Tapping the site text behaves the same as the internet button.
        contact_text_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = String.valueOf(contact_text_web.getText());

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                Intent browse = new Intent(Intent.ACTION_VIEW);
                browse.setData(Uri.parse(url));
                activity.startActivity(browse);
            }
        });

        // click to send contact email using your mail app

        imageButton_Email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                // The message/rfc822 type narrows the chooser to apps that handle email-style
                // messages; EXTRA_EMAIL must be a String array, hence the one-element array.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { String.valueOf(contact_text_email.getText()) });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "کاربر برنامه اوربان");

                // If no app can take the intent, a toast is shown instead of letting the exception
                // escape the click.
                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(activity,
                            "برنامه ارسال ایملی نصب نشده است...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping the email text behaves the same as the email button.
        contact_text_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] { String.valueOf(contact_text_email.getText()) });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "کاربر برنامه اوربان");

                try {
                    activity.startActivity(Intent.createChooser(emailIntent, "ارسال ایمیل..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(activity,
                            "برنامه ارسال ایملی نصب نشده است...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
