/*
 * A Serializable, mutable record for one order photo. It holds the order, customer, warehouse and
 * delivery keys, the delivery date and slot, up to four photo references, a photo payload as text,
 * device details and a list of delivery slots. Every member is a plain field with a getter and
 * setter, and nothing checks or links the values. Callers fill it through setters and read it
 * back, so any rule between fields lives in the calling code.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing an OrderImage also writes its Device and every DeliverySlot in objSlotList, so both
 * types must be Serializable. No serialVersionUID is declared, so changing the fields changes the
 * id the JVM derives for old streams.
 */
public class OrderImage implements Serializable {
    /**
     * String fields default to "" rather than null, so unset values read as empty text.
     */
    private String Key = "";
    private String PublicKey = "";
    private String OrderKey = "";
    private String SubunitKey = "";
    private String CustomerKey = "";
    private String WarehouseKey = "";
    private String HashKey = "";
    private String DeliveryKey = "";
    private String DeliveryDate = "";
    private String DeliverySlot = "";
    private String PhotoImage = "";
    /**
     * ImageFlag is the only numeric field and starts at 0. The class gives its values no meaning.
     */
    private int ImageFlag = 0;
    private String PhotoImage2 = "";
    private String PhotoImage3 = "";
    private String PhotoImage4 = "";
    private String CreatedBy = "";
    private String Address = "";
    private String ImageOrderNumber = "";
    /**
     * The photo payload is kept as a String. This class neither encodes nor decodes it.
     */
    private String PhotoBinary = "";
    private String DeviceInformation = "";
    /**
     * The field has the same name as its type, Device. Each new OrderImage gets its own Device
     * from this initializer, so getDevice only returns null after setDevice(null).
     */
    private Device Device =new Device();
    /**
     * The element type here is the DeliverySlot class, while the field DeliverySlot above is a
     * String. In type positions the name resolves to the class, so the two do not clash.
     */
    private List<DeliverySlot> objSlotList = new ArrayList<DeliverySlot>();
    private String ThumborPath = "";
    private String ThumborKey = "";

    public String getAddress() {
        return Address;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getCustomerKey() {
        return CustomerKey;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public String getDeliveryKey() {
        return DeliveryKey;
    }

    public String getDeliverySlot() {
        return DeliverySlot;
    }

    /**
     * The qualified return type names the same Device class that setDevice takes by its simple
     * name. The field called Device does not hide the type where a type is expected.
     */
    public com.mm.interfacelayer.KBModels.Device getDevice() {
        return Device;
    }

    public String getDeviceInformation() {
        return DeviceInformation;
    }

    public String getHashKey() {
        return HashKey;
    }

    public int getImageFlag() {
        return ImageFlag;
    }

    public String getImageOrderNumber() {
        return ImageOrderNumber;
    }

    public String getKey() {
        return Key;
    }

    /**
     * This returns the stored list, not a copy. Changes through it alter this image's slots.
     */
    public List<DeliverySlot> getObjSlotList() {
        return objSlotList;
    }

    public String getOrderKey() {
        return OrderKey;
    }

    public String getPhotoBinary() {
        return PhotoBinary;
    }

    public String getPhotoImage() {
        return PhotoImage;
    }

    public String getPhotoImage2() {
        return PhotoImage2;
    }

    public String getPhotoImage3() {
        return PhotoImage3;
    }

    public String getPhotoImage4() {
        return PhotoImage4;
    }

    public String getPublicKey() {
        return PublicKey;
    }

    public String getSubunitKey() {
        return SubunitKey;
    }

    public String getThumborKey() {
        return ThumborKey;
    }

    public String getThumborPath() {
        return ThumborPath;
    }

    public String getWarehouseKey() {
        return WarehouseKey;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCustomerKey(String customerKey) {
        CustomerKey = customerKey;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    public void setDeliveryKey(String deliveryKey) {
        DeliveryKey = deliveryKey;
    }

    public void setDeliverySlot(String deliverySlot) {
        DeliverySlot = deliverySlot;
    }

    public void setDevice(Device device) {
        Device = device;
    }

    public void setDeviceInformation(String deviceInformation) {
        DeviceInformation = deviceInformation;
    }

    public void setHashKey(String hashKey) {
        HashKey = hashKey;
    }

    public void setImageFlag(int imageFlag) {
        ImageFlag = imageFlag;
    }

    public void setImageOrderNumber(String imageOrderNumber) {
        ImageOrderNumber = imageOrderNumber;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setObjSlotList(List<DeliverySlot> objSlotList) {
        this.objSlotList = objSlotList;
    }

    public void setOrderKey(String orderKey) {
        OrderKey = orderKey;
    }

    public void setPhotoBinary(String photoBinary) {
        PhotoBinary = photoBinary;
    }

    public void setPhotoImage(String photoImage) {
        PhotoImage = photoImage;
    }

    public void setPhotoImage2(String photoImage2) {
        PhotoImage2 = photoImage2;
    }

    public void setPhotoImage3(String photoImage3) {
        PhotoImage3 = photoImage3;
    }

    public void setPhotoImage4(String photoImage4) {
        PhotoImage4 = photoImage4;
    }

    public void setPublicKey(String publicKey) {
        PublicKey = publicKey;
    }

    public void setSubunitKey(String subunitKey) {
        SubunitKey = subunitKey;
    }

    public void setThumborKey(String thumborKey) {
        ThumborKey = thumborKey;
    }

    public void setThumborPath(String thumborPath) {
        ThumborPath = thumborPath;
    }

    public void setWarehouseKey(String warehouseKey) {
        WarehouseKey = warehouseKey;
    }
}
