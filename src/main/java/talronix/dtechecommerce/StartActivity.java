package talronix.dtechecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.UUID;

import talronix.dtechecommerce.util.preferances;

/**
 * The launcher. Saves an id for this install, sent by every service call as MachineCode, then
 * opens the dashboard for a verified customer and registration for anyone else.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (preferances.getdeviceid(getApplicationContext()) == null) {
            preferances.savedeviceid(getApplicationContext(), UUID.randomUUID().toString());
        }

        if ("true".equals(preferances.getLoginStatus(getApplicationContext()))) {
            startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
        }
        finish();
    }
}
