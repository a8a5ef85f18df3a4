/*
 * Shows a summary of a completed order, built from intent extras and stored login details, and
 * closes itself two seconds after a thank-you toast. Extras are read only when the intent carries
 * "ordercomplete"; otherwise the fields keep their layout defaults. The OK button and system back
 * both schedule the delayed finish.
 */
package talronix.dtechecommerce;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import talronix.dtechecommerce.util.preferances;

public class PaymentCompleteActivity extends AppCompatActivity {

    private TextView txtOrderNo, txtOrderDate, txtOrderAmount, txtPaymentType, txtName, txtAddress, txtContactNo, txtWarranty;
    private Button btnOk;
    private LinearLayout llWarranty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_complete);

        txtOrderNo = (TextView)findViewById(R.id.paycomplete_txt_orderno);
        txtOrderDate = (TextView)findViewById(R.id.paycomplete_txt_orderdate);
        txtOrderAmount = (TextView)findViewById(R.id.paycomplete_txt_orderamount);
        txtPaymentType = (TextView)findViewById(R.id.paycomplete_txt_paymenttype);
        txtName = (TextView)findViewById(R.id.paycomplete_txt_name);
        txtAddress = (TextView)findViewById(R.id.paycomplete_txt_address);
        txtContactNo = (TextView)findViewById(R.id.paycomplete_txt_contactno);
        txtWarranty = (TextView) findViewById(R.id.paycomplete_txt_warranty);
        llWarranty = (LinearLayout)findViewById(R.id.paycomplete_ll_warranty);
        btnOk = (Button)findViewById(R.id.paycomplete_btn_ok);

        try
        {
            if(getIntent().hasExtra("ordercomplete")){
                txtOrderNo.setText(getIntent().getStringExtra("orderno"));
                txtOrderDate.setText(getIntent().getStringExtra("orderdate"));
                txtOrderAmount.setText(getIntent().getStringExtra("orderamount"));
                txtPaymentType.setText(getIntent().getStringExtra("paymenttype"));
                // Name and address come from preferences rather than from the intent.
                txtName.setText(preferances.getloginname(getApplicationContext()) );
                txtAddress.setText(preferances.getaddress(getApplicationContext()));
                // The contact field is filled from the "email" extra.
                txtContactNo.setText(getIntent().getStringExtra("email"));
                txtWarranty.setText(getIntent().getStringExtra("warranty"));

                // An empty warranty string hides the whole warranty row. If the extra is absent,
                // getStringExtra returns null and isEmpty throws. The catch below absorbs this,
                // leaving the row's visibility as the layout set it.
                if(getIntent().getStringExtra("warranty").isEmpty())
                    llWarranty.setVisibility(View.GONE);
                else
                    llWarranty.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PaymentCompleteActivity.this, "Thank you for shopping!",Toast.LENGTH_SHORT).show();
                try
                {
                    // 2 seconds times 1000 gives the 2000 ms delay expected by postDelayed.
                    int secondsDelayed = 2;

                    // The Handler binds to the main thread's looper, so finish runs on the UI
                    // thread after the toast has been shown briefly.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            finish();
                        }
                    }, secondsDelayed *1000);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs before the toast and the delayed finish are scheduled.
        super.onBackPressed();

        try
        {
            Toast.makeText(PaymentCompleteActivity.this, "Thank you for shopping!",Toast.LENGTH_SHORT).show();

            int secondsDelayed = 2;

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, secondsDelayed *1000);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
