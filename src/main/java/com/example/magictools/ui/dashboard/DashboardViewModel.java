/*
 * A ViewModel holding one LiveData string; each new value notifies observers, which is how the
 * dashboard is told to refresh.
 */
package com.example.magictools.ui.dashboard;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** Holds the value whose change makes the Dashboard list its finished files again. */
public class DashboardViewModel extends ViewModel {

    /**
     * Final, so observers stay attached to one LiveData and only its value changes.
     */
    public final MutableLiveData<String> data = new MutableLiveData<>();

    public DashboardViewModel() {
        // An initial value so the observer fills the list once.
        data.setValue("finished");
    }
}
