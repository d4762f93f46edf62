package com.lorvirio.alarmmobile.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lorvirio.alarmmobile.android.cpi.R;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * What the device screens' tests share (locks, garage doors, lights ...): read what a screen
 * shows, press one of its command buttons and confirm the dialog that follows.
 */
public final class DeviceScreenTestSupport {

    private DeviceScreenTestSupport() {
    }

    /**
     * Every text shown under the view (visible ones only).
     */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * The shown texts under the view that read as the name of a resource (a view id of two or more
     * words, a string of three or more) and that no other string words: a layout's literal made from
     * an id ("List item text"), or a string still worded from its name; a count before the name and
     * what follows it are ignored ("2Card issues issues", "Audio volume percentage 55").
     */
    public static List<String> textsMadeFromNames(View view) {
        Resources resources = view.getResources();
        String packageName = view.getContext().getPackageName();
        Map<String, Set<String>> wordings = new HashMap<>();
        for (Field field : R.string.class.getFields()) {
            try {
                wordings.computeIfAbsent(resources.getString(field.getInt(null)), text -> new HashSet<>()).add(field.getName());
            } catch (IllegalAccessException | Resources.NotFoundException e) {
                throw new AssertionError(e);
            }
        }
        List<String> found = new ArrayList<>();
        for (String text : shownTexts(view)) {
            String[] words = text.toLowerCase(Locale.ROOT).replaceFirst("^[0-9]+", "").split(" ");
            for (int count = words.length; count >= 2; count--) {
                String name = String.join("_", Arrays.copyOf(words, count));
                if ((resources.getIdentifier(name, "id", packageName) != 0
                        || count >= 3 && resources.getIdentifier(name, "string", packageName) != 0)
                        && wordings.getOrDefault(text, Collections.emptySet()).stream().allMatch(name::equals)) {
                    found.add(text);
                    break;
                }
            }
        }
        return found;
    }

    public static boolean shows(Activity activity, String text) {
        return shownTexts(activity.getWindow().getDecorView()).contains(text);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }

        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the list row that shows the text (the nearest view above it that takes taps).
     */
    public static void tapRow(Activity activity, String text) {
        tapRow(activity.getWindow().getDecorView(), text);
    }

    public static void tapRow(View root, String text) {
        View view = findText(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("No row shows " + text);
        }
        AppTestSupport.tap(view);
    }

    /**
     * The nearest view above the text that holds a view of that id (the text's list row).
     */
    public static View rowOf(Activity activity, String text, int idInRow) {
        View view = findText(activity.getWindow().getDecorView(), text);
        while (view != null && view.findViewById(idInRow) == null) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("No row shows " + text);
        }
        return view;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the command button at that position of the open/close screen's button row.
     */
    public static void pressCommandButton(Activity activity, int position) {
        ViewGroup buttons = activity.findViewById(R.id.command_buttons);
        AppTestSupport.tap(buttons.getChildAt(position));
    }

    /**
     * Taps the item that shows the text in the list of the dialog shown last.
     */
    public static void chooseInDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) {
                if (!AppTestSupport.isShown(list.getChildAt(i))) {
                    throw new AssertionError("A user can't tap a row that isn't shown: " + text);
                }
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("The dialog lists no " + text);
    }

    /**
     * Taps the positive button of the dialog shown last.
     */
    public static void confirmDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.tap(((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE));
    }
}
