// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): the state behind the account answers
 * ({@link AccountAnswers}): the bill (balance, dates, the saved payment method, autopay, the
 * transactions), the central station settings (emergency contacts, verbal passcode, location phone
 * numbers, test mode), the digital locker, and what the app sent (feedback, review answers).
 */
public class AccountState {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * A payment method as the app's PaymentMethodInfo: type 0 bank account, 1 credit card.
     */
    public static class PaymentMethod {
        private final Map<String, String> mFields = new LinkedHashMap<>();

        /**
         * The fields by the names the app posts (PaymentMethodType, Nickname, CreditCardNumber ...).
         */
        public Map<String, String> getFields() {
            return mFields;
        }

        public String get(String name) {
            String value = mFields.get(name);
            return value == null ? "" : value;
        }

        public int getType() {
            try {
                return Integer.parseInt(get("PaymentMethodType"));
            } catch (NumberFormatException e) {
                return 1;
            }
        }

        public static PaymentMethod creditCard(String nickname, String name, String number, String month, String year, String postalCode) {
            PaymentMethod method = new PaymentMethod();
            method.mFields.put("PaymentMethodType", "1");
            method.mFields.put("AchAccountType", "0");
            method.mFields.put("Nickname", nickname);
            method.mFields.put("NameOnPaymentMethod", name);
            method.mFields.put("CreditCardNumber", number);
            method.mFields.put("CreditCardExpMonth", month);
            method.mFields.put("CreditCardExpYear", year);
            method.mFields.put("CreditCardPostalCode", postalCode);
            return method;
        }
    }

    /**
     * One transaction of the history: type 0 bill (with a statement PDF), 1 payment, 2 failed
     * payment, 3 credit, 4 charge.
     */
    public static class Transaction {
        private final String mId;
        private final int mType;
        private final Date mDate;
        private final String mDescription;
        private final BigDecimal mAmount;
        private final PaymentMethod mPaymentMethod;

        public Transaction(String id, int type, Date date, String description, BigDecimal amount, PaymentMethod paymentMethod) {
            mId = id;
            mType = type;
            mDate = date;
            mDescription = description;
            mAmount = amount;
            mPaymentMethod = paymentMethod;
        }

        public String getId() {
            return mId;
        }

        public int getType() {
            return mType;
        }

        public Date getDate() {
            return mDate;
        }

        public String getDescription() {
            return mDescription;
        }

        public BigDecimal getAmount() {
            return mAmount;
        }

        public PaymentMethod getPaymentMethod() {
            return mPaymentMethod;
        }

        /**
         * Payments (1, 2) are group 0 of the app's history, bills, credits and charges group 1.
         */
        public int getGroup() {
            return mType == 1 || mType == 2 ? 0 : 1;
        }
    }

    /**
     * A digital locker item: a named record of a type, with named fields (the app's
     * DigitalLockerItem and DigitalLockerFieldItem).
     */
    public static class LockerItem {
        private final int mId;
        private final String mName;
        private final String mTypeName;
        private final Map<String, String> mFields = new LinkedHashMap<>();

        public LockerItem(int id, String name, String typeName) {
            mId = id;
            mName = name;
            mTypeName = typeName;
        }

        public int getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getTypeName() {
            return mTypeName;
        }

        public Map<String, String> getFields() {
            return mFields;
        }
    }

    /**
     * A central station emergency contact, kept as the contact XML the app posts (CSContact.serialize),
     * with the id and order the stand-in gives it.
     */
    public static class Contact {
        private String mId;
        private String mXml;

        public Contact(String id, String xml) {
            mId = id;
            mXml = xml;
        }

        public String getId() {
            return mId;
        }

        public String getXml() {
            return mXml;
        }

        public void setXml(String xml) {
            mXml = xml;
        }
    }

    // the bill
    private String mCurrencyCode = "USD";
    private BigDecimal mBalanceDue = new BigDecimal("49.99");
    private BigDecimal mPastDue = BigDecimal.ZERO;
    private Date mDueDate = new Date(System.currentTimeMillis() + 12 * DAY);
    private PaymentMethod mSavedPaymentMethod = PaymentMethod.creditCard("Visa", "Demo Customer", "4111111111111111", "08", "2030", "20001");
    private boolean mAutoPayEnabled;
    private final List<Transaction> mTransactions = new ArrayList<>();
    private int mNextTransactionId = 1000;
    private String mTerms = "By turning on automatic payments you allow the monthly balance to be charged to the saved payment method on its due date.";

    // central station
    private final List<Contact> mEcvContacts = new ArrayList<>();
    private final List<Contact> mContacts = new ArrayList<>();
    private int mNextContactId = 1;
    private String mVerbalPasscode = "blue sky";
    private final Map<String, String> mContactPasscodes = new LinkedHashMap<>();
    private final List<String> mLocationPhoneNumbers = new ArrayList<>();
    private int mRequiredLocationPhoneNumbers = 2;
    private boolean mOnTest;
    private Date mOnTestUntil;

    // the digital locker
    private final List<LockerItem> mLockerItems = new ArrayList<>();

    // what the app sent
    private final List<String> mFeedbackEmails = new ArrayList<>();
    private final List<int[]> mReviewAnswers = new ArrayList<>();
    private int mPendingLogTransferId;
    private final Map<Integer, String> mUploadedLogs = new LinkedHashMap<>();

    public AccountState() {
        long now = System.currentTimeMillis();
        mTransactions.add(new Transaction(nextTransactionId(), 0, new Date(now - 18 * DAY), "Monthly statement", new BigDecimal("49.99"), null));
        mTransactions.add(new Transaction(nextTransactionId(), 1, new Date(now - 45 * DAY), "Payment", new BigDecimal("49.99"), mSavedPaymentMethod));
        mTransactions.add(new Transaction(nextTransactionId(), 0, new Date(now - 48 * DAY), "Monthly statement", new BigDecimal("49.99"), null));

        LockerItem router = new LockerItem(1, "Home router", "Network");
        router.getFields().put("Network name", "demo-home");
        router.getFields().put("Admin page", "http://router.home");
        mLockerItems.add(router);

        mLocationPhoneNumbers.add("2025550143");
        mEcvContacts.add(new Contact(nextContactId(), contactXml("Jane", "Doe", true, "2025550188")));
        mContacts.add(new Contact(nextContactId(), contactXml("John", "Doe", false, "2025550199")));
    }

    private static String contactXml(String firstName, String lastName, boolean ecv, String phoneNumber) {
        return "<CSContact id=\"\" fn=\"" + firstName + "\" ln=\"" + lastName + "\" o=\"0\" ccrv=\"1\" ifecv=\"" + ecv
                + "\" ps=\"false\" pc=\"\"><pns><p o=\"0\" pn=\"" + phoneNumber + "\" pnt=\"1\" /></pns></CSContact>";
    }

    public String nextTransactionId() {
        return String.valueOf(mNextTransactionId++);
    }

    public String nextContactId() {
        return String.valueOf(mNextContactId++);
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public BigDecimal getBalanceDue() {
        return mBalanceDue;
    }

    public void setBalanceDue(BigDecimal balanceDue) {
        mBalanceDue = balanceDue;
    }

    public BigDecimal getPastDue() {
        return mPastDue;
    }

    public void setPastDue(BigDecimal pastDue) {
        mPastDue = pastDue;
    }

    public Date getDueDate() {
        return mDueDate;
    }

    /**
     * Null when no payment method is saved.
     */
    public PaymentMethod getSavedPaymentMethod() {
        return mSavedPaymentMethod;
    }

    public void setSavedPaymentMethod(PaymentMethod savedPaymentMethod) {
        mSavedPaymentMethod = savedPaymentMethod;
    }

    public boolean isAutoPayEnabled() {
        return mAutoPayEnabled;
    }

    public void setAutoPayEnabled(boolean autoPayEnabled) {
        mAutoPayEnabled = autoPayEnabled;
    }

    /**
     * Newest first.
     */
    public List<Transaction> getTransactions() {
        return mTransactions;
    }

    public String getTerms() {
        return mTerms;
    }

    /**
     * The contacts that are called before a dispatch (enhanced call verification), in order.
     */
    public List<Contact> getEcvContacts() {
        return mEcvContacts;
    }

    /**
     * The other emergency contacts, in order.
     */
    public List<Contact> getContacts() {
        return mContacts;
    }

    public String getVerbalPasscode() {
        return mVerbalPasscode;
    }

    public void setVerbalPasscode(String verbalPasscode) {
        mVerbalPasscode = verbalPasscode;
    }

    /**
     * The verbal passcodes set for single contacts, by contact id.
     */
    public Map<String, String> getContactPasscodes() {
        return mContactPasscodes;
    }

    public List<String> getLocationPhoneNumbers() {
        return mLocationPhoneNumbers;
    }

    public int getRequiredLocationPhoneNumbers() {
        return mRequiredLocationPhoneNumbers;
    }

    public boolean isOnTest() {
        return mOnTest && mOnTestUntil != null && mOnTestUntil.after(new Date());
    }

    public Date getOnTestUntil() {
        return mOnTestUntil;
    }

    public void setOnTest(boolean onTest, Date until) {
        mOnTest = onTest;
        mOnTestUntil = onTest ? until : null;
    }

    public List<LockerItem> getLockerItems() {
        return mLockerItems;
    }

    public List<String> getFeedbackEmails() {
        return mFeedbackEmails;
    }

    /**
     * The review answers received: {action taken, where it was taken}.
     */
    public List<int[]> getReviewAnswers() {
        return mReviewAnswers;
    }

    /**
     * The log transfer support asked for, 0 when none is pending.
     */
    public int getPendingLogTransferId() {
        return mPendingLogTransferId;
    }

    public void setPendingLogTransferId(int pendingLogTransferId) {
        mPendingLogTransferId = pendingLogTransferId;
    }

    /**
     * The logs the app sent, by log transfer id.
     */
    public Map<Integer, String> getUploadedLogs() {
        return mUploadedLogs;
    }
}
