package com.lorvirio.alarmmobile.core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A dialog built from its arguments bundle (title, message, buttons, list, input, custom view). Its
 * result goes to the DialogListener whose listener tag is in the arguments: the fragment added
 * under that tag, else the activity. The result Intent carries every argument, the caller's
 * "extra_args" bundle and the user's choice among them.
 */
public class BaseAlarmDialogFragment extends DialogFragment {

    public static final String POSITIVE_BUTTON_RESOURCE_ID = DialogButtonEnum.POSITIVE_BUTTON.getResourceIdBundleKey();
    public static final String NEGATIVE_BUTTON_RESOURCE_ID = DialogButtonEnum.NEGATIVE_BUTTON.getResourceIdBundleKey();
    public static final String NEUTRAL_BUTTON_RESOURCE_ID = DialogButtonEnum.NEUTRAL_BUTTON.getResourceIdBundleKey();

    /**
     * Result codes sent to the listener.
     */
    protected static final int RESULT_NEGATIVE = 0;
    protected static final int RESULT_POSITIVE = 1;
    protected static final int RESULT_NEUTRAL = 2;

    private static final String TAG_KEY = "tag";
    private static final String REQUEST_CODE_KEY = "request_code";
    private static final String BRANDING_COLOR_KEY = "branding_color";
    private static final String TITLE_RESOURCE_ID_KEY = "title_resource_id";
    private static final String TITLE_STRING_KEY = "title_string";
    private static final String MESSAGE_RESOURCE_ID_KEY = "message_resource_id";
    private static final String MESSAGE_STRING_KEY = "message_string";
    private static final String CANCELABLE_KEY = "cancelable";
    private static final String STACK_KEY = "stack";
    private static final String PROGRESS_KEY = "progress";
    private static final String CUSTOM_VIEW_KEY = "custom_view";
    private static final String EXTRA_ARGS_KEY = "extra_args";
    private static final String SINGLE_CHOICE_ITEMS_KEY = "single_choice_items";
    private static final String BASIC_SINGLE_CHOICE_ITEMS_KEY = "basic_single_choice_items";
    private static final String SELECTED_SINGLE_CHOICE_ITEM_KEY = "selected_single_choice_item";
    private static final String MULTI_CHOICE_ITEMS_KEY = "multi_choice_items";
    private static final String SELECTED_MULTI_CHOICE_ITEMS_KEY = "selected_multi_choice_items";
    private static final String INPUT_PREFILL_KEY = "input_prefill";
    private static final String TEXT_INPUT_KEY = "text_input";

    private boolean mResultSent;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity());
        Bundle args = getArguments();

        if (args != null) {
            setCancelable(args.getBoolean(CANCELABLE_KEY, true));
            setTitle(args, builder);
            setBodyMessage(args, builder);

            if (args.getBoolean(CUSTOM_VIEW_KEY, false)) {
                builder.customView(getCustomView(savedInstanceState), false);
            }
            if (args.getBoolean(PROGRESS_KEY, false)) {
                builder.progress(true, 0);
            }
            initItems(args, builder);
            initInput(args, builder);
            initButtons(args, builder);
        }

        return builder.build();
    }

    /**
     * The dialog's content view when the arguments ask for a custom view.
     */
    protected View getCustomView(Bundle savedInstanceState) {
        return null;
    }

    protected void setTitle(Bundle args, MaterialDialog.Builder builder) {
        int titleResourceId = args.getInt(TITLE_RESOURCE_ID_KEY, 0);
        CharSequence title = args.getCharSequence(TITLE_STRING_KEY);
        // Ids below 1 (the -1 the single choice dialogs pass) mean no title resource.
        if (titleResourceId > 0) {
            builder.title(titleResourceId);
        } else if (title != null) {
            builder.title(title);
        }
    }

    protected void setBodyMessage(Bundle args, MaterialDialog.Builder builder) {
        int messageResourceId = args.getInt(MESSAGE_RESOURCE_ID_KEY, 0);
        CharSequence message = args.getCharSequence(MESSAGE_STRING_KEY);
        if (messageResourceId != 0) {
            builder.content(messageResourceId);
        } else if (message != null) {
            builder.content(message);
        }
    }

    /**
     * Sets the buttons' text and colour from the arguments and sends the result of a press: 1 for
     * positive, 0 for negative, 2 for neutral, after the matching *ButtonClicked hook.
     */
    protected void initButtons(Bundle args, MaterialDialog.Builder builder) {
        DialogButtonEnum.initDialogButtons(args, builder);
        builder.cancelable(args.getBoolean(CANCELABLE_KEY, true));
        builder.forceStacking(args.getBoolean(STACK_KEY, false));
        builder.autoDismiss(false);
        builder.onPositive((dialog, which) -> {
            positiveButtonClicked();
            sendResultAndDismiss(RESULT_POSITIVE);
        });
        builder.onNegative((dialog, which) -> {
            negativeButtonClicked();
            sendResultAndDismiss(RESULT_NEGATIVE);
        });
        builder.onNeutral((dialog, which) -> {
            neutralButtonClicked();
            sendResultAndDismiss(RESULT_NEUTRAL);
        });
    }

    private void initItems(final Bundle args, MaterialDialog.Builder builder) {
        ArrayList<String> singleChoiceItems = args.getStringArrayList(SINGLE_CHOICE_ITEMS_KEY);
        String[] basicSingleChoiceItems = args.getStringArray(BASIC_SINGLE_CHOICE_ITEMS_KEY);
        CharSequence[] multiChoiceItems = args.getCharSequenceArray(MULTI_CHOICE_ITEMS_KEY);

        if (singleChoiceItems != null) {
            // The choice is kept as it is made; the positive button sends it.
            builder.items(singleChoiceItems)
                   .itemsCallbackSingleChoice(args.getInt(SELECTED_SINGLE_CHOICE_ITEM_KEY, -1),
                                              (dialog, itemView, which, text) -> {
                                                  args.putInt(SELECTED_SINGLE_CHOICE_ITEM_KEY, which);
                                                  return true;
                                              })
                   .alwaysCallSingleChoiceCallback();
        } else if (basicSingleChoiceItems != null) {
            // A plain list: a tap is the choice and closes the dialog.
            builder.items((CharSequence[]) basicSingleChoiceItems)
                   .itemsCallback((dialog, itemView, position, text) -> {
                       args.putInt(SELECTED_SINGLE_CHOICE_ITEM_KEY, position);
                       sendResultAndDismiss(RESULT_POSITIVE);
                   });
        } else if (multiChoiceItems != null) {
            boolean[] selected = args.getBooleanArray(SELECTED_MULTI_CHOICE_ITEMS_KEY);
            ArrayList<Integer> selectedIndices = new ArrayList<>();
            for (int i = 0; selected != null && i < selected.length; i++) {
                if (selected[i]) {
                    selectedIndices.add(i);
                }
            }
            builder.items(multiChoiceItems)
                   .itemsCallbackMultiChoice(selectedIndices.toArray(new Integer[0]),
                                             (dialog, which, text) -> {
                                                 onMultiChoiceItemSelection(dialog, which, text);
                                                 return true;
                                             })
                   .alwaysCallMultiChoiceCallback();
        }
    }

    /**
     * Keeps the checked entries in the arguments, one flag per entry.
     */
    protected void onMultiChoiceItemSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
        Bundle args = getArguments();
        CharSequence[] items = args.getCharSequenceArray(MULTI_CHOICE_ITEMS_KEY);
        boolean[] selected = new boolean[items != null ? items.length : 0];
        for (Integer index : which) {
            selected[index] = true;
        }
        args.putBooleanArray(SELECTED_MULTI_CHOICE_ITEMS_KEY, selected);
    }

    private void initInput(final Bundle args, MaterialDialog.Builder builder) {
        if (!args.containsKey(INPUT_PREFILL_KEY)) {
            return;
        }
        String prefill = args.getString(INPUT_PREFILL_KEY);
        args.putString(TEXT_INPUT_KEY, prefill);
        // Kept as typed, so the positive button sends the current text.
        builder.input(null, prefill, (dialog, input) -> args.putString(TEXT_INPUT_KEY, input.toString()))
               .alwaysCallInputCallback();
    }

    protected void positiveButtonClicked() {
    }

    protected void negativeButtonClicked() {
    }

    protected void neutralButtonClicked() {
    }

    /**
     * Back press or a tap outside a cancelable dialog counts as the negative answer.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        sendResult(RESULT_NEGATIVE);
    }

    protected void sendResultAndDismiss(int finishReason) {
        sendResult(finishReason);
        dismissAllowingStateLoss();
    }

    /**
     * Sends the result once; later calls (a cancel after a button press) are dropped.
     */
    protected void sendResult(int finishReason) {
        if (mResultSent) {
            return;
        }
        mResultSent = true;

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        DialogListener listener = getDialogListener(args.getString(TAG_KEY));
        if (listener != null) {
            Intent data = new Intent();
            data.putExtras(args);
            listener.onDialogFinished(args.getInt(REQUEST_CODE_KEY, -1), finishReason, data);
        }
    }

    /**
     * The fragment added under the tag when it is a DialogListener, else the activity when it is one.
     */
    protected DialogListener getDialogListener(String tag) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (tag != null) {
            Fragment fragment = findFragmentByTag(activity.getSupportFragmentManager(), tag);
            if (fragment instanceof DialogListener) {
                return (DialogListener) fragment;
            }
        }
        return activity instanceof DialogListener ? (DialogListener) activity : null;
    }

    private static Fragment findFragmentByTag(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            return fragment;
        }
        for (Fragment child : fragmentManager.getFragments()) {
            // A pager adds its pages under its own tags, so a page is also found by its listener tag.
            if (child instanceof DialogListener && tag.equals(((DialogListener) child).getListenerTag())) {
                return child;
            }
            if (child.isAdded()) {
                fragment = findFragmentByTag(child.getChildFragmentManager(), tag);
                if (fragment != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Collects the dialog's arguments; subclasses give the concrete dialog.
     *
     * @param <B> the concrete builder, returned by each setter
     * @param <F> the dialog built
     */
    public abstract static class Builder<B extends Builder<B, F>, F extends BaseAlarmDialogFragment> {

        private final Bundle mArgs = new Bundle();

        /**
         * The result goes to the listener.
         */
        public Builder(DialogListener listener, int requestCode, int brandingColor) {
            this(listener.getListenerTag(), requestCode, brandingColor);
        }

        /**
         * The result goes to the listener with the given listener tag.
         */
        public Builder(String tag, int requestCode, int brandingColor) {
            mArgs.putString(TAG_KEY, tag);
            mArgs.putInt(REQUEST_CODE_KEY, requestCode);
            mArgs.putInt(BRANDING_COLOR_KEY, brandingColor);
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B title(int titleResourceId) {
            mArgs.putInt(TITLE_RESOURCE_ID_KEY, titleResourceId);
            return self();
        }

        public B title(CharSequence title) {
            mArgs.putCharSequence(TITLE_STRING_KEY, title);
            return self();
        }

        public B message(int messageResourceId) {
            mArgs.putInt(MESSAGE_RESOURCE_ID_KEY, messageResourceId);
            return self();
        }

        public B message(CharSequence message) {
            mArgs.putCharSequence(MESSAGE_STRING_KEY, message);
            return self();
        }

        public B positiveButton(int textResourceId) {
            mArgs.putInt(DialogButtonEnum.POSITIVE_BUTTON.getResourceIdBundleKey(), textResourceId);
            return self();
        }

        public B positiveButton(String text) {
            mArgs.putString(DialogButtonEnum.POSITIVE_BUTTON.getTextBundleKey(), text);
            return self();
        }

        public B negativeButton(int textResourceId) {
            mArgs.putInt(DialogButtonEnum.NEGATIVE_BUTTON.getResourceIdBundleKey(), textResourceId);
            return self();
        }

        public B negativeButton(String text) {
            mArgs.putString(DialogButtonEnum.NEGATIVE_BUTTON.getTextBundleKey(), text);
            return self();
        }

        public B neutralButton(int textResourceId) {
            mArgs.putInt(DialogButtonEnum.NEUTRAL_BUTTON.getResourceIdBundleKey(), textResourceId);
            return self();
        }

        public B neutralButton(String text) {
            mArgs.putString(DialogButtonEnum.NEUTRAL_BUTTON.getTextBundleKey(), text);
            return self();
        }

        public B cancelable(boolean cancelable) {
            mArgs.putBoolean(CANCELABLE_KEY, cancelable);
            return self();
        }

        public B stackButtons(boolean stack) {
            mArgs.putBoolean(STACK_KEY, stack);
            return self();
        }

        /**
         * An indeterminate progress indicator.
         */
        public B progress(boolean progress) {
            mArgs.putBoolean(PROGRESS_KEY, progress);
            return self();
        }

        /**
         * Values the caller gets back in the result under "extra_args".
         */
        public B extraArgs(Bundle extraArgs) {
            mArgs.putBundle(EXTRA_ARGS_KEY, extraArgs);
            return self();
        }

        /**
         * A list with radio buttons; the index chosen is sent with the positive button as
         * "selected_single_choice_item".
         */
        public B singleChoiceItems(ArrayList<String> items) {
            mArgs.putStringArrayList(SINGLE_CHOICE_ITEMS_KEY, items);
            return self();
        }

        public B singleChoiceItems(String[] items) {
            return singleChoiceItems(new ArrayList<>(Arrays.asList(items)));
        }

        public B setSelectedSingleChoiceItem(int position) {
            mArgs.putInt(SELECTED_SINGLE_CHOICE_ITEM_KEY, position);
            return self();
        }

        /**
         * A plain list; tapping an entry sends its index as "selected_single_choice_item".
         */
        public B basicSingleChoiceItems(String[] items) {
            mArgs.putStringArray(BASIC_SINGLE_CHOICE_ITEMS_KEY, items);
            return self();
        }

        /**
         * A text field holding the given text; the text is sent as "text_input".
         */
        public B input(String prefill) {
            mArgs.putString(INPUT_PREFILL_KEY, prefill);
            return self();
        }

        protected Bundle getArgs() {
            return mArgs;
        }

        public F build() {
            F dialogFragment = createDialogFragment();
            dialogFragment.setArguments(mArgs);
            return dialogFragment;
        }

        protected abstract F createDialogFragment();
    }
}
