package com.lorvirio.alarmmobile.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Menu;
import android.view.TextureView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.fragment.CreateActionSetFragment;
import com.lorvirio.alarmmobile.android.fragment.SingleActionSetFragment;
import com.lorvirio.alarmmobile.android.menu.view.MenuFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the dashboard tests share: finding a card (a fragment nested in the dashboard) in the
 * main screen, and a view of a type inside it; playing a camera and its landscape player.
 */
public final class CardTestSupport {

    private CardTestSupport() {
    }

    /**
     * The shown fragment of the type anywhere in the main screen (the dashboard's cards are its
     * child fragments); null when there is none.
     */
    public static <T extends Fragment> T findFragment(MainActivity activity, Class<T> type) {
        return findFragment(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T findFragment(FragmentManager fragmentManager, Class<T> type) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            if (fragment.isAdded()) {
                T child = findFragment(fragment.getChildFragmentManager(), type);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * The first view of the type in the tree under root (root included); null when there is none.
     */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until the dashboard shows the card of the type and taps its header, which opens the
     * card's feature screen.
     */
    public static void openFromCard(MainActivity activity, Class<? extends Fragment> type) {
        View[] header = new View[1];
        AppTestSupport.waitFor(() -> (header[0] = cardHeader(activity, type)) != null && header[0].isShown());
        AppTestSupport.tap(header[0]);
    }

    private static View cardHeader(MainActivity activity, Class<? extends Fragment> type) {
        Fragment card = findFragment(activity, type);
        if (card == null) {
            return null;
        }
        View view = card.requireView();
        while (view.findViewById(R.id.card_main_layer) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.card_main_layer);
    }

    /**
     * Opens the scene from the menu's scenes, then its edit screen (the toolbar item the scene's
     * screen adds; the edit screen's Menu.FIRST item saves).
     */
    public static MainActivity openSceneEditScreen(String scene) {
        MainActivity activity = StandInSession.openScreen((AlarmMobile) RuntimeEnvironment.getApplication(), -1);
        openFromMenu(activity, activity.getString(R.string.action_set_title));
        AppTestSupport.waitFor(() -> DeviceScreenTestSupport.shows(activity, scene));
        DeviceScreenTestSupport.tapRow(activity, scene);
        AppTestSupport.waitFor(() -> findFragment(activity, SingleActionSetFragment.class) != null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        AppTestSupport.waitFor(() -> toolbar.getMenu().findItem(1) != null);
        AppTestSupport.tap(toolbar.getMenu().findItem(1).getActionView());
        AppTestSupport.waitFor(() -> findFragment(activity, CreateActionSetFragment.class) != null && toolbar.getMenu().findItem(Menu.FIRST) != null
                && activity.getString(R.string.save).equals(String.valueOf(toolbar.getMenu().findItem(Menu.FIRST).getTitle())));
        return activity;
    }

    /**
     * Opens the side menu with the toolbar's menu button, as a user does, and taps its item with
     * the label.
     */
    public static void openFromMenu(MainActivity activity, String label) {
        DeviceScreenTestSupport.tapRow(openMenu(activity), label);
    }

    /**
     * Opens the side menu with the toolbar's menu button, as a user does; its view. The menu's
     * lists are laid out tall, so that every item has its row (a list only binds the rows that fit
     * its height).
     */
    public static View openMenu(MainActivity activity) {
        View menu = findFragment(activity, MenuFragment.class).requireView();
        DrawerLayout drawers = activity.findViewById(R.id.drawer_layout);
        if (!drawers.isDrawerOpen(GravityCompat.START)) {
            AppTestSupport.tap(menuButton(activity.findViewById(R.id.toolbar)));
            // The drawer slides open in its computeScroll, which a drawn frame calls (Robolectric draws none).
            AppTestSupport.waitFor(() -> {
                drawers.computeScroll();
                return drawers.isDrawerOpen(GravityCompat.START) && menu.isShown();
            });
        }
        layOutEveryRow(menu);
        return menu;
    }

    /**
     * The toolbar's navigation button, which opens the side menu.
     */
    private static View menuButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        throw new AssertionError("The toolbar has no menu button");
    }

    private static void layOutEveryRow(View view) {
        if (view instanceof RecyclerView) {
            int width = Math.max(view.getWidth(), 300);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
            view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + 20000);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                layOutEveryRow(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Starts the camera's stream if it waits for a tap, hands the player's view its surface and
     * waits for the camera's controls, which show once a frame is drawn.
     */
    public static TextureView playVideo(View root) {
        TextureView[] video = new TextureView[1];
        AppTestSupport.waitFor(() -> {
            if (AppTestSupport.isShown(root.findViewById(R.id.live_video_restart_glyph))) {
                AppTestSupport.tap(root.findViewById(R.id.live_video_restart_glyph));
            }
            video[0] = findView(root, TextureView.class);
            return video[0] != null && video[0].isShown();
        });
        SurfaceTexture surface = new SurfaceTexture(0);
        video[0].setSurfaceTexture(surface);
        video[0].getSurfaceTextureListener().onSurfaceTextureAvailable(surface, video[0].getWidth(), video[0].getHeight());
        AppTestSupport.waitFor(() -> AppTestSupport.isShown(root.findViewById(R.id.video_camera_record_now_button)));
        return video[0];
    }

    /**
     * The landscape player the activity started (the next started activity of that class), set up,
     * once its camera's view is created.
     */
    public static FullscreenLiveCameraFragment openLandscapePlayer(Activity from) {
        Intent fullscreen;
        do {
            fullscreen = shadowOf(from).getNextStartedActivity();
        } while (!LandscapeFullscreenActivity.class.getName().equals(fullscreen.getComponent().getClassName()));
        LandscapeFullscreenActivity landscape = Robolectric.buildActivity(LandscapeFullscreenActivity.class, fullscreen).setup().get();
        FullscreenLiveCameraFragment[] player = new FullscreenLiveCameraFragment[1];
        AppTestSupport.waitFor(() -> (player[0] = (FullscreenLiveCameraFragment) landscape.getSupportFragmentManager()
                .findFragmentById(R.id.landscape_fullscreen_container)) != null && player[0].getView() != null);
        return player[0];
    }
}
