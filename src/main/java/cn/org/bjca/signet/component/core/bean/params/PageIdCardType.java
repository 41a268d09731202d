/*
 * Wraps an array of IdCardTypeInfo entries; the setter stores the given array itself and the
 * getter returns that same array.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class PageIdCardType {
    private IdCardTypeInfo[] idcardType;

    public IdCardTypeInfo[] getIdcardType() {
        return idcardType;
    }

    public void setIdcardType(IdCardTypeInfo[] idcardType) {
        this.idcardType = idcardType;
    }
}
