package com.lorvirio.alarmmobile.android.fragment;

/**
 * Settings row that opens another screen when tapped: the host fragment starts the given fragment
 * on the back stack.
 */
public class FragmentSettingItem extends SettingItem {

    private final AlarmFragment mmHostFragment;
    private final AlarmFragment mmFragment;

    public FragmentSettingItem(AlarmFragment hostFragment, int title, AlarmFragment fragment) {
        super(title);
        mmHostFragment = hostFragment;
        mmFragment = fragment;
    }

    @Override
    public void performClick() {
        mmHostFragment.startNewFragment(mmFragment, true);
    }
}
