/*
 * Walks from the dashboard to the specification of the next product and checks the details it
 * loads. It then goes on to confirm, and checks that back from the specification screen returns to
 * the dashboard.
 */
package talronix.dtechecommerce;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.junit.Test;

import talronix.dtechecommerce.util.preferances;

public class ProductSpecificationActivityTest extends AppTest {

    @Test
    public void showsTheChosenProductAndGoesOnToConfirmOrBackToTheDashboard() throws Exception {
        DashboardActivity dashboard = dashboard();
        click(dashboard, R.id.dash_img_next);
        click(dashboard, R.id.dash_btn_prodspec);
        final ProductSpecificationActivity screen = next(ProductSpecificationActivity.class);
        // The details arrive after the screen opens, so the test polls until the description is
        // filled in.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !text(screen, R.id.ps_tv_description).isEmpty();
            }
        });
        assertEquals("Dtech Monitor 24", text(screen, R.id.ps_tv_productname));
        assertEquals("DT-MN-24", text(screen, R.id.ps_tv_partsno));
        assertEquals("Rs. 12000", text(screen, R.id.ps_tv_price));
        assertEquals("A full HD monitor.", text(screen, R.id.ps_tv_description));
        assertEquals("24 inch IPS panel, HDMI and VGA", text(screen, R.id.ps_tv_specification));

        click(screen, R.id.ps_btn_confirm);
        final ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(confirm, R.id.co_tv_productname).equals("Dtech Monitor 24");
            }
        });
        // The monitor's product id, 2, is saved by the time the confirm screen shows its name.
        assertEquals("2", preferances.getproductid(app));

        screen.onBackPressed();
        next(DashboardActivity.class);
    }
}
