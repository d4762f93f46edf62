package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payment details for either an ACH account or a credit card; paymentMethodType selects which set
 * of fields counts in equality.
 */
public class PaymentMethodInfo implements Parcelable {

    public static final Parcelable.Creator<PaymentMethodInfo> CREATOR
            = new Parcelable.Creator<PaymentMethodInfo>() {
        public PaymentMethodInfo createFromParcel(Parcel in) {
            return new PaymentMethodInfo(in);
        }

        public PaymentMethodInfo[] newArray(int size) {
            return new PaymentMethodInfo[size];
        }
    };
    private int paymentMethodType;
    private int achAccountType;
    private String creditCardPostalCode;
    private String cvv;
    private String creditCardExpYear;
    private String creditCardExpMonth;
    private String creditCardNumber;
    private String achAccountNumber;
    private String achRoutingNumber;
    private String nickname;
    private String nameOnPaymentMethod;

    /**
     * Getter for nickname.
     *
     * @return nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Getter for paymentMethodType.
     *
     * @return payment type
     */
    public int getPaymentMethodType() {
        return paymentMethodType;
    }

    /**
     * Getter for achAccountType.
     *
     * @return achAccountType
     */
    public int getAchAccountType() {
        return achAccountType;
    }

    /**
     * Setter for nickname.
     *
     * @param nickname nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Setter for paymentMethodType.
     *
     * @param paymentMethodType payment method type
     */
    public void setPaymentMethodType(int paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    /**
     * Setter for achAccountType.
     *
     * @param achAccountType account type
     */
    public void setAchAccountType(int achAccountType) {
        this.achAccountType = achAccountType;
    }

    /**
     * Setter for nameOnPaymentMethod.
     *
     * @param nameOnPaymentMethod name for card/acct
     */
    public void setNameOnPaymentMethod(String nameOnPaymentMethod) {
        this.nameOnPaymentMethod = nameOnPaymentMethod;
    }

    /**
     * Getter for nameOnPaymentMethod.
     *
     * @return nameOnPaymentMethod
     */
    public String getNameOnPaymentMethod() {
        return nameOnPaymentMethod;
    }

    /**
     * Getter for achRoutingNumber.
     *
     * @return routing_number
     */
    public String getAchRoutingNumber() {
        return achRoutingNumber;
    }

    /**
     * Getter for achAccountNumber.
     *
     * @return account_number
     */
    public String getAchAccountNumber() {
        return achAccountNumber;
    }

    /**
     * Setter for routingNumber.
     *
     * @param routingNumber routingNumber
     */
    public void setAchRoutingNumber(String routingNumber) {
        this.achRoutingNumber = routingNumber;
    }

    /**
     * Setter for achAccountNumber.
     *
     * @param achAccountNumber achAccountNumber
     */
    public void setAchAccountNumber(String achAccountNumber) {
        this.achAccountNumber = achAccountNumber;
    }


    /**
     * Get payment method credit card number.
     *
     * @return credit card number
     */
    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    /**
     * Getter for credit card expiration month.
     *
     * @return credit card expiration month
     */
    public String getCreditCardExpMonth() {
        return creditCardExpMonth;
    }

    /**
     * Get credit card expiration year.
     *
     * @return credit card expiration year
     */
    public String getCreditCardExpYear() {
        return creditCardExpYear;
    }

    /**
     * Get credit card CVV number.
     *
     * @return Credit card CVV number
     */
    public String getCvv() {
        return cvv;
    }

    /**
     * Get credit card postal code.
     *
     * @return credit card postal code
     */
    public String getCreditCardPostalCode() {
        return creditCardPostalCode;
    }

    /**
     * Sets credit card number.
     *
     * @param creditCardNumber Credit card number
     */
    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    /**
     * Sets credit card expiration month.
     *
     * @param creditCardExpMonth Credit card expiration month
     */
    public void setCreditCardExpMonth(String creditCardExpMonth) {
        this.creditCardExpMonth = creditCardExpMonth;
    }

    /**
     * Sets credit card expiration year.
     *
     * @param creditCardExpYear Credit card expiration year
     */
    public void setCreditCardExpYear(String creditCardExpYear) {
        this.creditCardExpYear = creditCardExpYear;
    }

    /**
     * Sets credit card CVV code.
     *
     * @param cvv Credit card CVV code
     */
    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    /**
     * Sets credit card postal code.
     *
     * @param creditCardPostalCode Credit card postal code
     */
    public void setCreditCardPostalCode(String creditCardPostalCode) {
        this.creditCardPostalCode = creditCardPostalCode;
    }

    /**
     * Constructor.
     */
    public PaymentMethodInfo() {
        // Starts at -1, which matches neither 0 nor 1 in equals, so a new object compares only
        // type, account type, nickname and name.
        this.paymentMethodType = -1;
        this.achAccountType = 0;
        this.creditCardPostalCode = "";
        this.cvv = "";
        this.creditCardExpYear = "";
        this.creditCardExpMonth = "";
        this.creditCardNumber = "";

        this.achAccountNumber = "";
        this.achRoutingNumber = "";

        // nameOnPaymentMethod is not set here and stays null until a setter or the parcel
        // constructor fills it.
        this.nickname = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the read order in the Parcel constructor exactly; Parcel has
        // no field names, so any mismatch shifts every later value.
        dest.writeInt(this.paymentMethodType);
        dest.writeInt(this.achAccountType);
        dest.writeString(this.nickname);
        dest.writeString(this.nameOnPaymentMethod);
        dest.writeString(this.achRoutingNumber);
        dest.writeString(this.achAccountNumber);
        dest.writeString(this.creditCardNumber);
        dest.writeString(this.creditCardExpMonth);
        dest.writeString(this.creditCardExpYear);
        dest.writeString(this.cvv);
        dest.writeString(this.creditCardPostalCode);
    }

    /**
     * Parcelable constructor.
     *
     * @param in the parcel
     */
    protected PaymentMethodInfo(Parcel in) {
        // Reads in the same order writeToParcel writes; strings may come back null if they were
        // written as null.
        this.paymentMethodType = in.readInt();
        this.achAccountType = in.readInt();
        this.nickname = in.readString();
        this.nameOnPaymentMethod = in.readString();
        this.achRoutingNumber = in.readString();
        this.achAccountNumber = in.readString();
        this.creditCardNumber = in.readString();
        this.creditCardExpMonth = in.readString();
        this.creditCardExpYear = in.readString();
        this.cvv = in.readString();
        this.creditCardPostalCode = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Uses an exact class match instead of instanceof, so a subclass instance never equals a
        // PaymentMethodInfo.
        if (obj == null || PaymentMethodInfo.class != obj.getClass()) {
            return false;
        }

        PaymentMethodInfo that = (PaymentMethodInfo) obj;

        // Type, account type, nickname and name are always compared, whatever the payment method
        // type.
        if (this.paymentMethodType != that.paymentMethodType) {
            return false;
        }
        if (this.achAccountType != that.achAccountType) {
            return false;
        }
        if (this.nickname != null ? !this.nickname.equals(that.nickname) : that.nickname != null) {
            return false;
        }
        if (this.nameOnPaymentMethod != null
                ? !this.nameOnPaymentMethod.equals(that.nameOnPaymentMethod)
                : that.nameOnPaymentMethod != null) {
            return false;
        }

        // Type 0 compares only routing and account numbers; card fields are ignored even if they
        // differ.
        if (this.paymentMethodType == 0) {
            if (this.achRoutingNumber != null
                    ? !this.achRoutingNumber.equals(that.achRoutingNumber)
                    : that.achRoutingNumber != null) {
                return false;
            }

            if (this.achAccountNumber != null ? !this.achAccountNumber.equals(that.achAccountNumber)
                    : that.achAccountNumber != null) {
                return false;
            }
        } else if (this.paymentMethodType == 1) {

            if (this.creditCardNumber != null ? !this.creditCardNumber
                    .equals(that.creditCardNumber)
                    : that.creditCardNumber != null) {
                return false;
            }
            if (this.creditCardExpMonth != null ? !this.creditCardExpMonth
                    .equals(that.creditCardExpMonth)
                    : that.creditCardExpMonth != null) {
                return false;
            }
            if (this.creditCardExpYear != null ? !this.creditCardExpYear
                    .equals(that.creditCardExpYear)
                    : that.creditCardExpYear != null) {
                return false;
            }
            if (this.cvv != null ? !this.cvv.equals(that.cvv) : that.cvv != null) {
                return false;
            }
            return this.creditCardPostalCode != null ? this.creditCardPostalCode
                    .equals(that.creditCardPostalCode)
                    : that.creditCardPostalCode == null;
        }
        // Any other type value, including the default -1, needs no type-specific fields to match.
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals always compares, so objects equal under either type
        // branch still share a hash.
        int result = this.paymentMethodType;
        result = 31 * result + (this.nickname != null ? this.nickname.hashCode() : 0);
        result = 31 * result + (this.nameOnPaymentMethod != null
                ? this.nameOnPaymentMethod.hashCode() : 0);
        return result;
    }
}
