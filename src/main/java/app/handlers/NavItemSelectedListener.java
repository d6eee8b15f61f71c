package app.handlers;

import android.app.Activity;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.example.magictools.R;
import com.google.android.material.navigation.NavigationBarView;

/** Bottom navigation listener of MainActivity (kind 5): navigates to the tapped tab. */
public final class NavItemSelectedListener implements NavigationBarView.OnItemSelectedListener {

    public final int kind;
    public final Object target;

    public NavItemSelectedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // This listener replaces the one NavigationUI.setupWithNavController installed, so it navigates itself.
        return NavigationUI.onNavDestinationSelected(item, Navigation.findNavController((Activity) target, R.id.nav_host_fragment));
    }
}
