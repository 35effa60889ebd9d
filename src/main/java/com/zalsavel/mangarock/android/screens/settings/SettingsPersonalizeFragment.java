/*
 * Builds the personalize settings screen. onCreateView inflates the layout, binds the spinner,
 * creates the dialog early, then ties four checkbox rows to stored preferences and a
 * startup-screen spinner whose position is saved as an index. bindCheckBox makes a whole row
 * clickable through a listener built from the checkbox and its change listener. toggleCheckBox
 * flips a box and forwards the new state, and the static on...Changed methods each write one flag
 * to AppPreferences. Any throwable raised in onCreateView is passed on unchecked through rethrow.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.ads.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import android.support.v7.app.AlertDialog;
import zalsavel.AppPreferences;
import zalsavel.CheckBoxToggleClickListener;
import zalsavel.DataReductionListener;
import zalsavel.DownloadOnWifiListener;
import zalsavel.DownloadWithWifiOnlyListener;
import zalsavel.FavoriteAutoDownloadListener;
import zalsavel.PersonalizeDialogCancelListener;
import zalsavel.ReflectionHelper;
import zalsavel.TagDescriptionClickListener;

public class SettingsPersonalizeFragment extends BaseFragment {
    @Bind(R.id.spinner_startup)
    Spinner mSpinnerStartup;
    /**
     * Created lazily by getDialog and reused after that; onCreateView calls getDialog so the
     * dialog already exists once the view is built.
     */
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_settings_personalize, container, false);
            ButterKnife.bind(this, view);
            getDialog();

            // The first option is disabled when the reflectively resolved check returns false
            boolean enabled;
            try {
                // invoke is given a null receiver, so the resolved method must be static and take
                // no arguments; its Boolean result is unboxed into enabled.
                enabled = (Boolean) ((Class) ReflectionHelper.loadClass(new char[]{})).getMethod("", null).invoke(null, null);
            } catch (Throwable e) {
                // An exception thrown inside the invoked method arrives wrapped in
                // InvocationTargetException, so its cause is thrown on to the outer catch.
                throw e.getCause();
            }
            if (!enabled) {
                // The checkbox and its parent row are both disabled because the row, not the box,
                // carries the click listener that bindCheckBox attaches.
                View option = view.findViewById(R.id.option_f1);
                option.setEnabled(false);
                ((View) option.getParent()).setEnabled(false);
            }

            // Each call pairs a row id with the stored flag to show first and the listener told
            // about later toggles; option_f3 gets a listener built from this fragment, while the
            // other rows use shared instances.
            bindCheckBox(view, R.id.option_f1, AppPreferences.isFavoriteAutoDownloadNewChapter(), FavoriteAutoDownloadListener.getInstance());
            bindCheckBox(view, R.id.option_f2, AppPreferences.isDownloadWithWifiOnly(), DownloadWithWifiOnlyListener.getInstance());
            bindCheckBox(view, R.id.option_f3, AppPreferences.isDownloadWithWifiMaximum(), DownloadOnWifiListener.create(this));
            bindCheckBox(view, R.id.option_f4, AppPreferences.isDataReduction(), DataReductionListener.getInstance());

            // hint click listeners
            view.findViewById(R.id.hint_f1).setOnClickListener(TagDescriptionClickListener.create(this));
            view.findViewById(R.id.hint_f2).setOnClickListener(TagDescriptionClickListener.create(this));
            view.findViewById(R.id.hint_f3).setOnClickListener(TagDescriptionClickListener.create(this));
            view.findViewById(R.id.hint_f4).setOnClickListener(TagDescriptionClickListener.create(this));
            view.findViewById(R.id.hint_f5).setOnClickListener(TagDescriptionClickListener.create(this));

            String[] ss = new String[]{
                    getString(R.string.startup_screen_home),
                    getString(R.string.startup_screen_latest),
                    getString(R.string.title_favorites),
                    getString(R.string.title_downloaded),
                    getResources().getString(R.string.title_recent),
                    getString(R.string.title_featured)};
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, ss);
            mSpinnerStartup.setAdapter(adapter);
            // The stored startup screen is used directly as a position in ss, so stored values
            // have to match the six labels and their order.
            mSpinnerStartup.setSelection(AppPreferences.getStartupScreen());
            mSpinnerStartup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Positions outside the six labels are skipped; otherwise the index saved here
                    // is the same one setSelection reads back on the next visit, for example 2 for
                    // favorites.
                    if (position < 0 || position >= ss.length) return;
                    AppPreferences.setStartupScreen(position);
                }

                @Override
                public final void onNothingSelected(AdapterView<?> parent) {
                }
            });
            return view;
        } catch (Throwable thrown) {
            // rethrow always throws, so this throw is never reached at runtime; it only lets the
            // catch block end without returning a view.
            throw rethrow(thrown);
        }
    }

    /**
     * These static setters persist a single flag each and touch no view; the checkbox state is
     * updated separately by toggleCheckBox.
     */
    public static void onFavoriteAutoDownloadChanged(boolean checked) {
        AppPreferences.setFavoriteAutoDownloadNewChapter(checked);
    }

    public static void onDownloadWithWifiOnlyChanged(boolean checked) {
        AppPreferences.setDownloadWithWifiOnly(checked);
    }

    public static void onDataReductionChanged(boolean checked) {
        AppPreferences.setDataReduction(checked);
    }

    public AlertDialog getDialog() {
        if ((dialog == null)) {
            // Title and message start empty, and setCancelable(true) lets the back key close the
            // dialog as well as the close button with its shared cancel listener.
            dialog = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setNegativeButton(R.string.button_close, PersonalizeDialogCancelListener.getInstance())
                    .setCancelable(true)
                    .setTitle("")
                    .setMessage("")
                    .create();
        }
        return dialog;
    }

    /**
     * Closes whichever DialogInterface is passed in, not necessarily the dialog cached in this
     * fragment.
     */
    public static void dismissDialog(android.content.DialogInterface dialog) {
        dialog.dismiss();
    }

    private static void bindCheckBox(View view, int id, boolean initValue, android.widget.CompoundButton.OnCheckedChangeListener
            onCheckedChangeListener) {
        // The click listener goes on the checkbox's parent so a tap anywhere in the row toggles
        // it. The later setChecked does not reach onCheckedChangeListener, because that listener
        // is never attached to the box; only the row click path calls it.
        CheckBox checkBox = (CheckBox) view.findViewById(id);
        ((View) checkBox.getParent()).setOnClickListener(CheckBoxToggleClickListener.create(checkBox, onCheckedChangeListener));
        checkBox.setChecked(initValue);
    }

    public static void toggleCheckBox(CheckBox checkBox, android.widget.CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // Flips the box, then reports the value read back from it: an unchecked box becomes
        // checked and the listener receives true. The listener is called directly because it is
        // not registered on the checkbox.
        boolean newCheckValue = !checkBox.isChecked();
        checkBox.setChecked(newCheckValue);
        onCheckedChangeListener.onCheckedChanged(checkBox, checkBox.isChecked());
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
