/*
 * Holds one user's account figures and an optional delivery address, and can refresh them from a
 * remote balance endpoint. A caller keeps one instance, calls loadBalance with an activity and a
 * callback, and reads the getters once the callback fires. The request parses its response into a
 * separate NewBalance, whose values are then copied onto the caller's instance field by field. The
 * nested Address type is serialized along with the balance, so both keep fixed serialVersionUID
 * values.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;

/**
 * @brief: <b> 账户余额</b>
 */

public class NewBalance implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -4842129964841579668L;
    private String state;
    private float balance;
    private int giftNum;
    private float donate;
    private float reward;
    private float sale;
    private int card;
    private Address address;
    private float songPoint;
    private int cart;
    private int service;

    public String getState() {
        return state;
    }

    public void setState( String state ) {
        this.state = state;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance( float balance ) {
        this.balance = balance;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum( int giftNum ) {
        this.giftNum = giftNum;
    }

    public float getDonate() {
        return donate;
    }

    public void setDonate( float donate ) {
        this.donate = donate;
    }

    public float getReward() {
        return reward;
    }

    public void setReward( float reward ) {
        this.reward = reward;
    }

    public float getSale() {
        return sale;
    }

    public void setSale( float sale ) {
        this.sale = sale;
    }

    public int getCard() {
        return card;
    }

    public void setCard( int card ) {
        this.card = card;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress( Address address ) {
        this.address = address;
    }

    public float getSongPoint() {
        return songPoint;
    }

    public void setSongPoint( float songPoint ) {
        this.songPoint = songPoint;
    }

    public int getCart() {
        return cart;
    }

    public void setCart( int cart ) {
        this.cart = cart;
    }

    public int getService() {
        return service;
    }

    public void setService( int service ) {
        this.service = service;
    }

    @Override
    public String toString() {
        // Concatenation turns a null state or address into the text "null"; a non-null address is
        // rendered through Address.toString below.
        return "NewBalance [state=" + state + ", balance=" + balance
                + ", giftNum=" + giftNum + ", donate=" + donate + ", reward="
                + reward + ", sale=" + sale + ", card=" + card + ", address="
                + address + ", songPoint=" + songPoint + ", cart=" + cart
                + ", service=" + service + "]";
    }

    /**
     * As a non-static inner class, every Address holds a hidden reference to an enclosing
     * NewBalance, so creating one needs an outer instance and serializing one also writes that
     * outer object.
     */
    public class Address implements Serializable {
        private static final long serialVersionUID = -2363964001567925094L;
        private String addressId;
        private String name;
        private String address;
        private String postcode;
        private String phone;

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId( String addressId ) {
            this.addressId = addressId;
        }

        public String getName() {
            return name;
        }

        public void setName( String name ) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress( String address ) {
            this.address = address;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode( String postcode ) {
            this.postcode = postcode;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone( String phone ) {
            this.phone = phone;
        }

        @Override
        public String toString() {
            return "Address [addressId=" + addressId + ", name=" + name
                    + ", address=" + address + ", postcode=" + postcode
                    + ", phone=" + phone + "]";
        }

    }

    // Loads the current user's balance into this instance and notifies the caller on success
    public void loadBalance(final BaseActivity context, final FenraZoApp.onOptionResult onReuslt){
       
        // The uid fills the single %s in the path; if getUid returns null, String.format inserts
        // the literal text "null".
        String url = String.format("http://api.music.example/account2/%s/balance", LocalUserService.getUid()  );
        // The response is parsed into a fresh NewBalance rather than into this object, so the
        // success handler must copy the values across for the caller's instance to change.
        context.oldHttp.SecureObjectRequest(NewBalance.class, 300, null, url, new OldHttpUtils.onResult<NewBalance>() {
            @Override
            public void onSuccess( NewBalance result ) {
                // Each field is assigned separately because this instance cannot be swapped for
                // result; a field added to the class but not listed here would keep its old value.
                NewBalance.this.balance = result.balance;
                NewBalance.this.state = result.state;
                NewBalance.this.giftNum = result.giftNum;
                NewBalance.this.donate = result.donate;
                NewBalance.this.reward = result.reward;
                NewBalance.this.sale = result.sale;
                NewBalance.this.card = result.card;
                // The Address object is shared with result, not duplicated, and may be null if the
                // response had no address.
                NewBalance.this.address = result.address;
                NewBalance.this.songPoint = result.songPoint;
                NewBalance.this.cart = result.cart;
                NewBalance.this.service = result.service;
                // The callback runs only after every field has been copied, so the caller reads
                // complete values.
                onReuslt.onResult();
            }

            @Override
            public void onFaild( int errCord, String errMsg ) {
                // Failure is only logged: the fields keep their previous values and onReuslt is
                // never called.
                LogUtils.i("余额信息：失败");
            }

        });
    }
    
}
