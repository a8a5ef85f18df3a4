/*
 * Plain data record for one pending order: product details, the buyer's contact fields, the
 * warranty choice, prices and the order time. Every field starts at 0 or an empty string, so a
 * record built with the no-argument constructor returns no null until a setter or constructor
 * stores one. Prices, amounts and the date-time are kept as text, so any arithmetic or date
 * handling is left to the caller.
 */
package talronix.dtechecommerce.model;

public class PendingOrderClass
{
    /**
     * ID stays 0 unless it is given by the 15-argument constructor or by setID; the 14-argument
     * constructor leaves it at 0.
     */
    int ID=0,productID=0;
    /**
     * These defaults are overwritten by whatever each constructor passes, including null.
     */
    String productName="",productBrandName="",productSpec="",MRP="",address="",email ="",mobileNo="",warrantyName="";
    int warrantyID=0;
    /**
     * Money values are strings; for example, a finalOrderAMount of "1500" must be parsed to a
     * number before shippingCharge can be added to it.
     */
    String warrantyAmount="",finalOrderAMount="",orderdatetime="",shippingCharge="";

    /**
     * Leaves every field at its default; callers fill it in through the setters.
     */
    public PendingOrderClass()
    {

    }


    /**
     * Full form, for when the order's own ID is known; it assigns each argument as given and
     * checks none of them.
     */
    public PendingOrderClass(int ID, int productID, String productName, String productBrandName, String productSpec, String MRP, String address, String email, String mobileNo, String warrantyName, int warrantyID, String warrantyAmount, String finalOrderAMount, String orderdatetime, String shippingCharge)
    {
        this.ID = ID;
        this.productID = productID;
        this.productName = productName;
        this.productBrandName = productBrandName;
        this.productSpec = productSpec;
        this.MRP = MRP;
        this.address = address;
        this.email = email;
        this.mobileNo = mobileNo;
        this.warrantyName = warrantyName;
        this.warrantyID = warrantyID;
        this.warrantyAmount = warrantyAmount;
        this.finalOrderAMount = finalOrderAMount;
        this.orderdatetime = orderdatetime;
        this.shippingCharge = shippingCharge;
    }

    /**
     * Same as the full form without the ID, so getID returns 0 for a record built this way until
     * setID is called.
     */
    public PendingOrderClass(int productID, String productName, String productBrandName, String productSpec, String MRP, String address, String email, String mobileNo, String warrantyName, int warrantyID, String warrantyAmount, String finalOrderAMount, String orderdatetime, String shippingCharge) {
        this.productID = productID;
        this.productName = productName;
        this.productBrandName = productBrandName;
        this.productSpec = productSpec;
        this.MRP = MRP;
        this.address = address;
        this.email = email;
        this.mobileNo = mobileNo;
        this.warrantyName = warrantyName;
        this.warrantyID = warrantyID;
        this.warrantyAmount = warrantyAmount;
        this.finalOrderAMount = finalOrderAMount;
        this.orderdatetime = orderdatetime;
        this.shippingCharge = shippingCharge;
    }

    public String getShippingCharge() {
        return shippingCharge;
    }

    public void setShippingCharge(String shippingCharge) {
        this.shippingCharge = shippingCharge;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    /**
     * warrantyID is an int while warrantyAmount is text; 0 is its value when the no-argument
     * constructor was used and no setter was called.
     */
    public int getWarrantyID() {
        return warrantyID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public void setWarrantyID(int warrantyID) {
        this.warrantyID = warrantyID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getWarrantyName() {
        return warrantyName;
    }

    public void setWarrantyName(String warrantyName) {
        this.warrantyName = warrantyName;
    }

    public String getWarrantyAmount() {
        return warrantyAmount;
    }

    public void setWarrantyAmount(String warrantyAmount) {
        this.warrantyAmount = warrantyAmount;
    }

    /**
     * Returns the stored text unchanged; no total is computed here from MRP, warranty and
     * shipping.
     */
    public String getFinalOrderAMount() {
        return finalOrderAMount;
    }

    public void setFinalOrderAMount(String finalOrderAMount) {
        this.finalOrderAMount = finalOrderAMount;
    }

    public String getOrderdatetime() {
        return orderdatetime;
    }

    public void setOrderdatetime(String orderdatetime) {
        this.orderdatetime = orderdatetime;
    }
}
