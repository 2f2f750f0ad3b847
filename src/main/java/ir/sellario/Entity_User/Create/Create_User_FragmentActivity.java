package ir.sellario.Entity_User.Create;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import ir.sellario.Coole.Coole;
import ir.sellario.Coole.R;
import ir.sellario.Entity_Market.Create.Create_Market_3_Location_And_Save;
import ir.sellario.Initial.Initialize;

/**
 * Log-in and sign-up screen. Hosts Create_User_0_Tabbed_Fragment; while it is resumed it is the
 * current activity on Coole, so Authenticate_Class writes the log-in result into its views.
 */
public class Create_User_FragmentActivity extends AppCompatActivity
        implements Create_Market_3_Location_And_Save.onShopCreateFinished {

    private static final String TAG = "Create_User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_user_fragmentactivity);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_container, new Create_User_0_Tabbed_Fragment(), "CreateUser0TabbedFragment")
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((Coole) getApplicationContext()).setCurrentActivity(this);
    }

    /**
     * Logs in with the typed user name and plain password; Initialize md5s the password and
     * Authenticate_Class opens MainActivity on success.
     */
    public void Do_Login(String User, String Pass) {
        Log.d(TAG, "Login: " + User);
        Initialize IN = new Initialize(this);
        IN.Schedule(this, "AUTHENTICATE", "Starting", User, Pass);
    }

    @Override
    public void onCreateFinished(String Name, String ID_Market) {
        Log.d(TAG, "Market created: " + ID_Market + " " + Name);
    }
}
