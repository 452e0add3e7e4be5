package unnamed;

import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import com.s20.launcher.benchmark.BenchmarkTestPreference;

/** The close button of the benchmark row: takes the row off its screen. */
public class BenchmarkCloseClickListener implements View.OnClickListener {
    private final BenchmarkTestPreference preference;

    public BenchmarkCloseClickListener(BenchmarkTestPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(View v) {
        PreferenceGroup parent = preference.getParent();
        if (parent != null) {
            parent.removePreference(preference);
        }
    }
}
