/*
 * Holds one set of view references for a pending-order row: seven text views and a close image,
 * all set together by the constructor and each readable or replaceable through a matching getter
 * and setter pair. Getters return the same objects that were passed in, so changes made through
 * them show on the views themselves.
 */
package talronix.dtechecommerce.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class PendingOrderHolder
{
    /**
     * Package-private, so classes in this package can also reach these fields without going
     * through the accessors.
     */
    TextView txtDate,ProductName,ProductSpec,ProductPrice,Warranty,OrderPrice,ShippingCharge;
    ImageView imgClose;

    /**
     * Takes every view at once; none is checked, so a null argument is stored as null and only
     * fails when a caller uses it.
     */
    public PendingOrderHolder(TextView txtDate, TextView productName, TextView productSpec, TextView productPrice, TextView warranty, TextView orderPrice, TextView shippingCharge, ImageView imgClose) {
        this.txtDate = txtDate;
        ProductName = productName;
        ProductSpec = productSpec;
        ProductPrice = productPrice;
        Warranty = warranty;
        OrderPrice = orderPrice;
        ShippingCharge = shippingCharge;
        this.imgClose = imgClose;
    }

    public TextView getShippingCharge() {
        return ShippingCharge;
    }

    public void setShippingCharge(TextView shippingCharge) {
        ShippingCharge = shippingCharge;
    }

    public ImageView getImgClose() {
        return imgClose;
    }

    public void setImgClose(ImageView imgClose) {
        this.imgClose = imgClose;
    }

    public TextView getTxtDate() {
        return txtDate;
    }

    public void setTxtDate(TextView txtDate) {
        this.txtDate = txtDate;
    }

    public TextView getProductName() {
        return ProductName;
    }

    public void setProductName(TextView productName) {
        ProductName = productName;
    }

    public TextView getProductSpec() {
        return ProductSpec;
    }

    public void setProductSpec(TextView productSpec) {
        ProductSpec = productSpec;
    }

    public TextView getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(TextView productPrice) {
        ProductPrice = productPrice;
    }

    public TextView getWarranty() {
        return Warranty;
    }

    public void setWarranty(TextView warranty) {
        Warranty = warranty;
    }

    public TextView getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(TextView orderPrice) {
        OrderPrice = orderPrice;
    }
}
