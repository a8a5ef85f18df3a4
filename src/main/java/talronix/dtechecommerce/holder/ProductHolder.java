/*
 * Keeps references to the image and text views that show one product, with a getter and a setter
 * for each.
 */
package talronix.dtechecommerce.holder;

import android.widget.ImageView;
import android.widget.TextView;

public class ProductHolder
{

    ImageView imgProduct;
    /**
     * Package-private fields; each setter replaces the stored reference without touching the old
     * view.
     */
    TextView txtProductName,txtProductprice,txtProductSpec;

    /**
     * Leaves txtProductSpec null, so getTxtProductSpec returns null for holders built this way
     * until setTxtProductSpec is called.
     */
    public ProductHolder(ImageView imgProduct, TextView txtProductName, TextView txtProductprice) {
        this.imgProduct = imgProduct;
        this.txtProductName = txtProductName;
        this.txtProductprice = txtProductprice;
    }

    /**
     * Same as the three-view constructor, but also stores the specification view.
     */
    public ProductHolder(ImageView imgProduct, TextView txtProductName, TextView txtProductprice, TextView txtProductSpec) {
        this.imgProduct = imgProduct;
        this.txtProductName = txtProductName;
        this.txtProductprice = txtProductprice;
        this.txtProductSpec = txtProductSpec;
    }

    public TextView getTxtProductSpec() {
        return txtProductSpec;
    }

    public void setTxtProductSpec(TextView txtProductSpec) {
        this.txtProductSpec = txtProductSpec;
    }

    public ImageView getImgProduct() {
        return imgProduct;
    }

    public void setImgProduct(ImageView imgProduct) {
        this.imgProduct = imgProduct;
    }

    public TextView getTxtProductName() {
        return txtProductName;
    }

    public void setTxtProductName(TextView txtProductName) {
        this.txtProductName = txtProductName;
    }

    public TextView getTxtProductprice() {
        return txtProductprice;
    }

    public void setTxtProductprice(TextView txtProductprice) {
        this.txtProductprice = txtProductprice;
    }
}
