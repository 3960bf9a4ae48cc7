/*
 * A ViewModel subclass with no fields or methods of its own.
 */
package com.telvavel.batteryhealth.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
