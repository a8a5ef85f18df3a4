/*
 * Lists pending orders from the offline database, filtered by the text in the search box, and lets
 * the user resume one in the payment screen or delete it. getPendingOrders queries with the
 * current prefix and rebuilds arrOrders. The same list instance is handed to the inner adapter, so
 * a delete made in the adapter shrinks the list that the row-click handler indexes. The text
 * watcher keeps prefix current and triggers reloads. Tapping a row stores its ids in preferences
 * and opens PaymentMethodActivity, while the back button and system back both go to the dashboard.
 */
package talronix.dtechecommerce;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talronix.dtechecommerce.database.OfflineDatabase;
import talronix.dtechecommerce.holder.PendingOrderHolder;
import talronix.dtechecommerce.model.PendingOrderClass;
import talronix.dtechecommerce.util.preferances;

public class MyPendingOrdersActivity extends AppCompatActivity {

    private AutoCompleteTextView autoSearch;
    private ListView listPendingOrders;
    private ImageView imgSearchClose;
    private ImageButton imgBack;
    /**
     * Search text passed to the database query; it starts empty, and that is what the first load
     * in onCreate uses.
     */
    private String prefix = "";
    /**
     * Rows currently bound to the list; the adapter holds this same instance, so a position means
     * the same order in both places.
     */
    private ArrayList<PendingOrderClass> arrOrders;
    private OfflineDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pending_orders);

        autoSearch = (AutoCompleteTextView) findViewById(R.id.po_autotxt_search);
        listPendingOrders = (ListView) findViewById(R.id.po_list_items);
        imgSearchClose = (ImageView) findViewById(R.id.po_imgv_close);
        imgBack = (ImageButton) findViewById(R.id.po_imgbtn_back);

        // Must be created before getPendingOrders runs, since that method queries it.
        database = new OfflineDatabase(getApplicationContext());

        // Initial load, done before any listener exists, with the empty prefix.
        getPendingOrders();

        autoSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try
                {
                    // prefix is updated on every change, even when no reload follows, so the next
                    // reload uses the full text.
                    prefix= s.toString();
                    if(s.toString().length() > 0)
                        imgSearchClose.setVisibility(View.VISIBLE);
                    else
                        imgSearchClose.setVisibility(View.GONE);
                    // Reload only when the search is cleared or has at least 3 characters
                    if(prefix.length() == 0 || prefix.length() >= 3)
                    {
                        // Typing "a" or "ab" keeps the current list, while "abc" reloads. Deleting
                        // back to "ab" does not reload, so the "abc" results stay until the box is
                        // cleared or reaches three characters again.
                        getPendingOrders();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                try
                {
                    // Repeats the close-icon visibility check once the edit is applied.
                    if(s.toString().length() > 0)
                        imgSearchClose.setVisibility(View.VISIBLE);
                    else
                        imgSearchClose.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        imgSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which hides this icon and
                // reloads with an empty prefix.
                autoSearch.setText("");
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),DashboardActivity.class);
                startActivity(intent);
                // Finishing keeps this screen off the back stack once the dashboard is opened.
                finish();
            }
        });

        listPendingOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try
                {
                    // The adapter's view position indexes arrOrders directly; this works because
                    // the adapter and the activity share one list.
                    PendingOrderClass objClass = arrOrders.get(position);

                    int orderid=objClass.getID();
                    int productid = objClass.getProductID();

                    // The order and product ids are saved as strings. Extension, encoded data and
                    // file name are overwritten with empty strings, so the payment screen does not
                    // see values stored earlier.
                    preferances.saveproductid(getApplicationContext(), String.valueOf(productid));
                    preferances.savependingorderid(getApplicationContext(), String.valueOf(orderid));
                    preferances.saveextension(getApplicationContext(), "");
                    preferances.saveencodebase(getApplicationContext(), "");
                    preferances.savefilename(getApplicationContext(), "");

                    Intent intent = new Intent(getApplicationContext(), PaymentMethodActivity.class);
                    // Marks that the payment screen was opened from a pending order.
                    intent.putExtra("frompending", "frompending");
                    startActivity(intent);
                    finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries orders matching prefix and copies each result field by field into a new
     * PendingOrderClass. It then binds a new adapter over the fresh list. arrOrders is only
     * replaced when the query returns rows; an empty result just detaches the adapter so the list
     * shows nothing.
     */
    private void getPendingOrders() {
        try
        {
            List<PendingOrderClass> orderlist = database.getPendingOrders(prefix);

            if(orderlist.size() > 0)
            {
                arrOrders = new ArrayList<>();
                for (int i = 0; i < orderlist.size(); i++) {
                    PendingOrderClass pendingOrder = new PendingOrderClass(orderlist.get(i).getID(), orderlist.get(i).getProductID(), orderlist.get(i).getProductName(), orderlist.get(i).getProductBrandName(), orderlist.get(i).getProductSpec(), orderlist.get(i).getMRP(), orderlist.get(i).getAddress(), orderlist.get(i).getEmail(), orderlist.get(i).getMobileNo(), orderlist.get(i).getWarrantyName(), orderlist.get(i).getWarrantyID(), orderlist.get(i).getWarrantyAmount(), orderlist.get(i).getFinalOrderAMount(), orderlist.get(i).getOrderdatetime(), orderlist.get(i).getShippingCharge());
                    arrOrders.add(pendingOrder);
                }
                listPendingOrders.setAdapter(new PendingOrderAdapter(getApplicationContext(),arrOrders));
            }
            else
            {
                // A null adapter empties the ListView.
                listPendingOrders.setAdapter(null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Renders each pending order row through a view holder and handles the per-row delete button.
     */
    public class PendingOrderAdapter extends BaseAdapter
    {
        Context context;
        LayoutInflater inflator;
        ArrayList<PendingOrderClass> arrayList;
        OfflineDatabase database;

        /**
         * Leaves the list and inflater unset; only the two-argument constructor is used in this
         * activity.
         */
        public PendingOrderAdapter(Context context) {
            this.context = context;
        }

        public PendingOrderAdapter(Context context, ArrayList<PendingOrderClass> pendingOrders)
        {
            this.context = context;
            this.arrayList = pendingOrders;
            // Inflater obtained once here and reused for every new row in getView.
            inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row id is simply the position, not the order id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PendingOrderHolder item;

            // A new row is inflated and its holder stored in the view's tag. Recycled rows fetch
            // that holder back, avoiding repeated findViewById calls.
            if(convertView == null)
            {
                convertView = inflator.inflate(R.layout.pendingorder_listitem , null);

                TextView txtDate = (TextView)convertView.findViewById(R.id.poli_tv_datetime);
                TextView txtProductname = (TextView)convertView.findViewById(R.id.poli_tv_productname);
                TextView txtProductPrice = (TextView)convertView.findViewById(R.id.poli_tv_price);
                TextView txtProductSpec = (TextView)convertView.findViewById(R.id.poli_tv_productspec);
                TextView txtWarranty = (TextView)convertView.findViewById(R.id.poli_tv_warranty);
                TextView txtOrderPrice = (TextView)convertView.findViewById(R.id.poli_tv_netorderprice);
                TextView txtShippingCharge = (TextView)convertView.findViewById(R.id.poli_tv_shippingcharge);
                ImageView imgClose = (ImageView)convertView.findViewById(R.id.poli_img_close);

                item = new PendingOrderHolder(txtDate, txtProductname, txtProductSpec, txtProductPrice, txtWarranty, txtOrderPrice, txtShippingCharge, imgClose);
                convertView.setTag(item);
            }
            else
            {
                item = (PendingOrderHolder) convertView.getTag();
            }

            // Every child view is retagged with the current position because recycled views may
            // carry a tag from an earlier row.
            item.getTxtDate().setTag(position);
            item.getProductName().setTag(position);
            item.getProductSpec().setTag(position);
            item.getProductPrice().setTag(position);
            item.getWarranty().setTag(position);
            item.getOrderPrice().setTag(position);
            item.getShippingCharge().setTag(position);
            item.getImgClose().setTag(position);

            try
            {
                // The title is built as brand, a space, then name, and the three amounts are shown
                // with a "Rs. " prefix.
                item.getProductName().setText(arrayList.get(position).getProductBrandName().toString() + " " + arrayList.get(position).getProductName().toString());
                item.getProductPrice().setText("Rs. " + arrayList.get(position).getMRP().toString());
                item.getProductSpec().setText(arrayList.get(position).getProductSpec().toString());
                item.getTxtDate().setText(arrayList.get(position).getOrderdatetime().toString());
                item.getOrderPrice().setText("Rs. " + arrayList.get(position).getFinalOrderAMount().toString());
                item.getWarranty().setText(arrayList.get(position).getWarrantyName().toString());
                item.getShippingCharge().setText("Rs. " + arrayList.get(position).getShippingCharge().toString());

                // Rows without a warranty name hide the warranty line instead of showing it blank.
                if(arrayList.get(position).getWarrantyName().toString().isEmpty())
                    item.getWarranty().setVisibility(View.GONE);
                else
                    item.getWarranty().setVisibility(View.VISIBLE);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }


            // The listener is reattached on every bind so the captured position matches the row
            // currently shown, including for recycled views.
            item.getImgClose().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AlertDialog alertDialog = new AlertDialog.Builder(MyPendingOrdersActivity.this, R.style.AppCompatAlertDialogStyle).create();
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("\nAre you sure you want delete this pending order? ");
                    // Not cancelable, so the dialog closes only through YES or NO.
                    alertDialog.setCancelable(false);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();

                            try
                            {
                                // This assigns the adapter's own database field, separate from the
                                // activity's instance.
                                database = new OfflineDatabase(getApplicationContext());
                                // The order is deleted in the database by its id, then removed at
                                // its position from the shared list. notifyDataSetChanged then
                                // redraws. For example, deleting position 1 of three rows leaves
                                // two, and the former third row moves to position 1.
                                database.deleteOrderByID(arrayList.get(position).getID());

                                arrayList.remove(position);
                                notifyDataSetChanged();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            });

            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the dashboard is started and this activity
        // finished, as with the back button.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),DashboardActivity.class);
        startActivity(intent);
        finish();
    }
}
