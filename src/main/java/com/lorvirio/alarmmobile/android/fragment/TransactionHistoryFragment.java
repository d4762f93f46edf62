/*
 * Shows a two-tab billing history screen and opens statement PDFs. The tabs are
 * TransactionHistoryPageFragment children built by the nested FragmentAdapter, with group 0 for
 * history and group 1 for bills. Each page registers itself here and asks this fragment to load
 * data. This fragment adds the selected customer id, relays the request to the presenter, and
 * routes results back to the registered page through displayPayments or displayBills. A PDF
 * request first checks an eight-entry in-memory cache of saved files; bytes given to showPdf are
 * written to a PdfCache folder by SaveFileTask and then opened in an external viewer through a
 * FileProvider Uri, with onCreate preparing that folder and onDestroy emptying it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LruCache;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryClient;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenter;
import com.lorvirio.alarmmobile.android.presenter.billing.TransactionHistoryPresenterImpl;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryFragment extends AlarmMvpFragment<TransactionHistoryClient, TransactionHistoryView, TransactionHistoryPresenter> implements TransactionHistoryView {

    private LruCache<String, Uri>   mCachedStatementPdf;
    /**
     * Subfolder named PdfCache inside the app cache dir; it stays null if the system returns no
     * cache dir.
     */
    private File                    mPdfCacheDir;
    /**
     * Page registered for group 0 through registerChildFragment; displayPayments delivers results
     * only to this page.
     */
    private TransactionHistoryPageFragment mPaymentsFragment;
    private TransactionHistoryPageFragment mBillsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* make sure the application has a directory we can save a statement pdf to */
        initPdfCacheDirectory();

        // The capacity of 8 counts entries because sizeOf is not overridden, so storing a ninth
        // pdf evicts the least recently used one and deletes its file from disk.
        mCachedStatementPdf = new LruCache<String, Uri>(8) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Uri oldValue, Uri newValue) {
                // Only true evictions delete the file. When put replaces an existing key, the new
                // value has the same name in the same folder, so deleting it would remove the file
                // just written.
                if (evicted) {
                    File file = new File(oldValue.getPath());
                    deleteFileFromPdfCache(file);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        super.onCreateView(inflater, root, savedInstanceState);
        View rootView = inflater.inflate(R.layout.transaction_history_fragment, root, false);

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.sliding_tab_layout);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        // This order is the tab order: position 0 is the history tab with group 0 and position 1
        // the bills tab with group 1. The keys must match the ones FragmentAdapter reads.
        List<Bundle> fargBundles = new ArrayList<>();
        Bundle history = new Bundle();
        history.putString("child_fragment_title", getString(R.string.billing_history));
        history.putInt("child_fragment_group_id", 0);
        Bundle bills = new Bundle();
        bills.putString("child_fragment_title", getString(R.string.billing_bills));
        bills.putInt("child_fragment_group_id", 1);
        fargBundles.add(history);
        fargBundles.add(bills);
        // Using the child fragment manager makes each page's getParentFragment() return this
        // fragment, which is how pages reach the TransactionHistoryView methods.
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fargBundles));
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public TransactionHistoryPresenter createPresenter() {
        return new TransactionHistoryPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    @Override
    public int getTitleResource() {
        return R.string.billing_transaction_history_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    public void getTransactionHistory(String endDateUtc, String startDateUtc, int transactionGroup) {
        // Pages pass only dates and a group, and the customer id is added here, so pages never
        // need to know it.
        getPresenter().getTransactionHistory(getSelectedCustomerId(), endDateUtc, startDateUtc, transactionGroup);
    }

    /* called by child fragments on display to retrieve cached data
     */
    @Override
    public List<TransactionItem> getCachedTransactions(int transactionGroup) {
        return getPresenter().getCachedTransactions(transactionGroup);
    }

    /* used to update this fragment's attached TransactionHistoryPageFragments */
    @Override
    public void displayPayments(List<TransactionItem> paymentItems) {
        // Nothing is shown if the payments page is not registered, for example after it is destroyed
        // and before a new one attaches.
        if (mPaymentsFragment != null) {
            mPaymentsFragment.displayTransactions(paymentItems);
        }
    }

    @Override
    public void showPaymentDetails(String paymentType, String invoiceTime, String label, String amount, boolean viewInvoiceBtn,
                                   String transactionId, boolean hidePaymentMethod, String formatPaymentMethod) {

        TransactionDetailsFragment fragment = TransactionDetailsFragment.newInstance(paymentType, invoiceTime, label, amount, viewInvoiceBtn, transactionId, hidePaymentMethod, formatPaymentMethod);
        startNewFragment(fragment, true);
    }

    @Override
    public void displayBills(List<TransactionItem> payableItems) {
        // Nothing is shown in the same way when no bills page is currently registered.
        if (mBillsFragment != null) {
            mBillsFragment.displayTransactions(payableItems);
        }
    }

    @Override
    public void getTransactionPdf(int transactionType, String transactionId) {
        // The same string is both the cache key and the file name on disk; for example, id "A17"
        // gives "A17.pdf" in both places.
        String fileName = transactionId + ".pdf";

        /* check if we have this pdf already in memory */
        if (mCachedStatementPdf.get(fileName) != null) {
            // A hit reopens the saved file without re-adding it, because get has already marked
            // the entry as recently used.
            openLocalPdfViaIntent(new File(mCachedStatementPdf.get(fileName).getPath()), fileName, false);
        } else {
            // On a miss the request goes to the presenter together with the file name; showPdf is
            // the entry that saves returned bytes under such a name.
            getPresenter().getTransactionPdf(getSelectedCustomerId(), transactionType, transactionId, fileName);
        }
    }

    @Override
    public void showPdf(byte[] statementPdf, String fileName) {
        /* saves statementPdf to the cache directory and then opens it */
        SaveFileTask saveFileAsyncTask = new SaveFileTask(statementPdf, fileName);
        // The write runs in doInBackground, and the viewer is launched from onPostExecute on the
        // main thread.
        saveFileAsyncTask.execute();
    }

    @Override
    public void showPdfDownloadProgressDialog() {
        super.showFragmentDialog(DialogFactory.buildPdfDownloadProgressDialog(this));
    }

    @Override
    public void dismissProgressDialog() {
        super.dismissActiveDialog();
    }

    @Override
    public void showProgressBar() { super.showProgressIndicator(true); }

    @Override
    public void hideProgressBar() { super.hideProgressIndicator(); }

    @Override
    public void showErrorFromServer(String error) { super.showToastFromBackground(error); }

    @Override
    public void showLocalError() { super.showToastFromBackground(R.string.billing_generic_error); }

    @Override
    public void registerChildFragment(TransactionHistoryPageFragment UI, int transactionGroup) {
        // Transaction groups other than 0 and 1 are ignored, so such a page never receives results.
        if (transactionGroup == 0) {
            // A later registration for the same group replaces the earlier page.
            this.mPaymentsFragment = UI;
        } else if (transactionGroup == 1) {
            this.mBillsFragment = UI;
        }
    }

    @Override
    public void unregisterChildFragment(TransactionHistoryPageFragment UI, int transactionGroup) {
        // The slot is cleared by group number alone; the UI argument is not compared.
        if (transactionGroup == 0) {
            mPaymentsFragment = null;
        } else if (transactionGroup == 1) {
            mBillsFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        // Deletes every file in the folder, including ones the LruCache still lists, before the
        // fragment goes away.
        clearPdfCache();
        super.onDestroy();
    }

    private void openLocalPdfViaIntent(File file, String fileName, boolean addToCache) {
        // SaveFileTask passes a null file when the write failed.
        if (file == null){
            BaseLogger.e("File does not exist");
            showLocalError();
            return;
        }

        Uri fileUri = Uri.fromFile(file);

        if (addToCache) {
            mCachedStatementPdf.put(fileName, fileUri);
        }

        try {
            fileUri = FileProvider.getUriForFile(getContext(), FileUtils.getAuthority(getContext()), file);
        } catch (Exception e) {
            showLocalError();
            return;
        }

        // Open file with third party pdf reader app
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/pdf");
        // Lets the receiving viewer read this one Uri without wider storage access.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseLogger.w(e, "Failed to find app to open local pdf via intent");
            // No installed app handles application/pdf, so the user is sent to a pdf reader's
            // store listing.
            sendToPlayStore();
        }
    }

    private void sendToPlayStore() {
        try {
            // Tries the store app's market: scheme first; if no app handles it, the web listing
            // for the same package id is opened instead.
            super.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + "com.adobe.reader")));
        } catch (android.content.ActivityNotFoundException anfe) {
            BaseLogger.w(anfe, "Failed to find app to download pdf reader");
            super.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "com.adobe.reader")));
        }
    }

    /**
     * Inner, not static, so doInBackground can reach mPdfCacheDir and onPostExecute can call
     * openLocalPdfViaIntent on this fragment.
     */
    private class SaveFileTask extends AsyncTask<Void, Void, File> {
        private byte[] mmRawBytes;
        private String mmFilename;

        public SaveFileTask(byte[] rawBytes, String filename) {
            mmRawBytes = rawBytes;
            mmFilename = filename;
        }

        @Override
        protected File doInBackground(Void... params) {
            File file = new File(mPdfCacheDir, mmFilename);
            // A null result signals failure to onPostExecute, which then shows the local error.
            return writeToFile(mmRawBytes, file) ? file : null;
        }

        @Override
        protected void onPostExecute(File savedFile) {
            openLocalPdfViaIntent(savedFile, mmFilename, true);
        }

        private boolean writeToFile(byte[] rawBytes, File file){
            try {
                // An existing file with the same name is overwritten.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(rawBytes);
                } finally {
                    // Closing in finally releases the stream even when write throws; either error
                    // is caught below.
                    fos.close();
                }
                return true;
            }
            catch (Throwable t) {
                // Any Throwable from opening, writing or closing becomes false instead of escaping
                // the background thread.
                t.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Static, so it keeps no reference to the outer fragment and builds pages only from the
     * argument bundles.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {
        private List<Bundle> mmFragArguments;

        public FragmentAdapter(FragmentManager fragmentManager, List<Bundle> args) {
            super(fragmentManager);
            this.mmFragArguments = args;
        }

        private String getTitle(Bundle args) {
            return args.getString("child_fragment_title");
        }

        private int getGroupId(Bundle args) { return args.getInt("child_fragment_group_id"); }

        @Override
        public int getCount() {
            return mmFragArguments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a fresh page for the group stored at that position; FragmentPagerAdapter
            // calls this only when the manager has no page for the position yet.
            return TransactionHistoryPageFragment.newInstance( getGroupId(mmFragArguments.get(position)) );
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(mmFragArguments.get(position));
        }
    }

    private void initPdfCacheDirectory() {
        // Runs from onCreate, where the fragment is already attached, so getContext() is
        // available.
        if (getContext().getCacheDir() == null) {
            BaseLogger.e("Failed getting cache directories from the system.");
        } else {
            BaseLogger.i("SaveFileTask will use application directory");
            mPdfCacheDir = new File(getContext().getCacheDir(), "PdfCache");

            // Create the pdf directory inside the cache directory if it is missing
            if (!mPdfCacheDir.exists()) {
                // A failed mkdirs is only logged; later writes into the folder then fail and show
                // the local error.
                if (mPdfCacheDir.mkdirs()) {
                    BaseLogger.i("Created directory: " + mPdfCacheDir.getAbsolutePath());
                } else {
                    BaseLogger.i("Failed creating directory: " +mPdfCacheDir.getAbsolutePath());
                }
            }
        }
    }

    private void clearPdfCache() {
        // Remove Pdfs off the disk when the fragment/app closes
        if (mPdfCacheDir != null) {
            // listFiles returns null when the folder is missing or unreadable, hence the check.
            File[] fileArr = mPdfCacheDir.listFiles();
            if (fileArr != null) {
                for (File f : fileArr) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Deletes only a file found inside the cache folder, so no path outside it is touched, and
     * reports whether a match was deleted. The match is by path, e.g. .../PdfCache/A17.pdf equals
     * the File rebuilt from the cached Uri.
     */
    private boolean deleteFileFromPdfCache(File file) {
        // Remove a single Pdf off the disk when it is evicted from the memory cache
        if (mPdfCacheDir != null) {
            File[] fileArr = mPdfCacheDir.listFiles();
            if (fileArr != null) {
                for (File f : fileArr) {
                    if (f.equals(file)) {
                        f.delete();
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
