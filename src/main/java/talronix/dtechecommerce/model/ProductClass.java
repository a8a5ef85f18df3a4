/*
 * Data record for one catalogue product: names, image file details, MRP, part number, description
 * and specification, all held as strings. The only constructor takes all ten values, and each
 * field then has a getter and a plain setter.
 */
package talronix.dtechecommerce.model;

public class ProductClass
{
    /**
     * The empty-string defaults are always replaced by the constructor's arguments, so any of
     * these can be null if a caller passes null.
     */
    String ProductName="",ProductBrandName="",ImageFilePathName="", ID="", MRP="",PartsNo="",Description="",Specification="",
            ImageFileName="",ImageFileContentType="";

    /**
     * Arguments are stored in the order given; several adjacent parameters are strings, so
     * swapping two of them still compiles and goes unnoticed.
     */
    public ProductClass(String productName, String productBrandName, String imageFilePathName, String ID, String MRP, String partsNo, String description, String specification, String imageFileName, String imageFileContentType)
    {
        ProductName = productName;
        ProductBrandName = productBrandName;
        ImageFilePathName = imageFilePathName;
        this.ID = ID;
        this.MRP = MRP;
        PartsNo = partsNo;
        Description = description;
        Specification = specification;
        ImageFileName = imageFileName;
        ImageFileContentType = imageFileContentType;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductBrandName() {
        return ProductBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        ProductBrandName = productBrandName;
    }

    public String getImageFilePathName() {
        return ImageFilePathName;
    }

    public void setImageFilePathName(String imageFilePathName) {
        ImageFilePathName = imageFilePathName;
    }

    /**
     * ID is text here, whereas PendingOrderClass keeps its IDs as int, so moving a value between
     * the two needs a parse or conversion.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * MRP is returned as the stored text; its format and currency are whatever the caller set.
     */
    public String getMRP() {
        return MRP;
    }

    public void setMRP(String MRP) {
        this.MRP = MRP;
    }

    public String getPartsNo() {
        return PartsNo;
    }

    public void setPartsNo(String partsNo) {
        PartsNo = partsNo;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSpecification() {
        return Specification;
    }

    public void setSpecification(String specification) {
        Specification = specification;
    }

    public String getImageFileName() {
        return ImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        ImageFileName = imageFileName;
    }

    public String getImageFileContentType() {
        return ImageFileContentType;
    }

    public void setImageFileContentType(String imageFileContentType) {
        ImageFileContentType = imageFileContentType;
    }
}
