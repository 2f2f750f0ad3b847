/*
 * Opens the screen a tapped notification points to. It reads the notification fields from the
 * "data" bundle extra and switches on CLICK_JOB to open a market, a profile, a product, the
 * message box, an external URI or the owner's market list. In every case it then finishes itself
 * without showing any content.
 */
package ir.sellario.Entity_Message.GCM;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import ir.sellario.Coole.R;
import ir.sellario.Entity_Market.View.OpenSingleMarket;
import ir.sellario.Entity_Message.Box_List.Message_0_Tabbed_Act;
import ir.sellario.Entity_Product.View.OpenSingleProduct;
import ir.sellario.Lists.List_Acts_and_Frags.List_Shops_Owner_Act;

public class Notification_Click_Handler extends AppCompatActivity{

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_click_handler_empty);

        mContext = getApplicationContext();

        Intent intent = getIntent();
        Bundle bnd = intent.getBundleExtra("data");

        String layout = "";
        String message = "";
        boolean long_message = false;
        String summary = "";
        String title = "";
        String subtitle = "";
        String ticker = "";
        String info = "";
        String image_uri = "";
        String run_job = "";
        String click_job = "";
        String data = "";

        // If the bundle is missing, the exception is caught and every field keeps its empty
        // default, so no case below matches.
        try {

            layout = bnd.getString("LAYOUT");
            message = bnd.getString("MESSAGE");
            long_message = bnd.getBoolean("LONG_MESSAGE");
            summary = bnd.getString("SUMMARY");
            title = bnd.getString("TITLE");
            subtitle = bnd.getString("SUBTITLE");
            ticker = bnd.getString("TICKER");
            info = bnd.getString("INFO");
            run_job = bnd.getString("RUN_JOB");
            // The default makes click_job "" when the key is absent or holds null, so the string
            // switch never receives null.
            click_job = bnd.getString("CLICK_JOB", "");
            data = bnd.getString("DATA");
            image_uri = bnd.getString("IMAGE_URI");

        }catch (Exception e){
            e.printStackTrace();
        }

        // Unknown jobs and OPEN_MY_PRODUCTS open nothing; DATA holds the id or URI that the chosen
        // target needs.
        switch (click_job){

            case "OPEN_MARKET":
                Toast.makeText(mContext, "در حال باز کردن کسب و کار..", Toast.LENGTH_SHORT).show();
                new OpenSingleMarket(mContext).OpenThisMarket(data);
                break;

            case "OPEN_USER":
                Toast.makeText(mContext, "در حال باز کردن پروفایل کاربر..", Toast.LENGTH_SHORT).show();
                new OpenSingleMarket(mContext).OpenThisMarket(data);
                break;

            case "OPEN_PRODUCT":
                Toast.makeText(mContext, "در حال باز کردن آگهی..", Toast.LENGTH_SHORT).show();
                new OpenSingleProduct(mContext).OpenThisProduct(data);
                break;

            case "OPEN_BOX":
                Intent intent4 = new Intent(mContext, Message_0_Tabbed_Act.class);
                // The message-box activity receives DATA as its intent URI.
                intent4.setData(Uri.parse(data));
                startActivity(intent4);
                break;

            case "OPEN_URI":
                // This is an implicit view intent, so the system picks the app that handles the
                // URI.
                Intent intent5 = new Intent(Intent.ACTION_VIEW);
                intent5.setData(Uri.parse(data));
                startActivity(intent5);
                break;

            case "OPEN_MY_MARKETS":
                Intent intent6 = new Intent(this, List_Shops_Owner_Act.class);
                intent6.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent6.putExtra("ORDER", "LIST_MARKETS");
                startActivity(intent6);
                break;

            case "OPEN_MY_PRODUCTS":
                break;
        }
        // finish runs after startActivity, so the launched screen stays open while this one
        // closes.
        finish();
    }
}
