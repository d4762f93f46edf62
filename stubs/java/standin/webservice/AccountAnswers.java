// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in web service (see {@link StandInWebService}): the answers for the account screens: the
 * bill, payments, payment methods, autopay and the transaction history with its statements; the
 * central station settings (emergency contacts, verbal passcodes, location phone numbers, test
 * mode); the digital locker; feedback, reviews, refer a friend and support's log transfer. Each is
 * built in the form the app's parser for the request reads (the table in {@link StandInAnswers}
 * names the root element); the state they read and change is {@link AccountState}.
 */
class AccountAnswers {

    private static final int HISTORY_PAGE_SIZE = 10;
    private static final int MIN_PASSCODE_LENGTH = 4;
    private static final int MAX_PASSCODE_LENGTH = 50;
    private static final int MAX_CONTACTS = 5;
    private static final int MAX_ECV_CONTACTS = 2;

    /**
     * A card number that the stand-in declines, to show a failed payment.
     */
    static final String DECLINED_CARD_NUMBER = "4000000000000002";

    private final StandInState mState;
    private final AccountState mAccount;

    AccountAnswers(StandInState state) {
        mState = state;
        mAccount = state.getAccount();
    }

    ///////////////////////////////////////////////////////////////////////
    // BILLING
    ///////////////////////////////////////////////////////////////////////

    /**
     * GetBillingSummaryResponseParser: amounts as plain decimal text, dates in the GMT answer form,
     * the saved payment method as an spmi child.
     */
    void billingSummary(StandInAnswers.Call call, XmlElement answer) {
        Date dueDate = mAccount.getDueDate();
        Date pastDueDate = new Date(dueDate.getTime() - 30L * 24 * 60 * 60 * 1000);

        answer.set("cc", mAccount.getCurrencyCode())
                .set("tab", money(mAccount.getBalanceDue().add(mAccount.getPastDue())))
                .set("dd", StandInAnswers.format(dueDate))
                .set("npa", money(mAccount.getBalanceDue()))
                .set("npdd", StandInAnswers.format(dueDate))
                .set("apd", money(mAccount.getPastDue()))
                .set("pdd", StandInAnswers.format(pastDueDate))
                .set("ape", mAccount.isAutoPayEnabled())
                .set("mat", !mAccount.isAutoPayEnabled())
                .set("hspmi", mAccount.getSavedPaymentMethod() != null)
                .set("mubi", false);

        AccountState.Transaction lastPayment = null;
        for (AccountState.Transaction transaction : mAccount.getTransactions()) {
            if (transaction.getType() == 1) {
                lastPayment = transaction;
                break;
            }
        }

        answer.set("hlpr", lastPayment != null);
        if (lastPayment != null) {
            answer.set("lpr", money(lastPayment.getAmount())).set("lprd", StandInAnswers.format(lastPayment.getDate()));
        }

        if (mAccount.getSavedPaymentMethod() != null) {
            answer.add(paymentMethod("spmi", mAccount.getSavedPaymentMethod()));
        }
    }

    /**
     * GetTermsResponseParser: tac, the autopay terms.
     */
    void terms(StandInAnswers.Call call, XmlElement answer) {
        answer.set("tac", mAccount.getTerms());
    }

    /**
     * SetAutoPayResponseParser: saps.
     */
    void setAutoPay(StandInAnswers.Call call, XmlElement answer) {
        if (call.flag("AutoPayEnabled") && mAccount.getSavedPaymentMethod() == null) {
            answer.set("s", false).set("saps", false).set("em", "Save a payment method before turning on automatic payments.");
            return;
        }

        mAccount.setAutoPayEnabled(call.flag("AutoPayEnabled"));
        answer.set("saps", true);
    }

    /**
     * AddEditPaymentMethodWithSetAutoPayResponseParser: aepms and saps. The posted method replaces
     * the saved one; ChangeAutoPay says whether AutoPayEnabled is to be applied.
     */
    void addEditPaymentMethod(StandInAnswers.Call call, XmlElement answer) {
        AccountState.PaymentMethod method = postedPaymentMethod(call);
        String error = invalidPaymentMethod(method);

        if (error != null) {
            answer.set("s", false).set("aepms", false).set("saps", false).set("em", error);
            return;
        }

        mAccount.setSavedPaymentMethod(method);
        answer.set("aepms", true);

        if (call.flag("ChangeAutoPay")) {
            mAccount.setAutoPayEnabled(call.flag("AutoPayEnabled"));
        }

        answer.set("saps", true);
    }

    /**
     * OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser: otps, aepms, saps, ap (amount paid)
     * and tid. The payment is taken from the saved method (UseSavedPaymentMethod) or the posted one,
     * which is saved when SavePaymentMethodForFutureUse is set; it pays the past due amount first.
     */
    void oneTimePay(StandInAnswers.Call call, XmlElement answer) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.param("AmountToPay").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }

        if (amount.signum() <= 0) {
            answer.set("s", false).set("otps", false).set("em", "Enter the amount to pay.");
            return;
        }

        AccountState.PaymentMethod method = call.flag("UseSavedPaymentMethod") ? mAccount.getSavedPaymentMethod() : postedPaymentMethod(call);
        String error = method == null ? "No payment method is saved." : invalidPaymentMethod(method);

        if (error != null) {
            answer.set("s", false).set("otps", false).set("em", error);
            return;
        }

        if (DECLINED_CARD_NUMBER.equals(method.get("CreditCardNumber"))) {
            mAccount.getTransactions().add(0, new AccountState.Transaction(mAccount.nextTransactionId(), 2, new Date(),
                    "Payment declined", amount, method));
            answer.set("s", false).set("otps", false).set("em", "The card was declined.");
            return;
        }

        BigDecimal toPastDue = amount.min(mAccount.getPastDue());
        mAccount.setPastDue(mAccount.getPastDue().subtract(toPastDue));
        mAccount.setBalanceDue(mAccount.getBalanceDue().subtract(amount.subtract(toPastDue)).max(BigDecimal.ZERO));

        AccountState.Transaction payment = new AccountState.Transaction(mAccount.nextTransactionId(), 1, new Date(), "Payment", amount, method);
        mAccount.getTransactions().add(0, payment);

        if (!call.flag("UseSavedPaymentMethod") && call.flag("SavePaymentMethodForFutureUse")) {
            mAccount.setSavedPaymentMethod(method);
        }

        if (call.flag("ChangeAutoPay")) {
            mAccount.setAutoPayEnabled(call.flag("AutoPayEnabled"));
        }

        answer.set("otps", true).set("aepms", true).set("saps", true)
                .set("ap", money(amount))
                .set("tid", payment.getId());
    }

    /**
     * GetTransactionHistoryParser: one page (tl of ti) of the requested group (0 payments, 1 bills),
     * newest first, older than EndDate; an empty list ends the paging.
     */
    void transactionHistory(StandInAnswers.Call call, XmlElement answer) {
        int group = call.number("RequestedTransactionGroup", 0);
        Date endDate = call.date("EndDate");
        XmlElement list = answer.child("tl");
        int count = 0;

        for (AccountState.Transaction transaction : mAccount.getTransactions()) {
            if (count == HISTORY_PAGE_SIZE) {
                break;
            }

            // the answer's dates have whole seconds, so the app's EndDate (the last date less 1 ms)
            // ends before the transaction it was made from
            Date date = new Date(transaction.getDate().getTime() / 1000 * 1000);
            if (transaction.getGroup() != group || (endDate != null && !date.before(endDate))) {
                continue;
            }

            XmlElement item = list.child("ti")
                    .set("tt", transaction.getType())
                    .set("tid", transaction.getId())
                    .set("td", StandInAnswers.format(date))
                    .set("tdn", transaction.getDescription())
                    .set("cc", mAccount.getCurrencyCode())
                    .set("ta", money(transaction.getAmount()))
                    .set("hpm", transaction.getPaymentMethod() != null)
                    .set("pa", transaction.getType() == 0);

            if (transaction.getPaymentMethod() != null) {
                item.add(paymentMethod("pm", transaction.getPaymentMethod()));
            }
            count++;
        }
    }

    /**
     * TransactionPdfResponseWithoutPdfParser: the header of the statement PDF (raw bytes follow).
     */
    void transactionPdfHeader(StandInAnswers.Call call, XmlElement answer) {
        if (statement(call) == null) {
            answer.set("s", false).set("em", "No statement is available for this transaction.");
        }
    }

    /**
     * The statement PDF of a bill, empty when there is none.
     */
    byte[] transactionPdf(StandInAnswers.Call call) {
        AccountState.Transaction bill = statement(call);
        return bill == null ? new byte[0] : statementPdf(bill);
    }

    private AccountState.Transaction statement(StandInAnswers.Call call) {
        for (AccountState.Transaction transaction : mAccount.getTransactions()) {
            if (transaction.getId().equals(call.param("TransactionId")) && transaction.getType() == 0) {
                return transaction;
            }
        }
        return null;
    }

    /**
     * A one-page PDF naming the statement.
     */
    private byte[] statementPdf(AccountState.Transaction bill) {
        String text = "Statement " + bill.getId() + " " + StandInAnswers.format(bill.getDate()) + " " + mAccount.getCurrencyCode() + " " + money(bill.getAmount());
        String stream = "BT /F1 14 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }

        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * A payment method in the attributes PaymentMethodInfoParser reads; account and card numbers
     * are sent masked, as a billing service would.
     */
    private static XmlElement paymentMethod(String tag, AccountState.PaymentMethod method) {
        return new XmlElement(tag)
                .set("pmit", method.getType())
                .set("achat", method.get("AchAccountType").isEmpty() ? "0" : method.get("AchAccountType"))
                .set("n", method.get("Nickname"))
                .set("nopm", method.get("NameOnPaymentMethod"))
                .set("achrn", method.get("AchRoutingNumber"))
                .set("achan", masked(method.get("AchAccountNumber")))
                .set("ccn", masked(method.get("CreditCardNumber")))
                .set("ccem", method.get("CreditCardExpMonth"))
                .set("ccey", method.get("CreditCardExpYear"))
                .set("ccpc", method.get("CreditCardPostalCode"));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static String masked(String number) {
        if (number.length() <= 4) {
            return number;
        }
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < number.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(number.length() - 4)).toString();
    }

    private static AccountState.PaymentMethod postedPaymentMethod(StandInAnswers.Call call) {
        AccountState.PaymentMethod method = new AccountState.PaymentMethod();
        for (String field : new String[]{"PaymentMethodType", "AchAccountType", "Nickname", "NameOnPaymentMethod", "AchRoutingNumber",
                "AchAccountNumber", "CreditCardNumber", "CreditCardExpMonth", "CreditCardExpYear", "Cvv", "CreditCardPostalCode"}) {
            method.getFields().put(field, call.param(field));
        }
        // the card security code is used for the payment only, never kept
        method.getFields().remove("Cvv");
        return method;
    }

    /**
     * The error a billing service gives for an incomplete method, or null.
     */
    private static String invalidPaymentMethod(AccountState.PaymentMethod method) {
        if (method.getType() == 0) {
            if (method.get("AchRoutingNumber").isEmpty() || method.get("AchAccountNumber").isEmpty()) {
                return "Enter the routing and account numbers.";
            }
        } else if (method.get("CreditCardNumber").length() < 12 || method.get("CreditCardExpMonth").isEmpty()
                || method.get("CreditCardExpYear").isEmpty()) {
            return "Enter the card number and expiration date.";
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////
    // CENTRAL STATION
    ///////////////////////////////////////////////////////////////////////

    /**
     * GetCSContactListParser: the limits, the roles and phone types (as "id,name;..." lists) and
     * the contacts (cl of c, each with a pns list of p), calling order first the ECV contacts.
     */
    void contactList(StandInAnswers.Call call, XmlElement answer) {
        answer.set("min", 1)
                .set("max", MAX_CONTACTS)
                .set("maxp", 3)
                .set("caedp", true)
                .set("crv", "1,Emergency contact;2,Key holder")
                .set("apnt", "1,Mobile;2,Home;3,Work")
                .set("spnt", "1,Mobile;2,Home;3,Work")
                .set("minnecvc", 1)
                .set("maxnecvc", MAX_ECV_CONTACTS)
                .set("secvc", true)
                .set("mincpl", MIN_PASSCODE_LENGTH)
                .set("maxcpl", MAX_PASSCODE_LENGTH);

        XmlElement list = answer.child("cl");
        int order = 0;
        List<AccountState.Contact> contacts = new ArrayList<>(mAccount.getEcvContacts());
        contacts.addAll(mAccount.getContacts());

        for (AccountState.Contact contact : contacts) {
            Element posted = parseContact(contact.getXml());
            XmlElement item = list.child("c")
                    .set("id", contact.getId())
                    .set("fn", posted.getAttribute("fn"))
                    .set("ln", posted.getAttribute("ln"))
                    .set("o", order++)
                    .set("ccrv", posted.getAttribute("ccrv").isEmpty() ? "1" : posted.getAttribute("ccrv"))
                    .set("ifecv", mAccount.getEcvContacts().contains(contact))
                    .set("ps", mAccount.getContactPasscodes().containsKey(contact.getId()));

            if (call.flag("SendPasscode") && mAccount.getContactPasscodes().containsKey(contact.getId())) {
                item.set("pc", mAccount.getContactPasscodes().get(contact.getId()));
            }

            XmlElement phoneNumbers = item.child("pns");
            NodeList numbers = posted.getElementsByTagName("p");
            for (int i = 0; i < numbers.getLength(); i++) {
                Element number = (Element) numbers.item(i);
                phoneNumbers.child("p")
                        .set("o", number.getAttribute("o").isEmpty() ? String.valueOf(i) : number.getAttribute("o"))
                        .set("pn", number.getAttribute("pn"))
                        .set("pnt", number.getAttribute("pnt").isEmpty() ? "1" : number.getAttribute("pnt"));
            }
        }
    }

    /**
     * AddCSContactParser: id of the new contact, added last to its list.
     */
    void addContact(StandInAnswers.Call call, XmlElement answer) {
        Element posted = parseContact(call.param("Contact"));
        String error = posted == null ? "The contact could not be read." : invalidContact(posted);

        if (error == null && mAccount.getEcvContacts().size() + mAccount.getContacts().size() >= MAX_CONTACTS) {
            error = "No more than " + MAX_CONTACTS + " contacts can be added.";
        }
        if (error != null) {
            answer.set("s", false).set("em", error);
            return;
        }

        AccountState.Contact contact = new AccountState.Contact(mAccount.nextContactId(), call.param("Contact"));
        listFor(posted).add(contact);
        keepPasscode(contact, posted);
        answer.set("id", contact.getId());
    }

    /**
     * EditCSContactParser: the shared status; a contact moved to or from ECV changes list.
     */
    void editContact(StandInAnswers.Call call, XmlElement answer) {
        Element posted = parseContact(call.param("Contact"));
        AccountState.Contact contact = posted == null ? null : findContact(posted.getAttribute("id"));
        String error = contact == null ? "The contact was not found." : invalidContact(posted);

        if (error != null) {
            answer.set("s", false).set("em", error);
            return;
        }

        contact.setXml(call.param("Contact"));
        List<AccountState.Contact> list = listFor(posted);
        if (!list.contains(contact)) {
            mAccount.getEcvContacts().remove(contact);
            mAccount.getContacts().remove(contact);
            list.add(contact);
        }
        keepPasscode(contact, posted);
    }

    /**
     * DeleteCSContactParser: the shared status; the last contact cannot be deleted.
     */
    void deleteContact(StandInAnswers.Call call, XmlElement answer) {
        AccountState.Contact contact = findContact(call.param("ContactId"));

        if (contact == null) {
            answer.set("s", false).set("em", "The contact was not found.");
        } else if (mAccount.getEcvContacts().size() + mAccount.getContacts().size() <= 1) {
            answer.set("s", false).set("em", "At least one emergency contact is required.");
        } else {
            mAccount.getEcvContacts().remove(contact);
            mAccount.getContacts().remove(contact);
            mAccount.getContactPasscodes().remove(contact.getId());
        }
    }

    /**
     * SetCSContactsOrderParser: the contacts are put in the posted order, those of
     * EcvContactIdOrderList becoming the ECV contacts.
     */
    void setContactsOrder(StandInAnswers.Call call, XmlElement answer) {
        List<AccountState.Contact> ecv = contactsInOrder(call.param("EcvContactIdOrderList"));
        List<AccountState.Contact> others = contactsInOrder(call.param("ContactIdOrderList"));

        if (ecv == null || others == null || ecv.size() + others.size() != mAccount.getEcvContacts().size() + mAccount.getContacts().size()) {
            answer.set("s", false).set("em", "The contact order does not name every contact once.");
            return;
        }
        if (ecv.size() > MAX_ECV_CONTACTS) {
            answer.set("s", false).set("em", "No more than " + MAX_ECV_CONTACTS + " contacts can be called before a dispatch.");
            return;
        }

        mAccount.getEcvContacts().clear();
        mAccount.getEcvContacts().addAll(ecv);
        mAccount.getContacts().clear();
        mAccount.getContacts().addAll(others);
    }

    /**
     * GetCSVerbalPasscodeParser (which reads the attributes of the root, whatever its name): i (";"
     * separated instructions), p, minp and maxp.
     */
    void verbalPasscode(StandInAnswers.Call call, XmlElement answer) {
        answer.set("i", "The monitoring station asks for this passcode when it calls about an alarm.;Share it only with the people on your emergency contact list.")
                .set("p", mAccount.getVerbalPasscode())
                .set("minp", MIN_PASSCODE_LENGTH)
                .set("maxp", MAX_PASSCODE_LENGTH);
    }

    /**
     * SetCSVerbalPasscodeCustomerParser: the shared status.
     */
    void setVerbalPasscode(StandInAnswers.Call call, XmlElement answer) {
        String passcode = call.param("Passcode").trim();
        String error = invalidPasscode(passcode);

        if (error != null) {
            answer.set("s", false).set("em", error);
        } else {
            mAccount.setVerbalPasscode(passcode);
        }
    }

    /**
     * SetCSVerbalPasscodeContactParser: the shared status.
     */
    void setContactVerbalPasscode(StandInAnswers.Call call, XmlElement answer) {
        String passcode = call.param("Passcode").trim();
        AccountState.Contact contact = findContact(call.param("ContactId"));
        String error = contact == null ? "The contact was not found." : invalidPasscode(passcode);

        if (error != null) {
            answer.set("s", false).set("em", error);
        } else {
            mAccount.getContactPasscodes().put(contact.getId(), passcode);
        }
    }

    /**
     * GetCSLocationPhoneNumberParser: rnpn (numbers required), pns (";" separated) and cdpn.
     */
    void locationPhoneNumbers(StandInAnswers.Call call, XmlElement answer) {
        answer.set("rnpn", mAccount.getRequiredLocationPhoneNumbers())
                .set("pns", String.join(";", mAccount.getLocationPhoneNumbers()))
                .set("cdpn", true);
    }

    /**
     * SetCSLocationPhoneNumberParser: the shared status; PhoneNumber is the ";" separated list,
     * blank entries clearing a number.
     */
    void setLocationPhoneNumbers(StandInAnswers.Call call, XmlElement answer) {
        List<String> numbers = new ArrayList<>();

        for (String number : call.param("PhoneNumber").split(";", -1)) {
            String digits = number.replaceAll("[^0-9]", "");
            if (!digits.isEmpty() && digits.length() < 10) {
                answer.set("s", false).set("em", "\"" + number + "\" is not a complete phone number.");
                return;
            }
            if (!digits.isEmpty()) {
                numbers.add(digits);
            }
        }

        if (numbers.isEmpty()) {
            answer.set("s", false).set("em", "At least one location phone number is required.");
            return;
        }

        mAccount.getLocationPhoneNumbers().clear();
        mAccount.getLocationPhoneNumbers().addAll(numbers);
    }

    /**
     * GetCsAccountTestModeOptionsParser: ot, otu and the durations offered (odha of od, hours as
     * text).
     */
    void testModeOptions(StandInAnswers.Call call, XmlElement answer) {
        answer.set("ot", mAccount.isOnTest()).set("otu", mAccount.isOnTest() ? onTestUntil() : "");
        XmlElement durations = answer.child("odha");

        for (int hours : new int[]{1, 2, 4, 8, 24}) {
            durations.child("od").text(String.valueOf(hours));
        }
    }

    /**
     * SetSystemOnTestParser: otu, the end of the test time, empty when the system is off test.
     */
    void setTestMode(StandInAnswers.Call call, XmlElement answer) {
        boolean onTest = call.flag("OnTest");
        int hours = call.number("TestDurationHours", 0);

        if (onTest && hours <= 0) {
            answer.set("s", false).set("em", "Choose how long the system stays on test.");
            return;
        }

        mAccount.setOnTest(onTest, new Date(System.currentTimeMillis() + hours * 60L * 60 * 1000));
        answer.set("otu", mAccount.isOnTest() ? onTestUntil() : "");
    }

    /**
     * The end of the test time as StringUtils.getSystemTestModeDateFormatted reads it (UTC).
     */
    private String onTestUntil() {
        SimpleDateFormat format = new SimpleDateFormat("MM/d/yyyy h:mm:ss a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(mAccount.getOnTestUntil());
    }

    private Element parseContact(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static String invalidContact(Element contact) {
        if (contact.getAttribute("fn").trim().isEmpty() && contact.getAttribute("ln").trim().isEmpty()) {
            return "Enter the contact's name.";
        }
        if (contact.getElementsByTagName("p").getLength() == 0) {
            return "Enter at least one phone number.";
        }
        return null;
    }

    private static String invalidPasscode(String passcode) {
        if (passcode.length() < MIN_PASSCODE_LENGTH || passcode.length() > MAX_PASSCODE_LENGTH) {
            return "The passcode must have " + MIN_PASSCODE_LENGTH + " to " + MAX_PASSCODE_LENGTH + " characters.";
        }
        return null;
    }

    private List<AccountState.Contact> listFor(Element posted) {
        return Boolean.parseBoolean(posted.getAttribute("ifecv")) ? mAccount.getEcvContacts() : mAccount.getContacts();
    }

    /**
     * A passcode posted with the contact (ps with pc) is kept for it.
     */
    private void keepPasscode(AccountState.Contact contact, Element posted) {
        if (Boolean.parseBoolean(posted.getAttribute("ps")) && !posted.getAttribute("pc").isEmpty()) {
            mAccount.getContactPasscodes().put(contact.getId(), posted.getAttribute("pc"));
        }
    }

    private AccountState.Contact findContact(String id) {
        for (AccountState.Contact contact : mAccount.getEcvContacts()) {
            if (contact.getId().equals(id)) {
                return contact;
            }
        }
        for (AccountState.Contact contact : mAccount.getContacts()) {
            if (contact.getId().equals(id)) {
                return contact;
            }
        }
        return null;
    }

    /**
     * The contacts of a ";" separated id list, or null when an id is unknown.
     */
    private List<AccountState.Contact> contactsInOrder(String ids) {
        List<AccountState.Contact> contacts = new ArrayList<>();
        for (String id : ids.split(";")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            AccountState.Contact contact = findContact(id.trim());
            if (contact == null || contacts.contains(contact)) {
                return null;
            }
            contacts.add(contact);
        }
        return contacts;
    }

    ///////////////////////////////////////////////////////////////////////
    // DIGITAL LOCKER, FEEDBACK, REVIEWS, REFER A FRIEND, LOG TRANSFER
    ///////////////////////////////////////////////////////////////////////

    /**
     * GetDigitalLockerResponseParser: dlil of dli (in, itn, iid), each with a dlfl of dlfi (name,
     * fi, val, ft).
     */
    void digitalLocker(StandInAnswers.Call call, XmlElement answer) {
        XmlElement list = answer.child("dlil");

        for (AccountState.LockerItem lockerItem : mAccount.getLockerItems()) {
            XmlElement item = list.child("dli")
                    .set("in", lockerItem.getName())
                    .set("itn", lockerItem.getTypeName())
                    .set("iid", lockerItem.getId());
            XmlElement fields = item.child("dlfl");
            int fieldId = 1;

            for (Map.Entry<String, String> field : lockerItem.getFields().entrySet()) {
                fields.child("dlfi").set("name", field.getKey()).set("fi", fieldId++).set("val", field.getValue()).set("ft", 0);
            }
        }
    }

    /**
     * FeedBackEmailParser: the shared status; the feedback text is kept.
     */
    void feedbackEmail(StandInAnswers.Call call, XmlElement answer) {
        if (call.param("ReviewEmail").trim().isEmpty()) {
            answer.set("s", false).set("em", "Enter your feedback.");
            return;
        }
        mAccount.getFeedbackEmails().add(call.param("ReviewEmail"));
    }

    /**
     * RateAppParser: the shared status; the answer to the review dialog is kept.
     */
    void reviewApp(StandInAnswers.Call call, XmlElement answer) {
        mAccount.getReviewAnswers().add(new int[]{call.number("ActionTaken", -1), call.number("ActionTakenFrom", -1)});
    }

    /**
     * GetReferAFriendResponseParser: the page title and message, the dealer image and the e-mail
     * to send.
     */
    void referAFriend(StandInAnswers.Call call, XmlElement answer) {
        String system = mState.getCustomer().getSystemName();
        answer.set("fpt", "Refer a friend")
                .set("di", "")
                .set("fpm", "Know someone who would like a smarter, safer home? Tell them about the service that protects " + system + ".")
                .set("es", "A smarter, safer home")
                .set("emm", "I use this service to keep an eye on my home, and I think you would like it too.");
    }

    /**
     * GetPendingLogTransferIdResponseParser: ltid, the log transfer support asked for (0: none).
     */
    void pendingLogTransferId(StandInAnswers.Call call, XmlElement answer) {
        answer.set("ltid", mAccount.getPendingLogTransferId());
    }

    /**
     * UploadLogResponseParser: the shared status; the log is kept for its transfer, which is then
     * no longer pending.
     */
    void uploadLog(StandInAnswers.Call call, XmlElement answer) {
        int transferId = call.number("LogTransferId", 0);

        if (transferId <= 0 || transferId != mAccount.getPendingLogTransferId()) {
            answer.set("s", false).set("em", "Support has not asked for this log.");
            return;
        }

        mAccount.getUploadedLogs().put(transferId, call.param("Log"));
        mAccount.setPendingLogTransferId(0);
    }
}
